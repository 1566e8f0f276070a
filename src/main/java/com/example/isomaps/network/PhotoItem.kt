/*
 * JSON shape of one entry from PhotoApi.getPhotos.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id is required. url falls back to its default, the other fields to null, and two fields map
 * snake_case keys.
 */
@Serializable
data class PhotoItem(
    val id: Int,
    val url: String = "",
    val title: String? = null,
    @SerialName("date_taken") val dateTaken: String? = null,
    @SerialName("location_name") val locationName: String? = null
)
