/*
 * Persists a list of captured track media as one JSON file in the app's private files directory,
 * with load and save each resolving the file anew.
 */
package com.example.isomaps.util

import android.content.Context

import com.example.isomaps.model.CapturedTrackMedia

import java.io.File

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * A JSON queue of captured track media, stored in `files/track_media/queue.json`.
 */
object TrackMediaQueue {

    /**
     * Extra fields and lenient syntax are accepted when decoding.
     */
    val json = Json { ignoreUnknownKeys = true; isLenient = true }

    /**
     * Creates the directory on every call, so save works on first use.
     */
    private fun file(context: Context): File =
        File(context.filesDir, "track_media").apply { mkdirs() }
            .let { File(it, "queue.json") }

    fun load(context: Context): List<CapturedTrackMedia> {
        val f = file(context)
        if (!f.exists()) return emptyList()
        // Any read or decode failure yields an empty list, the same result as a missing file.
        return runCatching {
            json.decodeFromString(
                ListSerializer(CapturedTrackMedia.serializer()),
                f.readText()
            )
        }.getOrDefault(emptyList())
    }

    /**
     * The whole list replaces the file contents, and write errors are silently dropped.
     */
    fun save(context: Context, items: List<CapturedTrackMedia>) {
        runCatching {
            file(context).writeText(
                json.encodeToString(ListSerializer(CapturedTrackMedia.serializer()), items)
            )
        }
    }
}
