package com.example.isomaps.util

import android.content.Context
import android.util.Log

import com.example.isomaps.model.TrackingPoint

import java.io.BufferedWriter
import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

// Persists tracked points in two files in filesDir:
//   - tracking_recovery.json       : full snapshot, written to a temp file and renamed into place.
//   - tracking_recovery_raw.jsonl  : one serialized point per line.
object TrackingPointsPersistence {
    // Ignores unknown keys when decoding.
    val json = Json { ignoreUnknownKeys = true }
    val listSerializer = ListSerializer(TrackingPoint.serializer())

    fun file(context: Context) = File(context.filesDir, "tracking_recovery.json")

    /**
     * rawLock guards rawWriter. clearRaw and loadRawPoints both lock on it, so a flush, close or
     * delete never runs at the same time as another of them.
     */
    val rawLock = Any()
    var rawWriter: BufferedWriter? = null

    // Returns null when the file is missing or cannot be decoded.
    private fun parseFile(file: File): List<TrackingPoint>? {
        // A missing file gives null, which callers can tell apart from a stored empty list.
        if (!file.exists()) return null
        return try {
            json.decodeFromString(listSerializer, file.readText())
        } catch (e: Exception) {
            val msg = "load failed (${file.name}): ${e.message}"
            Log.e("TrackingRecovery", msg, e)
            AppLog.push("E", "TrackingRecovery", msg, e)
            null
        }
    }

    /**
     * This runs on the IO dispatcher. Failures are logged and never thrown to the caller.
     */
    suspend fun save(context: Context, points: List<TrackingPoint>) {
        withContext(Dispatchers.IO) {
            try {
                val text = json.encodeToString(listSerializer, points)
                val tmp = File(context.filesDir, "tracking_recovery.json.tmp")
                tmp.writeText(text)
                // renameTo returns false instead of throwing. The fallback then writes the full
                // text over the target in place.
                if (!tmp.renameTo(file(context))) {
                    // Fall back to a direct write if the rename fails.
                    file(context).writeText(text)
                }
            } catch (e: Exception) {
                val msg = "save failed: ${e.message}"
                Log.e("TrackingRecovery", msg, e)
                AppLog.push("E", "TrackingRecovery", msg, e)
            }
        }
    }

    /** The saved snapshot, or an empty list when it is missing or unreadable. Runs on the IO dispatcher. */
    suspend fun load(context: Context): List<TrackingPoint> =
        withContext(Dispatchers.IO) { parseFile(file(context)) ?: emptyList() }

    /** The points of the raw stream (see loadRawPoints). Runs on the IO dispatcher. */
    suspend fun loadRaw(context: Context): List<TrackingPoint> =
        withContext(Dispatchers.IO) { loadRawPoints(context) }

    fun clear(context: Context) {
        // Each delete has its own try, so a failure on one still removes the other. The raw stream
        // file is left alone here.
        try { file(context).delete() } catch (e: Exception) {}
        try { File(context.filesDir, "tracking_recovery.json.tmp").delete() } catch (e: Exception) {}
    }

    // --- Raw recovery stream ---

    fun clearRaw(context: Context) {
        synchronized(rawLock) {
            try {
                rawWriter?.flush()
                rawWriter?.close()
            } catch (e: Exception) {}
            // This is cleared even when flush or close threw, so no writer stays referenced after
            // its file is deleted.
            rawWriter = null
            try { File(context.filesDir, "tracking_recovery_raw.jsonl").delete() } catch (e: Exception) {}
        }
    }
}
