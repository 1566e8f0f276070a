package com.example.isomaps

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

import com.example.isomaps.data.OfflineDatabase
import com.example.isomaps.manager.OfflineMapManager
import com.example.isomaps.ui.screens.PendingMapNavigation
import com.example.isomaps.util.Analytics
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.InstallReferrerHelper
import com.example.isomaps.util.RootDetection
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.util.UpdateHelper
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.isomaps.R

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Dispatcher
import okhttp3.OkHttpClient

import org.maplibre.android.MapLibre
import org.maplibre.android.WellKnownTileServer
import org.maplibre.android.module.http.HttpRequestUtil
import org.maplibre.android.offline.OfflineManager

class AuthActivity : ComponentActivity() {

    // Push deep-link URI for AppNavigation to navigate on startup / new intent
    val deepLinkState = androidx.compose.runtime.mutableStateOf<Uri?>(null)

    // Notification permission launcher — fetches the FCM token once the request completes
    val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            fetchAndStoreFcmToken()
        }

    fun fetchAndStoreFcmToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) SecurePrefs.get(this).edit().putString("fcm_token", task.result).apply()
        }
    }

    // In-app update helper
    val updateHelper = UpdateHelper()

    // In-app update download state
    val _isDownloading = androidx.compose.runtime.mutableStateOf(false)
    val _isDownloaded = androidx.compose.runtime.mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                android.graphics.Color.TRANSPARENT,
                android.graphics.Color.TRANSPARENT,
            ),
            navigationBarStyle = SystemBarStyle.auto(
                lightScrim = android.graphics.Color.TRANSPARENT,
                darkScrim  = android.graphics.Color.TRANSPARENT,
            ),
        )

        // Initialise MapLibre before setContent() so all composables have it ready.
        MapLibre.getInstance(applicationContext, "pk.fake-token-you-can-ignore", WellKnownTileServer.MapTiler)

        // Cap the ambient tile cache.
        OfflineManager.getInstance(applicationContext).setMaximumAmbientCacheSize(
            50L * 1024 * 1024,
            null,
        )

        // Route all MapLibre HTTP calls through our OkHttp client with a raised
        // per-host limit and 30 s timeouts.
        HttpRequestUtil.setOkHttpClient(OkHttpClient.Builder().apply {
            addNetworkInterceptor { chain -> chain.proceed(chain.request()) }
            addInterceptor(com.example.isomaps.network.BackendHost.interceptor)
            // OkHttp's default is 5 concurrent requests per host. Raising it to 12 lets more tile
            // requests to one server run at once; the Dispatcher's global limit still applies.
            val dispatcher = Dispatcher().apply { maxRequestsPerHost = 12 }
            dispatcher(dispatcher)
            connectTimeout(30L, TimeUnit.SECONDS)
            readTimeout(30L, TimeUnit.SECONDS)
            writeTimeout(30L, TimeUnit.SECONDS)
        }.build())

        // Capture deep link from cold-start intent (e.g. notification / App Actions / GPX file)
        val gpxUri = consumeGpxIntent(intent)
        // The file check must come first. A file VIEW intent also has intent.data, which
        // pushDeepLink would return unchanged as a deep link.
        deepLinkState.value = gpxUri ?: pushDeepLink(intent)

        // Handle offline download foreground request from notification
        consumeOfflineForegroundIntent(intent)
        // A screen named by a tapped notification or an app shortcut, for the main graph to open
        consumeRouteIntent(intent)

        // Launch source: push notification tap, isomaps:// link, or a direct launch
        val startSource = when {
            // Push is checked first, so a push intent that also carries isomaps data counts as
            // "push". Only the "isomaps" scheme counts as "widget"; "iso-maps" links count as
            // "direct".
            intent?.getStringExtra("launch_source") == "push" -> "push"
            intent?.data?.scheme == "isomaps" -> "widget"
            else -> "direct"
        }
        Analytics.send("app.launched", mapOf("source" to startSource))
        // First-ever app launch (one-time, persisted via SecurePrefs).
        val prefs = SecurePrefs.get(this)
        // The flag is written before the event is sent, so the event goes out at most once per
        // stored preferences, even if sending fails.
        if (!prefs.getBoolean("telemetry_first_launch_sent", false)) {
            prefs.edit().putBoolean("telemetry_first_launch_sent", true).apply()
            Analytics.send("app.firstLaunch", emptyMap())
        }

        // Install referrer attribution (Play Store campaign tracking) — one-shot fetch
        // on first launch. Known organic referrers are skipped; the referrer is still
        // marked as "fetched" so the bind isn't retried every launch.
        val referrerPrefs = getSharedPreferences("install_referrer", Context.MODE_PRIVATE)
        // The flag is set after setup finishes with any response code, or when startConnection
        // throws. If the service disconnects before setup finishes, the flag stays false and the
        // fetch runs again next launch.
        if (!referrerPrefs.getBoolean("referrer_fetched", false)) {
            // A failing startConnection must not crash the launch; mark fetched to avoid retry loops.
            try {
                val rc = com.android.installreferrer.api.InstallReferrerClient.newBuilder(applicationContext).build()
                rc.startConnection(object : com.android.installreferrer.api.InstallReferrerStateListener {
                    override fun onInstallReferrerSetupFinished(code: Int) {
                        if (code == com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse.OK) {
                            try {
                                val referrer = rc.installReferrer.installReferrer ?: ""
                                // Kept for the sign-in request, whose attribution reads it (AuthenticationViewModel.getAttribution)
                                referrerPrefs.edit().putString("referrer_raw", referrer).apply()
                                // The referrer is lowercased before lookup, so entries in
                                // ORGANIC_REFERRERS must be lowercase to match.
                                if (!InstallReferrerHelper.ORGANIC_REFERRERS.contains(referrer.lowercase())) {
                                    Analytics.beginSession(InstallReferrerHelper.parseInstallReferrer(referrer))
                                }
                            } catch (e: Exception) { /* ignore, mark fetched anyway */ }
                        }
                        referrerPrefs.edit().putBoolean("referrer_fetched", true).apply()
                        // The connection is closed once setup is handled; a failure to close is
                        // ignored.
                        try { rc.endConnection() } catch (e: Exception) {}
                    }
                    override fun onInstallReferrerServiceDisconnected() {
                        // No retry — this is a one-shot probe at cold start.
                    }
                })
            } catch (e: Exception) {
                Log.e("REFERRER", "startConnection failed", e)
                AppLog.push("E", "REFERRER", "startConnection failed", e)
                referrerPrefs.edit().putBoolean("referrer_fetched", true).apply()
            }
        }

        // ── Root detection (heuristic, best-effort) ──────────────────────────────
        // test-keys build tags, known su / root-app paths, or writable system
        // directories. Surfaced only as a soft warning.
        val buildTags = Build.TAGS
        // The checks short-circuit: once one hits, the later probes are skipped. A canWrite that
        // throws counts as not writable.
        val rootDetected = (buildTags != null && buildTags.contains("test-keys")) ||
            RootDetection.suPaths.any { RootDetection.safeExists(it) } ||
            RootDetection.rootApkPaths.any { RootDetection.safeExists(it) } ||
            listOf("/system", "/system/bin", "/data").any { path ->
                runCatching { File(path).canWrite() }.getOrDefault(false)
            }
        if (rootDetected) {
            // Only show the warning once per install.
            val rootPrefs = SecurePrefs.get(this)
            // A single flag per install, so the toast shows at most once, even if detection keeps
            // hitting on later launches.
            if (!rootPrefs.getBoolean("root_warning_shown", false)) {
                rootPrefs.edit().putBoolean("root_warning_shown", true).apply()
                Toast.makeText(
                    this,
                    getString(R.string.root_warning),
                    Toast.LENGTH_LONG,
                ).show()
            }
        }

        // deepLinkState is already set above, so the first composition sees the launch link.
        setContent {
            AppContent(deepLinkState = deepLinkState)
        }

        // Only fetch the FCM token when Google Play Services is present.
        val gmsAvailable = try {
            // This only tests that the package is installed, not its version or whether it is
            // enabled.
            packageManager.getPackageInfo("com.google.android.gms", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        if (gmsAvailable) {
            // On Android 13+ without the permission, no token is fetched here;
            // notificationPermissionLauncher fetches once a request completes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    fetchAndStoreFcmToken()
                }
            } else {
                // Android < 13: no runtime notification permission
                fetchAndStoreFcmToken()
            }
        }

        // In-app updates need Google Play Services.
        try {
            packageManager.getPackageInfo("com.google.android.gms", 0)
        } catch (e: PackageManager.NameNotFoundException) {
            // This returns from onCreate, so anything added below runs only when the GMS package
            // is present.
            return
        }
        updateHelper.init(this)
        // If the controller is not an AppUpdateManager, no listener is registered and no update flow starts.
        val zzgController = updateHelper.controller as? AppUpdateManager
        if (zzgController != null) {
            // The progress bar shows only while the update downloads: it goes once downloaded
            val onDownloaded: () -> Unit = { _isDownloading.value = false; _isDownloaded.value = true }
            val onDownloading: () -> Unit = { _isDownloading.value = true }
            // Only these two statuses are handled.
            val listener = InstallStateUpdatedListener { state ->
                when (state.installStatus()) {
                    InstallStatus.DOWNLOADING -> onDownloading()
                    InstallStatus.DOWNLOADED -> onDownloaded()
                }
            }
            // Kept so onDestroy can unregister this same instance.
            updateHelper.listener = listener
            zzgController.registerListener(listener)
            zzgController.getAppUpdateInfo()
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD) { info ->
                    if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                        info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                    ) {
                        zzgController.startUpdateFlow(
                            info,
                            this,
                            AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE),
                        )
                    }
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregister the install listener and drop the update controller.
        val listener = updateHelper.listener
        // The listener is null when GMS was missing or the cast failed in onCreate; there is
        // nothing to unregister then.
        if (listener != null) {
            (updateHelper.controller as? AppUpdateManager)?.unregisterListener(listener)
        }
        // Cleared after unregistering, so a second pass finds nothing to unregister.
        updateHelper.listener = null
        updateHelper.controller = null
    }

    /**
     * Called when the activity is already running and a new VIEW intent arrives
     * (e.g. user taps a GPX file in a file manager while IsoMaps is open).
     * Sets the new intent as current and updates deepLinkState so AppNavigation
     * can handle it without requiring the user to leave and re-open the app.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later getIntent() calls, including on recreation, return this intent rather than the
        // launch one.
        setIntent(intent)
        // Check for a direct GPX/VIEW file intent first (open-with from a file manager),
        // then fall back to a push deep link so that notification taps work when the
        // app is already running.
        val gpxUri = consumeGpxIntent(intent)
        deepLinkState.value = gpxUri ?: pushDeepLink(intent)
        // App resumed via push notification tap while already running
        if (intent.getStringExtra("launch_source") == "push") {
            // Only push taps are reported for new intents; other sources send no launch event
            // here.
            TelemetryClient.enqueue("app.launched", mapOf("source" to "push"))
        }
        // Handle offline download foreground request from notification
        consumeOfflineForegroundIntent(intent)
        // A screen named by a tapped notification or an app shortcut, for the main graph to open
        consumeRouteIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Skip the update check entirely when GMS is missing.
        try {
            packageManager.getPackageInfo("com.google.android.gms", 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return
        }
        // onResume also runs right after onCreate, so init is called on every resume, including
        // cold start.
        updateHelper.init(this)
        val zzgController = updateHelper.controller as? AppUpdateManager
        if (zzgController != null) {
            zzgController.getAppUpdateInfo()
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD) { }
        }
    }
    companion object {
        /**
         * Extracts a deep link from [intent] and returns it as a Uri.
         * Tries, in order: the intent data URI, a deep-link extra, the "action"
         * extra, then the notification "type" extra.
         */
        @JvmStatic
        fun pushDeepLink(intent: Intent?): Uri? {
            // First try the intent data URI (set directly when the intent-filter matches)
            val data = intent?.data
            if (data != null) return data
            // Then look for the deep_link extra from the FCM data payload
            // The backend may send any of these keys — try them all in priority order.
            val datapayload = intent?.extras
            if (datapayload != null) {
                val dl = datapayload.getString("deep_link")
                    ?: datapayload.getString("deeplink")
                    ?: datapayload.getString("link")
                    ?: datapayload.getString("url")
                if (dl != null && (
                        dl.startsWith("isomaps://") ||
                        dl.startsWith("iso-maps://") ||
                        dl.startsWith("https://")
                    )
                ) {
                    // A parse failure returns null here instead of trying "action" or "type".
                    return runCatching { Uri.parse(dl) }.getOrNull()
                }

                // ── Action-based routing (action: "open_*" + "id") ──
                val action = datapayload.getString("action")
                if (action != null) {
                    // Actions that need an id give null when the id extra is missing. Routing then
                    // falls through to "type".
                    val actionLink = when (action) {
                        "open_trace"        -> datapayload.getString("id")?.let { "isomaps://trace?id=$it" }
                        "open_chat"         -> datapayload.getString("conversation_id")?.let { "isomaps://chat?conversation_id=$it" }
                        "open_outing"       -> datapayload.getString("id")?.let { "isomaps://outing?id=$it" }
                        "open_activity"     -> datapayload.getString("id")?.let { "isomaps://activity?id=$it" }
                        "open_friends"      -> "isomaps://friends"
                        "open_profile"      -> "isomaps://profile"
                        "open_community"    -> datapayload.getString("id")?.let { "isomaps://community?id=$it" }
                        "open_folder"       -> datapayload.getString("id")?.let { "isomaps://folder?id=$it" }
                        "open_referral"     -> "isomaps://referral"
                        "open_referrals"    -> "isomaps://referral"
                        "open_subscription" -> "isomaps://subscription"
                        "open_paywall"      -> "isomaps://subscription"
                        "open_connect_services" -> "isomaps://connect-services"
                        "open_settings"     -> "isomaps://settings"
                        "open_whats_new"    -> "isomaps://whats-new"
                        // Only the path of `action_url` is forwarded ("/" if it has none),
                        // encoded so it survives deep-link parsing.
                        "open_external_url" -> datapayload.getString("action_url")?.let { raw ->
                            val path = runCatching { android.net.Uri.parse(raw).path }.getOrNull()
                            "isomaps://external-url?path=${android.net.Uri.encode(path ?: "/")}"
                        }
                        "open_url"          -> datapayload.getString("action_url")?.let { raw ->
                            val path = runCatching { android.net.Uri.parse(raw).path }.getOrNull()
                            "isomaps://open_url?path=${android.net.Uri.encode(path ?: "/")}"
                        }
                        else                -> null
                    }
                    // A link that fails to parse returns null without trying "type".
                    if (actionLink != null) return runCatching { Uri.parse(actionLink) }.getOrNull()
                }

                // ── Fallback to notification "type" field if no deep_link / action ──
                val type = datapayload.getString("type") ?: return null
                // An unknown type, or a known type whose id extra is missing, gives null.
                val typeLink = when (type) {
                    "outing_reminder", "outing_join" -> datapayload.getString("outing_id")?.let { "isomaps://outing?id=$it" }
                    "activity_liked", "activity_comment", "activity_completed", "activity_imported"
                                                     -> datapayload.getString("activity_id")?.let { "isomaps://activity?id=$it" }
                    "added_to_group"                 -> datapayload.getString("group_id")?.let { "isomaps://group?id=$it" }
                    "share_received"                 -> {
                        val shareableId   = datapayload.getString("shareable_id")
                        val shareableType = datapayload.getString("shareable_type")
                        // Both extras are required, and the type match is case-sensitive: "folder"
                        // gives null.
                        if (shareableType != null && shareableId != null) when (shareableType) {
                            "Folder"   -> "isomaps://folder?id=$shareableId"
                            "Trace"    -> "isomaps://trace?id=$shareableId"
                            "Activity" -> "isomaps://activity?id=$shareableId"
                            else       -> null
                        } else null
                    }
                    "friend_request"                 -> "isomaps://friends?tab=received"
                    "friend_accepted"                -> "isomaps://friends"
                    "chat_message"                   -> datapayload.getString("conversation_id")?.let { "isomaps://chat?conversation_id=$it" }
                    "community_join_request"         -> datapayload.getString("community_id")?.let { "isomaps://community?id=$it" }
                    // Flyover video — encode the URL so it survives Uri parsing
                    "flyover_video"                  -> datapayload.getString("url")?.let { raw ->
                        val activityId = datapayload.getString("activity_id")
                        "isomaps://flyover-video?url=${android.net.Uri.encode(raw)}" +
                            (if (activityId != null) "&activity_id=$activityId" else "")
                    }
                    "flyover_film"                   -> datapayload.getString("url")?.let { raw ->
                        "isomaps://flyover-video?url=${android.net.Uri.encode(raw)}"
                    }
                    "ticket_reply", "ticket_update"  -> datapayload.getString("ticket_id")?.let { "isomaps://support?ticket_id=$it" }
                    else -> null
                }
                return if (typeLink != null) runCatching { Uri.parse(typeLink) }.getOrNull() else null
            }
            return null
        }

        /**
         * Detects whether [intent] is a VIEW action carrying a .gpx, .kml, .kmz, .tcx
         * or .fit file. If so, stores the file in [PendingMapNavigation.pendingGpxUri]
         * and returns the HOME deep link so AppNavigation navigates to the map screen.
         */
        @JvmStatic
        fun consumeGpxIntent(intent: Intent?): Uri? {
            // Non-VIEW intents and VIEW intents without data return null and leave
            // PendingMapNavigation untouched.
            if (intent?.action != Intent.ACTION_VIEW) return null
            val uri = intent.data ?: return null

            // Match by MIME type or by file extension (full URI or last path segment)
            val looksLikeGpx = run {
                val SUPPORTED_EXTENS = listOf(".gpx", ".kml", ".kmz", ".tcx", ".fit")
                val mimeTypes = setOf(
                    "application/gpx+xml", "application/vnd.google-earth.kml+xml",
                    "application/vnd.google-earth.kmz", "application/vnd.garmin.tcx+xml",
                )
                val pathLower = uri.toString().lowercase()
                val segmentLower = uri.lastPathSegment?.lowercase()
                // Many VIEW intents carry no type; a null type is never in the set, so those fall
                // through to the extension check.
                val mimeOk = intent.type in mimeTypes
                val extOk = SUPPORTED_EXTENS.any { ext ->
                    pathLower.endsWith(ext) || segmentLower?.endsWith(ext) == true
                }
                mimeOk || extOk
            }

            if (looksLikeGpx) {
                // The file itself is handed over through PendingMapNavigation. The returned link
                // is always the fixed home route, whatever the file.
                PendingMapNavigation.pendingGpxUri = uri
                return Uri.parse("isomaps://home")
            }

            return null
        }
    }

    /**
     * Hands the "route" extra of a tapped notification (launch_source "push") to NotificationRouter
     * and that of an app shortcut to ShortcutRouter; MainNavigation navigates to it.
     */
    fun consumeRouteIntent(intent: Intent?) {
        val route = intent?.getStringExtra("route") ?: return
        intent.removeExtra("route")
        if (intent.getStringExtra("launch_source") == "push") com.example.isomaps.util.NotificationRouter.setPendingRoute(this, route)
        else com.example.isomaps.util.ShortcutRouter.setPendingRoute(this, route)
    }

    /**
     * If the intent contains the offline download foreground flag, consume it
     * and trigger the OfflineMapManager foreground service.
     */
    fun consumeOfflineForegroundIntent(intent: Intent?) {
        if (intent == null) return
        if (intent.getBooleanExtra("offline_foreground", false)) {
            // The extra is removed so a later pass over the same Intent object, such as
            // getIntent() on recreation, does not request the foreground service again.
            intent.removeExtra("offline_foreground")
            val db = OfflineDatabase.getInstance(application)
            val offlineMgr = OfflineMapManager.getInstance(application, db)
            // tryEmit does not suspend, so this can run on the main thread inside onCreate and
            // onNewIntent.
            offlineMgr._foregroundRequested.tryEmit(Unit)
        }
    }

}
