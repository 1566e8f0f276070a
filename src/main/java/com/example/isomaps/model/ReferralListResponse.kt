/*
 * Carries a referral count and list; missing keys decode as zero or empty.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ReferralListResponse(
    val referral_count: Int = 0,
    val referrals: List<ReferralItem> = emptyList()
)
