/*
 * Refreshes the data behind the activity widgets as a WorkManager coroutine job. It first re-reads
 * premium status from the user profile into WidgetDataStore, falling back to the cached flag if
 * that call fails. Only when premium or trial applies does it page through the activities
 * endpoint, reduce each item to a HikeSlim and aggregate four date periods into WidgetActivityData
 * saved per period key. Both widgets are redrawn with updateAll only after the store is written,
 * so they render the new values. On any exception it fills just the periods that have no stored
 * data with zero totals, redraws and returns retry.
 */
package com.example.isomaps.widget.worker

import android.content.Context
import androidx.glance.appwidget.updateAll
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.isomaps.util.appOsString
import com.example.isomaps.util.appVersionString
import com.example.isomaps.util.canUsePremium
import com.example.isomaps.widget.activity.ActivityListWidget
import com.example.isomaps.widget.activity.ActivityWidget
import com.example.isomaps.widget.data.WidgetDataStore
import com.example.isomaps.widget.data.WidgetRetrofitClient
import com.example.isomaps.widget.model.WidgetActivityData
import com.isomaps.R
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Holds no state between runs; everything it shares with the widgets goes through WidgetDataStore.
 */
class ActivityWidgetWorker(
    private val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        private const val TAG = "ActivityWidgetWorker"
    }

    /**
     * A trimmed copy of one API item that keeps only what the period totals and weather fields
     * need; missing distance or elevation is stored as 0.0 so the sums never meet a null.
     */
    data class HikeSlim(
        val distance: Double,
        val elevationGain: Double,
        val date: String?,
        val weatherCode: Int? = null,
        val tempMinC: Double? = null,
        val tempMaxC: Double? = null,
        val weatherAlert: String? = null,
    )

    /**
     * Returns null for null, blank or unparseable input, so callers can drop undated hikes instead
     * of failing the whole run.
     */
    private fun parseDate(dateStr: String?): LocalDate? {
        if (dateStr.isNullOrBlank()) return null
        return try {
            // Only the first ten characters are parsed, so a full timestamp whose prefix is
            // yyyy-MM-dd yields that day and its time part is ignored.
            LocalDate.parse(dateStr.take(10), DateTimeFormatter.ISO_LOCAL_DATE)
        } catch (_: Exception) { null }
    }

    override suspend fun doWork(): Result {
        return try {
            val dataStore = WidgetDataStore(context)

            // Re-check premium status at fetch time
            try {
                val userApi = WidgetRetrofitClient.userApi(context)
                val profile = userApi.getUserProfile(
                    context.appVersionString(),
                    appOsString(),
                    Locale.getDefault().language
                )
                // Saved before the premium gate below reads it, so a successful check takes effect
                // in this same run.
                dataStore.savePremiumStatus(profile.canUsePremium())
            } catch (e: Exception) {
                // Swallowed on purpose: the gate then uses whatever premium flag was stored by an
                // earlier run.
                android.util.Log.w(TAG, "Premium check failed, using cached: ${e.message}")
            }

            // Without premium or trial, only refresh the widgets
            if (!dataStore.isPremiumOrTrial()) {
                // Users without premium or trial get a redraw with no new data written, and the
                // job still counts as successful.
                ActivityWidget().updateAll(context)
                ActivityListWidget().updateAll(context)
                return Result.success()
            }

            val hikeApi = WidgetRetrofitClient.hikeApi(context)

            // Fetch all pages from the v2 endpoint, at most 50 pages
            val allHikes = mutableListOf<HikeSlim>()
            // The first page is requested before the loop; each pass handles the current response
            // and only then fetches the next page.
            var currentPage = 1
            var response = hikeApi.getActivitiesV2(mode = 0, page = currentPage, perPage = 50)
            while (true) {
                android.util.Log.d(TAG, "v2 page $currentPage: ${response.data.size} items, last_page=${response.meta.last_page}")
                response.data.forEachIndexed { idx, item ->
                    if (currentPage == 1 && idx < 3) {
                        android.util.Log.d(TAG, "  item: id=${item.id} name=${item.name} dist=${item.distance} elev=${item.elevation_gain} date=${item.date}")
                    }
                    val ws = item.weather_summary
                    // The flags are checked in a fixed order, so a hike flagged both heatwave and
                    // snow gets the heatwave emoji; with no summary, no flags or no flag set the
                    // alert stays null.
                    val emoji = when {
                        ws != null && ws.flags != null -> when {
                            ws.flags!!.heatwave -> "\uD83D\uDD25"
                            ws.flags!!.freezing -> "\uD83E\uDD76"
                            ws.flags!!.snow -> "\u2744\uFE0F"
                            ws.flags!!.heavyRain -> "\uD83C\uDF27\uFE0F"
                            else -> null
                        }
                        else -> null
                    }
                    allHikes.add(
                        HikeSlim(
                            distance = item.distance ?: 0.0,
                            elevationGain = item.elevation_gain ?: 0.0,
                            date = item.date,
                            weatherCode = ws?.weatherCode,
                            tempMinC = ws?.tempMinC,
                            tempMaxC = ws?.tempMaxC,
                            weatherAlert = emoji
                        )
                    )
                }
                // Stops at the server's last page or after 50 pages, so at most 50 × 50 = 2500
                // items are read.
                if (currentPage >= response.meta.last_page || currentPage >= 50) break
                currentPage++
                response = hikeApi.getActivitiesV2(mode = 0, page = currentPage, perPage = 50)
            }

            android.util.Log.d(TAG, "Total hikes fetched: ${allHikes.size}")
            android.util.Log.d(TAG, "  Total dist=${allHikes.sumOf { it.distance }} elev=${allHikes.sumOf { it.elevationGain }}")

            // Aggregate totals per period
            val periods = listOf("this_week", "last_7_days", "this_month", "this_year")
            val periodLabels = mapOf(
                "this_week" to context.getString(R.string.widget_period_this_week),
                "last_7_days" to context.getString(R.string.widget_period_last_7_days),
                "this_month" to context.getString(R.string.widget_period_this_month),
                "this_year" to context.getString(R.string.widget_period_this_year)
            )
            // Read once so all four periods share the same end day even if the run crosses
            // midnight.
            val today = LocalDate.now()

            for (period in periods) {
                // this_week starts on the Monday of the current week, so on a Sunday it spans
                // seven days and on a Monday just one; last_7_days starts six days back, giving
                // seven days with today included.
                val (startDate, _) = when (period) {
                    "this_week" -> Pair(today.with(DayOfWeek.MONDAY), today)
                    "last_7_days" -> Pair(today.minusDays(6), today)
                    "this_month" -> Pair(today.withDayOfMonth(1), today)
                    "this_year" -> Pair(today.withDayOfYear(1), today)
                    else -> Pair(today.minusDays(6), today)
                }

                val filtered = allHikes.filter { hike ->
                    val hikeDate = parseDate(hike.date)
                    // Both ends are inclusive, and hikes with unparseable or missing dates are
                    // left out of every period.
                    hikeDate != null && !hikeDate.isBefore(startDate) && !hikeDate.isAfter(today)
                }

                // The summed distance is divided by 1000 to give the km total, so 12500 summed
                // becomes 12.5.
                val totalDistanceKm = filtered.sumOf { it.distance } / 1000.0
                val totalElevationM = filtered.sumOf { it.elevationGain }
                val count = filtered.size
                // The latest day is formatted with the device locale. When several hikes share
                // that latest day, maxByOrNull picks the first of them in fetched order.
                val lastHikeDate = filtered.mapNotNull { parseDate(it.date) }
                    .maxOrNull()?.format(DateTimeFormatter.ofPattern("d MMM", Locale.getDefault()))
                // Use weather data from the most recent hike in this period
                val mostRecentHike = filtered.maxByOrNull { parseDate(it.date) ?: LocalDate.MIN }
                // Weather codes outside the listed ranges, such as 87 to 94 or any negative code,
                // give no emoji.
                val weatherEmoji = mostRecentHike?.weatherCode?.let { code ->
                    when (code) {
                        0 -> "\u2600\uFE0F"           // Clear
                        in 1..3 -> "\u26C5"           // Partly cloudy
                        in 4..49 -> "\uD83C\uDF2B\uFE0F" // Fog
                        in 50..57 -> "\uD83C\uDF26\uFE0F" // Drizzle
                        in 58..67 -> "\uD83C\uDF27\uFE0F" // Rain
                        in 68..77 -> "\u2744\uFE0F" // Snow
                        in 78..82 -> "\uD83C\uDF26\uFE0F" // Showers
                        in 83..86 -> "\uD83C\uDF28\uFE0F"  // Snow showers
                        in 95..99 -> "\u26C8\uFE0F"  // Thunderstorm
                        else -> null
                    }
                }
                // Prefer the most recent hike's weather alert over the weather code emoji
                val weatherAlert = mostRecentHike?.weatherAlert ?: weatherEmoji
                // toInt truncates toward zero, so -2.7 becomes -2 and 18.9 becomes 18.
                val recentTempMin = mostRecentHike?.tempMinC?.toInt()
                val recentTempMax = mostRecentHike?.tempMaxC?.toInt()

                val widgetData = WidgetActivityData(
                    periodLabel = periodLabels[period] ?: period,
                    totalDistanceKm = totalDistanceKm,
                    totalElevationGain = totalElevationM,
                    activityCount = count,
                    lastActivityDate = lastHikeDate,
                    lastWeatherAlert = weatherAlert,
                    lastWeatherMinC = recentTempMin,
                    lastWeatherMaxC = recentTempMax,
                )

                // Each period is stored under its own key, which is the same key the catch block
                // checks before writing zeros.
                dataStore.saveActivityData(period, widgetData)
            }

            // The widgets are redrawn only after all four periods are saved, so they never read a
            // half-written set.
            ActivityWidget().updateAll(context)
            ActivityListWidget().updateAll(context)
            Result.success()
        } catch (e: Exception) {
            // Reached on any failure after the premium gate, including a failed page request
            // mid-loop, in which case no period totals from this run are saved.
            android.util.Log.e(TAG, "Failed to fetch activity data: ${e.message}", e)

            // Populate missing periods with zeros
            val dataStore = WidgetDataStore(context)
            val periods = listOf("this_week", "last_7_days", "this_month", "this_year")
            val periodLabels = mapOf(
                "this_week" to context.getString(R.string.widget_period_this_week),
                "last_7_days" to context.getString(R.string.widget_period_last_7_days),
                "this_month" to context.getString(R.string.widget_period_this_month),
                "this_year" to context.getString(R.string.widget_period_this_year)
            )
            // Periods already saved by an earlier successful run keep their values; only missing
            // ones get zero placeholders, so the widgets have something to show on a first failed
            // run.
            for (period in periods) {
                // Only write zeros if no data exists yet (don't overwrite successful prior fetch)
                if (dataStore.getActivityData(period) == null) {
                    dataStore.saveActivityData(
                        period,
                        WidgetActivityData(
                            periodLabel = periodLabels[period] ?: period,
                            totalDistanceKm = 0.0,
                            totalElevationGain = 0.0,
                            activityCount = 0,
                        )
                    )
                }
            }

            ActivityWidget().updateAll(context)
            ActivityListWidget().updateAll(context)
            // The widgets are still redrawn, then retry lets WorkManager schedule this job again
            // under its backoff policy.
            Result.retry()
        }
    }
}
