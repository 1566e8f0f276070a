/*
 * Connects the list widget to the platform lifecycle and reuses the periodic refresh job owned by
 * WeatherWidgetReceiver.
 */
package com.example.isomaps.widget.weather

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.example.isomaps.widget.worker.WeatherWidgetWorker

class WeatherListWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WeatherListWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // A single immediate refresh means the first placed widget does not wait for the 30-minute
        // periodic run.
        WorkManager.getInstance(context).enqueue(
            OneTimeWorkRequestBuilder<WeatherWidgetWorker>().build()
        )
        WeatherWidgetReceiver.scheduleWorker(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // The shared job is cancelled only when no weather widget of any kind is still placed.
        WeatherWidgetReceiver.cancelWorker(context)
    }
}
