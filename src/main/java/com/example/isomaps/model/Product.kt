/*
 * Serializable product record; subscription and trial end dates default to null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class Product(
    val productName: String,
    val subEndsAt: String? = null,
    val trialEndsAt: String? = null,
)
