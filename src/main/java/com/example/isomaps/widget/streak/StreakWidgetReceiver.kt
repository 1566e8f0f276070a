/*
 * Connects the streak widget to the Android widget lifecycle and keeps its data refreshed with
 * WorkManager. When the first instance is placed, it runs GoalStreakWidgetWorker once right away
 * and registers a unique hourly periodic run. When the last instance is removed, it calls
 * GoalWidgetReceiver.cancelWorker.
 */
package com.example.isomaps.widget.streak

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.example.isomaps.widget.goal.GoalWidgetReceiver
import com.example.isomaps.widget.worker.GoalStreakWidgetWorker
import java.util.concurrent.TimeUnit

class StreakWidgetReceiver : GlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = StreakWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // The one-time run fills the widget immediately instead of waiting up to an hour for the
        // first periodic run.
        WorkManager.getInstance(context).enqueue(
            OneTimeWorkRequestBuilder<GoalStreakWidgetWorker>().build()
        )
        scheduleWorker(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        GoalWidgetReceiver.cancelWorker(context)
    }

    companion object {
        /**
         * This is the unique work name, and every scheduleWorker call shares it.
         */
        private const val WORK_NAME = "goal_streak_widget_refresh"

        fun scheduleWorker(context: Context) {
            val request = PeriodicWorkRequestBuilder<GoalStreakWidgetWorker>(60, TimeUnit.MINUTES)
                .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                request
            )
        }
    }
}
