/*
 * Renders a single dashboard widget by switching on its type. The widget is either replaced by a
 * premium lock or drawn by a card that matches its type. Most branches pass fields of the uiState
 * parameter. The stat, records, comparison and streak branches instead read
 * viewModel.uiState.value and compute totals in place. User actions are sent back to the view
 * model or to the caller's callbacks, and some branches exit early and draw nothing.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import coil.ImageLoader
import com.example.isomaps.components.GoalsHeroCard
import com.example.isomaps.components.GoalsHeroData
import com.example.isomaps.components.SeasonModuleCard
import com.example.isomaps.components.SouvenirsCard
import com.example.isomaps.components.SpotsComparatorCard
import com.example.isomaps.model.DashboardWidgetItem
import com.example.isomaps.model.DashboardWidgetType
import com.example.isomaps.model.WeekOutlook
import com.example.isomaps.model.fixedPeriod
import com.example.isomaps.ui.components.WeekOutlookCard
import com.example.isomaps.util.NetworkUtils
import com.example.isomaps.viewmodel.DashboardUiState
import com.example.isomaps.viewmodel.DashboardViewModel
import com.example.isomaps.viewmodel.CardType
import com.isomaps.R
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Displays the content of a single dashboard widget.
 */
@Composable
fun ColumnScope.DashboardWidgetContent(
    item: DashboardWidgetItem,
    tier: String,
    isPro: Boolean,
    isFree: Boolean,
    onPremiumClick: () -> Unit,
    uiState: DashboardUiState,
    viewModel: DashboardViewModel,
    onWeatherTap: () -> Unit,
    isCompact: Boolean,
    useImperial: Boolean,
    onOpenItem: (Any) -> Unit,
    goalsHero: GoalsHeroData?,
    chartMode: ChartMode,
    onVersionClick: () -> Unit,
    imageLoader: ImageLoader,
    onOutlookSelected: (WeekOutlook) -> Unit
) {
    // The lock check runs before any branch, and the early return means no card is composed and no
    // LaunchedEffect starts for a locked stat.
    if (isLockedStat(item.type, tier, isPro, isFree)) {
        PremiumStatLock(onPremiumClick)
        return
    }

    when (item.type) {
        // The refresh launches in a scope tied to this card's composition, so it is cancelled when
        // the card leaves. Connectivity is collected as state so the offline flag updates the card
        // when the network changes.
        DashboardWidgetType.WEATHER -> { val weatherScope = rememberCoroutineScope(); WeatherWidgetCard(
            weatherDataList = uiState.weatherDataList,
            currentCityIndex = uiState.currentCityIndex,
            onRefresh = { weatherScope.launch { viewModel.fetchWeather(true) } },
            onCitySelected = viewModel::setCity,
            onWeatherTap = onWeatherTap,
            isCompact = isCompact,
            useImperial = useImperial,
            isOffline = !NetworkUtils.isConnected.collectAsState().value,
            weatherFetchedAt = uiState.weatherFetchedAt
        ) }
        DashboardWidgetType.LAST_ACTIVITY -> LastActivityCard(
            lastActivity = uiState.lastActivity,
            userName = uiState.userName,
            userAvatarUrl = uiState.userAvatarUrl,
            onOpenItem = onOpenItem,
            onLastActivityClick = { DashboardScreenActionLambda(viewModel, 1)(it) },
            useImperial = useImperial
        )
        // When goalsHero is null this branch draws nothing.
        DashboardWidgetType.GOALS_HERO -> goalsHero?.let {
            GoalsHeroCard(data = it, imperial = useImperial)
        }
        DashboardWidgetType.CALENDAR -> {
            // LaunchedEffect(Unit) runs once each time the card enters composition, not on every
            // recomposition.
            LaunchedEffect(Unit) { viewModel.onCardVisible(CardType.CALENDAR) }
            CalendarCard(
                counts = viewModel.activityDateCounts(),
                plannedOutingsByDay = uiState.plannedOutingsByDay
            )
        }
        // The four duration types share one body and differ only in the period that fixedPeriod()
        // returns for them.
        DashboardWidgetType.DURATION_WEEK,
        DashboardWidgetType.DURATION_LAST_7_DAYS,
        DashboardWidgetType.DURATION_MONTH,
        DashboardWidgetType.DURATION_YEAR -> {
            // A type with no fixed period returns from the whole composable, so nothing is drawn
            // for it.
            val period = item.type.fixedPeriod() ?: return
            val title = stringResource(R.string.dashboard_total_duration)
            // Durations are summed as doubles and rounded once at the end, so fractional seconds
            // from many hikes are not lost one by one.
            val totalSec = DashboardViewModel.filterByPeriod(period, viewModel.uiState.value.allHikes)
                .sumOf { it.estimatedDuration }
                .roundToInt()
            // Shows a dash when there is no recorded duration, otherwise hours and minutes
            val durationText = if (totalSec <= 0) {
                "\u2013"
            } else {
                // Example: 5430 s gives 1 h and 1830 s left, which is 30 min, so the text is "1h
                // 30min". 2700 s has zero hours and shows "45min".
                val hours = totalSec / 3600
                val minutes = totalSec % 3600 / 60
                if (hours > 0) "%dh %02dmin".format(hours, minutes) else "%dmin".format(minutes)
            }
            StatCard(
                title = title,
                mainValue = durationText,
                subtitle = periodLabel(period),
                entries = viewModel.chartEntries(item.type, period),
                entriesByActivity = viewModel.chartEntriesByActivity(item.type, period),
                chartMode = chartMode,
                iconBgTint = Color(0xFF42A5F5)
            )
        }
        DashboardWidgetType.DISTANCE_WEEK,
        DashboardWidgetType.DISTANCE_LAST_7_DAYS,
        DashboardWidgetType.DISTANCE_MONTH,
        DashboardWidgetType.DISTANCE_YEAR -> {
            val period = item.type.fixedPeriod() ?: return
            val rawDist = viewModel.filteredDistance(period)
            // The factor converts only the displayed value. For example, 10.0 becomes 6.21371,
            // which is shown as "6.2 mi" with one decimal.
            val distValue = if (useImperial) rawDist * 0.621371 else rawDist
            val distUnit = if (useImperial) "mi" else "km"
            StatCard(
                title = stringResource(R.string.dashboard_total_distance),
                mainValue = "%.1f %s".format(distValue, distUnit),
                subtitle = periodLabel(period),
                entries = viewModel.chartEntries(item.type, period),
                entriesByActivity = viewModel.chartEntriesByActivity(item.type, period),
                chartMode = chartMode,
                iconBgTint = Color(0xFF66BB6A)
            )
        }
        DashboardWidgetType.ELEVATION_WEEK,
        DashboardWidgetType.ELEVATION_LAST_7_DAYS,
        DashboardWidgetType.ELEVATION_MONTH,
        DashboardWidgetType.ELEVATION_YEAR -> {
            val period = item.type.fixedPeriod() ?: return
            val rawElev = viewModel.filteredElevation(period)
            // Example: 500 m times 3.28084 is 1640.42, which is rounded to "1640 ft". Metric
            // values are rounded to whole metres the same way.
            val elevValue = if (useImperial) rawElev * 3.28084 else rawElev
            val elevUnit = if (useImperial) "ft" else "m"
            StatCard(
                title = stringResource(R.string.dashboard_total_elevation),
                mainValue = "${elevValue.roundToInt()} $elevUnit",
                subtitle = periodLabel(period),
                entries = viewModel.chartEntries(item.type, period),
                entriesByActivity = viewModel.chartEntriesByActivity(item.type, period),
                chartMode = chartMode,
                iconBgTint = Color(0xFFAB47BC)
            )
        }
        DashboardWidgetType.APP_VERSION -> VersionCard(onVersionClick)
        DashboardWidgetType.RECORDS -> {
            val allHikes = viewModel.uiState.value.allHikes
            // maxByOrNull returns null for an empty hike list, so each record falls back to 0.0
            // with a null date. On ties the first hike in the list wins.
            val maxDistHike = allHikes.maxByOrNull { it.distance }
            val maxElevHike = allHikes.maxByOrNull { it.elevationGain }
            val maxDurHike = allHikes.maxByOrNull { it.estimatedDuration }
            RecordsCard(
                maxDistanceKm = (maxDistHike?.distance ?: 0.0) / 1000.0,
                maxDistanceDate = maxDistHike?.date,
                maxElevationM = maxElevHike?.elevationGain ?: 0.0,
                maxElevationDate = maxElevHike?.date,
                maxDurationSec = maxDurHike?.estimatedDuration ?: 0.0,
                maxDurationDate = maxDurHike?.date
            )
        }
        DashboardWidgetType.COMPARISON -> {
            val allHikes = viewModel.uiState.value.allHikes
            val today = LocalDate.now()
                val locale = Locale.getDefault()
            val thisMonthStart = today.withDayOfMonth(1)
            val lastMonthStart = thisMonthStart.minusMonths(1)
            // Last month's window stops at the same day of the month so both periods cover equal
            // days so far. minusMonths clamps the day: on 31 March the end becomes the last day of
            // February, and on 15 January it is 15 December of the previous year.
            val lastMonthSameDay = today.minusMonths(1)

            val hikesThis = DashboardViewModel.filterByDateRange(allHikes, thisMonthStart, today)
            val hikesLast = DashboardViewModel.filterByDateRange(allHikes, lastMonthStart, lastMonthSameDay)

            // The month name follows the device locale and only its first letter is uppercased, so
            // a lowercase name such as "mars" becomes "Mars".
            val thisMonthLabel = today.month.getDisplayName(TextStyle.FULL, locale).replaceFirstChar { it.uppercase(Locale.ROOT) }
            val lastMonthLabel = lastMonthStart.month.getDisplayName(TextStyle.FULL, locale).replaceFirstChar { it.uppercase(Locale.ROOT) }

            ComparisonCard(
                thisMonthLabel = thisMonthLabel,
                lastMonthLabel = lastMonthLabel,
                differenceDistance = hikesThis.sumOf { it.distance } / 1000.0,
                lastMonthDistance = hikesLast.sumOf { it.distance } / 1000.0,
                differenceElevation = hikesThis.sumOf { it.elevationGain },
                lastMonthElevation = hikesLast.sumOf { it.elevationGain },
                currentDay = today.dayOfMonth
            )
        }
        DashboardWidgetType.SPOTS_COMPARATOR -> {
            // The prefill text is resolved here because stringResource is composable and cannot be
            // called inside the click lambda.
            val prefillQuery = stringResource(R.string.home_spots_search_prefill)
            SpotsComparatorCard(
                weatherDataList = uiState.weatherDataList,
                currentCityIndex = uiState.currentCityIndex,
                onSpotSelected = viewModel::setCity,
                onSearchWeather = { onOpenItem(SearchRequest(prefillQuery, "CITY")) },
                isCompact = isCompact
            )
        }
        DashboardWidgetType.SEASON_MODULE -> {
            SeasonModuleCard(
                hikes = uiState.allHikes,
                activities = uiState.activities,
                imperial = useImperial
            )
        }
        // SouvenirsCard and RecentPhotosCard both read the same uiState.recentMedia list.
        DashboardWidgetType.SOUVENIRS -> {
            SouvenirsCard(
                items = uiState.recentMedia,
                loader = imageLoader,
                onOpen = onOpenItem
            )
        }
        DashboardWidgetType.RECENT_PHOTOS -> {
            RecentPhotosCard(
                recentMedia = uiState.recentMedia,
                currentPhotoIndex = uiState.currentPhotoIndex,
                onNext = viewModel::nextPhoto,
                onPrevious = DashboardScreenAction(viewModel, 4),
                imageLoader = imageLoader,
                onOpenPhoto = onOpenItem
            )
        }
        DashboardWidgetType.ADD_PHOTO -> {
            AddPhotoCard(
                viewModel = viewModel,
                photoUploading = uiState.photoUploading,
                photoUploadResult = uiState.photoUploadResult
            )
        }
        DashboardWidgetType.UPCOMING_OUTINGS -> {
            // The visibility event fires even while weekOutlook is null. In that case the card
            // draws nothing until uiState supplies an outlook.
            LaunchedEffect(Unit) { viewModel.onCardVisible(CardType.WEEK_OUTLOOK) }
            val outlook = uiState.weekOutlook
            if (outlook != null) {
                WeekOutlookCard(
                    outlook = outlook,
                    initialMetric = uiState.weekOutlookMetric,
                    onMetricChange = { DashboardScreenActionLambda(viewModel, 3)(it) },
                    onOpenOuting = { onOutlookSelected(outlook) }
                )
            }
        }
        DashboardWidgetType.BAROMETER -> {
            BarometerWidgetCard()
        }
        DashboardWidgetType.STREAK -> {
            val allHikes = viewModel.uiState.value.allHikes
            // Each hike date is snapped to the Monday of its ISO week, and the results go into a
            // set. Dates that parseDate cannot read are dropped.
            val activeWeeks = allHikes.mapNotNull { slim ->
                DashboardViewModel.parseDate(slim.date)?.with(DayOfWeek.MONDAY)
            }.toHashSet()

            // The streak counts back from the current week and stops at the first week with no
            // hike. If this week and last week have hikes but the week before does not, the streak
            // is 2. If the current week is empty, the streak is 0 even when last week had hikes.
            var checkWeek = LocalDate.now().with(DayOfWeek.MONDAY)
            var streak = 0
            while (checkWeek in activeWeeks) {
                streak++
                checkWeek = checkWeek.minusWeeks(1)
            }
            StreakCard(streak)
        }
        DashboardWidgetType.SUNRISE_SUNSET -> {
            // getOrNull turns an out-of-range city index into null, so every sunrise and sunset
            // argument becomes null instead of throwing.
            val weatherData = uiState.weatherDataList.getOrNull(uiState.currentCityIndex)
            SunriseSunsetCard(
                sunrise = weatherData?.sunrise,
                sunset = weatherData?.sunset,
                cityName = weatherData?.cityName,
                lat = weatherData?.lat,
                lon = weatherData?.lon
            )
        }
        // This type is listed so the when stays exhaustive, and it draws nothing here.
        DashboardWidgetType.HERO_CONDITIONS -> { /* Nothing to render */ }
    }
}
