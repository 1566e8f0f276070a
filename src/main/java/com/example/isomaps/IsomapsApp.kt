package com.example.isomaps

import android.app.Application
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.example.isomaps.data.FieldReportOutboxWorker
import com.example.isomaps.diagnostics.DiagnosticsFileLog
import com.example.isomaps.util.AppLanguageManager
import com.example.isomaps.util.ConfigurationSentry
import com.example.isomaps.util.NetworkUtils
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.TelemetryClient
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.performance.AppStartMetrics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale

class IsomapsApp : Application(), DefaultLifecycleObserver, androidx.work.Configuration.Provider {
    // WorkManager starts on first use with the default settings, where no startup provider ran first.
    override val workManagerConfiguration: androidx.work.Configuration get() = androidx.work.Configuration.Builder().build()

    // Scope applicatif pour les jobs de fond
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        // Mesure la durée de Application.onCreate (span applicationOnCreate de Sentry)
        val appStartUptimeMs = SystemClock.uptimeMillis()
        val appStartMetrics = AppStartMetrics.getInstance()
        // A start of 0 means no earlier code recorded the start; an existing start is kept so the
        // span is not reset
        if (appStartMetrics.applicationOnCreateTimeSpan.startUptimeMs == 0L) {
            appStartMetrics.applicationOnCreateTimeSpan.setStartedAt(appStartUptimeMs)
            appStartMetrics.registerLifecycleCallbacks(this)
        }
        // Start is recorded before super.onCreate so the measured span includes it
        super<Application>.onCreate()

        // Init DiagnosticsFileLog : crée le dossier de logs disque
        if (DiagnosticsFileLog.dir == null) {
            // A directory already set is kept; the result of mkdirs is not checked
            DiagnosticsFileLog.dir = File(applicationContext.filesDir, "diagnostics-logs").also { it.mkdirs() }
        }

        // Détection Firebase Test Lab et appareils sans ABI ARM, transmises à la config Sentry
        val isFirebaseTestLab = try {
            // Any failure reading this setting counts as not Test Lab, so Sentry setup always
            // continues
            Settings.System.getString(contentResolver, "firebase.test.lab") == "true"
        } catch (_: Throwable) { false }
        // True only when neither ARM ABI is listed, for example on an x86-only emulator
        val isNonArmDevice = Build.SUPPORTED_ABIS.none { it == "arm64-v8a" || it == "armeabi-v7a" }
        SentryAndroid.init(this) { options ->
            ConfigurationSentry(isFirebaseTestLab, isNonArmDevice).configure(options)
        }

        // Migration unique : retire la langue "fr" appliquée par défaut quand la langue
        // de l'appareil n'est pas supportée et que l'utilisateur ne l'a pas choisie
        val prefs = SecurePrefs.get(this)
        if (!prefs.getBoolean("languageFallbackMigratedToEn", false)) {
            // The flag is written before the checks, so this migration runs once even when nothing
            // is removed
            prefs.edit().putBoolean("languageFallbackMigratedToEn", true).apply()
            // Only the first two letters of the device language are compared, for example "pt" for
            // Portuguese
            val locale = Locale.getDefault().language.take(2)
            if (locale !in AppLanguageManager.supportedLanguages) {
                val current = prefs.getString("userLanguageOverride", null)
                // Only a "fr" override the user did not pick explicitly is removed; any other
                // override stays
                if (current == "fr" && !prefs.getBoolean("userLanguageChosenExplicitly", false)) {
                    prefs.edit().remove("userLanguageOverride").apply()
                    AppLanguageManager.applyLocale(this, null)
                }
            }
        }

        // onStart below then runs each time the process comes to the foreground, including the
        // first launch
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        TelemetryClient.init(applicationContext)

        // Channel de notifications pour les messages chat reçus
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val nm = NotificationManagerCompat.from(this)
            // Android keeps the user's sound and importance once a channel with this id exists, so
            // later edits here do not change an installed channel
            val chatChannel = android.app.NotificationChannel(
                "isomaps_chat",
                "Messages",
                android.app.NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Messages reçus dans la messagerie Isomaps"
                enableVibration(true)
                val chatSoundUri = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION)
                setSound(chatSoundUri, android.media.AudioAttributes.Builder()
                    .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
                    .build())
            }
            // Creating the same channel again on every launch is allowed and does not reset user
            // settings
            nm.createNotificationChannel(chatChannel)
        }

        // Suivi de la connectivité réseau
        NetworkUtils.registerCallback(this)

        // Écoute les retours online pour renvoyer les randonnées enregistrées hors ligne
        appScope.launch { observeOfflineDrain(this) }
        // Planifie une tentative de drain de l'outbox à l'ouverture de l'app
        FieldReportOutboxWorker.enqueue(this)

        // Précharge le catalogue de sports localisé dès l'ouverture de l'app
        appScope.launch { prewarmSportsCatalog() }

        // Close app start metrics
        val stopUptimeMs = SystemClock.uptimeMillis()
        val appStartMetrics2 = AppStartMetrics.getInstance()
        val appStartSpan = appStartMetrics2.applicationOnCreateTimeSpan
        if (appStartSpan.hasNotStopped()) {
            appStartSpan.description = IsomapsApp::class.java.name + ".onCreate"
            appStartSpan.setStoppedAt(stopUptimeMs)
        }
    }

    companion object {
        const val FORCE_UPDATE_CHECK_COOLDOWN_MS = 60 * 60 * 1000L // 1h

        @Volatile var forceUpdateRequired = false
        @Volatile var forceUpdateStoreUrl: String? = null
        /**
         * Read and written only from onStart
         */
        var lastForceUpdateCheckAt = 0L
    }

    override fun onStart(owner: androidx.lifecycle.LifecycleOwner) {
        // Commence le suivi de session
        com.example.isomaps.util.TelemetryClient.currentSessionId()
        // Signale l'ouverture de l'app
        com.example.isomaps.util.AppLaunchReporter.report(this)

        // Force update check : lit /api/update-config.json et compare à la version courante.
        // Throttle 1h.
        val now = System.currentTimeMillis()
        // Example: a check at T skips an onStart at T+30 min and runs at T+61 min. The time is
        // stored before the launch, so a failed check also waits an hour
        if (now - lastForceUpdateCheckAt < FORCE_UPDATE_CHECK_COOLDOWN_MS) return
        lastForceUpdateCheckAt = now
        appScope.launch { checkForceUpdate() }
    }
}
