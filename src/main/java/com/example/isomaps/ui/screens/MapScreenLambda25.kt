/*
 * Runs one of several suspend effect bodies, chosen by `kind`. Each case reads its captured values
 * from the six generic slots and casts them to the types it expects, so the same slot holds
 * different objects from one kind to another. The cases refresh field reports, react to a saved
 * loop, route after login, apply a pending direct search, download a flyover video into the cache,
 * throttle map rendering, reset the support form and show trace toasts. Results go back mostly
 * through the MutableState objects and view models passed in, so the caller must fill the slots to
 * match the case, or a cast fails at run time.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.example.isomaps.model.User
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.LoopsViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.SupportViewModel
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import com.isomaps.R
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CoroutineScope
import org.maplibre.android.location.modes.CameraMode
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView

// Shared effect body: `kind` selects the effect, the slots hold its captured values
@Suppress("UNCHECKED_CAST")
class MapScreenLambda25(
    private val kind: Int,
    private val fieldReportsTick: Any? = null,
    private val fieldReportsGeoJson: Any? = null,
    private val scope: Any? = null,
    private val mapLibreMap: Any? = null,
    private val apiService: Any? = null,
    private val fieldReportsLastFetch: Any? = null,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Dispatches on `kind`. Any value outside 0..6 falls through to the trace toast case, which
     * reads the slots as trace state.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        when (kind) {
            // Refreshes only once the tick counter has moved past zero and a map is available. A
            // null map skips the refresh without error, and the call passes `true` as its last
            // argument to refreshFieldReports.
            0 -> {
                // Refresh immédiat des signalements
                if ((fieldReportsTick as MutableState<Int>).value > 0) {
                    (mapLibreMap as MutableState<MapLibreMap?>).value?.let { m ->
                        refreshFieldReports(
                            scope as CoroutineScope,
                            fieldReportsLastFetch as MutableState<List<Map<String, Any?>>>,
                            apiService as ApiService,
                            fieldReportsGeoJson as MutableState<String?>,
                            m,
                            true
                        )
                    }
                }
            }
            // Runs only when a saved trace id is present. The loops view model's id is set back to
            // null at the end, so the same save is not handled again on a later run.
            1 -> {
                (fieldReportsTick as MutableState<Int?>).value?.let { newId ->
                    val context = fieldReportsGeoJson as Context
                    val onSaved = scope as (Int) -> Unit
                    val loopMode = mapLibreMap as MutableState<Boolean>
                    // With loop mode on, the id goes to the target state instead of a toast. For
                    // example, id 42 turns loop mode off and stores 42. Otherwise the user sees
                    // the saved toast and onSaved receives the id.
                    if (loopMode.value) {
                        // L'utilisateur avait activé le mode boucle → la boucle vient de s'afficher sur la carte
                        loopMode.value = false
                        (fieldReportsLastFetch as MutableState<Int?>).value = newId.toInt()
                    } else {
                        val msg = context.getString(R.string.loops_saved)
                        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show()
                        onSaved.invoke(newId.toInt())
                    }
                    (apiService as LoopsViewModel)._savedTraceId.value = null
                }
            }
            2 -> {
                // Redirections automatiques post-login
                val authViewModel = fieldReportsTick as AuthenticationViewModel
                val profileViewModel = mapLibreMap as ProfileViewModel
                val context = fieldReportsLastFetch as Context
                val navigationController = fieldReportsGeoJson as NavHostController
                val enterLaunched = (scope as State<Boolean>).value
                AppLog.d("LOGINLOG ENTER LAUNCHED", "$enterLaunched")
                // Nothing happens until the enter flag is true, so earlier runs of this effect do
                // nothing.
                if (enterLaunched) {
                    val isAuth = (apiService as State<*>).value
                    AppLog.d("LOGINLOG ISAUTH", "$isAuth")
                    if (authViewModel.isAuthenticated.value) {
                        // Check Guest status
                        val user: User? = authViewModel.user
                        val isGuest = user?.is_guest
                        // A missing user, or a missing or non-1 is_guest value, counts as a full
                        // account. For example, is_guest 0 goes home, while is_guest 1 falls
                        // through to the guest routing below.
                        if (user == null || isGuest == null || isGuest != 1) {
                            profileViewModel.loadUser(false)
                            // User déjà connecté : onboarding implicitement terminé
                            val prefs = context.getSharedPreferences("discovery_prefs", android.content.Context.MODE_PRIVATE)
                            // Marks onboarding as done, so a later pass through the
                            // unauthenticated branch goes to login rather than onboarding.
                            prefs.edit().putBoolean("isOnboardingCompleted", true).apply()
                            
                            // On retourne sur home une fois loggué
                            navigationController.navigate("home") { popUpTo(0) { inclusive = true } }
                            // Returns early so the guest and anonymous routing below cannot
                            // override the home navigation. popUpTo(0) with inclusive clears the
                            // whole back stack first.
                            return
                        }
                    }

                    // Utilisateur non connecté ou invité : Onboarding si première visite, sinon Login simple
                    val prefs = context.getSharedPreferences("discovery_prefs", android.content.Context.MODE_PRIVATE)
                    // Defaults to false, so a device with no stored preference is sent to
                    // onboarding.
                    val isOnboardingCompleted = prefs.getBoolean("isOnboardingCompleted", false)
                    if (!isOnboardingCompleted) {
                        navigationController.navigate("onboarding") { popUpTo(0) { inclusive = true } }
                    } else {
                        // Onboarded users reach login with redirect=true. Both routes clear the
                        // back stack, so Back cannot return here.
                        navigationController.navigate("login?redirect=true") { popUpTo(0) { inclusive = true } }
                    }
                }
            }
            3 -> {
                val openSidebar = fieldReportsTick as MutableState<Boolean>
                val searchQuery = mapLibreMap as MutableState<String>
                val selectedSearchResult = fieldReportsLastFetch as MutableState<Any?>
                val autoSelectSearchResult = fieldReportsGeoJson as MutableState<Any?>
                val showMenu = scope as MutableState<Boolean>
                val isManualSearchResult = apiService as MutableState<Boolean>
                // 1. Vérifier si une recherche directe est en attente (via PendingMapNavigation)
                val directSearch = PendingMapNavigation.pendingDirectSearch
                // The pending search is consumed once: it is set to null before use, so a relaunch
                // of this effect does not repeat it.
                if (directSearch != null) {
                    PendingMapNavigation.pendingDirectSearch = null
                    // Fermer la sidebar pour afficher la carte
                    openSidebar.value = false
                    // Déclencher la recherche directement
                    searchQuery.value = directSearch.displayQuery
                    // Clears any previous selection and hands the pending search to
                    // auto-selection. It also opens the menu and flags the result as manual.
                    selectedSearchResult.value = null
                    autoSelectSearchResult.value = directSearch
                    showMenu.value = true
                    isManualSearchResult.value = true
                    return
                }

            }
            4 -> {
                // Flyover video download
                val downloadProgress = apiService as MutableFloatState
                val url = scope as String
                val context = fieldReportsGeoJson as Context
                val useFallback = fieldReportsTick as MutableState<Boolean>
                val videoFile = mapLibreMap as MutableState<java.io.File?>
                try {
                    // execute() is synchronous, so the download blocks the thread this suspend
                    // body runs on until it finishes or fails.
                    val client = ApiService(context).okHttpClient
                    val request = okhttp3.Request.Builder().url(url).build()
                    val response = client.newCall(request).execute()
                    // Any unsuccessful status switches to the fallback. The response is closed
                    // before returning, and no file is created.
                    if (!response.isSuccessful) {
                        val msg = "Téléchargement HTTP ${response.code}"
                        SentryLogcatAdapter.e("FLYOVER_VIDEO", msg, null)
                        AppLog.push("E", "FLYOVER_VIDEO", msg, null)
                        useFallback.value = true
                        response.close()
                        return
                    }
                    // A null body also switches to the fallback.
                    val body = response.body ?: run { useFallback.value = true; return }
                    // Taille attendue : param "bytes" dans l'URL, sinon Content-Length
                    val sizeHint = android.net.Uri.parse(url).getQueryParameter("bytes")
                        ?.toLongOrNull()?.takeIf { it > 0 } ?: body.contentLength()
                    // The timestamp in the name gives each download its own file in the app cache
                    // directory.
                    val dest = java.io.File(context.cacheDir, "isomaps-flyover-${System.currentTimeMillis()}.mp4")
                    body.source().inputStream().use { input ->
                        java.io.FileOutputStream(dest).use { out ->
                            val buf = ByteArray(1 shl 16)
                            var read = 0L
                            while (true) {
                                val n = input.read(buf)
                                if (n == -1) break
                                out.write(buf, 0, n)
                                read += n
                                // Progress is updated only with a positive hint. For example,
                                // 32768 bytes read against a hint of 131072 gives 0.25. When
                                // Content-Length is unknown (-1), progress stays where it was
                                // until it is set to 1 after the loop.
                                if (sizeHint > 0) downloadProgress.floatValue = read.toFloat() / sizeHint
                            }
                        }
                    }
                    downloadProgress.floatValue = 1f
                    // The file is published only after the stream has been fully copied and both
                    // streams are closed.
                    videoFile.value = dest
                } catch (e: Exception) {
                    // Any exception from the request, the copy or the file write ends in the
                    // fallback and is logged to both Sentry logcat and AppLog.
                    val msg = "Téléchargement échoué — ${e.message}"
                    SentryLogcatAdapter.e("FLYOVER_VIDEO", msg, null)
                    AppLog.push("E", "FLYOVER_VIDEO", msg, null)
                    useFallback.value = true
                }
            }
            5 -> {
                // Adaptive performance regime: GPU cap (FPS/visibility) + CPU cap (camera mode)
                val renderLevel = fieldReportsTick as MutableState<StatsLevel>
                // The FULL stats level is treated as the map being hidden.
                val hidden = renderLevel.value == StatsLevel.FULL
                val mapView = scope as MapView
                val mapState = mapLibreMap as MutableState<MapLibreMap?>
                try {
                    // When hidden, the map is capped at 6 fps, made invisible, and its camera
                    // stops following. Otherwise it runs at 60 fps, is visible and tracks GPS. The
                    // camera mode changes only while the location component is activated, and any
                    // throwable here is swallowed so the brightness step below still runs.
                    mapView.setMaximumFps(if (hidden) 6 else 60)
                    mapView.visibility = if (hidden) android.view.View.INVISIBLE else android.view.View.VISIBLE
                    mapState.value?.locationComponent?.let { lc ->
                        if (lc.isLocationComponentActivated) lc.cameraMode = if (hidden) CameraMode.NONE else CameraMode.TRACKING_GPS
                    }
                } catch (_: Throwable) {}
                // Screen brightness cap only when genuinely hidden AND device is dim
                (fieldReportsGeoJson as android.app.Activity?)?.window?.let { w ->
                    val context = apiService as Context
                    val lp = w.attributes
                    // Brightness is overridden only while hidden. A system reading below 102 sets
                    // 0.05; any other reading, or the default 128 used when the read fails, gives
                    // -1, which hands control back to the system setting. Leaving FULL also resets
                    // to -1.
                    lp.screenBrightness = if (renderLevel.value == StatsLevel.FULL) {
                        runCatching { android.provider.Settings.System.getInt((context as android.app.Activity).contentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS) }
                            .getOrDefault(128).let { cur -> if (cur < 102) 0.05f else -1f }
                    } else -1f
                    // Reassigning the window attributes is what applies the new brightness;
                    // changing lp alone has no effect on the window.
                    w.attributes = lp
                }
            }
            6 -> {
                // Reset Support States when triggered (Success feedback)
                val ticketCreated = fieldReportsTick as MutableState<Boolean>
                // Runs only after a ticket was created. Clearing the view model flag at the end
                // stops the toast from showing again on the next run.
                if (ticketCreated.value) {
                    val context = scope as Context
                    val supportSubject = mapLibreMap as MutableState<String>
                    val supportContent = fieldReportsLastFetch as MutableState<String>
                    val openSidebar = fieldReportsGeoJson as MutableState<Boolean>
                    android.widget.Toast.makeText(
                        context,
                        context.getString(R.string.support_ticket_sent),
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                    // Empties both form fields and closes the sidebar, so the next ticket starts
                    // blank.
                    supportSubject.value = ""
                    supportContent.value = ""
                    openSidebar.value = false
                    (apiService as SupportViewModel)._ticketCreated.value = false
                }
            }
            else -> {
                // AUTO-DISMISS TRACE TOASTS (clear VM state on UI side)
                val traceState = fieldReportsTick as TraceGpxViewModelAndroid.State
                // Toast texts come from the caller and are matched against the view model's toast
                // key; an unknown key maps to null.
                val pointDeletedToast = mapLibreMap as String?
                val magnetOnToast = fieldReportsLastFetch as String?
                val magnetOffToast = fieldReportsGeoJson as String?
                val context = scope as Context
                val traceViewModel = apiService as TraceGpxViewModelAndroid
                (traceState.toast)?.let { toastKey ->
                    val message = when (toastKey) {
                        "trace_magnet_on" -> magnetOnToast
                        "trace_magnet_off" -> magnetOffToast
                        "trace_point_deleted" -> pointDeletedToast
                        else -> null
                    }
                    // The key is cleared only when a message was shown, so an unrecognised key
                    // stays in the trace state.
                    if (message != null) {
                        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show()
                        traceViewModel.state = traceViewModel.state.copy(toast = null)
                    }
                }
            }
        }
    }
}
