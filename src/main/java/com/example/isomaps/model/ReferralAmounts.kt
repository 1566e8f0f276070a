package com.example.isomaps.model

import java.text.NumberFormat
import java.util.Currency

/**
 * Default referral amounts, in euro cents.
 */
object ReferralAmounts {
    const val DEFAULT_REWARD_CENTS: Int = 500
    const val DEFAULT_REFEREE_DISCOUNT_CENTS: Int = 1000
    const val DEFAULT_YOUNG_REWARD_CENTS: Int = 200
    const val DEFAULT_YOUNG_DISCOUNT_CENTS: Int = 500
    const val DEFAULT_THRESHOLD_CENTS: Int = 2500

    /** Format a cents value using the device's default locale (euro assumed). */
    fun formatCents(cents: Int): String {
        val fmt = NumberFormat.getCurrencyInstance().apply {
            currency = Currency.getInstance("EUR")
            // Whole-euro amounts drop decimals: 500 cents formats as 5 €, 250 as 2.50 €, with
            // symbol placement and separators set by the device locale.
            maximumFractionDigits = if (cents % 100 == 0) 0 else 2
            minimumFractionDigits = maximumFractionDigits
        }
        return fmt.format(cents / 100.0)
    }
}
