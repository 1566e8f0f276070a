/*
 * Connects the single-city widget to the platform and owns the unique periodic refresh job that
 * the weather widget receivers share. Placing a first widget queues an immediate one-time refresh
 * and then schedules the periodic job. Removing the last widget of a kind only requests
 * cancellation, which checks every weather widget provider first.
 */
package com.example.isomaps.widget.weather

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.example.isomaps.widget.worker.WeatherWidgetWorker
import java.util.concurrent.TimeUnit

class WeatherWidgetReceiver : GlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = WeatherWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        WorkManager.getInstance(context).enqueue(
            OneTimeWorkRequestBuilder<WeatherWidgetWorker>().build()
        )
        scheduleWorker(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // This name is also scheduled by the list and compact widgets, so it stops only once
        // none of the three is placed.
        cancelWorker(context)
    }

    companion object {
        /**
         * One unique name ties scheduleWorker and cancelWorker to the same job.
         */
        private const val WORK_NAME = "weather_widget_refresh"

        /** Stops the refresh that the three weather widgets share, once none of them is placed. */
        fun cancelWorker(context: Context) {
            val widgets = AppWidgetManager.getInstance(context)
            if (listOf(WeatherWidgetReceiver::class.java, WeatherCompactWidgetReceiver::class.java, WeatherListWidgetReceiver::class.java)
                    .all { widgets.getAppWidgetIds(ComponentName(context, it)).isEmpty() }) {
                WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
            }
        }

        fun scheduleWorker(context: Context) {
            // Runs every 30 minutes. KEEP leaves an already scheduled job and its timing
            // unchanged, so each receiver can call this on enable without resetting the period or
            // adding duplicate jobs.
            val request = PeriodicWorkRequestBuilder<WeatherWidgetWorker>(30, TimeUnit.MINUTES).build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request
            )
        }
    }
}
