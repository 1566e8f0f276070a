/*
 * Serializable carpool profile whose ride count, rating and verification combine into a
 * three-level trust label.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CarpoolProfile(
    val id: Int,
    val user_id: Int,
    val name: String,
    val avatar_url: String? = null,
    val rating: Double? = null,
    val total_rides: Int = 0,
    val settings: CarpoolSettings,
    val last_active: String? = null,
    val verified: Boolean = false
) {
    fun isExperienced(): Boolean {
        // Exactly 5 rides already counts as experienced.
        return total_rides >= 5
    }

    /**
     * A null rating is never good; exactly 4.0 passes.
     */
    val hasGoodRating: Boolean
        get() = rating != null && rating >= 4.0

    fun getTrustScore(): String {
        return when {
            verified && hasGoodRating && isExperienced() -> "High"
            // Unverified users with both a good rating and experience fall through to Medium, as
            // do verified users lacking either.
            !verified && (!hasGoodRating || !isExperienced()) -> "New"
            else -> "Medium"
        }
    }
}
