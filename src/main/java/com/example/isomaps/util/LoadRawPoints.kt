/*
 * Reads tracking points back from the line-per-point raw file. It first flushes the shared raw
 * writer under its lock so buffered lines reach the file, then decodes each line on its own and
 * keeps only those that parse. A missing file gives an empty list, and so does a read failure,
 * which is also logged.
 */
package com.example.isomaps.util

import android.content.Context
import android.util.Log

import com.example.isomaps.model.TrackingPoint

import java.io.File

internal fun loadRawPoints(context: Context): List<TrackingPoint> {
    // Push any buffered writes to disk so the read sees everything written so far.
    synchronized(TrackingPointsPersistence.rawLock) {
        // A failed flush is ignored, so the read still goes ahead with whatever is already on
        // disk.
        try { TrackingPointsPersistence.rawWriter?.flush() } catch (e: Exception) {}
    }
    val file = File(context.filesDir, "tracking_recovery_raw.jsonl")
    if (!file.exists()) return emptyList()
    return try {
        val points = ArrayList<TrackingPoint>()
        file.forEachLine(Charsets.UTF_8) { line ->
            // Blank or undecodable lines are skipped.
            if (line.isNotBlank()) {
                // Each line is decoded inside its own runCatching, so one malformed line loses
                // only that point.
                val pt = runCatching {
                    TrackingPointsPersistence.json.decodeFromString(TrackingPoint.serializer(), line)
                }.getOrNull()
                if (pt != null) points.add(pt)
            }
        }
        points
    } catch (e: Exception) {
        // Only opening or reading errors end up here, and any points already collected are
        // discarded.
        val msg = "loadRaw failed: ${e.message}"
        Log.e("TrackingRecovery", msg, e)
        AppLog.push("E", "TrackingRecovery", msg, e)
        emptyList()
    }
}
