/*
 * Packs fifteen separate coroutine bodies into one two-argument function object: the constructor
 * stores an integer selector plus four untyped captured values, and invoke starts a suspend block
 * that runs invokeSuspend, which branches on the selector. Each branch casts the four slots to the
 * types it expects, so a caller must fill the slots in the order that branch reads them, and a
 * mismatch fails with ClassCastException only at run time. The branches cover combining flows into
 * a channel, Compose scroll positioning, API calls that update Compose state, multipart media
 * upload, GPX elevation backfill, and activity or community membership changes. All but two
 * branches return Unit: the refuge feedback branch returns the API call's result and the elevation
 * branch returns a coordinate list. An unknown selector throws IllegalStateException.
 */
package kotlinx.coroutines.flow.internal

import android.content.Context
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.internal.CalendarMonth
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.example.isomaps.data.ActivityDetailCache
import com.example.isomaps.manager.TimelineManager
import com.example.isomaps.model.CarpoolMyRequest
import com.example.isomaps.model.Hike
import com.example.isomaps.model.Layer
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.CommentsApi
import com.example.isomaps.network.RefugeFeedbackRequest
import com.example.isomaps.ui.screens.FlyoverActivity
import com.example.isomaps.ui.screens.PickedOutingMedia
import com.example.isomaps.ui.screens.fetchElevationChunk
import com.example.isomaps.ui.screens.folderDetailScrollCollector
import com.example.isomaps.ui.screens.hasRealElevation
import com.example.isomaps.ui.screens.recompressOutingPhoto
import com.example.isomaps.ui.screens.uriStreamingBody
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.GpxCoord
import com.example.isomaps.util.HikeRepository
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.viewmodel.ActivitiesViewModel
import com.example.isomaps.viewmodel.CommunityViewModel
import com.example.isomaps.viewmodel.FoldersViewModel
import com.isomaps.R

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.flow.Flow

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject
import org.maplibre.android.maps.MapLibreMap

import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.ranges.IntRange

// CombineInternalLambda — regroupe plusieurs blocs de coroutine dans une seule
// classe ; `kind` choisit le corps exécuté, les valeurs capturées sont rangées
// dans quatre slots positionnels.
class CombineInternalLambda(
    private val kind: Int,
    captured1: Any?,
    captured2: Any?,
    captured3: Any?,
    captured4: Any?,
) : Function2<CoroutineScope, Continuation<Any?>, Any?> {

    // Slots positionnels utilisés par le when ci-dessous :
    //   [first]  : objet principal (flows, état de liste, ApiService, repository, manager, VM, médias)
    //   [second] : sous-objet secondaire (compteur, callback, context, layer, VM, coords, ...)
    //   [third]  : sous-objet tertiaire (channel, state, callback, context, map, snapshot, ...)
    //   [fourth] : entier (index, id, année)
    private val first: Any? = captured1
    private val second: Any? = captured2
    private val third: Any? = captured3
    private val fourth: Any? = captured4

    /**
     * Runs the body chosen by kind and returns its value, which invoke passes back to the
     * coroutine machinery; suspension points inside any branch suspend the whole block.
     */
    private suspend fun invokeSuspend(scope: CoroutineScope): Any? {
        return when (kind) {
            // Each launched copy collects flows[id] with a collector built from the shared result
            // channel and this flow's index, so several copies write into one channel.
            KIND_FLOW_COLLECT -> {
                val id = fourth as Int
                // The same AtomicInteger is shared by every copy and starts at the number of
                // flows, so it counts how many collections are still running.
                val activeFlows = second as AtomicInteger
                @Suppress("UNCHECKED_CAST") val channel = third as BufferedChannel<Any?>
                // The decrement sits in finally so that a collection that throws or is cancelled
                // still counts as finished; without it the channel would never be closed and
                // readers would wait forever.
                try {
                    @Suppress("UNCHECKED_CAST")
                    val flows = first as Array<Flow<Any?>>
                    flows[id].collect(`CombineKt$combineInternal$2$1$1`(channel, id))
                } finally {
                    // Le dernier flow terminé ferme le channel de résultats.
                    if (activeFlows.decrementAndGet() == 0) channel.close(null)
                }
                Unit
            }
            KIND_SCROLL_TO_MONTH -> {
                val gridState = first as LazyListState
                val years = second as IntRange
                val currentMonth = third as CalendarMonth
                val layerIdx = fourth as Int
                // One list item per month, twelve per year, with month treated as 1-based; for
                // example layerIdx = years.first + 2 and month 3 give (3 - 1) + 12 * 2 = 26.
                gridState.scrollToItem(
                    (currentMonth.month - 1) + 12 * (layerIdx - years.first),
                )
                Unit
            }
            KIND_SCROLL_TO_SELECTED -> {
                @Suppress("UNCHECKED_CAST") val childCoords = first as SnapshotStateMap<Int, Pair<Int, Int>>
                val scrollState = second as ScrollState
                @Suppress("UNCHECKED_CAST") val viewWidthHolder = third as MutableState<Int>
                val layerIdx = fourth as Int
                // No scroll happens when the item's position is not yet recorded in the map or the
                // viewport width is still 0; both exits return Unit without touching scrollState.
                val coords = childCoords[layerIdx] ?: return Unit
                val viewPortWidth = viewWidthHolder.value
                if (viewPortWidth == 0) return Unit
                val targetValue = coords.first
                val selectedWidth = coords.second
                // Centre l'élément sélectionné dans la zone visible.
                val desired = targetValue + selectedWidth / 2 - viewPortWidth / 2
                // Example: item at 300 with width 100 in a 400-wide viewport gives 300 + 50 - 200
                // = 150; clamping keeps the target within 0..maxValue, and subtracting the current
                // value turns it into the relative offset that animateScrollBy expects.
                val clamped = desired.coerceIn(0, scrollState.maxValue)
                val delta = clamped - scrollState.value
                scrollState.animateScrollBy(
                    delta.toFloat(),
                    SpringSpec(),
                )
                Unit
            }
            KIND_FETCH_TRACE -> {
                val service = first as ApiService
                @Suppress("UNCHECKED_CAST") val onLoaded = second as (Hike?) -> Unit
                @Suppress("UNCHECKED_CAST") val state = third as MutableState<Hike?>
                val idx = fourth as Int
                // onLoaded receives either the cached trace or the network result, possibly null;
                // if either call throws, onLoaded is not called and the error is only logged.
                try {
                    // Trace en cache d'abord, réseau seulement si absente.
                    val cached: Hike? = ActivityDetailCache.fetch(
                        service.context,
                        service.getOkHttpClient(),
                        "traces",
                        idx,
                    )
                    val hike = cached ?: service.hikeApi.getTrace(idx).data
                    onLoaded(hike)
                } catch (e: Throwable) {
                    SentryLogcatAdapter.e("LoadTrace", "Fetch trace failed", e)
                    AppLog.push("E", "LoadTrace", "Fetch trace failed", e)
                } finally {
                    // The state slot is reset to null on every path, success or failure, so
                    // whatever it guards is released even when loading fails.
                    state.value = null
                }
                Unit
            }
            KIND_FETCH_COMMENTS -> {
                @Suppress("UNCHECKED_CAST") val state = third as MutableState<Boolean>
                // The comments state in second is written only after a successful response, so on
                // failure it keeps its previous value, while the flag in third is always set back
                // to false by finally.
                try {
                    val api = first as CommentsApi
                    val response = api.getComments(fourth as Int)
                    @Suppress("UNCHECKED_CAST") val comments = second as MutableState<Any?>
                    comments.value = response.data
                } catch (e: Throwable) {
                    SentryLogcatAdapter.e("Comments", "Failed to fetch comments", e)
                    AppLog.push("E", "Comments", "Failed to fetch comments", e)
                } finally {
                    state.value = false
                }
                Unit
            }
            KIND_REFUGE_FEEDBACK -> {
                // This branch has no try, so any exception from refugeFeedback propagates to the
                // launching coroutine, and the call's return value becomes the block's result.
                val searchApi = (first as ApiService).searchApi
                val type = second as String
                val comment = third as String
                val osmId = fourth as Int
                searchApi.refugeFeedback(osmId, RefugeFeedbackRequest(type, comment))
            }
            KIND_UNMERGE -> {
                try {
                    val context = second as Context
                    (first as HikeRepository).unmergeActivity(fourth as Int)
                    Toast.makeText(context, context.getString(R.string.activities_unmerge_success), Toast.LENGTH_SHORT).show()
                    @Suppress("UNCHECKED_CAST") (third as () -> Unit).invoke()
                } catch (e: Exception) {
                    val context = second as Context
                    Toast.makeText(context, context.getString(R.string.activities_unmerge_error), Toast.LENGTH_SHORT).show()
                }
                Unit
            }
            KIND_UPLOAD_MEDIA -> {
                // Re-compress photos, stream videos, then a single upload call.
                // Ordering: index-based name, parts list order === media_meta array order.
                @Suppress("UNCHECKED_CAST") val media = first as List<PickedOutingMedia>
                val ctx = third as Context
                val parts = media
                    .mapIndexedNotNull { index, item ->
                        try {
                            val filePart = if (!item.isVideo) {
                                // Photo impossible à recompresser : ignorée sans log.
                                val bytes = recompressOutingPhoto(ctx, item.uri)
                                    ?: return@mapIndexedNotNull null
                                MultipartBody.Part.createFormData(
                                    "media[]",
                                    "photo_$index.jpg",
                                    bytes.toRequestBody("image/jpeg".toMediaTypeOrNull()),
                                )
                            } else {
                                // When the MIME type has no known extension, the file name falls
                                // back to the mp4 extension while the body still carries
                                // item.mime.
                                val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(item.mime) ?: "mp4"
                                MultipartBody.Part.createFormData(
                                    "media[]",
                                    "video_$index.$extension",
                                    uriStreamingBody(ctx, item.uri, item.mime),
                                )
                            }
                            // The metadata object holds only the fields that are non-null, so it
                            // can be an empty object; lat and lng are written as doubles.
                            val metaObj = JSONObject().apply {
                                item.lat?.let { put("lat", it.toDouble()) }
                                item.lng?.let { put("lng", it.toDouble()) }
                                item.takenAtIso?.let { put("taken_at", it) }
                            }
                            filePart to metaObj
                        } catch (e: Throwable) {
                            val msg = "media processing failed for index $index"
                            SentryLogcatAdapter.e("AddOuting", msg, e)
                            AppLog.push("E", "AddOuting", msg, e)
                            null
                        }
                    }
                // An empty media list, or one where every item was dropped, returns before any
                // network call.
                if (parts.isEmpty()) return Unit
                val fileParts = parts.map { it.first }
                // media_meta n'est envoyé que si au moins un média a des métadonnées.
                val allParts = if (parts.any { it.second.length() > 0 }) {
                    // The array includes the empty objects too, one entry per kept file part, so
                    // position i in media_meta matches the i-th media[] part.
                    val metaArray = JSONArray(parts.map { it.second }).toString()
                    fileParts + MultipartBody.Part.createFormData("media_meta", metaArray)
                } else {
                    fileParts
                }
                val service = second as ApiService
                val response = service.hikeApi.uploadHikeMedia(
                    fourth as Int,
                    allParts,
                )
                // A non-successful HTTP response is only logged with its status code; exceptions
                // from uploadHikeMedia itself are not caught here and propagate.
                if (!response.isSuccessful) {
                    AppLog.w("AddOuting", "media upload failed: ${response.code()}")
                }
                Unit
            }
            KIND_FLYOVER_SSO -> {
                // Récupère l'URL SSO puis ouvre FlyoverActivity ; le chargement
                // est arrêté dans tous les cas.
                val ctx = second as Context
                try {
                    // The target path combines the default locale's language code and the activity
                    // id, e.g. "fr" and 42 give "/fr/flyover/activity/42".
                    val locale = Locale.getDefault().language
                    val target = "/$locale/flyover/activity/${fourth as Int}"
                    val ssoUrl = (first as ApiService).getSsoUrl(target)
                    FlyoverActivity.launch(ctx, ssoUrl)
                } catch (e: Exception) {
                    val msg = "Aperçu SSO échoué — ${e.message}"
                    SentryLogcatAdapter.e("FLYOVER_VIDEO", msg, null)
                    AppLog.push("E", "FLYOVER_VIDEO", msg, null)
                }
                @Suppress("UNCHECKED_CAST") (third as MutableState<Boolean>).value = false
                Unit
            }
            KIND_FOLDER_SNAPSHOT -> {
                val listState = first as LazyListState
                @Suppress("UNCHECKED_CAST") val totalAvailable = third as MutableState<Int?>
                // snapshotFlow emits the index of the last visible item, or null when nothing is
                // visible, each time the layout changes; this flow never completes, so the branch
                // runs until its coroutine is cancelled.
                snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
                    .collect(
                        folderDetailScrollCollector(
                            second as FoldersViewModel,
                            fourth as Int,
                            totalAvailable,
                        )
                    )
                Unit
            }
            KIND_SHOW_FRAME -> {
                AppLog.push("D", "TIMELINE_UI", "launch showFrame idx=${fourth as Int}", null)
                (first as TimelineManager).showFrameForLayer(second as Layer, fourth as Int, third as MapLibreMap)
                Unit
            }
            KIND_BACKFILL_GPX_ELEVATIONS -> {
                // Backfill the altitude profile for activities whose points lack
                // real elevations; chunks of 100 points are fetched in parallel on IO.
                @Suppress("UNCHECKED_CAST") val coords = second as List<GpxCoord>
                // Lists with fewer than two points, or ones already holding real elevations, are
                // returned unchanged with no network request.
                if (coords.size < 2 || hasRealElevation(coords)) coords
                else try {
                    val elevApi = ApiService(third as Context).elevationApi
                    val chunkSize = 100
                    // Chunk starts are every hundredth index, e.g. 250 points give starts 0, 100
                    // and 200, and the last chunk ends at min(300, 250) = 250.
                    val chunks = coords.indices.step(chunkSize).toList()
                    // Every chunk is fetched concurrently on the IO dispatcher; coroutineScope
                    // waits for all of them, and if one fails the others are cancelled and the
                    // exception reaches the catch below.
                    val results = coroutineScope { chunks.map { start -> async(Dispatchers.IO) { fetchElevationChunk(start, coords, elevApi) } }.awaitAll() }
                    val updated = ArrayList(coords)
                    results.forEach { (start, fetched) ->
                        val end = minOf(start + chunkSize, coords.size)
                        for (i in start until end) {
                            // Rows in a fetched chunk are indexed relative to its start, and
                            // element 1 of each row is taken as the elevation; a missing row or
                            // value leaves that point unchanged.
                            val ele = fetched.getOrNull(i - start)?.getOrNull(1) ?: continue
                            val c = coords[i]
                            updated[i] = GpxCoord(c.lat, c.lon, ele, c.time)
                        }
                    }
                    // The updated list is returned only if at least two points end up with an
                    // elevation; otherwise the original list is kept.
                    if (updated.count { it.ele != null } >= 2) updated else coords
                } catch (e: Exception) {
                    val msg = "backfill elevation failed: ${e.message}"
                    SentryLogcatAdapter.e("GPX", msg, e)
                    AppLog.push("E", "GPX", msg, e)
                    coords
                }
            }
            KIND_DELETE_ACTIVITY -> {
                // Si le serveur refuse (hors 404), on restaure la liste d'origine
                // fournie dans third.
                val vm = first as ActivitiesViewModel
                @Suppress("UNCHECKED_CAST") val onResult = second as (Boolean) -> Unit
                @Suppress("UNCHECKED_CAST") val snapshot = third as List<Hike>
                val idInt = fourth as Int
                try {
                    // A 404 is treated like success, so an activity already gone on the server is
                    // reported as deleted and recorded in telemetry.
                    val response = vm.api.hikeApi.deleteHike(idInt)
                    val code = response.code()
                    if (response.isSuccessful || code == 404) {
                        TelemetryClient.enqueue("activity.deleted", mapOf("id" to idInt.toString()))
                        onResult(true)
                    } else {
                        vm._hikes.value = snapshot
                        vm._alertMessage.value = "Error $code"
                        vm._showAlert.value = true
                        onResult(false)
                    }
                } catch (e: Throwable) {
                    SentryLogcatAdapter.e("ActivitiesVM", "deleteActivity failed", e)
                    AppLog.push("E", "ActivitiesVM", "deleteActivity failed", e)
                    vm._hikes.value = snapshot
                    onResult(false)
                }
                Unit
            }
            KIND_CANCEL_CARPOOL -> {
                try {
                    (first as ApiService).outingApi.cancelCarpoolRequest(
                        fourth as Int,
                        (second as CarpoolMyRequest).id,
                    )
                } catch (e: Exception) {
                    // Erreur ignorée : le callback est appelé quand même.
                }
                // The callback runs after the cancel attempt whether or not it succeeded.
                @Suppress("UNCHECKED_CAST") (third as () -> Unit).invoke()
                Unit
            }
            KIND_LEAVE_COMMUNITY -> {
                val vm = second as CommunityViewModel
                @Suppress("UNCHECKED_CAST") val onResult = third as (Boolean, String?) -> Unit
                val communityIdInt = fourth as Int

                val currentList = vm._currentCommunity
                val apiServiceLocal = vm.apiService
                val errMs = vm._errorMessage
                val isJoining = vm._isJoining

                // The joining flag is raised and any earlier error cleared before the first
                // request; finally lowers the flag on every path.
                isJoining.value = true
                errMs.value = null

                try {
                    // 1. First, check if user is a participant in any outings of this community
                    val upcomingOutings = apiServiceLocal.outingApi.getCommunityOutings(
                        communityIdInt,
                        "upcoming",
                        100,
                    ).body()?.data?.data ?: emptyList()

                    // An outing counts as one the user takes part in whenever my_status is
                    // non-null, whatever its value.
                    val participationOutings = upcomingOutings.filter { outing ->
                        outing.my_status != null
                    }

                    // 2. Clear participation for each found outing
                    for (outing in participationOutings) {
                        try {
                            apiServiceLocal.outingApi.leaveOuting(outing.id)
                        } catch (e: Exception) {
                            // Un échec sur une sortie n'empêche pas de quitter la communauté.
                        }
                    }

                    // 3. Now perform the standard leave community action
                    val leaveResp = apiServiceLocal.communityApi.leaveCommunity(communityIdInt)

                    if (leaveResp.isSuccessful) {
                        val body = leaveResp.body()
                        AppLog.push("D", "CommunityVM", "Cascade leave result: ${body?.message}", null)

                        // Clear the membership fields of the current community
                        val current = currentList.value
                        if (current != null) {
                            // Membership fields are cleared on a local copy of the current
                            // community rather than by refetching it, and the user and explore
                            // lists are then refreshed.
                            vm._currentCommunity.value = current.copy(
                                my_role = null,
                                my_status = null,
                                is_member = false,
                                is_admin = false,
                            )
                        }
                        vm.fetchUserCommunities()
                        vm.fetchExploreCommunities()
                        // The callback gets true together with the server's message, which can be
                        // null when the body or message is absent.
                        onResult(true, body?.message)
                    } else {
                        val msg = "Failed to leave community: ${leaveResp.code()}"
                        errMs.value = msg
                        onResult(false, msg)
                    }
                } catch (e: Exception) {
                    val msg = "Network error: ${e.message}"
                    errMs.value = msg
                    onResult(false, msg)
                } finally {
                    isJoining.value = false
                }
                Unit
            }
            else -> error("CombineInternalLambda: unknown kind $kind")
        }
    }

    // Exécuté par le runtime comme un bloc `suspend CoroutineScope.() -> Any?`.
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? {
        // Wraps invokeSuspend in a suspend lambda with the scope as receiver, so the class can be
        // launched like an ordinary suspend CoroutineScope block.
        val block: suspend CoroutineScope.() -> Any? = { invokeSuspend(this) }
        // Starts the block in the caller's thread without dispatching; it returns the block's
        // result if it finishes at once, or COROUTINE_SUSPENDED, after which the continuation
        // receives the result.
        return block.startCoroutineUninterceptedOrReturn(scope, continuation)
    }

    companion object {
        /**
         * Each constant must match one branch of the when in invokeSuspend; the selectors run from
         * 0 to 14 and any other value reaches the error branch.
         */
        const val KIND_FLOW_COLLECT       = 0
        const val KIND_SCROLL_TO_MONTH    = 1
        const val KIND_SCROLL_TO_SELECTED = 2
        const val KIND_FETCH_TRACE        = 3

        const val KIND_FETCH_COMMENTS     = 4
        const val KIND_REFUGE_FEEDBACK    = 5  // envoyer un feedback utilisateur pour un refuge
        const val KIND_UNMERGE            = 6  // séparer une activité fusionnée
        const val KIND_UPLOAD_MEDIA       = 7  // compresser les photos et envoyer les médias d'une sortie
        const val KIND_FLYOVER_SSO        = 8  // SSO vers le player Flyover
        const val KIND_FOLDER_SNAPSHOT    = 9  // snapshotFlow sur la liste d'un dossier
        const val KIND_SHOW_FRAME         = 10 // log + manager.showFrameForLayer(...)
        const val KIND_BACKFILL_GPX_ELEVATIONS = 11 // complète par lots les altitudes manquantes d'un tracé GPX
        const val KIND_CANCEL_CARPOOL       = 12 // Cancel a carpool request, then run the callback
        const val KIND_DELETE_ACTIVITY      = 13 // Supprimer une activité côté API, rollback sur échec hors 404
        const val KIND_LEAVE_COMMUNITY     = 14 // Quitter une communauté en cascade (sorties -> communauté)
    }
}
