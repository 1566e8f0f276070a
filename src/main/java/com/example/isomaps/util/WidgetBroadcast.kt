package com.example.isomaps.util

import android.content.Context
import android.location.Location
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.example.isomaps.widget.worker.WeatherWidgetWorker

/** Where the weather widgets were last refreshed for the map's location puck; null before the first fix. */
private var lastWidgetLocation: Location? = null

/**
 * Hands a fix of the map's location engine to the home-screen weather widgets: once the position
 * has moved more than 5 km from the one they were last refreshed for (or on the first fix), one
 * WeatherWidgetWorker run is queued (replacing a queued one), which reads the new last known
 * position. A null fix is ignored.
 */
fun sendWidgetBroadcast(context: Context, location: Location?) {
    if (location == null) return
    val last = lastWidgetLocation
    if (last != null && last.distanceTo(location) < 5_000f) return
    lastWidgetLocation = Location(location)
    runCatching {
        WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
            "weather_widget_location", ExistingWorkPolicy.REPLACE, OneTimeWorkRequestBuilder<WeatherWidgetWorker>().build()
        )
    }.onFailure { AppLog.push("W", "WidgetBroadcast", "widget refresh not queued (${it.message})", it) }
}
