/*
 * Serializable record of a user's subscription product, subscription end and trial end, each
 * nullable.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class UserSubscription(
    val productName: String?,
    val subEndsAt: String?,
    val trialEndsAt: String?,
)
