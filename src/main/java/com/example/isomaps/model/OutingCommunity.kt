package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Only id is required; missing other keys decode to their defaults.
 */
@Serializable
data class OutingCommunity(

    val id: Int,
    val name: String = "",
    val slug: String? = null,
    val logo_url: String? = null,
    val logo_path: String? = null,
    val photo_path: String? = null
) {
    /**
     * Returns the best available logo URL:
     * 1. logo_url if set
     * 2. logo_path as raw storage path — convert to full URL
     * 3. null if no logo is set
     */
    fun getEffectiveLogoUrl(): String? {
        // Only null falls through, so an empty logo_url is still returned.
        if (logo_url != null) return logo_url
        if (logo_path != null) return com.example.isomaps.network.BackendHost.url("https://www.app-host.example/storage/$logo_path")
        return null
    }
}
