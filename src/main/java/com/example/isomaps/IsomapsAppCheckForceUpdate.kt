package com.example.isomaps

import android.content.Context
import com.example.isomaps.ui.screens.UpdateConfigSlim

internal suspend fun IsomapsApp.checkForceUpdate() {
    try {
        val localeFull = java.util.Locale.getDefault().language
        // An unsupported language such as "de" is requested as "en"
        val localeSupported = localeFull.take(2).let { if (it in com.example.isomaps.util.AppLanguageManager.supportedLanguages) it else "en" }

        // Unknown server fields are ignored so new keys do not break decoding
        val json = kotlinx.serialization.json.Json { ignoreUnknownKeys = true }
        // Blocking read, run on the IO dispatcher; any network or parse error goes to the catch
        // below
        val text = java.net.URL(com.example.isomaps.network.BackendHost.url("https://www.mapsvendor.example/api/update-config.json?locale=$localeSupported")).readText()
        val config = json.decodeFromString<UpdateConfigSlim>(text)

        // Baro storm alert mode : persisté dans les SharedPreferences "barometer"
        val remoteMode = config.features?.baro_storm_alert_mode?.lowercase() ?: "off"
        // Any other value, including an empty one, becomes "off"
        val safeMode = if (remoteMode in listOf("off", "admins", "all")) remoteMode else "off"
        applicationContext.getSharedPreferences("barometer", Context.MODE_PRIVATE)
            .edit()
            .putString("alert_mode", safeMode)
            .apply()

        // Mode de blocage des stats premium : "off" / "admins" / "all".
        // Valeur absente ou inconnue = "off".
        val remoteEnforce = config.features?.enforce_premium_stats_mode?.lowercase()
        val safeEnforce = if (remoteEnforce != null && remoteEnforce in listOf("off", "admins", "all")) remoteEnforce else "off"
        com.example.isomaps.manager.RemoteFlags._enforcePremiumStatsMode.value = safeEnforce

        // Distance max affichage trace (m) : clampé 1000..100_000.
        // Valeur absente = 30000.
        val remoteDrawMax = config.features?.trace_draw_max_m
        // Example: 500 gives 1000, 200000 gives 100000, a missing value gives 30000
        val safeDrawMax = (remoteDrawMax ?: 30000).coerceIn(1000, 100000)
        com.example.isomaps.manager.RemoteFlags._traceDrawMaxM.value = safeDrawMax

        // Budget RAM max (Mo) pour le raster des tuiles carte : clampé 0..32768 Mo, 0 si absent.
        val remoteRasterMax = config.features?.map_raster_max_ram_mb
        val safeRasterMax = (remoteRasterMax ?: 0).coerceIn(0, 32768)
        com.example.isomaps.manager.RemoteFlags._mapRasterMaxRamMb.value = safeRasterMax

        // Vérifier force_update pour Android
        val android = config.android ?: return

        if (android.force_update != true || android.minimum_required_version == null) {
            // Pas de force-update actif : réinitialise le flag
            IsomapsApp.forceUpdateRequired = false
            return
        }

        // Version courante depuis PackageManager
        val currentVersion = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: "0.0.0"
        } catch (_: Exception) { "0.0.0" }

        // Non-numeric parts count as 0, for example "1.4.2-beta" becomes [1, 4, 0]
        val current = currentVersion.split(".").map { it.toIntOrNull() ?: 0 }
        val minimum = android.minimum_required_version.split(".").map { it.toIntOrNull() ?: 0 }

        // Compare composante par composante, les composantes manquantes valent 0
        var diff = 0
        // Example: 1.2 against 1.2.1 compares 0 with 1, diff is -1, so outdated; equal versions
        // leave diff at 0
        for (i in 0 until maxOf(current.size, minimum.size)) {
            val c = current.getOrElse(i) { 0 }
            val m = minimum.getOrElse(i) { 0 }
            if (c != m) {
                diff = c - m
                break
            }
        }
        val isOutdated = diff < 0

        if (isOutdated) {
            IsomapsApp.forceUpdateStoreUrl = android.store_url
            IsomapsApp.forceUpdateRequired = true
            com.example.isomaps.util.AppLog.w("FORCE_UPDATE", "Update required: $currentVersion < ${android.minimum_required_version}")
        }
    } catch (e: Exception) {
        // Only logged; flags already set by this call stay set
        com.example.isomaps.util.AppLog.e("FORCE_UPDATE", "Check failed: ${e.message}")
    }
}
