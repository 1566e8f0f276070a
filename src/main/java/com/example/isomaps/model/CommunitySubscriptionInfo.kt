package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Абонемент пользователя в сообществе.
 */
@Serializable
data class CommunitySubscriptionInfo(
    val id: Int? = null,
    val status: String? = null,
    val plan_name: String? = null,
    val plan_type: String? = null,
    val access_ends_at: String? = null,
    val current_period_end: String? = null,
    val cancel_at_period_end: Boolean = false,
    val installments_total: Int = 0,
    val installments_paid: Int = 0,
    val amount_total: Int? = null,
    val currency: String? = null,
    val addons_label: String? = null
) {
    /** Окончание доступа: access_ends_at, а если его нет — current_period_end. */
    val accessEnd: String? get() = access_ends_at ?: current_period_end

    /**
     * Exact, case-sensitive match against "season": a null plan_type or any other spelling or
     * casing yields false, so such subscriptions are treated as non-season plans.
     */
    val isSeason: Boolean get() = plan_type == "season"

    /** Рассрочка (больше одного платежа), оплаченная не полностью. */
    val hasInstalmentsLeft: Boolean get() = installments_total > 1 && installments_paid < installments_total
}
