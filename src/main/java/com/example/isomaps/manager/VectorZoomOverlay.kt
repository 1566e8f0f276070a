package com.example.isomaps.manager

import android.graphics.Color
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Vector zoom overlay: colour bands, frame manifest types and a stamp-based freshness check.
 */
object VectorZoomOverlay {
@Serializable
internal data class VecManifest(val frames: List<VecFrame> = emptyList())

@Serializable
internal data class VecFrame(val time: String, val variants: Map<String, String> = emptyMap())

/**
 * Unknown manifest fields are skipped instead of failing decoding.
 */
internal val json = Json { ignoreUnknownKeys = true; isLenient = true }

internal val client by lazy {
    OkHttpClient.Builder()
        .build()
}

/**
 * The pattern holds no zone offset, so isFresh reads stamps as UTC.
 */
internal val STAMP_FMT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy_MM_dd'T'HH_mm_ss'Z'")

val BANDS = listOf(
    run { Color.rgb(158, 133, 154) },
    run { Color.rgb(43, 1, 250) },
    run { Color.rgb(43, 147, 59) },
    run { Color.rgb(74, 255, 54) },
    run { Color.rgb(255, 253, 46) },
    run { Color.rgb(255, 202, 32) },
    run { Color.rgb(248, 125, 0) },
    run { Color.rgb(248, 12, 0) },
    run { Color.rgb(172, 1, 219) },
)

/**
 * Returns true when the stamp can't be parsed, lies in the future, or the file was
 * last modified at least 15 minutes after the stamp.
 */
internal fun isFresh(file: File, stamp: String): Boolean {
    // Any stamp that fails to parse makes the file count as fresh.
    val validUntilMs = try {
        LocalDateTime.parse(stamp, STAMP_FMT).toInstant(ZoneOffset.UTC).toEpochMilli()
    } catch (_: Exception) { return true }
    if (validUntilMs > System.currentTimeMillis()) return true // not elapsed yet
    // Fresh only if the file changed at least 900,000 ms (15 min) after the stamp; a file modified
    // 10 minutes after it is stale.
    return file.lastModified() >= validUntilMs + 15 * 60_000L
}
}
