package com.example.isomaps.manager

import android.content.Context
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import java.io.File
import java.security.MessageDigest

/** The file that keeps the style JSON of the overlay at [url] for offline use. */
private fun offlineOverlayStyleFile(context: Context, url: String): File {
    val name = MessageDigest.getInstance("SHA-1").digest(url.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    return File(File(context.filesDir, "overlay_styles").apply { mkdirs() }, "$name.json")
}

/**
 * Keeps the style JSON of an overlay layer chosen for an offline zone (the body that
 * MapScreenConfirmAction runs on IO for each overlay layer), so that OverlayManager can apply the
 * overlay once the network is gone: its tiles are in the zone's MapLibre region, but its style is
 * fetched through the API. A failed fetch keeps the copy already saved. Blocking IO: run on IO.
 */
suspend fun saveOfflineOverlayStyle(url: String, context: Context) {
    try {
        val json = ApiService(context).getStyleJson(url)
        if (json.isNotBlank()) offlineOverlayStyleFile(context, url).writeText(json)
    } catch (e: Exception) {
        AppLog.push("W", "OfflineOverlayStyle", "style of $url not saved (${e.message})", e)
    }
}

/** The style JSON saved by [saveOfflineOverlayStyle] for [url], or null. */
fun readOfflineOverlayStyle(context: Context, url: String): String? =
    offlineOverlayStyleFile(context, url).takeIf { it.isFile && it.length() > 0 }?.readText()
