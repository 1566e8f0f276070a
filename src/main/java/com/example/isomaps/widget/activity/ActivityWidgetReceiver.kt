/*
 * Ties the activity widget's lifecycle to a background refresh job. When the first widget is
 * placed, it runs one immediate refresh and enqueues an hourly unique periodic job. When the last
 * one is removed, it cancels that job only if no activity list widget is placed either, because
 * both widget kinds are checked against the same work name.
 */
package com.example.isomaps.widget.activity

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.example.isomaps.widget.worker.ActivityWidgetWorker
import java.util.concurrent.TimeUnit

class ActivityWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ActivityWidget()

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        cancelWorker(context)
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // The one-time run gives a new widget data right away. With KEEP, a periodic job that is
        // already scheduled would not run again until its next interval.
        WorkManager.getInstance(context)
            .enqueue(OneTimeWorkRequest.Builder(ActivityWidgetWorker::class.java).build())
        scheduleWorker(context)
    }

    companion object {

        /**
         * Scheduling and cancelling must use this same name, or the periodic job could not be
         * found to cancel.
         */
        private const val WORK_NAME = "activity_widget_refresh"

        /** Stops the refresh that the activity and activity list widgets share, once neither is placed. */
        fun cancelWorker(context: Context) {
            val widgets = AppWidgetManager.getInstance(context)
            // The job is cancelled only when both providers report no placed instances, so
            // removing one widget kind leaves refreshes running for the other.
            if (listOf(ActivityWidgetReceiver::class.java, ActivityListWidgetReceiver::class.java)
                    .all { widgets.getAppWidgetIds(ComponentName(context, it)).isEmpty() }) {
                WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
            }
        }

        fun scheduleWorker(context: Context) {
            val request = PeriodicWorkRequest.Builder(
                ActivityWidgetWorker::class.java,
                60L,
                TimeUnit.MINUTES
            ).build()

            // KEEP leaves an existing job with this name untouched, so repeated calls neither
            // reset the 60-minute schedule nor add a second job.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                    WORK_NAME,
                    ExistingPeriodicWorkPolicy.KEEP,
                    request
                )
        }
    }
}
