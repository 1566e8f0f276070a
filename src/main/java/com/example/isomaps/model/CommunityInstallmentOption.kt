/*
 * Serializable record of a count plus two amounts in cents.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Input may omit either cents field, which then decodes as 0.
 */
@Serializable
data class CommunityInstallmentOption(
    val count: Int,
    val total_cents: Int = 0,
    val recurring_cents: Int = 0,
)
