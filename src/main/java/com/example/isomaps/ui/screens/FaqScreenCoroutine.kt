/*
 * Runs one of fourteen short UI tasks from one coroutine body class: FAQ telemetry and load,
 * gesture launches, weather deep links, last-location lookup, FIT file parsing on a server,
 * onboarding hints, profile follow counters, a snow-depth raster overlay, base style switching,
 * drawing a pending named route, notification paging, snackbars, dashboard stats and map view
 * setup. A constructor stores up to four captured values in first to fourth, plus classId. create
 * copies them into a fresh instance bound to a new continuation, and invoke calls create and then
 * invokeSuspend. Which slot holds which value differs per classId, so each constructor, its create
 * branch and its invokeSuspend branch must agree on the layout. No branch checks for suspension,
 * so each one finishes within a single invokeSuspend call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalPermissionsApi::class)

package com.example.isomaps.ui.screens

import android.content.Context
import android.location.Location
import android.net.Uri
import androidx.compose.foundation.text.`CoreTextFieldKt$TextFieldCursorHandle$2$1$1$1`
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.material3.`SliderState$drag$2`
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.navigation.NavHostController
import com.example.isomaps.model.UserProfileResponse
import com.example.isomaps.services.FitParseResult
import com.example.isomaps.services.FitSessionMeta
import com.example.isomaps.ui.util.StatsPeriod
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.GpxCoord
import com.example.isomaps.util.NavRouteLayer
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.util.parseTrackTime
import com.example.isomaps.viewmodel.DashboardViewModel
import com.example.isomaps.viewmodel.NotificationsViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MutablePermissionState
import com.google.accompanist.permissions.isGranted
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.TaskExecutors
import io.sentry.android.core.SentryLogcatAdapter
import java.util.ArrayList
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.RasterLayer
import org.maplibre.android.style.sources.RasterSource
import org.maplibre.android.style.sources.TileSet

// Several suspend bodies share this class; classId selects the one that create/invokeSuspend run.
class FaqScreenCoroutine : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Picks the branch in create and invokeSuspend. The values used are 0 to 13, and any unknown
     * id is rebuilt as 13 by create and runs the map-view branch.
     */
    val classId: Int
    val first: Any?
    var second: Any? = null
    /**
     * Like first and fourth, this is fixed at construction, and its type depends on classId.
     */
    val third: Any?
    val fourth: Any?
    constructor(sections: MutableState<*>, scope: CoroutineScope, model: ProfileViewModel, state: SnackbarHostState, continuation: Continuation<*>?) : super(2, continuation as Continuation<Any?>?) {
        this.classId = 11
        this.first = sections
        this.second = scope
        this.fourth = model
        this.third = state
    }
    /**
     * Used for the profile task: the profile state goes to first, the follow flag to third, and
     * the follower and following counters to second and fourth.
     */
    constructor(state: MutableState<*>, state1: MutableState<*>, state2: ParcelableSnapshotMutableIntState, state3: ParcelableSnapshotMutableIntState, continuation: Continuation<*>?) : super(2, continuation as Continuation<Any?>?) {
        this.classId = 6
        this.first = state
        this.third = state1
        this.second = state2
        this.fourth = state3
    }
    /**
     * Used for the snow overlay task. second stays null here and is only set later by create.
     */
    constructor(state: MutableState<*>, state1: MutableState<*>, state2: ParcelableSnapshotMutableIntState, continuation: Continuation<*>?) : super(2, continuation as Continuation<Any?>?) {
        this.classId = 7
        this.first = state
        this.third = state1
        this.fourth = state2
    }
    /**
     * Used for FIT parsing: the context goes to fourth, the file Uri to second, the upload file
     * name to first and the HTTP client to third.
     */
    constructor(context: Context, uri: Uri, s: String, client: OkHttpClient, continuation: Continuation<*>?) : super(2, continuation as Continuation<Any?>?) {
        this.classId = 4
        this.fourth = context
        this.second = uri
        this.first = s
        this.third = client
    }
    /**
     * Used for drawing a named route. The request may be null, and the branch then does nothing.
     */
    constructor(req: PendingMapNavigation.DrawNamedReq?, state: MutableState<*>, state1: MutableState<*>, state2: MutableState<*>, continuation: Continuation<*>?) : super(2, continuation as Continuation<Any?>?) {
        this.classId = 9
        this.second = req
        this.first = state
        this.third = state1
        this.fourth = state2
    }
    /**
     * Used for the hint task: the query text goes to second, the context to fourth, the show-hints
     * trigger to third and the visibility state to first.
     */
    constructor(s: String, context: Context, state: State<*>, state1: MutableState<*>, continuation: Continuation<*>?) : super(2, continuation as Continuation<Any?>?) {
        this.classId = 5
        this.second = s
        this.fourth = context
        this.third = state
        this.first = state1
    }
    /**
     * Generic four-slot form for ids 0, 2, 3, 8, 12 and 13. Arguments map as o to second, o1 to
     * fourth, o2 to first and o3 to third, so create passes (second, fourth, first, third) to
     * rebuild the same layout.
     */
    constructor(o: Any?, o1: Any?, o2: Any?, o3: Any?, continuation: Continuation<*>?, i: Int) : super(2, continuation as Continuation<Any?>?) {
        this.classId = i
        this.second = o
        this.fourth = o1
        this.first = o2
        this.third = o3
    }
    /**
     * Three-slot form for ids 1 and 10. second is left unset so that create can fill it with the
     * invoke argument.
     */
    constructor(o: Any?, o1: Any?, o2: Any?, continuation: Continuation<*>?, i: Int) : super(2, continuation as Continuation<Any?>?) {
        this.classId = i
        this.fourth = o
        this.first = o1
        this.third = o2
    }
    /**
     * Each branch rebuilds an instance with identical slots and the new continuation. Only for ids
     * 1, 7 and 10 is the parameter o kept, stored in second; for id 1 it is the coroutine scope
     * and for id 10 the last visible index. Every other id drops o.
     */
    override fun create(o: Any?, continuation: Continuation<*>): Continuation<Unit> {
        when (classId) {
            0 -> return FaqScreenCoroutine(second, fourth, first, third, continuation, 0)
            1 -> {
                val o2 = FaqScreenCoroutine(fourth, first, third, continuation, 1)
                o2.second = o
                return o2
            }
            2 -> return FaqScreenCoroutine(second, fourth, first, third, continuation, 2)
            3 -> return FaqScreenCoroutine(second, fourth, first, third, continuation, 3)
            4 -> return FaqScreenCoroutine(fourth as Context, second as Uri, first as String, third as OkHttpClient, continuation)
            5 -> return FaqScreenCoroutine(second as String, fourth as Context, third as State<*>, first as MutableState<*>, continuation)
            6 -> return FaqScreenCoroutine(first as MutableState<*>, third as MutableState<*>, second as ParcelableSnapshotMutableIntState, fourth as ParcelableSnapshotMutableIntState, continuation)
            7 -> {
                val o3 = FaqScreenCoroutine(first as MutableState<*>, third as MutableState<*>, fourth as ParcelableSnapshotMutableIntState, continuation)
                o3.second = o
                return o3
            }
            8 -> return FaqScreenCoroutine(second, fourth, first, third, continuation, 8)
            9 -> return FaqScreenCoroutine(second as PendingMapNavigation.DrawNamedReq?, first as MutableState<*>, third as MutableState<*>, fourth as MutableState<*>, continuation)
            10 -> {
                val o4 = FaqScreenCoroutine(fourth, first, third, continuation, 10)
                o4.second = o
                return o4
            }
            11 -> return FaqScreenCoroutine(first as MutableState<*>, second as CoroutineScope, fourth as ProfileViewModel, third as SnackbarHostState, continuation)
            12 -> return FaqScreenCoroutine(second, fourth, first, third, continuation, 12)
            else -> return FaqScreenCoroutine(second, fourth, first, third, continuation, 13)
        }
    }
    /**
     * For id 4 the result of invokeSuspend (a FitParseResult) is returned to the caller. For every
     * other id it is computed and discarded, and Unit is returned instead.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        when (classId) {
            4 -> return (create(o, o1 as Continuation<*>) as FaqScreenCoroutine).invokeSuspend(Result.success(Unit))
            else -> {}
        }
        (create(o, o1 as Continuation<*>) as FaqScreenCoroutine).invokeSuspend(Result.success(Unit))
        return Unit
    }

    /**
     * The Result argument is never read. Each branch casts its slots to the types its constructor
     * stored, so a mismatched layout fails here with a ClassCastException.
     */
    override fun invokeSuspend(o: Result<Any?>): Any? {
        when (classId) {
            0 -> {
                // The event is queued with no attributes before the load is launched. The load
                // runs as a separate child of the scope in second, so this branch returns without
                // waiting for it.
                TelemetryClient.enqueue("faq.viewed", emptyMap())
                (second as CoroutineScope).launch(block = `FAQScreenKt$FAQScreen$load$1`(fourth as Context, first as MutableState<*>, third as MutableState<*>, null, 0) as (suspend CoroutineScope.() -> Unit))
                return Unit
            }
            1 -> {
                // Both gesture bodies share one pointer input scope and are launched into the same
                // coroutine scope, so they run concurrently.
                val scope = second as CoroutineScope
                val pointerScope = fourth as PointerInputScope
                // UNDISPATCHED makes each body start on the current thread and run until its first
                // suspension before launch returns, so both handlers are in place when this branch
                // ends.
                scope.launch(start = CoroutineStart.UNDISPATCHED, block = `CoreTextFieldKt$TextFieldCursorHandle$2$1$1$1`(pointerScope, first as TextDragObserver, null, 0) as (suspend CoroutineScope.() -> Unit))
                scope.launch(start = CoroutineStart.UNDISPATCHED, block = `SliderState$drag$2`(pointerScope, third as TextFieldSelectionManager, null, 11) as (suspend CoroutineScope.() -> Unit))
                return Unit
            }
            2 -> {
                // Acts only when second equals "home" and the Uri has scheme isomaps and host
                // weather. Any other link leaves navigation and the third callback untouched.
                val uri = fourth as Uri?
                if (second == "home" && uri != null && uri.scheme == "isomaps") {
                    if (uri.host == "weather") {
                        // An unparsable value such as lat=abc becomes null, and the code then
                        // falls back to the plain "weather" route.
                        val lat = uri.getQueryParameter("lat")?.toDoubleOrNull()
                        val lon = uri.getQueryParameter("lon")?.toDoubleOrNull()
                        val date = uri.getQueryParameter("date")
                        if (lat != null && lon != null) {
                            // With lat=46.5, lon=7.9 and no date, the route becomes
                            // "weather?lat=46.5&lon=7.9". A blank date is left out rather than
                            // sent empty.
                            val dateParam = if (date.isNullOrBlank()) "" else "&date=$date"
                            (first as NavHostController).navigate("weather?lat=$lat&lon=$lon$dateParam") { launchSingleTop = true }
                        } else {
                            (first as NavHostController).navigate("weather") { launchSingleTop = true }
                        }
                        (third as () -> Unit).invoke()
                    }
                }
                return Unit
            }
            3 -> {
                // Nothing is requested unless the permission is currently granted.
                val permState = second as MutablePermissionState
                if (permState.status.isGranted) {
                    try {
                        // A SecurityException, for example from a permission revoked after the
                        // check, is swallowed, and the two states keep their values.
                        val fused = LocationServices.getFusedLocationProviderClient(fourth as Context)
                        // The listener runs on the main-thread executor. It passes the client,
                        // both states and the possibly null last location to onLocation.
                        fused.lastLocation.addOnSuccessListener(TaskExecutors.MAIN_THREAD) { loc: Location? -> onLocation(fused, first as MutableState<LatLng?>, third as MutableState<Boolean>, loc) }
                    } catch (_: SecurityException) {
                    }
                }
                return Unit
            }
            4 -> {
                // The whole file is read into memory and posted as a multipart form field named
                // "file", with first as its file name. execute() blocks the thread running this
                // branch until the response arrives.
                val parsed: FitParseResult
                parsed = try {
                    (fourth as Context).contentResolver.openInputStream(second as Uri)?.use({ input ->
                        input.readBytes()
                    })?.let { rawBytes ->
                        (third as OkHttpClient).newCall(
                            okhttp3.Request.Builder()
                                .url(com.example.isomaps.network.BackendHost.url("https://api.trailnet.example/v1/map/parse?api_key=YOUR_API_KEY"))
                                .method(
                                    "POST",
                                    okhttp3.MultipartBody.Builder()
                                        .setType(okhttp3.MultipartBody.FORM)
                                        .addFormDataPart(
                                            "file",
                                            first as String,
                                            rawBytes.toRequestBody("application/octet-stream".toMediaType())
                                        ).build()
                                ).build()
                        ).execute().use { resp ->
                                if (!resp.isSuccessful) {
                                    // On a non-2xx status the code is logged to both sinks and an
                                    // empty result is returned straight from invokeSuspend. The
                                    // use block closes the response on this exit.
                                    SentryLogcatAdapter.e("TRACK", "FIT parse HTTP ${resp.code}", null)
                                    AppLog.push("E", "TRACK", "FIT parse HTTP ${resp.code}", null)
                                    return@invokeSuspend FitParseResult()
                                }
                                // A missing body becomes an empty string. JSONObject then throws,
                                // and the catch below turns that into an empty result.
                                val body = resp.body?.string() ?: ""
                                val j = JSONObject(body)
                                // A missing coords array yields an empty list rather than a
                                // failure.
                                val coordsArr = j.optJSONArray("coords") ?: JSONArray()
                                val coords = ArrayList<GpxCoord>(coordsArr.length())
                                // Each entry must have numeric lat and lon, because getDouble
                                // throws otherwise and one bad point discards the whole parse. ele
                                // and time become null when they are absent or JSON null.
                                for (k in 0 until coordsArr.length()) {
                                    val o = coordsArr.getJSONObject(k)
                                    coords.add(
                                        GpxCoord(
                                            lat = o.getDouble("lat"),
                                            lon = o.getDouble("lon"),
                                            ele = if (o.isNull("ele")) null else o.optDouble("ele"),
                                            time = parseTrackTime(
                                                if (o.isNull("time")) null else o.optString("time")
                                            )
                                        )
                                    )
                                }
                                // The session is null when the object is absent. Each of its
                                // fields is null when missing or JSON null, so a partial session
                                // is kept.
                                val sObj = j.optJSONObject("session")
                                val session = sObj?.let { s ->
                                    FitSessionMeta(
                                        sportSlug = if (s.isNull("sport_slug")) null else s.optString("sport_slug"),
                                        distanceM = if (s.isNull("distance_m")) null else s.optDouble("distance_m"),
                                        durationS = if (s.isNull("duration_s")) null else s.optLong("duration_s"),
                                        poolLengthM = if (s.isNull("pool_length_m")) null else s.optDouble("pool_length_m"),
                                        lengths = if (s.isNull("lengths")) null else s.optInt("lengths")
                                    )
                                }
                                // The session and coords are independent, so a result may have
                                // points and no session, or the reverse.
                                FitParseResult(coords, session)
                            }
                    } ?: FitParseResult()
                } catch (e: Exception) {
                    // Any exception, from I/O, the network or JSON, is logged and yields an empty
                    // FitParseResult. A null input stream also ends in an empty result, through
                    // the elvis above.
                    SentryLogcatAdapter.e("TRACK", "FIT parse failed: ${e.message}", e)
                    AppLog.push("E", "TRACK", "FIT parse failed: ${e.message}", e)
                    FitParseResult()
                }
                return parsed
            }
            5 -> {
                // Hints open automatically only while the trigger is true and the query text is
                // empty.
                val value = (third as State<*>).value as Boolean
                if (value && (second as String).isEmpty()) {
                    val prefs = (fourth as Context).getSharedPreferences("nlu_onboarding", 0)
                    // The counter caps automatic opening at five. At 4 the hints show and 5 is
                    // stored, and from then on 5 < 5 fails, so they never open automatically
                    // again. apply writes the new count asynchronously.
                    val autoShown = prefs.getInt("hints_auto_shown", 0)
                    if (autoShown < 5) {
                        (first as MutableState<Boolean>).value = true
                        prefs.edit().putInt("hints_auto_shown", autoShown + 1).apply()
                    }
                }
                return Unit
            }
            // A null profile leaves all three states unchanged. Null fields fall back to false and
            // 0.
            6 -> {
                ((first as MutableState<*>).value as UserProfileResponse?)?.let { profile ->
                    (third as MutableState<Boolean>).value = profile.is_following ?: false
                    (second as ParcelableSnapshotMutableIntState).intValue = (profile.followers_count ?: 0)
                    (fourth as ParcelableSnapshotMutableIntState).intValue = (profile.following_count ?: 0)
                }
                return Unit
            }
            7 -> {
                // A null style makes the branch do nothing. In both paths the layer is removed
                // before the source because the layer draws from that source.
                val style = (first as MutableState<*>).value
                (style as Style?)?.let { style ->
                    if (!((third as MutableState<Boolean>).value)) {
                        try {
                            style.getLayer("snow-depth-layer")?.let { style.removeLayer(it) }
                            style.getSource("snow-depth-source")?.let { style.removeSource(it) }
                        } catch (e: Exception) {
                            AppLog.w("SNOW", "Failed to remove snow tiles: ${e.message}")
                        }
                    } else {
                        // The hour value 24 or 48 selects forecast tiles. Any other value,
                        // including 0, selects current snow depth.
                        val url = when ((fourth as ParcelableSnapshotMutableIntState).intValue) {
                            24 -> "https://t0.tiles.trailnet.example/v1/tiles/snow_depth_forecast/24/{z}/{x}/{y}.png?api_key=YOUR_API_KEY"
                            48 -> "https://t0.tiles.trailnet.example/v1/tiles/snow_depth_forecast/48/{z}/{x}/{y}.png?api_key=YOUR_API_KEY"
                            else -> "https://t0.tiles.trailnet.example/v1/tiles/snow_depth/{z}/{x}/{y}.png?api_key=YOUR_API_KEY"
                        }
                        // The previous overlay is always cleared first, so switching from 24 to 48
                        // replaces the tiles instead of stacking a second layer.
                        try {
                            style.getLayer("snow-depth-layer")?.let { style.removeLayer(it) }
                            style.getSource("snow-depth-source")?.let { style.removeSource(it) }
                        } catch (e: Exception) {
                            AppLog.w("SNOW", "Failed to remove previous snow tiles: ${e.message}")
                        }
                        // A failing lookup counts as still present, so nothing is re-added.
                        val sourceExists = try { style.getLayer("snow-depth-layer") != null || style.getSource("snow-depth-source") != null } catch (_: Throwable) { true }
                        if (sourceExists == true) {
                            AppLog.w("SNOW", "Snow source/layer still present after removal — skip re-add")
                        } else {
                            try {
                                // Tiles are requested only between zoom 5 and 17.
                                val tileSet = TileSet("", url)
                                tileSet.minZoom = 5f
                                tileSet.maxZoom = 17f
                                // The source is added before the layer, which refers to it by id.
                                style.addSource(RasterSource("snow-depth-source", tileSet))
                                style.addLayer(RasterLayer("snow-depth-layer", "snow-depth-source"))
                            } catch (e: Exception) {
                                SentryLogcatAdapter.e("SNOW", "Failed to add snow tiles", e)
                                AppLog.push("E", "SNOW", "Failed to add snow tiles", e)
                            }
                        }
                    }
                }
                return Unit
            }
            8 -> {
                // Logs the reference-point count, the group count and the current style URL on
                // every run, even when nothing is switched.
                val list = second as List<*>
                AppLog.push("D", "REF_TRACE", "LaunchedEffect: refPoints=${list.size}, groups=${(first as MutableState<Map<String, List<com.example.isomaps.model.Layer>>>).value.size}, currentStyle=${(third as MutableState<String?>).value}", null)
                // Switching needs at least two reference points and a non-empty group map.
                if (list.size >= 2 && (first as MutableState<Map<String, List<com.example.isomaps.model.Layer>>>).value.isNotEmpty()) {
                    val groups = (first as MutableState<Map<String, List<com.example.isomaps.model.Layer>>>).value
                    val mapsLayers = groups["Maps"]
                    // Only the first layer of the "Maps" group is used. If that group is missing
                    // or empty, nothing changes.
                    val firstTopo = mapsLayers?.firstOrNull()
                    AppLog.push("D", "REF_TRACE", "Maps layer found=${firstTopo != null}, url=${firstTopo?.url}", null)
                    // The style is set and saved only when the URL differs. With the current style
                    // null and the first URL X, it becomes X and is persisted, and the next run
                    // sees a match and writes nothing.
                    if (firstTopo?.url != null && (third as MutableState<String?>).value != firstTopo.url) {
                        AppLog.push("D", "REF_TRACE", "Switching style from ${(third as MutableState<String?>).value} to ${firstTopo.url}", null)
                        (third as MutableState<String?>).value = firstTopo.url
                        com.example.isomaps.util.saveLastStyleUrl(fourth as Context, firstTopo.url)
                    }
                }
                return Unit
            }
            9 -> {
                val req = second as PendingMapNavigation.DrawNamedReq?
                if (req != null) {
                    val map = (first as MutableState<*>).value as MapLibreMap?
                    if (map != null) {
                        // The pending request is cleared only once a map exists, so a request made
                        // before the map is ready stays pending for a later run.
                        PendingMapNavigation.pendingDrawNamed = null
                        val pts = ArrayList<LatLng>()
                        // Index 0 is latitude and index 1 is longitude. Entries with fewer than
                        // two numbers are skipped, and any extra values are ignored.
                        for (np in req.points) {
                            if (np.size >= 2) {
                                pts.add(LatLng(np[0], np[1]))
                            }
                        }
                        // Fewer than two valid points leave both the map and the route states
                        // untouched. The line is drawn in the getStyle callback, while the states
                        // are set right away.
                        if (pts.size > 1) {
                            if (pts.size >= 2) {
                                map.getStyle { st ->
                                    NavRouteLayer.draw(pts, map, st)
                                }
                            }
                            (third as MutableState<List<LatLng>>).value = pts
                            (fourth as MutableState<String?>).value = req.name
                        }
                    }
                }
                return Unit
            }
            10 -> {
                // A null index means no scroll position yet, and the branch does nothing.
                val lastIndex = second as Int?
                if (lastIndex != null) {
                    val totalItems = (first as MutableState<List<*>>).value.size
                    // Paging starts within five items of the end. With 30 items, index 25
                    // satisfies 25 >= 25 and fetches, while index 24 does not; an empty list never
                    // fetches.
                    if (totalItems > 0 && lastIndex >= totalItems - 5) {
                        // No fetch is made while the flag in third is true, or once currentPage
                        // has passed lastPage.
                        if (!((third as MutableState<Boolean>).value)) {
                            val vm = fourth as NotificationsViewModel
                            if (vm.currentPage <= vm.lastPage) {
                                vm.fetchNotifications(false)
                            }
                        }
                    }
                }
                return Unit
            }
            11 -> {
                // A null message shows nothing. The snackbar is launched in the scope because
                // showSnackbar suspends until it is dismissed.
                val msg = (first as MutableState<*>).value as String?
                if (msg != null) {
                    val snackbarHostState = third as SnackbarHostState
                    (second as CoroutineScope).launch { snackbarHostState.showSnackbar(msg) }
                }
                return Unit
            }
            12 -> {
                val viewModel = second as DashboardViewModel
                // Stats use the period in fourth and the Int? in first, while the heatmap uses the
                // period in third. The two periods can differ.
                viewModel.loadActivityStats(fourth as StatsPeriod, first as Int?)
                viewModel.loadHeatmapTemplate(third as StatsPeriod)
                return Unit
            }
            else -> {
                (second as MapView).getMapAsync(mapCallback(fourth as String, first as MutableState<LatLng?>, third as MutableState<String?>))
                val onStyleLoaded = styleListener(first as MutableState<LatLng?>, third as MutableState<String?>)
                (second as MapView).addOnDidFinishLoadingStyleListener(onStyleLoaded)
                return Unit
            }
        }
    }
}
