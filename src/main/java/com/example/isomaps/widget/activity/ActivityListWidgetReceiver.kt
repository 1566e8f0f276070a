package com.example.isomaps.widget.activity

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.example.isomaps.widget.worker.ActivityWidgetWorker

/**
 * Receiver of the activity list widget. Its data is the one ActivityWidgetWorker stores for the
 * single-period widget (all four periods), so it shares that worker's hourly schedule.
 */
class ActivityListWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ActivityListWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        WorkManager.getInstance(context)
            .enqueue(OneTimeWorkRequest.Builder(ActivityWidgetWorker::class.java).build())
        ActivityWidgetReceiver.scheduleWorker(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        ActivityWidgetReceiver.cancelWorker(context)
    }
}
