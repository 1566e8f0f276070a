package com.example.isomaps.util

object InstallReferrerHelper {
    // Google Play referrer strings of an organic install.
    val ORGANIC_REFERRERS = setOf(
        "utm_source=google-play&utm_medium=organic",
        "utm_source=google-play&utm_medium=organic&utm_campaign=(organic)",
    )

    data class Attribution(
        val source: String?,
        val medium: String?,
        val campaign: String?,
        val content: String?,
        val term: String?,
    )
}
