/*
 * Holds a serializable compact community record and derives its logo URL from the optional stored
 * path.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class OutingCommunityCompact(
    val id: Int,
    val name: String,
    val slug: String? = null,
    val logo_path: String? = null
) {
    /**
     * Stays null without logo_path; otherwise appends the path to the storage base and passes it
     * through BackendHost.url.
     */
    val logoUrl: String?
        get() = logo_path?.let { com.example.isomaps.network.BackendHost.url("https://www.outing-media.example/storage/$it") }
}
