/*
 * Background worker that refreshes the goal and streak home-screen widgets. It first refreshes the
 * saved premium status from the user profile, keeping the cached status if that call fails.
 * Non-premium users only get a re-render, with no activity fetch. For everyone else it pages
 * through activities once and reduces them to distance/date pairs. From those it derives this
 * month's kilometre progress and a count of consecutive active ISO weeks, saves both to
 * WidgetDataStore, then re-renders both widgets. If the fetch fails, it seeds defaults only where
 * nothing is cached, re-renders, and asks WorkManager to retry.
 */
package com.example.isomaps.widget.worker

import android.content.Context
import androidx.glance.appwidget.updateAll
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.isomaps.data.GoalsStore
import com.example.isomaps.util.appOsString
import com.example.isomaps.util.appVersionString
import com.example.isomaps.util.canUsePremium
import com.example.isomaps.widget.data.WidgetDataStore
import com.example.isomaps.widget.data.WidgetRetrofitClient
import com.example.isomaps.widget.goal.GoalWidget
import com.example.isomaps.widget.model.WidgetGoalData
import com.example.isomaps.widget.model.WidgetStreakData
import com.example.isomaps.widget.streak.StreakWidget
import io.sentry.android.core.SentryLogcatAdapter
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.IsoFields
import java.util.Locale

/**
 * Single Worker that fetches BOTH Goal and Streak data in one pass.
 */
class GoalStreakWidgetWorker(
    private val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        private const val TAG = "GoalStreakWidgetWorker"
    }

    override suspend fun doWork(): Result {
        // Holds just the two values the goal and streak calculations read; a null activity
        // distance is stored as 0.0 when the list is built.
        data class Slim(
            val distance: Double,
            val date: String?,
        )

        val widgetStore = WidgetDataStore(context)

        // ── Premium check ─────────────────────────────────────────────────
        try {
            val api = WidgetRetrofitClient.userApi(context)
            val profile = api.getUserProfile(
                appVersion = appVersionString(context),
                appOs = appOsString(),
                appLang = Locale.getDefault().language,
            )
            widgetStore.savePremiumStatus(canUsePremium(profile))
        } catch (e: Exception) {
            // The status saved on an earlier run stays in place, so the premium check below
            // decides from that cached value.
            SentryLogcatAdapter.w(TAG, "Premium check failed, using cached: ${e.message}")
        }

        // Non-premium users get a re-render from whatever is already stored, and the run returns
        // success so WorkManager does not retry it.
        if (!widgetStore.isPremiumOrTrial()) {
            GoalWidget().updateAll(context)
            StreakWidget().updateAll(context)
            return Result.success()
        }

        return try {
            val hikeApi = WidgetRetrofitClient.hikeApi(context)

            // Single paginated fetch - shared by both goal and streak (at most 50 pages)
            val slims = mutableListOf<Slim>()
            var page = 1
            while (true) {
                val response = hikeApi.getActivitiesV2(0, page, 50)
                response.data.forEach { activity ->
                    slims.add(Slim(distance = activity.distance ?: 0.0, date = activity.date))
                }
                // Stops at the server's last page or after page 50, whichever comes first:
                // last_page 3 fetches pages 1 to 3, while last_page 80 fetches only 1 to 50.
                if (page >= response.meta.last_page || page + 1 > 50) break
                page++
            }

            // ── Goal data ──────────────────────────────────────────────────
            val now = LocalDate.now()
            val monthStart = now.withDayOfMonth(1)
            // Only dates from the 1st of this month through today count, and unparsable dates are
            // dropped. The summed distance is divided by 1000, so 12000 and 8500 give 20.5.
            val currentKm = slims
                .filter { s ->
                    val d = parseDate(s.date)
                    d != null && !d.isBefore(monthStart) && !d.isAfter(now)
                }
                .sumOf { it.distance } / 1000.0

            // Read goal rules from the cached goal groups in GoalsStore
            val goalKm = monthlyDistanceGoalKm()
            // goalKm is always positive, so the division is well defined. For example, 20.5 of 100
            // gives progress 0.205 and 79.5 remaining, while 120 of 100 gives 1.0 and 0.
            val progressFraction = (currentKm / goalKm).coerceIn(0.0, 1.0)
            val remainingKm = (goalKm - currentKm).coerceAtLeast(0.0)
            // Uses the standalone month name and upper-cases its first letter for locales that
            // return it in lower case.
            val monthName = now.month.getDisplayName(TextStyle.FULL_STANDALONE, Locale.getDefault())
                .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

            widgetStore.saveGoalData(
                WidgetGoalData(
                    currentKm = currentKm,
                    goalKm = goalKm,
                    progress = progressFraction,
                    remainingKm = remainingKm,
                    monthName = monthName,
                )
            )

            // ── Streak data ────────────────────────────────────────────────
            val activeWeeks = mutableSetOf<Int>()
            slims.forEach { s ->
                val d = parseDate(s.date) ?: return@forEach
                val iso = IsoFields.WEEK_OF_WEEK_BASED_YEAR
                val year = IsoFields.WEEK_BASED_YEAR
                // Encodes a week as year*100 + week, so week 5 of 2024 becomes 202405. It uses the
                // week-based year, so late-December days that fall in week 1 get the next year's
                // key. This must match weekNumFn in computeStreak.
                val weekNum = d.get(iso) + d.get(year) * 100
                activeWeeks.add(weekNum)
            }

            val streakValue = computeStreak(activeWeeks, now)
            widgetStore.saveStreakData(WidgetStreakData(streakWeeks = streakValue))

            GoalWidget().updateAll(context)
            StreakWidget().updateAll(context)
            Result.success()
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Failed to fetch goal/streak data: ${e.message}", e)

            // Save fallback data so the widgets still have a target to show
            if (widgetStore.getGoalData() == null) {
                // Fallback goal data is written only when none is cached, so real progress from an
                // earlier run is kept. It shows zero kilometres, with the whole goal remaining.
                val now = LocalDate.now()
                val fallbackGoalKm = monthlyDistanceGoalKm()
                val monthName = now.month.getDisplayName(TextStyle.FULL_STANDALONE, Locale.getDefault())
                    .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                widgetStore.saveGoalData(
                    WidgetGoalData(
                        currentKm  = 0.0,
                        goalKm   = fallbackGoalKm,
                        progress   = 0.0,
                        remainingKm        = fallbackGoalKm,
                        monthName   = monthName,
                    )
                )
            }
            if (widgetStore.getStreakData() == null) {
                widgetStore.saveStreakData(WidgetStreakData(streakWeeks = 0))
            }

            GoalWidget().updateAll(context)  // re-render with whatever is cached
            StreakWidget().updateAll(context) // re-render with 0 if no data yet
            // Retry lets WorkManager run the worker again later.
            Result.retry()
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /**
     * Returns the monthly distance goal in km: the largest positive "monthly_distance"
     * rule among the cached GoalGroups in GoalsStore that have an activity set.
     * Falls back to 100.0 km if the data is absent or the goal is unset.
     */
    private fun monthlyDistanceGoalKm(): Double {
        // With no cached groups, or no group that has an activityId and a positive
        // monthly_distance, the goal is 100 km. Otherwise the largest value wins, so 50 and 80
        // give 80.
        val groups = GoalsStore(context).getCachedGoalGroups() ?: return 100.0
        val distances = groups
            .filter { it.activityId != null }
            .mapNotNull { it.goals["monthly_distance"] }
            .filter { it > 0f }
        return distances.maxOrNull()?.toDouble() ?: 100.0
    }

    private fun parseDate(dateStr: String?): LocalDate? {
        // take(10) keeps the leading yyyy-MM-dd part, so timestamps with a time part still parse;
        // blank or malformed input yields null.
        if (dateStr.isNullOrBlank()) return null
        return try {
            LocalDate.parse(dateStr.take(10), DateTimeFormatter.ISO_LOCAL_DATE)
        } catch (_: Exception) { null }
    }

    private fun computeStreak(activeWeeks: Set<Int>, today: LocalDate): Int {
        val weekNumFn: (LocalDate) -> Int = { d ->
            d.get(IsoFields.WEEK_BASED_YEAR) * 100 +
                d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
        }
        // Walks back one week at a time from today's week and stops at the first week with no
        // activity. Active current, previous and two-back weeks give 3. If this week has no
        // activity yet, the streak is 0 even when earlier weeks are active. The count is capped at
        // 200 weeks.
        var streak = 0
        var checkDate = today
        repeat(200) {
            val wn = weekNumFn(checkDate)
            if (wn in activeWeeks) {
                streak++
                checkDate = checkDate.minusWeeks(1)
            } else {
                return streak
            }
        }
        return streak
    }
}
