/*
 * Holds one referral entry for kotlinx.serialization; missing reward fields decode as their
 * defaults.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ReferralItem(
    val name: String,
    val joined_at: String,
    val reward_amount: Double = 0.0,
    val reward_amount_formatted: String = ""
)
