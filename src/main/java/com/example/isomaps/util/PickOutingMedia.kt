/*
 * Handles each URI independently and keeps the input order. Videos are recognised by MIME prefix
 * and no metadata is read for them. Every other type has its stream opened once for EXIF, and any
 * field it lacks stays null. If a URI throws, only that entry is dropped, so the result can be
 * shorter than the input.
 */
package com.example.isomaps.util

import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.exifinterface.media.ExifInterface

import com.example.isomaps.ui.screens.PickedOutingMedia

import java.text.SimpleDateFormat
import java.util.Locale

// Reads the MIME type and, for photos, the EXIF GPS position and capture time of each URI.
// URIs that fail are logged and skipped.
internal fun pickOutingMedia(context: Context, uris: List<Uri>): List<PickedOutingMedia> =
    uris.mapNotNull { uri ->
        try {
            // When the type is unknown, the fallback is not a video type, so the URI goes through
            // the EXIF branch.
            val mime = context.contentResolver.getType(uri) ?: "application/octet-stream"
            if (mime.startsWith("video")) {
                PickedOutingMedia(uri, mime, isVideo = true)
            } else {
                var lat: Double? = null
                var lon: Double? = null
                var timestamp: String? = null
                var takenAtMillis: Long? = null
                // If the stream cannot be opened, an entry is still returned with location and
                // time left null.
                context.contentResolver.openInputStream(uri)?.use { input ->
                    val exif = ExifInterface(input)
                    val latLong = exif.latLong
                    if (latLong != null) {
                        lat = latLong[0]
                        lon = latLong[1]
                    }
                    // The original capture time is preferred, and the general DateTime tag is used
                    // only when it is absent.
                    val dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
                        ?: exif.getAttribute(ExifInterface.TAG_DATETIME)
                    if (dateTime != null) {
                        try {
                            // The EXIF value carries no zone, so it is read in the device's
                            // default time zone.
                            val date = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(dateTime)
                            if (date != null) {
                                takenAtMillis = date.time
                                // XXX appends that zone's offset (for example +02:00), so the ISO
                                // string and the millis describe the same instant.
                                timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(date)
                            }
                        } catch (t: Throwable) {
                            timestamp = null
                        }
                    }
                }
                PickedOutingMedia(uri, mime, isVideo = false, lat = lat, lng = lon, takenAtIso = timestamp, takenAtMs = takenAtMillis)
            }
        } catch (t: Throwable) {
            val msg = "media pick failed for $uri"
            Log.e("AddOuting", msg, t)
            AppLog.push("E", "AddOuting", msg, t)
            // Returning null makes mapNotNull omit this URI.
            null
        }
    }
