package com.example.isomaps.ui.screens

import kotlinx.serialization.Serializable

// ── Platform config schema ────────────────────────────────────────────────────

@Serializable
internal data class PlatformConfig(
    val current_version        : String? = null,
    val minimum_os_version     : String? = null,
    val store_url              : String? = null,
    val force_update           : Boolean = false,
    val minimum_required_version: String? = null,
    val versions               : List<VersionEntry> = emptyList(),
) {
    companion object {
        /**
         * The app has no in-app billing: purchases are made on the web (mobile/sso/start opened
         * in a browser) and the server decides entitlement, so no in-app checkout is shown.
         */
        fun canShowInAppCheckout(): Boolean = false
    }
}
