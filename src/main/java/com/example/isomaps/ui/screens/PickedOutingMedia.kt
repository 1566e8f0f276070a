package com.example.isomaps.ui.screens

import android.net.Uri

/**
 * Media attachment picked in the outing composer.
 */
data class PickedOutingMedia(
    val uri: Uri,
    val mime: String,
    val isVideo: Boolean,
    /** GPS lat/lng from the photo's EXIF. Null when the photo carries no
     *  GPS metadata. */
    val lat: Double? = null,
    val lng: Double? = null,
    /** ISO-8601 capture timestamp from EXIF. Null for photos without
     *  parseable EXIF. */
    val takenAtIso: String? = null,
    /** Capture time in Unix millis. Null when the photo carries no
     *  parseable EXIF date. */
    val takenAtMs: Long? = null,
)
