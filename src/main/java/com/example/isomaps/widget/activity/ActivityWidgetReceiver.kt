package com.example.isomaps.widget.activity

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.example.isomaps.widget.worker.ActivityWidgetWorker
import java.util.concurrent.TimeUnit

/**
 * Keeps a repeating hourly refresh alive only while at least one widget instance exists.
 */
class ActivityWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ActivityWidget()

    /**
     * Cancels only the named periodic work; the unnamed one-time request from onEnabled is not
     * tracked here.
     */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
    }

    /**
     * Runs one refresh immediately, since the first periodic run may come much later.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        WorkManager.getInstance(context)
            .enqueue(OneTimeWorkRequest.Builder(ActivityWidgetWorker::class.java).build())
        scheduleWorker(context)
    }

    companion object {

        private const val WORK_NAME = "activity_widget_refresh"

        /**
         * KEEP leaves an already scheduled job and its timer untouched, so repeated calls never
         * reset it.
         */
        fun scheduleWorker(context: Context) {
            val request = PeriodicWorkRequest.Builder(
                ActivityWidgetWorker::class.java,
                60L,
                TimeUnit.MINUTES
            ).build()

            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                    WORK_NAME,
                    ExistingPeriodicWorkPolicy.KEEP,
                    request
                )
        }
    }
}
