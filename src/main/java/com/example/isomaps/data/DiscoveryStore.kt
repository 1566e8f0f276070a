package com.example.isomaps.data

import android.content.Context

import java.time.Instant

/**
 * Lightweight persistence for the onboarding discovery module, namespaced apart from [DashboardStore].
 */
class DiscoveryStore(context: Context) {
    val prefs =
        context.getSharedPreferences("discovery_prefs", Context.MODE_PRIVATE)

    companion object {
        /**
         * Parses a backend trial expiry string into an [Instant], tolerating two formats:
         *  • ISO-8601 (`Instant.parse` handles the trailing `Z`)
         *  • space-separated UTC (`YYYY-MM-DD HH:mm:ss`) → swap space→T, append `Z`
         * Returns null if neither format matches.
         */
        @JvmStatic
        fun parseTrialEnd(raw: String): Instant? {
            return try {
                // Every space is replaced, so a space-separated "date time" becomes ISO
                // "dateTtime".
                val iso = raw.replace(" ", "T")
                // "Z" is appended only when absent. A value ending in a numeric offset gets "Z"
                // appended, fails to parse and returns null.
                val normalized = if (iso.endsWith("Z")) iso else "${iso}Z"
                Instant.parse(normalized)
            } catch (e: Exception) {
                null
            }
        }
    }
}
