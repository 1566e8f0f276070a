/*
 * Ties the goal widget to the system's widget broadcasts and drives a WorkManager job that the
 * goal and streak widgets share. When the first goal widget is placed, it runs the worker once
 * right away and registers a unique hourly job. When the last goal widget is removed, the job is
 * cancelled only if no streak widget remains either.
 */
package com.example.isomaps.widget.goal

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.example.isomaps.widget.streak.StreakWidgetReceiver
import com.example.isomaps.widget.worker.GoalStreakWidgetWorker
import java.util.concurrent.TimeUnit

/**
 * Receiver for the goal progress widget. Also enqueues a one-off and a periodic refresh worker.
 */
class GoalWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = GoalWidget()

    /**
     * Runs when the first instance of this widget is added. The one-off request is not unique, so
     * a new one is queued on every enable.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        WorkManager.getInstance(context)
            .enqueue(OneTimeWorkRequestBuilder<GoalStreakWidgetWorker>().build())
        // Because of KEEP, a job already started by the streak widget is left running instead of
        // being replaced.
        scheduleWorker(context)
    }

    /**
     * Runs when the last goal widget is removed.
     */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        cancelWorker(context)
    }

    companion object {
        private const val WORK_NAME = "goal_streak_widget_refresh"

        /** Stops the refresh that the goal and streak widgets share, once neither is placed. */
        fun cancelWorker(context: Context) {
            val widgets = AppWidgetManager.getInstance(context)
            // Example: the goal widget ids are empty but the streak receiver still has one id, so
            // all() is false and the hourly job keeps running.
            if (listOf(GoalWidgetReceiver::class.java, StreakWidgetReceiver::class.java)
                    .all { widgets.getAppWidgetIds(ComponentName(context, it)).isEmpty() }) {
                WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
            }
        }

        fun scheduleWorker(context: Context) {
            // Hourly refresh; an already scheduled job is kept.
            val periodic = PeriodicWorkRequestBuilder<GoalStreakWidgetWorker>(60, TimeUnit.MINUTES)
                .build()
            // This literal must equal WORK_NAME, or cancelWorker would cancel a different job
            // name.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "goal_streak_widget_refresh",
                ExistingPeriodicWorkPolicy.KEEP,
                periodic
            )
        }
    }
}
