/*
 * STAND-IN (test scope): the Android minimum version that the backend stand-in's update-config.json
 * answers (see BackendStandIn.kt), held per stand-in so that a test can require a newer app
 * version. By default no update is required: the minimum is 0.0.0, which every version passes.
 * It also holds the released versions with their notes, which the app's changelog lists, and the
 * oldest version that the API serves (older ones answer 426; by default every version is served).
 */
package stubs.backend

/** minimum_required_version of update-config.json's "android" block. */
class AndroidUpdate {
    @Volatile var minimumRequiredVersion: String = "0.0.0"

    /**
     * The oldest app version that the API still serves (null: all). A request whose X-App-Version
     * is older answers 426 (BackendStandIn.dispatch), as the real API does for a version that it
     * no longer supports.
     */
    @Volatile var minimumApiVersion: String? = null

    /** Whether [version] (X-App-Version, "1.0.2") is older than [minimumApiVersion], part by part. */
    fun refuses(version: String?): Boolean {
        val min = minimumApiVersion ?: return false
        val have = version?.split('.')?.map { it.toIntOrNull() ?: 0 } ?: return false
        val need = min.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(have.size, need.size)) {
            val a = have.getOrElse(i) { 0 }; val b = need.getOrElse(i) { 0 }
            if (a != b) return a < b
        }
        return false
    }

    /** features.baro_storm_alert_mode: "off" (the default), "admins" or "all". */
    @Volatile var baroStormAlertMode: String = "off"
    /** "versions" of the "android" block (newest first): version, release_date, release_notes. */
    @Volatile var versions: List<Map<String, String?>> = listOf(
        mapOf("version" to "1.0.1", "release_date" to "2026-11-20", "release_notes" to "Offline maps download faster"),
        mapOf("version" to "1.0.0", "release_date" to "2026-10-01", "release_notes" to "First release"),
    )
}
