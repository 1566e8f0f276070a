/*
 * Holds the fields for a create-community request; kotlinx serialization uses each property name,
 * underscores included, as its key.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Only name must be given; every other field defaults to null.
 */
@Serializable
data class CreateCommunityRequest(
    val name: String,
    val description: String? = null,
    val activity_types: List<Int>? = null,
    val location_name: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val whatsapp_url: String? = null,
    val join_mode: String? = null,
    val is_listed: Boolean? = null,
)
