/*
 * Bundles many screen actions into one no-argument callable whose classId picks a branch of
 * invoke. Each branch casts the six stored arguments to the types it expects, then either writes
 * Compose state directly or launches one of the suspend helpers below in a coroutine scope the
 * caller supplies. The helpers do the network, storage or map work and report back only through
 * the states and callbacks handed to them. A caller must pass the arguments in exactly the order
 * its branch casts them; a mismatch fails with a ClassCastException when the callable runs, not
 * when it is built.
 */
package com.example.isomaps.ui

import android.content.Context
import android.location.Location
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import com.example.isomaps.model.ActivitySegmentEffort
import com.example.isomaps.model.ChatAttachment
import com.example.isomaps.model.Hike
import com.example.isomaps.model.Outing
import com.example.isomaps.model.UserGear
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.PendingMapNavigation
import com.example.isomaps.ui.screens.deleteGear
import com.example.isomaps.util.Analytics
import com.example.isomaps.util.HikeRepository
import com.example.isomaps.util.NavRouteLayerLambda1
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.NluSearchViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.isomaps.R
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.maplibre.android.maps.MapLibreMap

/** Shared callback for several screens; [classId] selects which action runs. */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
class NluSearchDialogLambda12(
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    private val arg4: Any?,
    private val arg5: Any?,
    private val classId: Int,
) : () -> Any? {

    /**
     * Constructor for branch 3: the first state becomes arg0 and the model becomes arg1, matching
     * the casts in branch 3, so the model is stored second even though it is passed first.
     */
    constructor(
        model: NluSearchViewModel,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>,
        state4: MutableState<*>,
    ) : this(state, model, state1, state2, state3, state4, 3)

    /**
     * Constructor for branch 1, with the arguments reordered: arg0 is the origin label, arg1 the
     * context, arg2 and arg3 the origin coordinates, and arg4 and arg5 the destination lat and
     * lng. Branch 1 puts the destination into the query text and the origin into the tags.
     */
    constructor(
        originLat: Double?,
        originLng: Double?,
        originLabel: String?,
        context: Context,
        lat: Double?,
        lng: Double?,
    ) : this(originLabel, context, originLat, originLng, lat, lng, 1)

    /**
     * Every branch returns Unit; any classId outside 0 to 13 falls to the final branch, which
     * expects the carpool-confirm arguments.
     */
    override operator fun invoke(): Any? {
        when (classId) {
            // A blank or whitespace-only query is ignored; otherwise the query and both coordinate
            // pairs go to the view model unchanged, nulls included.
            0 -> return run {
                val query = arg0 as String
                val viewModel = arg1 as NluSearchViewModel
                val lat = arg2 as Double?
                val lng = arg3 as Double?
                val otherLat = arg4 as Double?
                val otherLng = arg5 as Double?
                if (!query.isBlank()) {
                    viewModel.interpret(query, lat, lng, otherLat, otherLng)
                }
                Unit
            }
            1 -> return run {
                val defaultQuery = arg0 as String?
                val lng = arg1 as Context
                val loopLat = arg2 as Double?
                val loopLng = arg3 as Double?
                val sourceLat = arg4 as Double?
                val sourceLng = arg5 as Double?
                TelemetryClient.enqueue(
                    "transit.requested",
                    Collections.singletonMap<String, String>(
                        "source",
                        "loop_return"
                    )
                )
                // Stores a direct transit search for the map screen to pick up later. The query
                // text embeds the destination with five decimals under Locale.US, so 48.1234567
                // becomes 48.12346 with a dot separator in any device language, while the origin
                // tags use six decimals. A missing destination coordinate becomes 0.0 in the
                // request's own coordinates.
                PendingMapNavigation.pendingDirectSearch = (
                    PendingMapNavigation.DirectSearchReq(
                        lng.getString(
                            R.string.loop_transit_return_query,
                            String.format(Locale.US, "%.5f", sourceLat),
                            String.format(Locale.US, "%.5f", sourceLng),
                        ),
                        "plan_transit",
                        mutableMapOf<String, Any?>(
                            Pair("direction", "from"),
                            Pair("origin_lat", String.format(Locale.US, "%.6f", loopLat)),
                            Pair("origin_lng", String.format(Locale.US, "%.6f", loopLng)),
                        ).also { tags ->
                            val label = defaultQuery?.takeIf { it.isNotBlank() }
                            // A null or blank label adds no origin_label tag, which leaves only
                            // direction and the two origin coordinates.
                            if (label != null) tags["origin_label"] = label
                        },
                        sourceLat ?: 0.0,
                        sourceLng ?: 0.0,
                    )
                )
                Unit
            }
            // Only launches the profile refresh in the given scope; cancelling that scope cancels
            // the refresh, and the two callbacks run inside refreshProfile only after its reload
            // calls.
            2 -> return run {
                val onDismiss = arg0 as CoroutineScope
                val onConfirm = arg1 as Context
                val defaultQuery = arg2 as ProfileViewModel
                val viewModel = arg3 as AuthenticationViewModel
                val recentQueries = arg4 as () -> Any?
                val callback = arg5 as () -> Any?
                onDismiss.launch {
                    // Arguments are passed in refreshProfile's order: the context, the profile
                    // model, the authentication model, then the exit callback and the done
                    // callback.
                    refreshProfile(onConfirm, defaultQuery, viewModel, recentQueries, callback)
                }
                Unit
            }
            3 -> return run {
                val sourceLat = arg0 as MutableState<Any?>
                val focus = arg1 as NluSearchViewModel
                val sourceLng = arg2 as MutableState<Any?>
                val loopLat = arg3 as MutableState<Any?>
                val loopLng = arg4 as MutableState<Any?>
                val dest = arg5 as MutableState<Any?>
                // Resets the search view: the model is cleared first, then three flags go back to
                // false, the text state becomes empty and the last state becomes null.
                focus.clear()
                sourceLat.value = false
                sourceLng.value = false
                loopLat.value = ""
                loopLng.value = false
                dest.value = null
                Unit
            }
            4 -> return run {
                val hike = arg0 as Hike
                val scope = arg1 as CoroutineScope
                val dialogVisible = arg2 as MutableState<Any?>
                val repository = arg3 as HikeRepository
                val context = arg4 as Context
                val onDeleted = arg5 as () -> Any?
                dialogVisible.value = false
                // A hike without an id is never sent for deletion; the dialog still closes,
                // because it was hidden before this check.
                hike.id?.let { hId ->
                    scope.launch {
                        // onDeleted runs inside deleteHike only when the repository call returns
                        // without throwing.
                        deleteHike(repository, hId, context, onDeleted)
                    }
                }
                Unit
            }
            5 -> return run {
                val coroutineScope = arg0 as CoroutineScope
                val alertAllDrivers = arg1 as MutableState<Any?>
                val apiService = arg2 as ApiService
                val onPickUpPassenger = arg3 as Hike
                val context = arg4 as Context
                val rememberClearCache = arg5 as MutableState<Any?>
                // The dialog closes at once; the result of the upload arrives later in
                // rememberClearCache, or as a toast on failure.
                alertAllDrivers.value = false
                coroutineScope.launch {
                    submitHike(
                        apiService,
                        onPickUpPassenger,
                        context,
                        rememberClearCache
                    )
                }
                Unit
            }
            6 -> return run {
                val shared = arg0 as String
                val selectedSpotId = arg1 as MapLibreMap?
                val viewModel = arg2 as CoroutineScope
                val isLoadingWeather = arg3 as MutableState<Any?>
                val apiService = arg4 as ApiService
                val onViewProfile = arg5 as ActivitySegmentEffort
                // Tapping the effort that is already selected deselects it and calls getStyle on
                // the map with NavRouteLayerLambda1(3). Any other effort becomes the selection
                // before its segment is fetched, so loadSegmentEffort can tell afterwards whether
                // the effort is still wanted.
                if (isLoadingWeather.value as String? == shared) {
                    isLoadingWeather.value = null
                    selectedSpotId?.getStyle(NavRouteLayerLambda1(3))
                } else {
                    isLoadingWeather.value = shared
                    viewModel.launch {
                        loadSegmentEffort(
                            apiService,
                            onViewProfile,
                            shared,
                            selectedSpotId,
                            isLoadingWeather
                        )
                    }
                }
                Unit
            }
            7 -> return run {
                val query = arg0 as TimePickerState
                val interpretedQuery = arg1 as State<Any?>
                val interpretedSourceLat = arg2 as MutableState<Any?>
                val interpretedLoopRequested = arg3 as MutableState<Any?>
                val clarificationQuestion = arg4 as MutableState<Any?>
                val querySubmittedWhileLinging = arg5 as MutableState<Any?>
                // Takes the calendar day of the stored instant in UTC, adds the picker's hour and
                // minute as local time, and stores the earlier of that moment and now. For
                // example, with the picker at 14:30 the result is that day's 14:30 local time,
                // unless that lies in the future, in which case the current time is stored. The
                // instant comes from interpretedQuery when it holds a Long, otherwise from the
                // number in interpretedSourceLat, which also receives the result.
                Math.min(
                    Instant.ofEpochMilli(
                        (interpretedQuery.value as Long?)
                            ?: (interpretedSourceLat.value as Number).toLong()
                    ).atZone(ZoneOffset.UTC).toLocalDate().atTime(
                        query.hour,
                        query.minute
                    ).atZone(
                        ZoneId.systemDefault()
                    ).toInstant().toEpochMilli(),
                    System.currentTimeMillis()
                ).also { (arg2 as MutableState<Any?>).value = it }
                interpretedLoopRequested.value = true
                clarificationQuestion.value = false
                querySubmittedWhileLinging.value = false
                Unit
            }
            8 -> return run {
                val columns = arg0 as CoroutineScope
                val viewModel = arg1 as MutableState<Any?>
                val apiService = arg2 as ApiService
                val user = arg3 as ChatAttachment
                val events = arg4 as MutableState<Any?>
                val attachmentState = arg5 as MutableState<Any?>
                // Clears viewModel before the fetch starts; loadAttachment then fills events on
                // failure or attachmentState on success.
                viewModel.value = null
                columns.launch {
                    loadAttachment(
                        apiService,
                        user,
                        events,
                        attachmentState
                    )
                }
                Unit
            }
            9 -> return run {
                val columns = arg0 as CoroutineScope
                val interpretedQuery = arg1 as State<Any?>
                val viewModel = arg2 as Context
                val searchError = arg3 as MutableState<Any?>
                val interpretedLabel = arg4 as MutableState<Any?>
                val interpretedSourceLng = arg5 as MutableState<Any?>
                // The text is read once at tap time, and the state is passed as well, so
                // submitQuery can drop an answer if the text changes while the request runs.
                val text = interpretedQuery.value as String?
                columns.launch {
                    submitQuery(
                        viewModel,
                        text,
                        searchError,
                        interpretedLabel,
                        interpretedQuery,
                        interpretedSourceLng
                    )
                }
                Unit
            }
            10 -> return run {
                val index = arg0 as MutableIntState
                val hike = arg1 as MutableState<Any?>
                val event = arg2 as MutableState<Any?>
                val userId = arg3 as MutableState<Any?>
                val planLng = arg4 as MutableState<Any?>
                val realTime = arg5 as MutableState<Any?>
                // Resets the form: the index goes to -1, three text states become empty, userId
                // takes Analytics.deviceDefault() and realTime becomes true.
                index.intValue = -1
                hike.value = ""
                event.value = ""
                userId.value = Analytics.deviceDefault()
                planLng.value = ""
                realTime.value = true
                Unit
            }
            11 -> return run {
                val coroutineScope = arg0 as CoroutineScope
                val apiService = arg1 as ApiService
                val classifyLoading = arg2 as UserGear
                val clarifyValue = arg3 as Context
                val drivePaths = arg4 as MutableState<Any?>
                val pendingQuery = arg5 as MutableState<Any?>
                // The deletion runs in the background while pendingQuery is cleared right away,
                // before the server answers. drivePaths must hold a List of UserGear; that cast is
                // unchecked and is not verified here.
                coroutineScope.launch {
                    deleteGear(
                        apiService,
                        classifyLoading,
                        clarifyValue,
                        drivePaths as MutableState<List<UserGear>>
                    )
                }
                pendingQuery.value = null
                Unit
            }
            12 -> return run {
                val hap = arg0 as List<*>
                val dates = arg1 as List<*>
                val pendingAll = arg2 as MutableState<Any?>
                val anonymous = arg3 as State<Any?>
                val hourIndexState = arg4 as State<Any?>
                val pickerVisible = arg5 as MutableState<Any?>
                // anonymous holds the position of the chosen day in hap, whose entries must be
                // Calendar objects; a position outside hap throws.
                val day = hap[(anonymous.value as Number).toInt()] as Calendar
                // Starts from the pending moment and copies only the year and the day of year from
                // the chosen day, in the device's default time zone.
                val baseCal = Calendar.getInstance().also {
                    it.timeInMillis = (pendingAll.value as Number).toLong()
                    it.set(Calendar.YEAR, day.get(Calendar.YEAR))
                    it.set(Calendar.DAY_OF_YEAR, day.get(Calendar.DAY_OF_YEAR))
                }
                // Out-of-range hour index falls back to the last hour option
                val hourIndex = (hourIndexState.value as Number).toInt()
                // With dates 6, 9, 12, an index of 1 gives hour 9, while -1 or 5 gives 12; an
                // empty dates list makes last() throw.
                val hour = ((if (hourIndex >= 0 && hourIndex < dates.size) dates[hourIndex] else dates.last()) as Number).toInt()
                baseCal.set(Calendar.HOUR_OF_DAY, hour)
                // Minutes, seconds and milliseconds are zeroed, so the stored moment falls exactly
                // on the hour.
                baseCal.set(Calendar.MINUTE, 0)
                baseCal.set(Calendar.SECOND, 0)
                baseCal.set(Calendar.MILLISECOND, 0)
                pendingAll.value = baseCal.timeInMillis
                pickerVisible.value = false
                Unit
            }
            13 -> return run {
                val pendingAll = arg0 as State<Any?>
                val details = arg1 as MutableState<Any?>
                val kotlin = arg2 as MutableState<Any?>
                val context = arg3 as MutableState<Any?>
                val categories = arg4 as MutableState<Any?>
                val clarifyingWithAi = arg5 as MutableState<Any?>
                // The map is read from pendingAll; with no map or no camera target, nothing
                // changes.
                val selectedDates = pendingAll.value as MapLibreMap?
                val target = selectedDates?.cameraPosition?.target
                if (target != null) {
                    // Any Throwable while reading the last known location counts as no location,
                    // and no location gives Float.MAX_VALUE, so the target is never treated as the
                    // user's position.
                    val current = try {
                        (pendingAll.value as MapLibreMap?)
                            ?.locationComponent
                            ?.lastKnownLocation
                    } catch (e: Throwable) {
                        null
                    }
                    val dist = if (current != null) {
                        val buf = FloatArray(1)
                        // distanceBetween writes the distance in metres to buf[0]. A camera target
                        // within 60 metres of the last known location counts as at my location, so
                        // 59.9 gives true and 60.1 gives false.
                        Location.distanceBetween(
                            target.latitude, target.longitude,
                            current.latitude, current.longitude, buf
                        )
                        buf[0]
                    } else Float.MAX_VALUE
                    val atMyLocation = dist <= 60f
                    // The target's coordinates, the at-location flag and two more flags are
                    // written together, and only when a target exists.
                    details.value = target.latitude
                    kotlin.value = target.longitude
                    context.value = atMyLocation
                    categories.value = false
                    clarifyingWithAi.value = true
                }
                Unit
            }
            else -> return run {
                // onConfirm receives the text in kotlin, a driver flag, a seat count, the note and
                // an autonomous flag.
                val onConfirm = arg0 as (String?, Boolean?, Int?, String?, Boolean?) -> Any?
                val spot = arg1 as Outing
                val kotlin = arg2 as State<Any?>
                val dates = arg3 as State<Any?>
                val seatState = arg4 as MutableIntState
                val state = arg5 as State<Any?>
                val note = state.value as String
                // When carpool_enabled is false, both flags and the seat count are null. When it
                // is true and dates holds driver, the call gets true, the seat count and false.
                // For any other value it gets false, null and whether dates equals autonomous. A
                // blank note becomes null.
                onConfirm.invoke(
                    kotlin.value as String?,
                    if (spot.carpool_enabled && dates.value as String? == "driver") true else (if (spot.carpool_enabled) false else null),
                    if (spot.carpool_enabled && dates.value as String? == "driver") seatState.intValue else null,
                    note.takeIf { it.isNotBlank() },
                    if (spot.carpool_enabled) dates.value as String? == "autonomous" else null
                )
                Unit
            }
        }
    }
}

/** Deletes the hike on the server; onDeleted runs only after success, a failure shows a toast. */
internal suspend fun deleteHike(repository: HikeRepository, hikeId: Int, context: Context, onDeleted: () -> Any?) {
    // Any Exception from the repository skips onDeleted and becomes a short toast; nothing is
    // rethrown.
    try {
        repository.deleteHike(hikeId)
        onDeleted()
    } catch (e: Exception) {
        android.widget.Toast.makeText(context, R.string.delete_failed, android.widget.Toast.LENGTH_SHORT).show()
    }
}

/**
 * Leaves the observed account (the impersonation banner's exit): the session saved before the
 * observation comes back, the account's local state is restored, the session and the profile are
 * reloaded, then both callbacks run.
 */
internal suspend fun refreshProfile(
    context: Context,
    profileModel: ProfileViewModel,
    authModel: AuthenticationViewModel,
    onExited: () -> Any?,
    onDone: () -> Any?,
) {
    val prefs = com.example.isomaps.util.SecurePrefs.get(context)
    // The token saved under authToken.beforeImpersonation replaces the current authToken, and the
    // backup key is removed; with no backup, the current token is left as it is.
    val previousToken = prefs.getString("authToken.beforeImpersonation", null)
    if (previousToken != null) {
        prefs.edit()
            .putString("authToken", previousToken)
            .remove("authToken.beforeImpersonation")
            .apply()
    }
    // These run before restoreSession and loadUser, so the two reloads come after the token and
    // the local state have been put back.
    com.example.isomaps.util.ImpersonationLocalState.setObserving(context, false)
    com.example.isomaps.util.ImpersonationLocalState.restore(context)
    authModel.restoreSession(context)
    profileModel.loadUser(true)
    // onExited runs before onDone, and both run only after the reload calls return.
    onExited()
    onDone()
}

/**
 * Sends the hike to the server (POST activities); the new activity id goes to [resultState] on
 * success, a failure shows a toast.
 */
internal suspend fun submitHike(apiService: ApiService, hike: Hike, context: Context, resultState: MutableState<Any?>) {
    try {
        // A response counts as a success when the HTTP status is successful and the body's success
        // flag is not false. A missing body or a null flag therefore still succeeds, and
        // resultState then gets body?.activityId, which can be null.
        val response = apiService.hikeApi.createHike(hike)
        val body = response.body()
        if (response.isSuccessful && body?.success != false) {
            resultState.value = body?.activityId
        } else {
            android.widget.Toast.makeText(context, R.string.save_activity_send_error, android.widget.Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // Exceptions are logged with their message, then shown with the same toast an unsuccessful
        // response gets.
        com.example.isomaps.util.AppLog.push("E", "Hike", "submit failed: ${e.message}", e)
        android.widget.Toast.makeText(context, R.string.save_activity_send_error, android.widget.Toast.LENGTH_SHORT).show()
    }
}

/**
 * Loads the geometry of the effort's segment and highlights it on the map, unless another effort
 * was picked (or the pick cleared) meanwhile; a failure clears the pick.
 */
internal suspend fun loadSegmentEffort(
    apiService: ApiService,
    effort: ActivitySegmentEffort,
    key: String,
    map: MapLibreMap?,
    selected: MutableState<Any?>,
) {
    try {
        // Points with fewer than two values are dropped, and each kept point is turned into a
        // GpxCoord with latitude first and the optional third value as elevation. For example,
        // 11.5, 48.1, 520 becomes latitude 48.1, longitude 11.5, elevation 520.
        val segment = apiService.getSegmentApi().detail(effort.segmentId).data
        // Points are [lon, lat, ele?].
        val coords = segment.points.orEmpty().filter { it.size >= 2 }
            .map { com.example.isomaps.util.GpxCoord(it[1], it[0], it.getOrNull(2), null) }
        // Highlights only if the selection still equals key after the fetch and at least two
        // points remain, so a late answer for a deselected effort does nothing.
        if (selected.value == key && coords.size >= 2) {
            map?.getStyle(com.example.isomaps.util.SegmentHighlightStyleCallback(0, coords))
        }
    } catch (e: Exception) {
        com.example.isomaps.util.AppLog.w("Segments", "effort ${effort.segmentId} failed: ${e.message}")
        // A failure clears the selection only while it still points to this effort, which leaves a
        // newer pick in place.
        if (selected.value == key) selected.value = null
    }
}

/**
 * Fetches the attachment's content with the signed-in client: the bytes go to [attachmentState],
 * a failure's message to [errorState].
 */
internal suspend fun loadAttachment(
    apiService: ApiService,
    attachment: ChatAttachment,
    errorState: MutableState<Any?>,
    attachmentState: MutableState<Any?>,
) {
    // Uses the attachment's own url when present, otherwise one built from its id through
    // BackendHost.
    val url = attachment.url
        ?: com.example.isomaps.network.BackendHost.url("https://www.app.example/api/chat/attachment/${attachment.id}")
    try {
        // The blocking call runs on the IO dispatcher with apiService's OkHttpClient; use closes
        // the response whether the body is read or an exception is thrown.
        val bytes = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            apiService.okHttpClient.newCall(okhttp3.Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                // A non-2xx status or a missing body throws, so the message stored in errorState
                // reads like HTTP 404.
                if (!response.isSuccessful || body == null) throw IllegalStateException("HTTP ${response.code}")
                body.bytes()
            }
        }
        // On success the error is cleared before the bytes are stored; on failure attachmentState
        // keeps its previous value.
        errorState.value = null
        attachmentState.value = bytes
    } catch (e: Exception) {
        com.example.isomaps.util.AppLog.push("E", "ChatAttachment", "load ${attachment.id} failed: ${e.message}", e)
        errorState.value = e.message
    }
}

/**
 * Sends the typed query to the search interpreter: [busyState] is true while it runs, the answer
 * goes to [resultState] and a failure's message to [errorState]. A blank query sends nothing.
 * [queryState] is read again at the end: an answer to a query edited meanwhile is dropped.
 */
internal suspend fun submitQuery(
    context: Context,
    text: String?,
    errorState: MutableState<Any?>,
    resultState: MutableState<Any?>,
    queryState: State<Any?>,
    busyState: MutableState<Any?>,
) {
    // Trims the text; a null, empty or whitespace-only query returns before any state changes.
    val q = text?.trim().orEmpty()
    if (q.isEmpty()) return
    errorState.value = null
    busyState.value = true
    try {
        // A new ApiService is built from the application context for each call; the request
        // carries the app language and the current local date and time without a zone.
        val result = ApiService(context.applicationContext).searchApi.interpret(
            com.example.isomaps.model.SearchInterpretRequest(
                q = q,
                locale = com.example.isomaps.util.AppLanguageManager.getLanguage(context),
                today = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(java.util.Date()),
            )
        )
        // Compares with the untrimmed text read at submission, so even a change in the surrounding
        // spaces discards the result.
        if (queryState.value == text) resultState.value = result
    } catch (e: kotlinx.coroutines.CancellationException) {
        // Cancellation is rethrown so the caller's coroutine stops; the finally block still resets
        // busyState.
        throw e
    } catch (e: Exception) {
        com.example.isomaps.util.AppLog.w("NluSearch", "interpret failed: ${e.message}")
        // Other failures store their message, and resultState keeps its earlier value.
        errorState.value = e.message
    } finally {
        busyState.value = false
    }
}
