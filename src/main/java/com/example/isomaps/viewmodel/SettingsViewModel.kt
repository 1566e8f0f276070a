/*
 * Holds the settings screen's state as StateFlows and writes every change to the local
 * SettingsRepository and then to the server. Each setter updates its flow at once, then in
 * viewModelScope stores the value locally and sends a one-field UserSettingsUpdateRequest; server
 * failures are caught and ignored, so the local value stays. The init block keeps the flows in
 * step with the repository's flows, with one collector per setting. Storm alerts also start or
 * cancel a WorkManager job, and sendLogs uploads the app log and reports the result through
 * isProcessing and toast.
 */
package com.example.isomaps.viewmodel

import android.content.Context
import android.os.Build
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.example.isomaps.components.settings.SettingsRepository
import com.example.isomaps.model.LogsPayload
import com.example.isomaps.model.UserSettingsUpdateRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.BuildConfigWrapper
import com.example.isomaps.network.Logger
import com.example.isomaps.util.AppLanguageManager
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.worker.StormAlertsWorker
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.time.Instant
import java.util.concurrent.TimeUnit

/**
 * The API client is reached through api.userApi for settings and logs, repo is the local store,
 * and context is used for SecurePrefs and WorkManager.
 */
class SettingsViewModel(
    private val api: ApiService,
    private val repo: SettingsRepository,
    private val context: Context
) : ViewModel() {

    /**
     * These start from fixed defaults until repo.trackColorHex and repo.routeColorHex emit. They
     * are internal, so code in the same module can also set them directly.
     */
    internal val _liveTrackColor = MutableStateFlow(Color(0xFFEC672E))
    val liveTrackColor = _liveTrackColor
    internal val _routeColor = MutableStateFlow(Color(0xFF116CA9))
    val routeColor = _routeColor

    /**
     * This flow is written only by its init collector, which turns a null stored value into false.
     */
    private val _liveSyncEnabled = MutableStateFlow(false)

    private val _autoPauseEnabled = MutableStateFlow(true)
    val autoPauseEnabled = _autoPauseEnabled
    private val _stormAlertsEnabled = MutableStateFlow(false)
    val stormAlertsEnabled = _stormAlertsEnabled
    private val _usesFahrenheit = MutableStateFlow(false)
    val usesFahrenheit = _usesFahrenheit
    private val _usesImperial = MutableStateFlow(false)
    val usesImperial = _usesImperial
    private val _appColorScheme = MutableStateFlow(AppColorScheme.System)
    val appColorScheme = _appColorScheme
    private val _nluSearchEnabled = MutableStateFlow(true)
    val nluSearchEnabled = _nluSearchEnabled

    enum class AppColorScheme {
        System,
        Light,
        Dark
    }

    /**
     * The mode 2 selects the NLU field, so setNluSearchEnabled(false) calls
     * repo.setNluSearchEnabled(false) and sends nluSearchEnabled = false.
     */
    fun setNluSearchEnabled(value: Boolean) {
        _nluSearchEnabled.value = value
        viewModelScope.launch {
            updateUsesImperial(value, 2)
        }
    }

    fun setUsesImperial(value: Boolean) {
        _usesImperial.value = value
        viewModelScope.launch {
            updateUsesImperial(value, 1)
        }
    }

    /** Auto-pause of the recording: stored locally first, then sent to the server (a failure is swallowed). */
    fun setAutoPauseEnabled(value: Boolean) {
        _autoPauseEnabled.value = value
        viewModelScope.launch {
            repo.setAutoPauseEnabled(value)
            try {
                // The request sets only autoPauseEnabled, so no other server setting is touched.
                api.userApi.updateUserSettings(UserSettingsUpdateRequest(autoPauseEnabled = value))
            } catch (e: Exception) {
            }
        }
    }

    fun setUsesFahrenheit(value: Boolean) {
        _usesFahrenheit.value = value
        viewModelScope.launch {
            updateUsesImperial(value, 0)
        }
    }

    /** Flips a screen's shown/hidden flag (the settings screen's OK button closes what it opened). */
    fun toggle(state: androidx.compose.runtime.MutableState<Boolean>) { state.value = !state.value }

    fun setAppColorScheme(scheme: AppColorScheme) {
        _appColorScheme.value = scheme
        viewModelScope.launch {
            colorSchemeCommand(this@SettingsViewModel, scheme)
        }
    }

    fun setStormAlertsEnabled(value: Boolean) {
        _stormAlertsEnabled.value = value
        viewModelScope.launch {
            updateUsesImperial(value, 3)
            // The worker reads the stored flag at once: it is scheduled after the flag is written
            scheduleStormAlerts(value)
        }
    }

    private fun scheduleStormAlerts(value: Boolean) {
        val wm = WorkManager.getInstance(context)
        if (value) {
            // Fifteen minutes is the shortest interval WorkManager allows for periodic work. With
            // KEEP, enabling the alerts again while the job is already queued leaves the existing
            // job and its timing in place.
            val req = PeriodicWorkRequest.Builder(StormAlertsWorker::class.java, 15, TimeUnit.MINUTES).build()
            wm.enqueueUniquePeriodicWork(
                "storm_alerts_position",
                ExistingPeriodicWorkPolicy.KEEP,
                req
            )
        } else {
            // Cancelling by the same unique name as the enqueue removes the periodic job.
            wm.cancelUniqueWork("storm_alerts_position")
        }
    }

    /**
     * The routeColor flow is not set here. It changes only when repo.routeColorHex emits, through
     * the collector in init.
     */
    fun setRouteColor(value: Color) {
        viewModelScope.launch {
            saveRouteColor(value, 0)
        }
    }

    // Language override for the app's strings; null means follow the device
    // language. Only codes listed in AppLanguageManager.supportedLanguages are
    // accepted.
    private val _appLanguage = MutableStateFlow(
        SecurePrefs.get(context)
            .getString("userLanguageOverride", null)
            ?.takeIf { it in AppLanguageManager.supportedLanguages }
    )
    val appLanguage = _appLanguage

    private val _isProcessing = MutableStateFlow(false)
    val isProcessing = _isProcessing
    private val _toast = MutableStateFlow<String?>(null)
    val toast = _toast

    /**
     * Each collector runs in its own coroutine, so an exception in one does not stop the others.
     * The try wraps the whole collect, so a caught exception ends that setting's updates for the
     * life of this ViewModel.
     */
    init {
        viewModelScope.launch {
            try {
                repo.trackColorHex.collect { hex ->
                    val color = Color(android.graphics.Color.parseColor(hex))
                    _liveTrackColor.value = color
                }
            } catch (_: Exception) {
            }
        }
        viewModelScope.launch {
            try {
                repo.usesImperial.collect { usesImperial ->
                    _usesImperial.value = usesImperial ?: false
                }
            } catch (_: Exception) {
            }
        }
        viewModelScope.launch {
            try {
                repo.usesFahrenheit.collect { usesFahrenheit ->
                    _usesFahrenheit.value = usesFahrenheit ?: false
                }
            } catch (_: Exception) {
            }
        }
        viewModelScope.launch {
            try {
                // The name match is case-sensitive: only the exact strings System, Light or Dark
                // select a scheme.
                repo.colorScheme.collect { scheme ->
                    // Unknown or missing names fall back to System.
                    _appColorScheme.value =
                        AppColorScheme.entries.firstOrNull { it.name == scheme } ?: AppColorScheme.System
                }
            } catch (_: Exception) {
            }
        }
        viewModelScope.launch {
            try {
                repo.routeColorHex.collect { hex ->
                    val color = Color(android.graphics.Color.parseColor(hex))
                    _routeColor.value = color
                }
            } catch (_: Exception) {
            }
        }
        viewModelScope.launch {
            try {
                repo.liveSyncEnabled.collect { _liveSyncEnabled.value = it ?: false }
            } catch (_: Exception) {
            }
        }
        viewModelScope.launch {
            try {
                // When nothing is stored, auto-pause defaults to on, as NLU search does below. The
                // other boolean settings default to off.
                repo.autoPauseEnabled.collect { _autoPauseEnabled.value = it ?: true }
            } catch (_: Exception) {
            }
        }
        viewModelScope.launch {
            try {
                repo.stormAlertsEnabled.collect { _stormAlertsEnabled.value = it ?: false }
            } catch (_: Exception) {
            }
        }
        viewModelScope.launch {
            try {
                repo.nluSearchEnabled.collect { _nluSearchEnabled.value = it ?: true }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * The mode i picks both the repository setter and the one field of the request: 0 is
     * Fahrenheit, 1 is imperial, 2 is NLU search, 3 is storm alerts, and any other value is
     * animateMaps. The local write comes first, so it stays in place even when the server call
     * fails.
     */
    private suspend fun updateUsesImperial(value: Boolean, i: Int) {
        when (i) {
            0 -> repo.setUsesFahrenheit(value)
            1 -> repo.setUsesImperial(value)
            2 -> repo.setNluSearchEnabled(value)
            3 -> repo.setStormAlertsEnabled(value)
            else -> repo.setAnimateMaps(value)
        }
        // Any server error is swallowed here, so the caller always goes on; setStormAlertsEnabled
        // relies on this to reach scheduleStormAlerts.
        try {
            val userApi = api.userApi
            userApi.updateUserSettings(
                when (i) {
                    0 -> {
                        UserSettingsUpdateRequest(usesFahrenheit = value)
                    }

                    1 -> {
                        UserSettingsUpdateRequest(usesImperial = value)
                    }

                    2 -> {
                        UserSettingsUpdateRequest(nluSearchEnabled = value)
                    }

                    3 -> {
                        UserSettingsUpdateRequest(stormAlertsEnabled = value)
                    }

                    else -> {
                        UserSettingsUpdateRequest(animateMaps = value)
                    }
                }
            )
        } catch (e: Exception) {
        }
    }

    private suspend fun colorSchemeCommand(
        vm: SettingsViewModel,
        scheme: AppColorScheme
    ) {
        // The enum name is stored locally as is (for example "Dark"), which matches the
        // case-sensitive lookup in init.
        vm.repo.setColorScheme(scheme.name)
        // The server keeps the scheme as well: the settings sync at the next start
        // (AuthenticationViewModel.syncPreferenceSettings) puts the server's value back over
        // the local one, as for the other settings written through updateUsesImperial.
        try {
            // The server gets the lower-case name under Locale.ROOT, so Dark is sent as "dark",
            // whatever the device locale is.
            vm.api.userApi.updateUserSettings(UserSettingsUpdateRequest(appColorScheme = scheme.name.lowercase(java.util.Locale.ROOT)))
        } catch (e: Exception) {
        }
    }

    internal suspend fun saveRouteColor(value: Color, i: Int) {
        // Each channel, a float from 0 to 1, is scaled to 0..255 and truncated, and alpha is
        // dropped. For example, pure red (1, 0, 0) becomes "#FF0000".
        val hex = String.format(
            "#%02X%02X%02X",
            (value.red * 255).toInt(),
            (value.green * 255).toInt(),
            (value.blue * 255).toInt()
        )
        // Mode 0 writes the route color; any other mode writes the live track color, and the
        // request below uses the same choice of field.
        when (i) {
            0 -> repo.setRouteColor(hex)
            else -> repo.setTrackColor(hex)
        }
        try {
            val userApi = api.userApi
            userApi.updateUserSettings(
                when (i) {
                    0 -> {
                        UserSettingsUpdateRequest(routeColor = hex)
                    }

                    else -> {
                        UserSettingsUpdateRequest(liveTrackColor = hex)
                    }
                }
            )
        } catch (e: Exception) {
        }
    }

    /** Uploads the app's logs (the profile's "send logs" row); the toast tells the outcome. */
    suspend fun save() = sendLogs()

    internal suspend fun sendLogs() {
        // isProcessing is true for the whole upload and goes back to false on every exit through
        // the finally block.
        _isProcessing.value = true
        try {
            val appLogsString: String = AppLog.dump()
            // The payload bundles the full AppLog dump with device model, Android release and app
            // version; "-" is used when a Build field is null. The timestamp is the current
            // instant in ISO-8601 form.
            val logsPayload = LogsPayload(
                device = Build.MODEL ?: "-",
                system = "Android",
                version = Build.VERSION.RELEASE ?: "-",
                appVersion = BuildConfigWrapper.getVersionName(),
                logs = appLogsString,
                timestamp = Instant.now().toString()
            )
            AppLog.d("INVIO LOG", logsPayload.toString())
            val userApi = api.userApi
            val response = userApi.sendLogs(logsPayload)
            _toast.value = "✅ Logs inviati: ${response.message}"
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Logger.log("❌ Failed to send logs: ${e.message}")
            _toast.value = "❌ Invio log fallito"
        } finally {
            _isProcessing.value = false
        }
    }
}
