/*
 * Bundles many unrelated suspend bodies into one function object: the constructor fixes which body
 * runs through classId and stores up to three captured values (first, second, index), and invoke
 * casts them to the types that branch expects. The argument passed to invoke is read only by some
 * branches: as a migration initializer, as an offline hike, or as the coroutine scope that bounds
 * a polling loop. Branches 3, 4, 5, 14 and 16 return whatever their delegated call yields, and the
 * rest return Unit. The private helpers below read the same captured fields, so a classId paired
 * with arguments of the wrong types fails only when invoke runs, with a ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package androidx.datastore.core

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.`Recomposer$join$2`
import androidx.compose.ui.focus.FocusRequester
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import androidx.emoji2.text.MetadataRepo
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.room.RoomDatabase
import androidx.room.Transactor
import androidx.room.TriggerBasedInvalidationTracker
import androidx.room.coroutines.PooledConnectionImpl
import com.example.isomaps.data.AuthRepository
import com.example.isomaps.data.GoalsStore
import com.example.isomaps.data.dataStore
import com.example.isomaps.manager.ImageTimelineRenderer
import com.example.isomaps.manager.TimelineManager
import com.example.isomaps.manager.`TimelineManager$prefetchAllFramesParallel$2`
import com.example.isomaps.model.Layer
import com.example.isomaps.model.OfflineHike
import com.example.isomaps.model.Outing
import com.example.isomaps.model.UserSettingsUpdateRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.`ApiService$$ExternalSyntheticLambda0`
import com.example.isomaps.network.FieldReportDto
import com.example.isomaps.repo.ActivitySaver
import com.example.isomaps.services.IsomapsFcmService
import com.example.isomaps.ui.fieldreports.localeLang
import com.example.isomaps.ui.screens.GpxImportPayload
import com.example.isomaps.ui.screens.GpxSaveOutcome
import com.example.isomaps.ui.screens.`StatsScreenKt$StatsScreen$6$14$1$1`
import com.example.isomaps.ui.screens.fetchAndRenderLightning
import com.example.isomaps.ui.screens.saveGpxAsTrace
import com.example.isomaps.util.AppLanguageManager
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.appOsString
import com.example.isomaps.util.appVersionString
import com.example.isomaps.util.openUrl
import com.example.isomaps.viewmodel.ActivityDetailViewModel
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.CommunityViewModel
import com.example.isomaps.viewmodel.FoldersViewModel
import com.example.isomaps.viewmodel.`FoldersViewModel$loadMoreItems$1`
import com.example.isomaps.viewmodel.OutingViewModel
import com.example.isomaps.viewmodel.`OutingViewModel$getCarpoolData$1`
import com.example.isomaps.viewmodel.`TrackingViewModel$2$1`
import com.google.android.gms.internal.mlkit_vision_common.zzlh
import com.isomaps.R
import io.sentry.android.core.SentryLogcatAdapter
import java.time.LocalDate
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.RasterLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.FeatureCollection
import retrofit2.HttpException

/**
 * Blocchi sospesi raggruppati: [classId] sceglie quale blocco esegue,
 * [first], [second] e [index] sono i valori catturati.
 */
class SimpleActorOffer2(
    private val first: Any?,
    private val index: Int,
    private val second: Any?,
    private val classId: Int,
) : suspend (Any?) -> Any? {

    /**
     * Reorders the arguments so that index comes third: for example (a, b, 5, 12) stores first =
     * a, second = b, index = 5 and classId = 12.
     */
    constructor(first: Any?, second: Any?, index: Int, classId: Int) : this(first, index, second, classId)

    /**
     * Leaves index at 0, which suits the branches that never read index.
     */
    constructor(first: Any?, second: Any?, classId: Int) : this(first, 0, second, classId)

    /**
     * Leaves first null, so it only fits branches that read nothing but second, such as 0, 7 or
     * 18.
     */
    constructor(second: Any?, classId: Int) : this(null, 0, second, classId)

    /**
     * Any classId outside 0 to 28 falls through to the else branch, which fetches the community
     * user outings.
     */
    override suspend fun invoke(receiver: Any?): Any? = when (classId) {
        0 -> {
            val actor = second as MetadataRepo
            val remainingMessages = actor.mTypeface as AtomicInteger
            // The counter must be positive on entry, otherwise check throws IllegalStateException.
            // Each pass first throws CancellationException if the scope is cancelled, then handles
            // one received message and decrements the counter. A counter of 3 handles three
            // messages (3 to 2, 2 to 1, 1 to 0). Increments made by other code while the loop runs
            // extend it.
            check(remainingMessages.get() > 0)
            // consuma i messaggi in coda finché il contatore non torna a zero
            do {
                (actor.mMetadataList as CoroutineScope).coroutineContext.ensureActive()
                // The handler is read on every pass, and receive suspends until the channel
                // delivers the next message.
                val consumeMessage = actor.mEmojiCharArray as suspend (Any?) -> Any?
                consumeMessage((actor.mRootNode as ReceiveChannel<Any?>).receive())
            } while (remainingMessages.decrementAndGet() != 0)
            Unit
        }
        1 -> {
            val migrations = second as List<*>
            // Hands over the migration list, the receiver cast to the initializer API, and the raw
            // continuation. If that call suspends, this branch resumes only when the continuation
            // is resumed. Its result is discarded.
            suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                zzlh.`_access$runMigrations`(migrations, receiver as InitializerApi<Any?>, continuation)
            }
            Unit
        }
        2 -> {
            val onDone = second as () -> Unit
            // The finally block makes onDone run even if notifyInvalidation throws. The returned
            // set is cast and then dropped.
            try {
                (first as TriggerBasedInvalidationTracker).notifyInvalidation() as Set<*>
            } finally {
                onDone()
            }
            Unit
        }
        // Returns the block's result unchanged.
        3 -> (first as suspend (PooledConnectionImpl) -> Any?)(second as PooledConnectionImpl)
        // The element is read when invoke runs, not when this object is built, so a value assigned
        // to the reference after construction is the one passed.
        4 -> (first as suspend (Any?) -> Any?)((second as Ref.ObjectRef<*>).element)
        5 -> {
            val database = first as RoomDatabase
            // False only when the database is both in compatibility mode and already inside a
            // transaction. For example, compatibility mode true and inTransaction true gives
            // false. In every other case it is true. This flag is passed into the block together
            // with second.
            val ownTransaction = !database.inCompatibilityMode() || !database.inTransaction()
            database.useConnection(
                false,
                `StatsScreenKt$StatsScreen$6$14$1$1`(ownTransaction, database, null, second)
                    as suspend (Transactor) -> Any?
            )
        }
        6 -> {
            val interactions = (first as LazyListState).interactionSource.interactions
            // Collecting suspends this branch for as long as the interactions flow keeps emitting.
            // It ends only if the flow completes or the caller cancels.
            interactions.collect(`TrackingViewModel$2$1`(second as MutableState<*>, 3) as FlowCollector<Interaction>)
            Unit
        }
        7 -> {
            val context = (second as AuthRepository).context
            // The token is removed from the secure preferences first, so it is gone even if the
            // data store edit below fails.
            SecurePrefs.get(context).edit().remove("authToken").apply()
            runCatching {
                // runCatching catches any exception from the data store edit, so the branch still
                // returns Unit.
                context.dataStore.edit(`Recomposer$join$2`(2, 1, null) as suspend (MutablePreferences) -> Unit)
            }
            Unit
        }
        8 -> {
            try {
                val userApi = (first as GoalsStore).api.userApi
                val response = userApi.updateUserSettings(second as UserSettingsUpdateRequest)
                // A non-2xx response is logged, not thrown. For example, a 500 with error body "x"
                // logs "Sync failed 500: x", and a missing body prints as null.
                if (!response.isSuccessful) {
                    val errorBody = response.errorBody()?.string()
                    val message = "Sync failed ${response.code()}: $errorBody"
                    SentryLogcatAdapter.e("GoalsStore", message, null)
                    AppLog.push("E", "GoalsStore", message, null)
                }
            } catch (e: Exception) {
                // Network or parsing exceptions end up here and are logged with the exception
                // attached.
                SentryLogcatAdapter.e("GoalsStore", "Sync error", e)
                AppLog.push("E", "GoalsStore", "Sync error", e)
            }
            Unit
        }
        9 -> {
            try {
                // A null first makes !! throw NullPointerException, which the catch below logs at
                // debug level like any other failure.
                val userApi = ApiService((first as Context?)!!).userApi
                // solo la mappa delle configurazioni, il resto resta ai valori di default
                val request = UserSettingsUpdateRequest(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null,
                    second as LinkedHashMap<String, Any?>,
                )
                // The response is ignored, so a failed HTTP status goes unreported. Only thrown
                // exceptions are logged.
                userApi.updateUserSettings(request)
            } catch (e: Exception) {
                AppLog.push("D", "TRACKING_CFG", "sync configs failed: ${e.message}", null)
            }
            Unit
        }
        10 -> {
            // Branches 10 and 11 differ only in the data fed to the vector source: a
            // FeatureCollection here, a raw GeoJSON string in 11.
            showVectorFrame { source -> source.setGeoJson(second as FeatureCollection) }
            Unit
        }
        11 -> {
            showVectorFrame { source -> source.setGeoJson(second as String) }
            Unit
        }
        12 -> {
            val session = first as ImageTimelineRenderer.Session
            val currentIndex = session.currentIndex
            // A negative shownIndex passes the test outright. With currentIndex 10 and shownIndex
            // 7, index 9 (distance 1 < 3) and index 12 (2 < 3) are applied, but index 6 (4 is not
            // < 3) is skipped. index == currentIndex forces a re-apply even when shownIndex
            // already equals currentIndex.
            val shownIndex = session.shownIndex
            // applica il frame solo se è più vicino all'indice corrente di quello mostrato
            if (shownIndex < 0 || abs(index - currentIndex) < abs(shownIndex - currentIndex) || index == currentIndex) {
                ImageTimelineRenderer.apply(session, index, second as Bitmap, 2)
            }
            Unit
        }
        13 -> {
            val controller = first as NavHostController
            // Suspends until the back stack flow emits its first entry, so navigate is never
            // called before then.
            controller.currentBackStackEntryFlow.first()
            val prefs = (second as Context).getSharedPreferences("orienteering", 0)
            // A pending token takes precedence over an active one. It is removed before
            // navigating, so it is consumed once. The active token is kept, so every later run
            // resumes to it again.
            val pendingToken = prefs.getString("pending_orienteering_qr", null)
            if (pendingToken != null) {
                prefs.edit().remove("pending_orienteering_qr").apply()
                AppLog.push("D", "ORIENTEERING", "Deep link consumed in MainNav: qrToken=$pendingToken", null)
                // Uri.encode escapes characters such as '/', so a token like "a/b" becomes "a%2Fb"
                // and stays a single route argument.
                controller.navigate(
                    "orienteering/" + Uri.encode(pendingToken),
                    `ApiService$$ExternalSyntheticLambda0`(2) as NavOptionsBuilder.() -> Unit
                )
            } else {
                val activeToken = prefs.getString("orienteering_active_qr_token", null)
                if (activeToken != null) {
                    AppLog.push("D", "ORIENTEERING", "Auto-resume in MainNav: qrToken=$activeToken", null)
                    controller.navigate(
                        "orienteering/" + Uri.encode(activeToken),
                        `ApiService$$ExternalSyntheticLambda0`(3) as NavOptionsBuilder.() -> Unit
                    )
                }
            }
            Unit
        }
        // The invoke argument is the hike to upload, and the upload call's result is returned.
        14 -> (second as ActivitySaver).api.uploadOfflineHike(receiver as OfflineHike)
        15 -> {
            (first as IsomapsFcmService).syncTokenWithBackend(second as String)
            Unit
        }
        // Returns the close call's result for the report's uuid, sent with the current locale
        // language.
        16 -> (first as ApiService).fieldReportsApi.close((second as FieldReportDto).uuid, localeLang())
        17 -> {
            val state = first as ScrollState
            // Scrolls by the remaining distance to the bottom: maxValue 800 and value 300 gives
            // 500 px, animated with a default spring. animateScrollBy suspends until the animation
            // ends, so focus is requested only afterwards.
            state.animateScrollBy((state.maxValue - state.value).toFloat(), SpringSpec())
            (second as FocusRequester).requestFocus()
            Unit
        }
        18 -> {
            val scope = receiver as CoroutineScope
            while (scope.isActive) {
                // The first timestamp is written after 30 seconds, not right away. The loop stops
                // when the scope becomes inactive, and delay itself throws if the scope is
                // cancelled while waiting.
                delay(30000L)
                (second as MutableState<Long>).value = System.currentTimeMillis()
            }
            Unit
        }
        19 -> {
            val model = first as FoldersViewModel
            // The filter is read once, so later changes to the state don't reach this load. launch
            // returns at once and the branch doesn't wait for the load to finish.
            val filter = (second as MutableState<String>).value
            model.viewModelScope.launch(
                block = `FoldersViewModel$loadMoreItems$1`(model, index, filter, null, 1)
                    as suspend CoroutineScope.() -> Unit
            )
            Unit
        }
        20 -> {
            // If the calling scope is cancelled during this 1.5 second wait, nothing is fetched.
            delay(1500L)
            fetchAndRenderLightning(second as ApiService, first as MapLibreMap)
            Unit
        }
        21 -> {
            // Suspends until the prefetch block finishes on the IO dispatcher.
            withContext(
                Dispatchers.IO,
                `TimelineManager$prefetchAllFramesParallel$2`(first as TimelineManager, second as Layer, null)
                    as suspend CoroutineScope.() -> Unit
            )
            Unit
        }
        22 -> {
            val context = first as Context
            val outcome = saveGpxAsTrace(context, second as GpxImportPayload) as GpxSaveOutcome
            // Maps by enum position, so reordering GpxSaveOutcome changes which message is shown.
            // Any ordinal past 2 throws.
            val messageRes = when (outcome.ordinal) {
                0 -> R.string.gpx_saved_ok
                1 -> R.string.gpx_saved_duplicate
                2 -> R.string.gpx_saved_error
                else -> throw NoWhenBranchMatchedException()
            }
            Toast.makeText(context, context.getString(messageRes), Toast.LENGTH_SHORT).show()
            Unit
        }
        23 -> {
            val context = second as Context
            val latLng = first as LatLng
            try {
                // Locale.US forces a decimal point, so a latitude of 45.1234567 is written as
                // 45.12346. A locale that uses a comma would break the query.
                val path = String.format(Locale.US, "/panorama?lat=%.5f&lng=%.5f", latLng.latitude, latLng.longitude)
                val url = ApiService(context).getSsoUrl(path)
                openUrl(context, url as String)
            } catch (e: Throwable) {
                // Catches Throwable, not just Exception, and logs only the message, or an empty
                // string when there is none.
                AppLog.w("Panorama", "SSO start: " + (e.message ?: ""))
            }
            Unit
        }
        24 -> {
            outingDetailEffect()
            Unit
        }
        25 -> showSnackbar()
        26 -> deleteHike()
        27 -> fetchUserProfile()
        28 -> startAudioTick(receiver as CoroutineScope)
        else -> {
            val filter = second as String
            val model = first as CommunityViewModel
            val errorMessage = model._errorMessage
            val isLoadingOutings = model._isLoadingOutings
            // The flags are set before the request, and the finally below always clears loading,
            // even when an exception is thrown.
            isLoadingOutings.value = true
            errorMessage.value = null
            try {
                val response = model.apiService.communityApi.getUserOutings(filter)
                val code = response.code()
                if (response.isSuccessful) {
                    // A missing body or missing nested data becomes an empty list, so the UI is
                    // cleared instead of keeping stale outings.
                    val outings = response.body()?.data?.data ?: emptyList()
                    model._userOutings.value = outings
                    // Only the "upcoming" list is cached. Other filters just replace the shown
                    // list.
                    if (filter == "upcoming") {
                        model.cacheOutings(outings)
                    }
                    AppLog.push("D", "CommunityVM", "Fetched ${outings.size} user outings (filter=$filter)", null)
                } else {
                    errorMessage.value = "Failed to fetch outings: $code"
                    val message = "Error fetching user outings: $code"
                    SentryLogcatAdapter.e("CommunityVM", message, null)
                    AppLog.push("E", "CommunityVM", message, null)
                }
            } catch (e: Exception) {
                // Network exceptions get a different user message from HTTP failures, which report
                // the status code instead.
                errorMessage.value = "Network error: ${e.message}"
                SentryLogcatAdapter.e("CommunityVM", "Exception fetching user outings", e)
                AppLog.push("E", "CommunityVM", "Exception fetching user outings", e)
            } finally {
                isLoadingOutings.value = false
            }
            Unit
        }
    }

    // Mostra il livello vettoriale della timeline se la sessione è ancora quella attiva
    private fun showVectorFrame(setData: (GeoJsonSource) -> Unit) {
        val session = first as ImageTimelineRenderer.Session
        // The identity check drops frames whose session is no longer the active one, so a late
        // callback can't draw into a newer session.
        if (ImageTimelineRenderer.session === session) {
            val style = session.style
            if (style != null) {
                try {
                    // While the style is still loading, the frame is skipped silently and vecShown
                    // stays unchanged.
                    if (style.isFullyLoaded) {
                        ImageTimelineRenderer.ensureInStyle(style, session)
                        ImageTimelineRenderer.ensureVectorInStyle(style, session)
                        val source = style.getSourceAs<GeoJsonSource>("imgtl_vec_src")
                        if (source != null) {
                            setData(source)
                            // Records which frame index the vector source now holds.
                            session.vecShown = index
                            // The switch from raster to vector happens once per session: the
                            // vector layer is made visible and the raster layer's opacity is set
                            // to 0, and vectorActive stops the switch from repeating.
                            if (!session.vectorActive) {
                                style.getLayer("imgtl_vec_lyr")?.setProperties(PropertyFactory.visibility("visible"))
                                (style.getLayer(ImageTimelineRenderer.layerId(session)) as? RasterLayer)
                                    ?.setProperties(PropertyFactory.rasterOpacity(0.0f))
                                session.vectorActive = true
                            }
                        }
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    private fun outingDetailEffect(): Any? {
        // With a null outing nothing happens.
        val outing = (first as MutableState<Outing?>).value
        if (outing != null) {
            val model = second as OutingViewModel
            val outingId = index
            val date: LocalDate? = try {
                // take(10) keeps the first ten characters, so a timestamp with a time part parses
                // as its date. A value that doesn't parse gives a null date.
                outing.date?.let { LocalDate.parse(it.take(10)) }
            } catch (e: Exception) {
                null
            }
            // The window excludes today and runs from tomorrow through seven days ahead, because
            // isBefore(today + 8) accepts today + 7.
            val today = LocalDate.now()
            // uscite nei prossimi 7 giorni
            if (date != null && date.isAfter(today) && date.isBefore(today.plusDays(8L))) {
                model.viewModelScope.launch(
                    block = `OutingViewModel$getCarpoolData$1`(model, outingId, null, 3)
                        as suspend CoroutineScope.() -> Unit
                )
            }
            // When both the date window and this condition hold, carpool data is requested twice:
            // once by the launch above and once here.
            if (outing.carpool_enabled && outing.isJoined) {
                model.getCarpoolData(outingId)
            }
        }
        return Unit
    }

    private suspend fun showSnackbar(): Any? {
        (first as SnackbarHostState).showSnackbar(second as String)
        return Unit
    }

    private suspend fun deleteHike(): Any? {
        val model = first as ActivityDetailViewModel
        val uiState = model._uiState
        try {
            // Clears any previous error and marks loading before the call.
            uiState.value = uiState.value.copy(isLoading = true, error = null)
            // The success callback in second runs only if the delete doesn't throw.
            model.api.hikeRepository.deleteHike(model.hikeId)
            (second as () -> Unit)()
        } catch (e: HttpException) {
            // HttpException must be caught before Throwable. In the opposite order this branch
            // would never run and the status code would be lost.
            uiState.value = uiState.value.copy(isLoading = false, error = "Errore server ${e.code()}")
        } catch (e: Throwable) {
            uiState.value = uiState.value.copy(isLoading = false, error = e.message ?: "Errore sconosciuto")
        }
        return Unit
    }

    private suspend fun fetchUserProfile(): Any? {
        val context = first as Context
        val model = second as AuthenticationViewModel
        try {
            val userApi = ApiService(context).userApi
            val version = appVersionString(context)
            val os = appOsString()
            val language = AppLanguageManager.getLanguage(context)
            // The app version, OS string and chosen language are sent as arguments of the profile
            // request.
            val user = userApi.getUserProfile(version, os, language)
            model.setUser(user)
            // Only an is_admin value of exactly 1 counts as admin. Any other value stores false.
            val isAdmin = user.is_admin == 1
            context.getSharedPreferences("barometer", 0).edit().putBoolean("is_admin", isAdmin).apply()
            // isAuthenticated, the access level and the trial days are set only after the profile
            // arrives, and fetchLimits runs last. On failure all of them keep their previous
            // values.
            model.isAuthenticated.value = true
            val level = AuthenticationViewModel.computeAccessLevel(user)
            model.accessLevel.value = level
            model.trialDaysLeft.value = AuthenticationViewModel.daysLeft(user.product?.trialEndsAt)
            model.fetchLimits()
            AppLog.push("D", "PROFILE", "Access: $level, daysLeft=${model.trialDaysLeft.value}", null)
        } catch (e: Exception) {
            val message = "Errore caricando /me2: " + e.localizedMessage
            SentryLogcatAdapter.e("PROFILE", message, null)
            AppLog.push("E", "PROFILE", message, null)
        }
        return Unit
    }

    // aggiorna la posizione del player ogni 100 ms
    private suspend fun startAudioTick(scope: CoroutineScope): Any? {
        while (scope.isActive) {
            // The player is re-read on every tick, so a player set or cleared while the loop runs
            // is picked up within 100 ms. Ticks with no player are skipped without stopping the
            // loop.
            val model = second as ChatViewModel
            val player = model.audioPlayer
            if (player != null) {
                // update retries the lambda if the state changed at the same time, and copy keeps
                // the other audio fields. If currentPosition throws, the previous positionMs is
                // kept.
                model._audio.update { state ->
                    val position = runCatching { player.currentPosition }.getOrDefault(state.positionMs)
                    state.copy(positionMs = position)
                }
            }
            delay(100L)
        }
        return Unit
    }
}
