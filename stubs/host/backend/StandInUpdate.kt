/*
 * STAND-IN (test scope): the Android minimum version that the backend stand-in's update-config.json
 * answers (see BackendStandIn.kt), held per stand-in so that a test can require a newer app
 * version. By default no update is required: the minimum is 0.0.0, which every version passes.
 */
package stubs.backend

/** minimum_required_version of update-config.json's "android" block. */
class AndroidUpdate {
    @Volatile var minimumRequiredVersion: String = "0.0.0"

    /** features.baro_storm_alert_mode: "off" (the default), "admins" or "all". */
    @Volatile var baroStormAlertMode: String = "off"
}
