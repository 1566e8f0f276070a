/*
 * Keeps the outings widget refreshed in the background. The worker runs once when the first widget
 * instance is placed, then hourly under a unique name that is cancelled when the last instance is
 * removed.
 */
package com.example.isomaps.widget.outings

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.example.isomaps.widget.worker.OutingsWidgetWorker
import java.util.concurrent.TimeUnit

class OutingsWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = OutingsWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // The immediate one-time run fills the widget without waiting up to an hour for the first
        // periodic run.
        WorkManager.getInstance(context).enqueue(
            OneTimeWorkRequestBuilder<OutingsWidgetWorker>().build()
        )
        scheduleWorker(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
    }

    companion object {
        /**
         * onDisabled cancels the schedule by this name, so both calls must use the same string.
         */
        private const val WORK_NAME = "outings_widget_refresh"

        fun scheduleWorker(context: Context) {
            val request = PeriodicWorkRequestBuilder<OutingsWidgetWorker>(60, TimeUnit.MINUTES).build()
            // KEEP leaves an existing schedule with this name untouched, so repeated calls don't
            // restart the 60-minute period.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request
            )
        }
    }
}
