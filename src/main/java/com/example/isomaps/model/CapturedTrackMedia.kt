/*
 * Records a captured media file's path, MIME type, and optional location and capture time.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CapturedTrackMedia(
    val path: String,
    val mime: String,
    val lat: Double? = null,
    val lng: Double? = null,
    val taken_at: String? = null
)
