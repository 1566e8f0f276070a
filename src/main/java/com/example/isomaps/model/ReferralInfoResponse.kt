/*
 * Decodes a user's referral status, balance and reward settings from JSON with
 * kotlinx.serialization.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Only referral_code is required; any other key missing from the JSON takes its default value.
 */
@Serializable
data class ReferralInfoResponse(
    val referral_code: String,
    val referrer: String? = null,
    val referral_count: Int = 0,
    val referral_balance: Double = 0.0,
    val referral_balance_formatted: String = "",
    val reward_amount: Int = 500,
    val payout_threshold: Int = 2500,
    val referee_discount_amount: Int = 1000,
    val young_reward_amount: Int = 200,
    val young_discount_amount: Int = 500,
)
