/*
 * Runs one of several unrelated coroutine bodies through a single Function2 object. A constructor
 * fixes a classId and up to three untyped argument slots, invoke starts run in the caller's
 * continuation, and run casts the slots back to the types the chosen body expects before calling
 * it. Each body reads and writes only the view-model fields or Compose states handed to it, and
 * most catch their own exceptions so that a failed request only logs. Several bodies loop forever
 * or collect endless flows and stop only when their scope is cancelled. The slot each body reads
 * must match the slot its constructor filled.
 */
@file:OptIn(InternalCoroutinesApi::class, FlowPreview::class)

package kotlinx.coroutines.flow.internal

import android.content.Context
import android.content.Intent
import android.location.Location
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.example.isomaps.data.PremiumEvent
import com.example.isomaps.model.Activity
import com.example.isomaps.model.Conversation
import com.example.isomaps.model.CreateDmBody
import com.example.isomaps.model.Hike
import com.example.isomaps.model.IbanInfoResponse
import com.example.isomaps.model.LatLng
import com.example.isomaps.model.Layer
import com.example.isomaps.model.OrienteeringPositionRequest
import com.example.isomaps.model.OtpSendRequest
import com.example.isomaps.model.PersonalSegment
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.PersonalSegmentApi
import com.example.isomaps.services.OrienteeringLiveService
import com.example.isomaps.ui.screens.ContactsPhase
import com.example.isomaps.ui.screens.GpxImportPayload
import com.example.isomaps.ui.screens.GpxSaveOutcome
import com.example.isomaps.ui.screens.freshnessManifestUrl
import com.example.isomaps.ui.screens.saveGpxAsTrace
import com.example.isomaps.ui.util.StatsPeriod
import com.example.isomaps.util.AppLanguageManager
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.ContactsReader
import com.example.isomaps.util.ImpersonationLocalState
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.TraceGpxMapLayerAndroid
import com.example.isomaps.util.TrackingPointsPersistence
import com.example.isomaps.viewmodel.AccessLevel
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.DashboardViewModel
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.LayerViewModel
import com.example.isomaps.viewmodel.MySegmentsViewModel
import com.example.isomaps.viewmodel.NluSearchViewModel
import com.example.isomaps.viewmodel.OverlayViewModel
import com.example.isomaps.viewmodel.ReferralViewModel
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import com.example.isomaps.viewmodel.TrackingViewModel
import com.example.isomaps.widget.data.FavoriteCitiesStore
import com.example.isomaps.widget.data.WidgetDataStore
import com.google.gson.JsonObject
import com.isomaps.R
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

/**
 * Runs one of the coroutine bodies below, chosen by [classId], in the scope and
 * continuation handed to [invoke].
 */
class `ChannelFlow$collect$2` private constructor(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val traceColor: Int,
) : Function2<CoroutineScope, Continuation<Any?>, Any?> {

    /**
     * Fixes classId 14 and is the only constructor that sets traceColor. The model goes in first,
     * points in second and the style state in third; the continuation argument is not stored.
     */
    constructor(
        model: TraceGpxViewModelAndroid,
        points: List<*>,
        traceColor: Int,
        style: MutableState<*>,
        continuation: Continuation<*>?,
    ) : this(14, model, points, style, traceColor)

    /**
     * Fills all three slots with traceColor at 0. The continuation is dropped, because invoke
     * receives the continuation that is actually resumed.
     */
    constructor(first: Any?, second: Any?, third: Any?, continuation: Continuation<*>?, classId: Int) :
        this(classId, first, second, third, 0)

    /**
     * Leaves first null, so it only fits bodies that read second and third.
     */
    constructor(second: Any?, third: Any?, continuation: Continuation<*>?, classId: Int) :
        this(classId, null, second, third, 0)

    /**
     * Fills only the third slot, so it only fits bodies that need nothing else.
     */
    constructor(third: Any?, continuation: Continuation<*>?, classId: Int) :
        this(classId, null, null, third, 0)

    /**
     * Id 27 matches no numbered branch in run, so it reaches the else branch, which calls block on
     * the scope with collector as its argument.
     */
    constructor(
        block: suspend CoroutineScope.(FlowCollector<Any?>) -> Unit,
        collector: FlowCollector<*>,
        continuation: Continuation<*>?,
    ) : this(27, null, collector, block, 0)

    /**
     * startCoroutineUninterceptedOrReturn runs run on the current thread without dispatching. It
     * returns run's result at once if run never suspends; otherwise it returns COROUTINE_SUSPENDED
     * and resumes continuation with the result later.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? =
        suspend { run(scope) }.startCoroutineUninterceptedOrReturn(continuation)

    /**
     * The casts check only raw types. A state or list whose type arguments differ passes these
     * casts, and the mismatch shows up only when an element or value is read.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun run(scope: CoroutineScope): Any? = when (classId) {
        // Opens the channel of the ChannelFlow in this scope and forwards everything it produces
        // to the collector.
        0 -> collectChannel(scope, second as FlowCollector<Any?>, third as ChannelFlow<Any?>)
        1 -> pollUnreadCounts(first as ApiService, second as MutableIntState, third as MutableIntState)
        // All three states come from the constructor slots in order: the flag, then the feature,
        // then the message.
        2 -> watchUpgradeRequired(
            first as MutableState<Boolean>,
            second as MutableState<Any?>,
            third as MutableState<Any?>,
        )
        3 -> createDm(first as ApiService, second as Int, third as NavHostController)
        4 -> pushPositions(scope, third as OrienteeringLiveService)
        // The track list, the context and the saved-tracks state come from first, second and
        // third, so this id needs the three-slot constructor.
        5 -> saveTracksInBackground(
            first as List<com.example.isomaps.ui.screens.Track>,
            second as Context,
            third as MutableState<List<com.example.isomaps.ui.screens.Track>>,
        )
        6 -> forwardChatBadge(first as MutableState<*>, second as ChatViewModel, third as Conversation)
        // The contacts phase state is read from the third slot even though only a MutableState is
        // needed.
        7 -> collectHashesAndMatch(first as Context, second as FriendsViewModel, third as MutableState<ContactsPhase>)
        8 -> watchLayers(
            first as LayerViewModel,
            second as MutableState<Map<String, List<Layer>>>,
            third as MutableState<String?>,
        )
        9 -> reloadOverlays(first as OverlayViewModel, second as MutableState<MapLibreMap?>, third as MutableState<String?>)
        10 -> saveGpx(first as Context, second as GpxImportPayload, third as MutableState<String?>)
        11 -> fetchFieldReports(first as ApiService, second as String, third as MutableState<String?>)
        12 -> togglePersonalSegment(
            first as PersonalSegmentApi,
            second as PersonalSegment,
            third as MutableState<PersonalSegment?>,
        )
        13 -> loadActivityYears(second as DashboardViewModel, third as MutableState<List<Int>>)
        // The slots are read in a different order than the arguments are declared, matching the
        // traceColor constructor: points from second, the model from first. watchPush is not
        // suspending, so this branch yields Unit.
        14 -> watchPush(second as List<LatLng>, first as TraceGpxViewModelAndroid, third as State<Style?>, traceColor)
        15 -> logout(third as Context, second as AuthenticationViewModel)
        16 -> sendOtp(first as Context, third as AuthenticationViewModel, second as String)
        17 -> syncFavoriteActivities(second as AuthenticationViewModel, third as List<Activity>)
        18 -> fetchConversations(third as ChatViewModel, scope)
        19 -> exportCsv(second as StatsPeriod, third as Context, first as DashboardViewModel)
        20 -> searchUsers(second as FriendsViewModel, third as String)
        21 -> toggleFavorite(second as MySegmentsViewModel, third as PersonalSegment)
        22 -> fetchSuggestions(first as NluSearchViewModel, second as Double, third as Double)
        23 -> replanConditions(first as NluSearchViewModel, second as String, third as JsonObject)
        24 -> applyCode(second as ReferralViewModel, third as String)
        25 -> updateIban(first as ReferralViewModel, second as String, third as String)
        // The API service is taken from the tracking model itself, not from a constructor slot.
        26 -> {
            val model = second as TrackingViewModel
            startLiveTracking(model, model.apiService, third as List<String>)
        }
        else -> (third as suspend CoroutineScope.(FlowCollector<Any?>) -> Unit).invoke(scope, second as FlowCollector<Any?>)
    }
}

/**
 * Both conversation lists are requested in order. A failed archived request becomes null so the
 * active list still loads, while a failed active request goes to the outer catch. distinctBy keeps
 * the first occurrence, and archived conversations come first, so an id in both lists keeps its
 * archived copy. For example, archived [A] and active [A', B] give [A, B]. The finally clears the
 * loading flag when this function returns and does not wait for the launched avatar and friend
 * fetches.
 */
private suspend fun fetchConversations(model: com.example.isomaps.viewmodel.ChatViewModel, scope: CoroutineScope) {
    try {
        val activeResponse = model.api.getChatApi().getConversations()
        val archivedResponse = try { model.api.getChatApi().getConversations(archived = true) } catch (_: Throwable) { null }
        val combined = (archivedResponse?.data ?: emptyList()) + activeResponse.data
        val allConversations = combined.distinctBy { it.id }
        model._conversations.value = allConversations
        try {
            // Caches the merged list as JSON in chat preferences. An encoding or write failure is
            // ignored, so the in-memory list is still published.
            val encoded = model.chatJson.encodeToString(
                kotlinx.serialization.builtins.ListSerializer(com.example.isomaps.model.Conversation.serializer()),
                allConversations
            )
            model.chatPrefs.edit().putString("conversations", encoded).apply()
        } catch (_: Exception) {}

        // Avatars are requested only for non-group conversations whose id has no entry in the
        // avatar map yet. Each request runs in its own child coroutine, so one slow avatar does
        // not hold up the others.
        val dmConvIds = combined.filter { !it.isGroup }
        for (conv in dmConvIds) {
            if (model._dmAvatarUrls.value[conv.id] == null) {
                scope.launch { model.fetchDmAvatar(conv) }
            }
        }
        scope.launch { model.fetchFriendIds() }
    } catch (e: Throwable) {
        AppLog.e("ChatVM", "Fetch conversations failed", e)
    } finally {
        model._isLoadingConversations.value = false
    }
}

/**
 * Streams the CSV body into the app's cache, shares it through a FileProvider URI and opens a
 * chooser. Any failure is logged as a warning and the user sees no share sheet.
 */
private suspend fun exportCsv(period: StatsPeriod, context: Context, api: DashboardViewModel) {
    try {
        val statsApi = api.api.getAdvancedStatsApi()
        val body = statsApi.exportCsv(period.apiValue)
        val dir = File(context.cacheDir, "shared").apply { mkdirs() }
        // The file name depends only on the period, so exporting the same period again overwrites
        // the earlier file.
        val file = File(dir, "trailbook-activites-${period.apiValue}.csv")
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                input.copyTo(output)
            }
        }
        // getUriForFile needs a provider registered with exactly this authority that covers the
        // cache subfolder; otherwise it throws, and the catch below handles it.
        val uri = androidx.core.content.FileProvider.getUriForFile(
            context, "${context.packageName}.provider", file
        )
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/csv"
            putExtra(Intent.EXTRA_STREAM, uri)
            // The read grant lets the app chosen in the chooser open the content URI without
            // holding storage permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // This flag is needed to start an activity from a context that may not be an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(Intent.createChooser(shareIntent, null))
    } catch (e: Exception) {
        io.sentry.android.core.SentryLogcatAdapter.w("DashboardVM", "exportCsv a echoue : ${e.message}")
    }
}

private suspend fun searchUsers(model: FriendsViewModel, query: String) {
    // The 300 ms wait comes before the request, so if this coroutine is cancelled during it, no
    // search is sent.
    kotlinx.coroutines.delay(300)
    try {
        val response = model.api.getFriendsApi().searchUsers(query)
        model._searchResults.value = response.data
    } catch (e: Exception) {
        AppLog.e("FriendsVM", "searchUsers failed", e)
    }
}

private suspend fun toggleFavorite(model: MySegmentsViewModel, segment: com.example.isomaps.model.PersonalSegment) {
    try {
        val response = model.api.toggleFavorite(segment.id)
        // Only the entry whose id matches the returned segment is replaced, and the list keeps its
        // order. On failure the list is left as it was.
        model.segments = model.segments.map { s ->
            if (s.id == response.data.id) response.data else s
        }
    } catch (_: Exception) {}
}

private suspend fun fetchSuggestions(model: NluSearchViewModel, lat: Double, lng: Double) {
    try {
        // The timestamp uses local time with no zone. Locale.US keeps the digits ASCII whatever
        // the device language is.
        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US)
        val dateStr = sdf.format(java.util.Date())
        val lang = com.example.isomaps.util.AppLanguageManager.getLanguage(model.application)
        val response = model.apiService.getSearchApi().getSearchSuggestions(lat, lng, lang, dateStr)
        // A null suggestions list becomes empty, and entries whose q is null or blank are dropped.
        model._suggestions.value = response.suggestions?.filter { !it.q.isNullOrBlank() } ?: emptyList()
    } catch (e: Exception) {
        io.sentry.android.core.SentryLogcatAdapter.w("NluSearch", "fetchSuggestions failed: ${e.message}")
        // Clearing the flag on failure marks the suggestions as not loaded, so a later check of
        // the flag can request them again.
        model.suggestionsLoaded = false
    }
}

private suspend fun replanConditions(model: NluSearchViewModel, url: String, body: JsonObject) {
    // Loading is set before the request. Both paths below clear it, and the failure path keeps the
    // earlier interpretation and error.
    model._state.value = model._state.value.copy(isLoading = true)
    try {
        // Any URL starting with "http", which includes https, is used unchanged. Relative paths
        // get a fixed host prefix.
        val safeUrl = if (url.startsWith("http")) url else "https://www.app.example$url"
        val result = model.apiService.getSearchApi().replan(safeUrl, body)
        model._state.value = model._state.value.copy(isLoading = false, interpretation = result, error = null)
    } catch (e: Exception) {
        io.sentry.android.core.SentryLogcatAdapter.w("NluSearch", "replan failed: ${e.message}")
        model._state.value = model._state.value.copy(isLoading = false)
    }
}

private suspend fun applyCode(model: ReferralViewModel, code: String) {
    model._isLoading.value = true
    try {
        val result = model.api.getReferralApi().applyCode(java.util.Collections.singletonMap("code", code))
        model._applyResult.value = result
        // Telemetry and the IBAN reload each run in their own longer-lived scope, so this function
        // does not wait for either, and they are not cancelled together with it.
        com.example.isomaps.util.TelemetryClient.scope.launch {
            com.example.isomaps.util.TelemetryClient.enqueue("referral.applied", emptyMap())
        }
        model.viewModelScope.launch { model.loadIban() }
    } catch (e: Exception) {
        AppLog.e("ReferralVM", "applyCode failed", e)
        model._error.value = e.message
    } finally {
        model._isLoading.value = false
    }
}

private suspend fun updateIban(model: ReferralViewModel, iban: String, holderName: String) {
    model._isLoading.value = true
    try {
        val result = model.api.getReferralApi().updateIban(mapOf(
            "iban" to iban,
            "holder_name" to holderName
        ))
        // The stored info is built from the server's masked number and holder name, not from the
        // raw iban argument.
        model._ibanInfo.value = IbanInfoResponse(result.iban_masked, result.holder_name, true)
    } catch (e: Exception) {
        AppLog.e("ReferralVM", "updateIban failed", e)
        model._error.value = e.message
    } finally {
        model._isLoading.value = false
    }
}

/**
 * Starts the server session first. The session flag and timer are set only after startLive
 * succeeds. With no syncActivityId the function returns right after the timer starts. A failed
 * visibility update is only logged and does not end the session.
 */
private suspend fun startLiveTracking(model: TrackingViewModel, apiService: com.example.isomaps.network.ApiService, contactIds: List<String>) {
    try {
        apiService.getLiveApi().startLive(com.example.isomaps.model.LiveStartRequest(contactIds))
        AppLog.d("LiveTracking", "Session started for ${contactIds.size} contacts")
        model._uiState.update { it.copy(sessionActive = true) }
        model.startLiveTimer()
        val syncActivityId = model.syncActivityId ?: return
        runCatching {
            val selectedActivity = model._uiState.value.selectedActivity
            apiService.getHikeApi().updateHikeFull(syncActivityId, Hike(
                name = "Recording",
                activityId = selectedActivity?.id,
                visibility = "public",
            ))
        }.exceptionOrNull()?.let { error ->
            AppLog.e("LiveTracking", "Failed to set visibility: ${error.message}", null)
        }
    } catch (e: Exception) {
        AppLog.e("LiveTracking", "Failed to start live session", e)
    }
}

/**
 * Polls both unread counts every 15 seconds. A failed request keeps the previous counts. The loop
 * never exits on its own and stops only when cancellation interrupts delay or the request.
 */
private suspend fun pollUnreadCounts(apiService: ApiService, chatState: MutableIntState, notifState: MutableIntState): Nothing {
    while (true) {
        try {
            val resp = apiService.getNotificationsApi().getUnreadCounts()
            chatState.intValue = resp.data.chat
            notifState.intValue = resp.data.notifications
        } catch (_: Exception) {}
        delay(15_000)
    }
}

private suspend fun watchUpgradeRequired(
    showUpgrade: MutableState<Boolean>,
    upgradeFeature: MutableState<Any?>,
    upgradeMessage: MutableState<Any?>,
): Nothing {
    // collect is used where a Nothing result is required, so this flow never completes normally.
    // For each event the feature is stored and any earlier message is cleared before the dialog is
    // shown, so a stale message never appears with a new feature.
    PremiumEvent.upgradeRequired.collect { event ->
        upgradeFeature.value = event
        upgradeMessage.value = null
        showUpgrade.value = true
    }
}

private suspend fun createDm(apiService: ApiService, userId: Int, navController: NavHostController) {
    try {
        val resp = apiService.getChatApi().createDm(CreateDmBody(userId))
        // launchSingleTop stops a second copy of the destination from being pushed when it is
        // already on top of the back stack.
        navController.navigate("chatDetail/${resp.data.id}") {
            launchSingleTop = true
        }
    } catch (e: Exception) {
        AppLog.e("NLU_CHAT", "createDm failed: ${e.message}", e)
    }
}

/**
 * Sends the latest position every 30 seconds while the scope is active. A cycle is skipped when
 * there is no location or no start token. Once a push has succeeded, a cycle is also skipped if
 * the device moved less than 5 m. For example, 3 m is skipped and 12 m is pushed.
 */
private suspend fun pushPositions(scope: CoroutineScope, service: OrienteeringLiveService) {
    val minIntervalMs = 30_000L
    val minDistanceM = 5f

    while (scope.isActive) {
        // The wait comes before every attempt, so the first push happens at least 30 seconds after
        // the loop starts.
        delay(minIntervalMs)
        val location = OrienteeringLiveService.lastLocation ?: continue
        val token = service.startToken ?: continue

        // lastPushTime stays 0 until a push succeeds, so the distance check is skipped until then
        // and the first position is always sent.
        if (service.lastPushTime > 0L) {
            val dist = floatArrayOf(0f)
            Location.distanceBetween(
                service.lastPushLat, service.lastPushLng,
                location.latitude, location.longitude,
                dist
            )
            if (dist[0] < minDistanceM) {
                AppLog.d("OrienteeringLive", "Position unchanged (${dist[0].toInt()}m), skipping push")
                continue
            }
        }

        try {
            // A new ApiService is built from the service's application context on every push.
            val freshApi = ApiService(service.applicationContext)
            val response = freshApi.getOrienteeringApi().pushPosition(
                token,
                OrienteeringPositionRequest(
                    latitude = location.latitude,
                    longitude = location.longitude,
                    speed = if (location.hasSpeed()) location.speed.toDouble() else null,
                    heading = if (location.hasBearing()) location.bearing.toDouble() else null,
                    accuracy = if (location.hasAccuracy()) location.accuracy.toDouble() else null,
                )
            )
            // The last-push fields change only on an HTTP success, so after a failure the next
            // cycle retries even if the device has not moved.
            if (response.raw().isSuccessful) {
                service.lastPushLat = location.latitude
                service.lastPushLng = location.longitude
                service.lastPushTime = System.currentTimeMillis()
                AppLog.d("OrienteeringLive", "Position pushed: ${location.latitude},${location.longitude}")
            } else {
                AppLog.w("OrienteeringLive", "Position push failed: ${response.raw().code}")
            }
        } catch (e: Exception) {
            AppLog.e("OrienteeringLive", "Position push error: ${e.message}", null)
        }
    }
}

private suspend fun saveTracksInBackground(
    tracks: List<com.example.isomaps.ui.screens.Track>,
    context: Context,
    savedTracks: MutableState<List<com.example.isomaps.ui.screens.Track>>,
) {
    // Persistence runs on the IO dispatcher. The state is then written back on the caller's
    // context with the new tracks placed before the existing ones.
    val updated = withContext(Dispatchers.IO) {
        TrackingPointsPersistence.save(tracks, context)
    }
    savedTracks.value = updated + savedTracks.value
}

private suspend fun watchLayers(
    layerViewModel: com.example.isomaps.viewmodel.LayerViewModel,
    groupedLayers: MutableState<Map<String, List<Layer>>>,
    selectedLayerUrl: State<String?>,
): Nothing {
    // Checks every 60 seconds, reading both states again each time so that a changed selection is
    // picked up. activeLayer is null when there is no "Meteo" group or no layer URL in it matches
    // the selection, and that null is still passed on.
    while (true) {
        delay(60_000)
        val activeLayer = groupedLayers.value["Meteo"]
            ?.find { it.url == selectedLayerUrl.value }
        layerViewModel.refreshLayersIfManifestMoved(freshnessManifestUrl(activeLayer))
    }
}

private suspend fun reloadOverlays(
    model: OverlayViewModel,
    mapLibreMap: State<MapLibreMap?>,
    activeOverlay: State<String?>,
) {
    // Returns at once unless both the map and an overlay are set. After a one-second wait it uses
    // the model's own map and service, not the state values, and runs the reload in the view
    // model's scope so that it outlives this coroutine.
    if (mapLibreMap.value == null || activeOverlay.value == null) return
    delay(1000)
    val map = model.currentMap
    val api = model.currentApiService
    if (map != null && api != null) {
        model.viewModelScope.launch { model.reloadActiveOverlays(map, api) }
    } else {
        AppLog.w("OverlayViewModel", "Cannot reload overlays: map or apiService not set")
    }
}

private suspend fun saveGpx(context: Context, importGpx: GpxImportPayload, traceSavePending: MutableState<String?>) {
    val outcome = saveGpxAsTrace(context, importGpx)
    // Only an error clears the pending marker. SAVED and DUPLICATE leave it set, and each of the
    // three outcomes gets its own toast text.
    if (outcome == GpxSaveOutcome.ERROR) traceSavePending.value = null
    android.widget.Toast.makeText(
        context,
        when (outcome) {
            GpxSaveOutcome.SAVED -> R.string.gpx_saved_ok
            GpxSaveOutcome.DUPLICATE -> R.string.gpx_saved_duplicate
            GpxSaveOutcome.ERROR -> R.string.gpx_saved_error
        },
        android.widget.Toast.LENGTH_SHORT,
    ).show()
}

private suspend fun fetchFieldReports(apiService: com.example.isomaps.network.ApiService, mapScope: String, reports: MutableState<String?>) {
    try {
        // The fetch runs on the IO dispatcher. On failure the previous reports value stays in
        // place and a warning is logged.
        val json = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            apiService.fetchFieldReports(mapScope)
        }
        reports.value = json
    } catch (e: Exception) {
        AppLog.w("FIELD_REPORTS", "fetch KO: ${e.message}")
    }
}

private suspend fun togglePersonalSegment(api: com.example.isomaps.network.PersonalSegmentApi, segment: com.example.isomaps.model.PersonalSegment, personalSegmentDetail: MutableState<com.example.isomaps.model.PersonalSegment?>) {
    try {
        val response = api.toggleFavorite(segment.id)
        // The detail state takes the server's copy of the segment, so it shows whatever favourite
        // status the server returned. Failures are ignored.
        personalSegmentDetail.value = response.data
    } catch (_: Exception) {}
}

private suspend fun loadActivityYears(model: DashboardViewModel, activityYears: MutableState<List<Int>>) {
    // There is no catch here, so an exception from fetchActivityYears goes to the caller and the
    // state is not changed.
    val years = model.fetchActivityYears()
    activityYears.value = years
}

/**
 * Runs synchronously and draws nothing until both the style and the model's map exist. An empty
 * points list passes null for both endpoints.
 */
private fun watchPush(
    points: List<com.example.isomaps.model.LatLng>,
    model: TraceGpxViewModelAndroid,
    styleRef: State<Style?>,
    traceColor: Int,
) {
    val style = styleRef.value ?: return
    val map = model.mapLibreMap ?: return
    TraceGpxMapLayerAndroid.addSnappedTrace(map, style, points, traceColor)
    TraceGpxMapLayerAndroid.updateEndpoints(style, points.firstOrNull(), points.lastOrNull(), 6f)
}

private suspend fun logout(context: Context, model: AuthenticationViewModel) {
    // The server logout uses the token before it is cleared below. Its failure is ignored, so the
    // local logout always goes ahead.
    val token = model.token
    if (!token.isNullOrBlank()) {
        runCatching { model.authApi.logout("Bearer $token") }
    }
    // Removes the stored token, the user data and the pre-impersonation token, then ends the
    // impersonation state, before the repository is cleared on IO. A repository failure is
    // ignored.
    SecurePrefs.get(context).edit().remove("authToken").remove("userData").apply()
    SecurePrefs.get(context).edit().remove("authToken.beforeImpersonation").apply()
    ImpersonationLocalState.setObserving(context, false)
    ImpersonationLocalState.discard(context)
    try {
        val repo = com.example.isomaps.data.AuthRepository(context)
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { repo.clearAll() }
    } catch (_: Throwable) {}
    // In-memory auth state is reset after storage is cleared: no token, no user, not
    // authenticated, free access and zero trial days.
    model.token = null
    model.setUser(null)
    model.isAuthenticated.value = false
    model.accessLevel.value = AccessLevel.FREE
    model.trialDaysLeft.value = 0L

    // Reset the per-user language override.
    SecurePrefs.get(context).edit()
        .remove("userLanguageOverride")
        .remove("userLanguageChosenExplicitly")
        .apply()
    // Passing null applies the locale with no per-user override, matching the keys just removed.
    AppLanguageManager.applyLocale(context, null)

    // Removes the cached activity details from the cache directory.
    val activityDetailDir = File(context.cacheDir, "ActivityDetailCache").apply { mkdirs() }
    activityDetailDir.deleteRecursively()

    FavoriteCitiesStore(context).clear()
    WidgetDataStore(context).clear()

    try {
        // Clears both of Coil's image caches; either cache may be absent, and any failure is
        // ignored.
        val imageLoader = coil.Coil.imageLoader(context)
        imageLoader.memoryCache?.clear()
        imageLoader.diskCache?.clear()
    } catch (_: Throwable) {}

    model.resetOTPFlow()
    model.email.value = ""
    model.name.value = ""
}

private suspend fun sendOtp(context: Context, model: AuthenticationViewModel, phoneToSend: String) {
    try {
        // A new ApiService is created from the context for this single request.
        val apiService = ApiService(context)
        val response = apiService.getAuthApi().sendOtp(OtpSendRequest(phoneToSend))
        if (response.raw().isSuccessful) {
            model.otpSent.value = true
            val body = response.body()
            // A retry_after value starts the cooldown. A phone number returned by the server
            // replaces both the saved phone and the input, so the user sees the server's form of
            // the number.
            body?.retry_after?.let { wait ->
                model.startCooldown(wait)
            }
            body?.phone?.let { serverPhone ->
                model.otpSavedPhone.value = serverPhone
                model.otpPhoneInput.value = serverPhone
            }
            model.startSmsFallbackTimer()
        } else {
            // On an HTTP error, the raw error body, the status code and any Retry-After header are
            // passed to handleOtpError.
            val body = response.errorBody()?.string()
            val code = response.raw().code
            val retryHeader = response.raw().headers["Retry-After"]
            model.handleOtpError(body, code, context, retryHeader)
        }
    } catch (e: Exception) {
        // A thrown exception shows its localized message, or a fixed error string when there is
        // none. The finally clears the sending flag on every path.
        model.alertMessage.value =
            e.localizedMessage ?: context.getString(R.string.auth_error_sendCode)
        model.showingAlert.value = true
    } finally {
        model.isSendingOTP.value = false
    }
}

private suspend fun syncFavoriteActivities(model: AuthenticationViewModel, sportIds: List<Activity>) {
    // A failed sync is only logged and is not retried.
    runCatching {
        val body = com.example.isomaps.model.FavoriteActivitiesRequest(sportIds)
        model.apiService.getUserApi().setFavoriteActivities(body)
    }.exceptionOrNull()?.let { e ->
        com.example.isomaps.util.AppLog.e("ONBOARDING", "Failed to sync sports: ${e.message}", null)
    }
}

private suspend fun collectHashesAndMatch(
    ctx: Context,
    friendsViewModel: FriendsViewModel,
    contactsPhase: MutableState<ContactsPhase>,
) {
    // Contacts are read and hashed on the IO dispatcher.
    val (phones, emails) = withContext(Dispatchers.IO) {
        ContactsReader.collectHashes(ctx)
    }
    // Both branches end at Done. Matching runs only when at least one phone or email hash exists,
    // and Done is set only after matchContacts returns.
    if (phones.isEmpty() && emails.isEmpty()) {
        contactsPhase.value = ContactsPhase.Done
    } else {
        friendsViewModel.matchContacts(phones, emails)
        contactsPhase.value = ContactsPhase.Done
    }
}

private suspend fun forwardChatBadge(watchedState: MutableState<*>, chatViewModel: ChatViewModel, conversation: Conversation) {
    // snapshotFlow emits the current value and then each change. debounce passes a value only
    // after 300 ms with no newer one, and distinctUntilChanged drops repeats. For example, changes
    // to A then B within 300 ms produce only B.
    snapshotFlow { watchedState.value }
        .debounce(300L)
        .distinctUntilChanged()
        .collect {
            // The conversation is marked unread only when it is not the one currently open.
            // Because snapshotFlow emits the current value first, this check also runs once after
            // the first 300 ms.
            if (chatViewModel.activeConversationId != conversation.id) {
                chatViewModel.markConversationUnread(conversation.id)
            }
        }
}

private suspend fun collectChannel(scope: CoroutineScope, collector: FlowCollector<Any?>, flow: ChannelFlow<Any?>) {
    // produceImpl opens a producer channel in scope. emitAll sends each element to the collector
    // until the channel closes, and it cancels the channel if collection stops early.
    collector.emitAll(flow.produceImpl(scope))
}
