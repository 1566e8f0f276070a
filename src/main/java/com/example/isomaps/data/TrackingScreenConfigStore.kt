package com.example.isomaps.data

import android.content.Context
import com.example.isomaps.model.UserSettingsUpdateRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Persists [TrackingScreenConfig] to SharedPreferences as JSON,
 * keyed by an integer type ID ("config_<id>").
 */
class TrackingScreenConfigStore(val context: Context) {

    /**
     * ignoreUnknownKeys lets stored JSON with fields this class lacks still decode, so the config
     * is not lost.
     */
    private val json = Json { ignoreUnknownKeys = true }

    fun getConfig(typeId: Int): TrackingScreenConfig? {
        val raw = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString("config_$typeId", null) ?: return null
        // Any decode failure, such as malformed or incompatible JSON, returns null, the same as a
        // missing key.
        return try {
            val config = json.decodeFromString<TrackingScreenConfig>(raw)
            // Normalize: cap every row to 3 cells at read time
            TrackingScreenConfig(
                miniPages   = config.miniPages.map(::normalizedCap),
                mediumPages = config.mediumPages.map(::normalizedCap),
                fullPages   = config.fullPages.map(::normalizedCap),
            )
        } catch (_: Exception) { null }
    }

    /** Returns all stored configs as a map of typeId → config. */
    fun allConfigs(): LinkedHashMap<String, TrackingScreenConfig> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Keys without the "config_" prefix or with a non-integer suffix are skipped. Each
        // remaining entry is re-read through getConfig, so rows come back capped at 3 cells and
        // undecodable entries are dropped.
        return prefs.all
            .filterKeys { it.startsWith("config_") }
            .mapNotNull { (key, _) ->
                val typeId = key.removePrefix("config_").toIntOrNull(10) ?: return@mapNotNull null
                val cfg = getConfig(typeId) ?: return@mapNotNull null
                // The key is the parsed integer as text, so "config_007" is listed as "7".
                typeId.toString() to cfg
            }.toMap(LinkedHashMap())
    }

    /**
     * Replaces the stored configs by [configs] (keyed by typeId, as [allConfigs] returns them; a
     * "config_" prefix is accepted too), each stored under "config_<typeId>".
     */
    fun saveAll(configs: Map<String, TrackingScreenConfig>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        prefs.all.keys.filter { it.startsWith("config_") }.forEach { editor.remove(it) }
        configs.forEach { (key, config) ->
            val typeId = key.removePrefix("config_")
            editor.putString("config_$typeId", json.encodeToString(TrackingScreenConfig.serializer(), config))
        }
        editor.apply()
    }

    companion object {
        private const val PREFS_NAME = "tracking_screen_config"

        /**
         * Shared fire-and-forget scope running on the IO dispatcher.
         */
        val syncScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        /**
         * Sends every stored configuration (keyed "config_<typeId>", as [allConfigs] returns them)
         * to the user's settings, so another device gets the same screens. A failure is only
         * logged; the local copy stays the reference.
         */
        suspend fun pushToCloud(context: Context, configs: Map<String, TrackingScreenConfig>) {
            try {
                val resp = ApiService(context).userApi.updateUserSettings(
                    UserSettingsUpdateRequest(trackingScreenConfigs = configs)
                )
                if (!resp.isSuccessful) AppLog.w("TrackingScreenConfig", "push failed: HTTP ${resp.code()}")
            } catch (e: Exception) {
                AppLog.w("TrackingScreenConfig", "push failed: ${e.message}")
            }
        }

        /**
         * Auto-generates a default configuration from a list of available
         * metric IDs for the given sport type.
         *
         * Rules:
         * - Mini screen:   up to 3 pages, each a single row of up to 3 metrics
         * - Medium screen: with a speed/pace metric, up to 3 themed pages; otherwise up to 3 pages of 4 metrics.
         *                  ≤2 metrics → 1 row; >2 → split in two rows
         * - Full screen:   with a speed/pace metric, themed pages with speed/pace as primary top row;
         *                  otherwise the same pages as the medium screen
         */
        fun defaultConfig(availableMetrics: List<String>): TrackingScreenConfig {
            if (availableMetrics.isEmpty()) {
                // With no metrics, every screen gets an empty page list.
                return TrackingScreenConfig(miniPages = emptyList(), mediumPages = emptyList(), fullPages = emptyList())
            }
            // The set is used only for membership checks; themed pages follow the fixed lists
            // below, not the input order.
            val available = availableMetrics.toSet()

            // Prefer speed, then pace, then swim pace
            val primarySpeed = when {
                "speed"      in available -> "speed"
                "pace"       in available -> "pace"
                "pace_swim"  in available -> "pace_swim"
                else                      -> null
            }

            // Keeps the available metrics only; ≤2 → one row, >2 → split in two rows
            fun makeMediumPage(metricIds: List<String>): ScreenPage? {
                val shown = metricIds.filter { it in available }
                if (shown.isEmpty()) return null
                if (shown.size <= 2) return ScreenPage(listOf(ScreenRow(shown)))
                // Example: mid rounds up, so 3 metrics split into rows of 2+1 and 4 into 2+2.
                val mid = (shown.size + 1) / 2
                return ScreenPage(listOf(ScreenRow(shown.take(mid)), ScreenRow(shown.drop(mid))))
            }

            // Like a medium page, below a primary row holding [primary]
            fun makeFullPage(primary: String, metricIds: List<String>): ScreenPage? {
                val shown = metricIds.filter { it in available }
                if (shown.isEmpty()) return null
                // The primary row is flagged true and is not filtered; callers pass only
                // primarySpeed, which is known to be available.
                val rows = mutableListOf(ScreenRow(listOf(primary), true))
                if (shown.size <= 2) {
                    rows.add(ScreenRow(shown))
                } else {
                    val mid = (shown.size + 1) / 2
                    rows.add(ScreenRow(shown.take(mid)))
                    rows.add(ScreenRow(shown.drop(mid)))
                }
                return ScreenPage(rows)
            }

            // Mini: one row of 3 cols per page, max 3 pages
            val miniPages = availableMetrics
                .chunked(3)
                .take(3)
                .map { ScreenPage(listOf(ScreenRow(it))) }

            // Themed pages drop unavailable metrics, and a page left with none is omitted.
            // primarySpeed is on the first two pages, so those always exist. Without it: 10
            // metrics give chunks of 4, 4 and 2, i.e. pages of 2+2, 2+2 and one row of 2. Metrics
            // past the 12th are not shown.
            val mediumPages = if (primarySpeed != null) {
                listOfNotNull(
                    makeMediumPage(listOf("duration", "distance", primarySpeed, "avg_speed")),
                    makeMediumPage(listOf("elevation_gain", "altitude", "slope", primarySpeed)),
                    makeMediumPage(listOf("heart_rate", "cadence_rpm", "cadence_spm", "power")),
                )
            } else {
                // No speed metric: chunk all into pages of 4, max 3 pages
                availableMetrics
                    .chunked(4)
                    .take(3)
                    .mapNotNull { makeMediumPage(it) }
            }

            val fullPages = if (primarySpeed != null) {
                listOfNotNull(
                    makeFullPage(primarySpeed, listOf("duration", "distance")),
                    makeFullPage(primarySpeed, listOf("elevation_gain", "altitude", "slope", "avg_speed")),
                    makeFullPage(primarySpeed, listOf("heart_rate", "cadence_rpm", "cadence_spm", "power", "max_speed")),
                )
            } else {
                // Without a speed metric, the full screen reuses the medium pages and has no
                // primary row.
                mediumPages
            }

            return TrackingScreenConfig(
                miniPages   = miniPages,
                mediumPages = mediumPages,
                fullPages   = fullPages,
            )
        }

        /** Truncates every row in [page] to 3 cells. */
        private fun normalizedCap(page: ScreenPage): ScreenPage = ScreenPage(
            page.rows.map { row ->
                if (row.metrics.size > 3)
                    // Cells past the third are dropped only in the returned copy; the stored JSON
                    // is unchanged.
                    row.copy(metrics = row.metrics.take(3))
                else row
            }
        )
    }
}
