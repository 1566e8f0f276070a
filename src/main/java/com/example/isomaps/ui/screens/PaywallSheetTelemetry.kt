package com.example.isomaps.ui.screens

import com.example.isomaps.util.Analytics
import com.example.isomaps.util.TelemetryClient
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Paywall impression: telemetry event, remembered source, and a background
 *  record when the app context is available. */
internal fun recordPaywallViewed(source: String) {
    TelemetryClient.enqueue("paywall.viewed", mutableMapOf("source" to source))
    Analytics.lastPaywallSource = source
    // Read once into a local so the null check and the launched block use the same context.
    val appContext = TelemetryClient.appContext
    if (appContext != null) {
        // Fresh IO scope: the record is fire-and-forget and not cancelled with the caller.
        CoroutineScope(Dispatchers.IO).launch {
            Analytics.recordPaywallEvent(appContext, "viewed", source)
        }
    }
}

/** Screen impression; skipped when there is no screen name. */
internal fun recordScreenViewed(name: String?) {
    if (name != null) {
        TelemetryClient.enqueue("screen.viewed", mapOf("name" to name))
    }
}

internal fun recordConditionsViewed(kind: String) {
    TelemetryClient.enqueue("conditions.viewed", mapOf("kind" to kind))
}

/** Downloads the update config for the given locale as UTF-8 text. */
internal suspend fun fetchUpdateConfig(locale: String): String = withContext(Dispatchers.IO) {
    val url = URL(com.example.isomaps.network.BackendHost.url("https://config.app.example/api/update-config.json?locale=" + locale))
    // Reads the whole body into memory; HTTP errors throw from readBytes.
    String(url.readBytes(), Charsets.UTF_8)
}
