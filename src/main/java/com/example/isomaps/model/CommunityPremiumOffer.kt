package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * A community's premium plan offer: its prices, features, season dates and
 * installment options (empty = full price only).
 */
@Serializable
data class CommunityPremiumOffer(
    val plan_id: Int,
    val name: String,
    val description: String? = null,
    val plan_type: String? = null,
    val currency: String = "EUR",
    // The full seasonal price.
    val full_season_price_cents: Int = 0,
    // The price charged on entry; below the full price when discounted.
    val entry_price_cents: Int = 0,
    val features: List<String> = emptyList(),
    val has_addons: Boolean = false,
    val season_start: String? = null,
    val season_end: String? = null,
    val months_remaining: Int? = null,
    val installments: List<CommunityInstallmentOption> = emptyList(),
) {
    /** Installment options with more than one payment, sorted by payment count. */
    val spreadOptions: List<CommunityInstallmentOption>
        get() = installments.filter { it.count > 1 }.sortedBy { it.count }

    /** Entry price below the full season price. */
    val isDiscounted: Boolean get() = entry_price_cents < full_season_price_cents

    /**
     * True only when plan_type equals "season" exactly, so a null plan_type, a differently cased
     * value or any other type gives false. Comparison with == also keeps a null plan_type from
     * throwing.
     */
    val isSeason: Boolean get() = plan_type == "season"
}
