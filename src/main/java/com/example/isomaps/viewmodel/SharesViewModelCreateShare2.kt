package com.example.isomaps.viewmodel

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.LatLng
import com.example.isomaps.model.geometryPoints
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.buildGpxString
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine bodies of the share actions, started with `launch`; [kind] picks the body:
 * 0 creates a read share of trace [id] and hands its link to the copy command (the sheet's
 * duration, format and orientation have no field in the shares API and are kept for it);
 * 3 opens the share link of outing [id], offers it through the system share sheet and counts it;
 * 4 writes trace [id] as a GPX file to the cache (share/trace_<id>.gpx) for the screen's
 * share callback, with the busy state set while it runs.
 */
class SharesViewModelCreateShare2 private constructor(
    private val kind: Int,
    private val owner: Any?,
    private val id: Int,
    private val a: Any?,
    private val b: Any?,
    private val c: Any?,
    private val d: Any?,
    private val e: Any?,
) : suspend (CoroutineScope) -> Unit {

    /** Kind 0: the share sheet's choice for trace [itemId]; [command] gets the link. */
    constructor(model: SharesViewModel, itemId: Int, orient: String, duration: Int?, format: String?, command: Any?, continuation: Continuation<*>?) :
        this(0, model, itemId, orient, duration, format, command, null)

    /** Kind 4 (and others given this shape): [context], [onDone] and the [busy] state. */
    constructor(api: ApiService, id: Int, items: List<*>, context: Context, onDone: () -> Unit, busy: MutableState<Any?>, kind: Int) :
        this(kind, api, id, items, context, onDone, busy, null)

    /** Kind 3: outing [id]; [countState] counts the links offered, [errorState] gets a failure. */
    constructor(api: ApiService, id: Int, context: Context, onDone: Function0<*>, countState: MutableIntState, errorState: MutableState<*>, continuation: Continuation<*>?, kind: Int) :
        this(kind, api, id, context, onDone, countState, errorState, null)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> (owner as SharesViewModel).createShare(id, "read", onSuccess = { (d as (String) -> Unit)(it.share_url) })
            3 -> {
                val context = a as Context
                try {
                    val response = (owner as ApiService).outingApi.openOutingSharing(id)
                    val link = response.body()?.data?.shareUrl
                    if (response.isSuccessful && link != null) {
                        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        (c as MutableIntState).intValue += 1
                    } else {
                        (d as MutableState<Any?>).value = "HTTP ${response.code()}"
                    }
                } catch (ex: Exception) {
                    (d as MutableState<Any?>).value = ex.message
                }
                (b as Function0<*>).invoke()
            }
            else -> {
                val context = b as Context
                val busy = d as MutableState<Any?>
                busy.value = true
                try {
                    // Trace [id] with its whole geometry (as GpxExporter exports a trace); the
                    // points the screen holds ([a]) if that fails.
                    val hike = runCatching { (owner as ApiService).hikeApi.getTraceFullGeometry(id).data }.getOrNull()
                    val loaded = hike?.geometryPoints().orEmpty().ifEmpty { hike?.points ?: hike?.tracking_points.orEmpty() }
                    val points = loaded.ifEmpty { (a as List<*>).filterIsInstance<HikePoint>() }
                        .filter { it.hasCoordinates }.map { LatLng(it.lat, it.lon, it.elevation) }
                    withContext(Dispatchers.IO) {
                        val file = File(File(context.cacheDir, "share").apply { mkdirs() }, "trace_$id.gpx")
                        file.writeText(buildGpxString(ArrayList(points), hike?.name))
                    }
                    (c as () -> Unit).invoke()
                } catch (ex: Exception) {
                    AppLog.push("E", "Share", "GPX export failed", ex)
                } finally {
                    busy.value = false
                }
            }
        }
    }
}
