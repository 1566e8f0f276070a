/*
 * Draws the home dashboard and the bodies of its widget cards. DashboardScreen collects the view
 * model's state and lays out one card per stored widget in a scrolling column. Its long-press drag
 * state lives in remembered state objects that it hands to the tap and drag handlers: each card's
 * bounds, the dragged id, the offset, the hover target and the trash bounds. WidgetCard adds a
 * title from widgetTitle and hands the body to DashboardWidgetContent, or to HeroConditionsCard
 * for the hero type. The remaining composables are per-widget bodies, mostly driven by plain
 * values and callbacks. isLockedStat and periodLabel decide which period stats need premium and
 * how a period is labelled.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import com.example.isomaps.components.GoalsHeroData
import com.example.isomaps.components.computeGoalsHeroData
import com.example.isomaps.manager.RemoteFlags
import com.example.isomaps.model.DashboardWidgetItem
import com.example.isomaps.model.DashboardWidgetType
import com.example.isomaps.model.fixedPeriod
import com.example.isomaps.subscription.model.SubState
import com.example.isomaps.viewmodel.ChartEntry
import com.example.isomaps.viewmodel.DashboardUiState
import com.example.isomaps.viewmodel.DashboardViewModel
import com.example.isomaps.widget.model.WidgetWeatherData
import com.example.isomaps.model.Hike
import com.example.isomaps.viewmodel.RecentMediaItem
import com.example.isomaps.viewmodel.uploadPhoto
import com.isomaps.R
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.launch

/** A search the dashboard asks the map to run (query text and the kind of place). */
data class SearchRequest(val query: String, val type: String)

/**
 * Stat widgets beyond the current week are premium. The remote mode "all" locks them for every
 * non-premium user, "admins" only for non-premium admins (a trial run), "off" for nobody.
 */
fun isLockedStat(type: DashboardWidgetType, mode: String, canUsePremium: Boolean, isAdmin: Boolean): Boolean {
    /**
     * A type whose fixedPeriod() is null has no period and is never locked, whatever the mode.
     */
    val period = type.fixedPeriod() ?: return false
    /**
     * The current week stays free for everyone, and any premium user sees every period. Example:
     * period "this_month", mode "admins", canUsePremium false, isAdmin false gives false; the same
     * with isAdmin true gives true.
     */
    if (period == "this_week" || canUsePremium) return false
    /**
     * Any mode string other than "all" or "admins", including "off" and unknown values, falls to
     * else and unlocks the stat.
     */
    return when (mode) {
        "all" -> true
        "admins" -> isAdmin
        else -> false
    }
}

/**
 * Every period string not matched above, not only "this_year", gets the this-year label.
 */
@Composable
fun periodLabel(period: String): String = stringResource(
    when (period) {
        "this_week" -> R.string.widget_period_this_week
        "last_7_days" -> R.string.widget_period_last_7_days
        "this_month" -> R.string.widget_period_this_month
        else -> R.string.widget_period_this_year
    }
)

/**
 * Types not listed here, HERO_CONDITIONS among them, map to null, and WidgetCard then draws no
 * title row.
 */
private fun widgetTitle(type: DashboardWidgetType): Int? = when (type) {
    DashboardWidgetType.WEATHER -> R.string.dashboard_widget_weather
    DashboardWidgetType.LAST_ACTIVITY -> R.string.dashboard_widget_last_activity
    DashboardWidgetType.CALENDAR -> R.string.dashboard_widget_calendar
    DashboardWidgetType.DURATION_WEEK -> R.string.dashboard_widget_duration_week
    DashboardWidgetType.DURATION_LAST_7_DAYS -> R.string.dashboard_widget_duration_7days
    DashboardWidgetType.DURATION_MONTH -> R.string.dashboard_widget_duration_month
    DashboardWidgetType.DURATION_YEAR -> R.string.dashboard_widget_duration_year
    DashboardWidgetType.ELEVATION_WEEK -> R.string.dashboard_widget_elevation_week
    DashboardWidgetType.ELEVATION_LAST_7_DAYS -> R.string.dashboard_widget_elevation_7days
    DashboardWidgetType.ELEVATION_MONTH -> R.string.dashboard_widget_elevation_month
    DashboardWidgetType.ELEVATION_YEAR -> R.string.dashboard_widget_elevation_year
    DashboardWidgetType.DISTANCE_WEEK -> R.string.dashboard_widget_distance_week
    DashboardWidgetType.DISTANCE_LAST_7_DAYS -> R.string.dashboard_widget_distance_7days
    DashboardWidgetType.DISTANCE_MONTH -> R.string.dashboard_widget_distance_month
    DashboardWidgetType.DISTANCE_YEAR -> R.string.dashboard_widget_distance_year
    DashboardWidgetType.APP_VERSION -> R.string.dashboard_widget_version
    DashboardWidgetType.RECORDS -> R.string.dashboard_widget_records
    DashboardWidgetType.RECENT_PHOTOS -> R.string.dashboard_widget_recent_photos
    DashboardWidgetType.ADD_PHOTO -> R.string.dashboard_widget_add_photo
    DashboardWidgetType.COMPARISON -> R.string.dashboard_widget_comparison
    DashboardWidgetType.BAROMETER -> R.string.dashboard_widget_barometer
    DashboardWidgetType.STREAK -> R.string.dashboard_widget_streak
    DashboardWidgetType.SUNRISE_SUNSET -> R.string.dashboard_widget_sunrise_sunset
    else -> null
}

/**
 * The home dashboard: the user's widget cards in their stored order. A long press drags a card to
 * reorder it or onto the trash to remove it; a tap runs the card's action (DashboardWidgetTapAction),
 * and locked premium stats open the paywall.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DashboardScreen(
    viewModel: DashboardViewModel,
    onNavigateToActivity: (Int) -> Unit,
    onOpenGoals: () -> Unit,
    onOpenCalendar: () -> Unit,
    onOpenStats: () -> Unit,
    onShowPaywall: () -> Unit,
    onOpenWeather: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenProfile: () -> Unit,
    onOpenItem: (Int) -> Unit,
    onVersionClick: () -> Unit,
    onOpenOuting: (Int) -> Unit,
    onOpenBodyLoad: () -> Unit,
    onOpenPerformance: () -> Unit,
    tourStep: Int,
    is3D: Int,
    // The shell hands the location permission here and the units setting next (the state that
    // its other routes read as the units)
    hasLocationPermission: Boolean,
    useImperial: Boolean,
    hideAd: Boolean
) {
    // The view model's flow as Compose state; each new value recomposes the screen.
    val state by viewModel.uiState.collectAsState()
    // A remembered holder that is rewritten on every recomposition. The gesture handlers are
    // created inside pointerInput blocks keyed only by the widget id, so they outlive
    // recompositions; reading uiState.value lets them see the latest state rather than the one
    // captured when they started.
    val uiState = remember { mutableStateOf(state) }
    uiState.value = state
    // Kept as a State object rather than a delegated value, so the tap handler reads the mode at
    // tap time; the cards get its current .value.
    val premiumStatsMode = RemoteFlags.enforcePremiumStatsMode.collectAsState()
    // Every subscription state other than Free counts as premium here.
    val canUsePremium = state.subState != SubState.Free
    val context = LocalContext.current
    // Remembered so that one loader serves all cards and is not rebuilt on each recomposition.
    val imageLoader = remember { ImageLoader(context) }
    // Same admin flag as the stats screen (set by the remote config for admin accounts).
    val isAdmin = remember { context.getSharedPreferences("barometer", 0).getBoolean("is_admin", false) }
    // Chart mode per widget id, handed only to the tap handler; a widget with no entry is drawn as
    // HISTOGRAM.
    val chartModes = remember { mutableStateMapOf<String, ChartMode>() }
    // Each card's bounds in root coordinates, rewritten on every layout pass and read by the drag
    // handler.
    val widgetBounds = remember { mutableStateMapOf<String, Rect>() }
    // Id of the card being dragged, null when no drag runs; it moves that card by dragOffset and
    // shows the trash target.
    val draggedWidgetId = remember { mutableStateOf<String?>(null) }
    val dragStartPos = remember { mutableStateOf(Offset.Zero) }
    // Only the dragged card is offset by this; every other card gets a zero offset.
    val dragOffset = remember { mutableStateOf(Offset.Zero) }
    val isOverTrash = remember { mutableStateOf(false) }
    // The card whose id matches gets a highlighted border.
    val hoverTargetId = remember { mutableStateOf<String?>(null) }
    // Set only while the trash target is laid out, which happens only during a drag.
    val trashBounds = remember { mutableStateOf<Rect?>(null) }
    val haptic = LocalHapticFeedback.current
    val showAddCards = remember { mutableStateOf(false) }
    // The Unit key runs the fetch once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.fetchData() }
    // The goals hero card's figures: this month's monthly goals against the activities.
    val goalsHero = remember(state.goalGroups, state.allHikes, state.activities) {
        computeGoalsHeroData(state.goalGroups, state.allHikes, state.activities)
    }

    // A Box, so the trash target can sit over the bottom of the scrolling column.
    Box(Modifier.fillMaxSize()) {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Cards follow the stored order of state.widgets.
            for (item in state.widgets) {
                // True for at most one card, the one whose id is in draggedWidgetId.
                val dragging = draggedWidgetId.value == item.id
                Box(
                    Modifier
                        .onGloballyPositioned { widgetBounds[item.id] = it.boundsInRoot() }
                        .offset(if (dragging) DashboardScreenOffsetLambda(dragOffset.value.x, dragOffset.value.y) else DashboardScreenOffsetLambda(0f, 0f))
                        .pointerInput(item.id) {
                            // Tap gestures for the card. Because the block is keyed by item.id,
                            // the handler is not recreated when state changes; this is why it
                            // receives the uiState holder and the premium mode State rather than
                            // plain values.
                            with(DashboardWidgetTapHandler(item, canUsePremium, isAdmin, onShowPaywall, viewModel, onOpenGoals, chartModes, onOpenCalendar, premiumStatsMode, uiState, onNavigateToActivity)) { invoke() }
                        }
                        .pointerInput(item.id, "drag") {
                            // A second pointerInput with its own key ("drag"), so the drag
                            // detector runs alongside the tap detector and restarts independently
                            // of it.
                            with(DashboardWidgetDragHandler(item, widgetBounds, haptic, draggedWidgetId, dragStartPos, dragOffset, isOverTrash, hoverTargetId, viewModel, uiState, trashBounds)) { invoke() }
                        }
                ) {
                    // onSelect, onValueChange and onLongPress are given empty lambdas, so taps and
                    // long presses reach the card only through the two pointerInput handlers
                    // above.
                    WidgetCard(
                        item, viewModel, state, chartModes[item.id] ?: ChartMode.HISTOGRAM, { },
                        imageLoader, onShowPaywall, onOpenWeather, onVersionClick, { },
                        goalsHero, canUsePremium, isAdmin, useImperial, premiumStatsMode.value,
                        hoverTargetId.value == item.id, { }
                    )
                }
            }
            // Cards not on the dashboard, one chip each: a tap adds it at the end (the first
            // commit's chip row, NluSearchDialogLambda69 kind 13, is lowered).
            val missingTypes = DashboardWidgetType.entries.filter { t -> state.widgets.none { it.type == t } }
            // Every enum entry with no widget of that type counts as missing. For example, if
            // every type but STREAK is on the dashboard, the list holds only STREAK. When nothing
            // is missing, neither the button nor the chips are drawn.
            if (missingTypes.isNotEmpty()) {
                // Toggles the chip row open and closed.
                TextButton(onClick = { showAddCards.value = !showAddCards.value }, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                    Text("+ " + stringResource(R.string.dashboard_add_widget))
                }
                if (showAddCards.value) {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // One chip per missing type, in enum declaration order.
                        for (type in missingTypes) {
                            AssistChip(
                                onClick = RegexExternalSyntheticLambda1(5, viewModel, type),
                                label = { FAQScreenLambda7(type, 11).invoke(currentComposer, 0) },
                                leadingIcon = { Icon(Icons.Default.Add, contentDescription = null) }
                            )
                        }
                    }
                }
            }
            // The full stats (period totals, sports, records...) open from the foot of the cards.
            TextButton(onClick = onOpenStats, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                // Shown on every dashboard, below the cards and the add button.
                Text(stringResource(R.string.dashboard_all_stats))
            }
        }
        // The trash target exists only during a drag. Its bounds are recorded for the drag
        // handler, and it turns from translucent black to red while isOverTrash is true.
        if (draggedWidgetId.value != null) {
            Box(
                Modifier.align(Alignment.BottomCenter).padding(24.dp)
                    .onGloballyPositioned { trashBounds.value = it.boundsInRoot() }
                    .background(if (isOverTrash.value) Color(0xFFE53935) else Color(0x99000000), RoundedCornerShape(24.dp))
                    .padding(horizontal = 24.dp, vertical = 12.dp)
            ) { Text(stringResource(R.string.dashboard_remove_widget), color = Color.White) }
        }
    }
}

/** One dashboard card: its title and [DashboardWidgetContent]. */
@Composable
fun WidgetCard(
    item: DashboardWidgetItem,
    viewModel: DashboardViewModel,
    uiState: DashboardUiState,
    chartMode: ChartMode,
    onSelect: (DashboardWidgetItem) -> Unit,
    imageLoader: ImageLoader,
    onPremiumClick: () -> Unit,
    onWeatherTap: () -> Unit,
    onVersionClick: () -> Unit,
    onValueChange: (String) -> Unit,
    goalsHero: GoalsHeroData?,
    isPro: Boolean,
    isAdmin: Boolean,
    useImperial: Boolean,
    tier: String,
    highlighted: Boolean,
    onLongPress: () -> Unit,
    isCompact: Boolean = false
) {
    // The border is drawn only for the highlighted card, the current hover target of a drag.
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        border = if (highlighted) androidx.compose.foundation.BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // No Text at all when widgetTitle returns null.
            widgetTitle(item.type)?.let { Text(stringResource(it), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold) }
            // The hero card bypasses DashboardWidgetContent. Its weather is getOrNull at the
            // current index, null when the list is empty or the index is out of range, and its
            // name falls back from userFirstName to userName.
            if (item.type == DashboardWidgetType.HERO_CONDITIONS) {
                com.example.isomaps.components.HeroConditionsCard(
                    uiState.weatherDataList.getOrNull(uiState.currentCityIndex), uiState.userFirstName ?: uiState.userName,
                    uiState.userPublicName, useImperial, useImperial, uiState.weatherDataList, uiState.currentCityIndex,
                    viewModel::setCity, onWeatherTap
                )
            } else DashboardWidgetContent(
                item, tier, isPro, isAdmin, onPremiumClick, uiState, viewModel, onWeatherTap, isCompact,
                useImperial, { onSelect(item) }, goalsHero, chartMode, onVersionClick, imageLoader, { }
            )
        }
    }
}

@Composable
fun PremiumStatLock(onPremiumClick: () -> Unit) {
    // The whole column is clickable, so a tap anywhere on the lock opens the premium path.
    Column(Modifier.fillMaxWidth().clickable(onClick = onPremiumClick).padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("\uD83D\uDD12", style = MaterialTheme.typography.headlineSmall)
        Text(stringResource(R.string.widget_premium_title), fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.widget_premium_subtitle), style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * Value in bold over a small label, centred in its column.
 */
@Composable
fun StatColumn(value: String, label: String, modifier: Modifier = Modifier) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Text(label, style = MaterialTheme.typography.bodySmall)
    }
}

/** A total with its period and a bar chart of the period (per day / per activity type). */
@Composable
fun StatCard(
    title: String,
    mainValue: String,
    subtitle: String,
    entries: List<ChartEntry>,
    entriesByActivity: List<ChartEntry>,
    chartMode: ChartMode,
    iconBgTint: Color
) {
    // Header row (tint dot, title and subtitle), the main value, then a 48 dp row of bars.
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(10.dp).background(iconBgTint, RoundedCornerShape(5.dp)))
            Text("  $title · $subtitle", style = MaterialTheme.typography.bodySmall)
        }
        Text(mainValue, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        // ACTIVITY mode charts the per-activity entries; every other mode charts the per-day
        // entries.
        val bars = if (chartMode == ChartMode.ACTIVITY) entriesByActivity else entries
        // The tallest bar sets the scale; an empty list or a maximum of zero or less falls back to
        // 1.0, so the division below never uses zero. Example: values 2, 5 and 10 give bars of
        // 8.8, 22 and 44 dp.
        val max = bars.maxOfOrNull { it.value }?.takeIf { it > 0 } ?: 1.0
        // Each bar is at least 1 dp, so zero values still show as a thin line.
        Row(Modifier.fillMaxWidth().height(48.dp), horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Bottom) {
            bars.forEach { e ->
                Box(Modifier.weight(1f).fillMaxWidth().height((44 * (e.value / max)).dp.coerceAtLeast(1.dp)).background(iconBgTint, RoundedCornerShape(2.dp)))
            }
        }
    }
}

@Composable
fun WeatherWidgetCard(
    weatherDataList: List<WidgetWeatherData>,
    currentCityIndex: Int,
    onRefresh: () -> Unit,
    onCitySelected: (Int) -> Unit,
    onWeatherTap: () -> Unit,
    isCompact: Boolean,
    useImperial: Boolean,
    isOffline: Boolean,
    weatherFetchedAt: Long
) {
    // null when the list is empty or the index is out of range; the card then offers only the
    // add-cities button and returns early.
    val data = weatherDataList.getOrNull(currentCityIndex)
    if (data == null) {
        TextButton(onClick = onRefresh) { Text(stringResource(R.string.widget_add_cities)) }
        return
    }
    // Whole Celsius to Fahrenheit, truncated. Example: 21 gives 189 / 5.0 + 32 = 69.8, shown as
    // 69°F.
    fun t(c: Int) = if (useImperial) "${(c * 9 / 5.0 + 32).toInt()}°F" else "$c°C"
    Column(Modifier.fillMaxWidth().clickable(onClick = onWeatherTap)) {
        Text(data.cityName, fontWeight = FontWeight.SemiBold)
        Text(t(data.currentTemp), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        Text("${t(data.minTemp)} / ${t(data.maxTemp)}", style = MaterialTheme.typography.bodySmall)
        // The city switcher appears only in the full-size card and only with two or more cities;
        // the current city's name is bold.
        if (!isCompact && weatherDataList.size > 1) {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                weatherDataList.forEachIndexed { i, w ->
                    TextButton(onClick = { onCitySelected(i) }) { Text(w.cityName, fontWeight = if (i == currentCityIndex) FontWeight.Bold else FontWeight.Normal) }
                }
            }
        }
        // A plain grey marker shown under the temperatures while offline.
        if (isOffline) Text("offline", style = MaterialTheme.typography.labelSmall, color = Color.Gray)
    }
}

@Composable
fun LastActivityCard(
    lastActivity: Hike?,
    userName: String,
    userAvatarUrl: String?,
    onOpenItem: (Any) -> Unit,
    onLastActivityClick: (Int) -> Unit,
    useImperial: Boolean
) {
    // Without an activity, only the user name is shown.
    if (lastActivity == null) {
        Text(userName, style = MaterialTheme.typography.bodySmall)
        return
    }
    // The distance is taken as metres, with null as 0. Example: 12500 gives 12.5 km, or 7.8 mi
    // after the 0.621371 factor.
    val km = (lastActivity.distance ?: 0.0) / 1000.0
    val dist = if (useImperial) "%.1f mi".format(km * 0.621371) else "%.1f km".format(km)
    // Elevation gain in metres, null as 0, truncated. Example: 450 gives 450 m, or 1476 ft (450 ×
    // 3.28084 = 1476.4).
    val elev = (lastActivity.elevation_gain ?: 0.0).let { if (useImperial) "${(it * 3.28084).toInt()} ft" else "${it.toInt()} m" }
    Column(Modifier.fillMaxWidth()) {
        Text(lastActivity.name, fontWeight = FontWeight.Bold)
        // Only the first ten characters of the date string are shown; the date row is left out
        // when the date is null.
        lastActivity.date?.let { Text(it.take(10), style = MaterialTheme.typography.bodySmall) }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            StatColumn(dist, stringResource(R.string.stats_tile_distance))
            StatColumn(elev, stringResource(R.string.stats_tile_elevation))
        }
        // The like of the activity: the card's activity callback (DashboardScreenActionLambda classId 1) flips and sends it
        lastActivity.id?.let { id ->
            TextButton(onClick = { onLastActivityClick(id) }) { Text((if (lastActivity.is_liked == true) "♥ " else "♡ ") + (lastActivity.likes_count ?: 0)) }
        }
    }
}

/** The current month as a grid; days with activities are marked, planned outings outlined. */
@Composable
fun CalendarCard(counts: Map<LocalDate, Int>, plannedOutingsByDay: Map<LocalDate, List<*>>) {
    // Always the month containing today's date, whatever the counts map holds.
    val today = LocalDate.now()
    val first = today.withDayOfMonth(1)
    // Weeks start on Monday: DayOfWeek.value runs from 1 (Monday) to 7 (Sunday), so this gives 0
    // to 6 blank cells before day 1.
    val offset = first.dayOfWeek.value - 1
    val days = today.lengthOfMonth()
    Column {
        Text(today.month.getDisplayName(TextStyle.FULL, Locale.getDefault()).replaceFirstChar { it.uppercase(Locale.ROOT) }, fontWeight = FontWeight.SemiBold)
        // Rounds the number of cells up to whole weeks. Example: a 31-day month starting on a
        // Wednesday has offset 2, giving (2 + 31 + 6) / 7 = 5 rows.
        for (week in 0 until (offset + days + 6) / 7) {
            Row(Modifier.fillMaxWidth()) {
                for (dow in 0 until 7) {
                    // Day number of this cell, which can fall outside the month. With offset 2,
                    // week 0 gives -1 and 0 for the first two cells, then 1 on Wednesday.
                    val day = week * 7 + dow - offset + 1
                    Box(Modifier.weight(1f).height(28.dp), contentAlignment = Alignment.Center) {
                        // Cells outside 1..days stay empty but keep their width, so the columns
                        // stay aligned.
                        if (day in 1..days) {
                            val date = first.withDayOfMonth(day)
                            // A day with both activities and planned outings is shown green,
                            // because active is tested first in the when below.
                            val active = (counts[date] ?: 0) > 0
                            val planned = plannedOutingsByDay[date].orEmpty().isNotEmpty()
                            Text(
                                "$day",
                                modifier = Modifier.background(
                                    when { active -> Color(0xFF66BB6A); planned -> Color(0xFF42A5F5).copy(alpha = 0.4f); else -> Color.Transparent },
                                    RoundedCornerShape(12.dp)
                                ).padding(horizontal = 6.dp, vertical = 2.dp),
                                fontWeight = if (date == today) FontWeight.Bold else FontWeight.Normal,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun VersionCard(onVersionClick: () -> Unit) {
    val context = LocalContext.current
    // Read once per composition. A failed lookup or a null versionName gives an empty string, so
    // the text then ends in a trailing space.
    val version = remember {
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: ""
    }
    Text("Isomaps $version", modifier = Modifier.clickable(onClick = onVersionClick))
}

@Composable
fun RecordsCard(
    maxDistanceKm: Double,
    maxDistanceDate: String?,
    maxElevationM: Double,
    maxElevationDate: String?,
    maxDurationSec: Double,
    maxDurationDate: String?
) {
    // Hours and minutes from seconds. Example: 5430 s gives 1 h, and 5430 % 3600 = 1830, / 60 =
    // 30, shown as "1h 30min".
    val h = (maxDurationSec / 3600).toInt()
    val m = (maxDurationSec % 3600 / 60).toInt()
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        // Distance is always shown in km and elevation in m; each date keeps its first ten
        // characters, or shows a dash when null.
        StatColumn("%.1f km".format(maxDistanceKm), maxDistanceDate?.take(10) ?: "–")
        StatColumn("${maxElevationM.toInt()} m", maxElevationDate?.take(10) ?: "–")
        StatColumn("%dh %02dmin".format(h, m), maxDurationDate?.take(10) ?: "–")
    }
}

@Composable
fun ComparisonCard(
    thisMonthLabel: String,
    lastMonthLabel: String,
    differenceDistance: Double,
    lastMonthDistance: Double,
    differenceElevation: Double,
    lastMonthElevation: Double,
    currentDay: Int
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // The range label runs from 1 to currentDay; elevation figures are truncated to whole
        // metres.
        Text("1 – $currentDay", style = MaterialTheme.typography.bodySmall)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            StatColumn("%.1f km · %d m".format(differenceDistance, differenceElevation.toInt()), thisMonthLabel)
            StatColumn("%.1f km · %d m".format(lastMonthDistance, lastMonthElevation.toInt()), lastMonthLabel)
        }
    }
}

@Composable
fun RecentPhotosCard(
    recentMedia: List<RecentMediaItem>,
    currentPhotoIndex: Int,
    onNext: () -> Unit,
    onPrevious: () -> Unit,
    imageLoader: ImageLoader,
    onOpenPhoto: (Any) -> Unit
) {
    // Nothing is drawn when the index is outside the list, including when the list is empty.
    val item = recentMedia.getOrNull(currentPhotoIndex) ?: return
    Column(Modifier.fillMaxWidth()) {
        // Cropped to a 180 dp strip; a tap passes the whole item, not only its URL.
        coil.compose.AsyncImage(
            model = item.photoUrl, contentDescription = item.title, imageLoader = imageLoader,
            modifier = Modifier.fillMaxWidth().height(180.dp).clickable { onOpenPhoto(item) },
            contentScale = androidx.compose.ui.layout.ContentScale.Crop
        )
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The arrows only call back; the caller owns currentPhotoIndex and decides how it
            // moves.
            TextButton(onClick = onPrevious) { Text("‹") }
            Text(item.title, Modifier.weight(1f), maxLines = 1)
            TextButton(onClick = onNext) { Text("›") }
        }
    }
}

/** Picks a picture from the gallery and uploads it through the view model. */
@Composable
fun AddPhotoCard(viewModel: DashboardViewModel, photoUploading: Boolean, photoUploadResult: Boolean?) {
    val context = LocalContext.current
    // A cancelled pick gives a null uri and uploads nothing. Otherwise uploadPhoto gets the card's
    // label, today's date via LocalDate.toString (yyyy-MM-dd), an empty string and two zero
    // doubles.
    val picker = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.GetContent()
    ) { uri -> if (uri != null) viewModel.uploadPhoto(context.getString(R.string.dashboard_widget_add_photo), LocalDate.now().toString(), "", 0.0, 0.0, uri) }
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
        // Disabled while an upload runs, so a second pick cannot start in the meantime.
        Button(onClick = { picker.launch("image/*") }, enabled = !photoUploading) { Text(stringResource(R.string.dashboard_widget_add_photo)) }
        // null means no result yet and draws nothing; true and false show a green tick or a red
        // cross.
        when (photoUploadResult) {
            true -> Text("✓", color = Color(0xFF66BB6A))
            false -> Text("✗", color = Color(0xFFE53935))
            null -> {}
        }
    }
}

/** Last pressure reading and its trend, from the barometer sensor. */
@Composable
fun BarometerWidgetCard() {
    val context = LocalContext.current
    // The shared manager instance, remembered so that recompositions do not fetch it again.
    val manager = remember { com.example.isomaps.manager.BarometerManager.getInstance(context) }
    val reading by manager.currentPressure.collectAsState()
    val trend by manager.trend.collectAsState()
    // Keyed by the manager, so start() runs once per manager rather than on each recomposition.
    LaunchedEffect(manager) { manager.start() }
    // A dash until the first reading arrives.
    Text(reading?.let { "%.1f hPa".format(it) } ?: "–", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
    // The trend's enum name is shown as is, without a string resource.
    Text(trend.name, style = MaterialTheme.typography.bodySmall)
}

@Composable
fun StreakCard(streak: Int) {
    Column {
        Text(stringResource(R.string.widget_streak_title), style = MaterialTheme.typography.bodySmall)
        // Singular only for exactly 1; 0 and 2 or more use the plural string.
        Text("$streak " + stringResource(if (streak == 1) R.string.widget_streak_week else R.string.widget_streak_weeks), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun SunriseSunsetCard(sunrise: String?, sunset: String?, cityName: String?, lat: Double?, lon: Double?) {
    Column {
        cityName?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            // Each time keeps its last five characters, so a value ending in "06:12" shows 06:12;
            // null shows a dash.
            StatColumn(sunrise?.takeLast(5) ?: "–", "☀↑")
            StatColumn(sunset?.takeLast(5) ?: "–", "☀↓")
        }
    }
}

/** [StatCard] from parallel label and value lists (one bar per label). */
@Composable
@JvmName("StatCardOfLabels")
fun StatCard(title: String, subtitle: String, mainValue: String, labels: List<String>, values: List<Float>, chartMode: ChartMode, iconBgTint: Color) {
    // zip stops at the shorter list, so extra labels or values are dropped. The same entries go to
    // both chart inputs, so chartMode does not change the bars here.
    val entries = labels.zip(values) { l, v -> ChartEntry(l, l, v.toDouble(), "") }
    StatCard(title, mainValue, subtitle, entries, entries, chartMode, iconBgTint)
}

/**
 * Hour by hour cumulative wetness of the day (0..1), the current hour marked; the three toggles
 * switch the water bars, the dots and the leaf score.
 */
@Composable
fun WeatherWidgetCard(
    cumulativeWetness: List<Double>,
    currentHour: Int,
    onClickWater: () -> Unit,
    onClickDot: () -> Unit,
    onClickLeaf: () -> Unit,
    showWater: Boolean,
    showDots: Boolean,
    showLeafScore: Boolean,
    tint: Long
) {
    // The Long is taken as an ARGB colour.
    val color = Color(tint)
    Column {
        Row(Modifier.fillMaxWidth().height(48.dp), horizontalArrangement = Arrangement.spacedBy(1.dp), verticalAlignment = Alignment.Bottom) {
            // One bar per entry, clamped to 0..1 before scaling to 44 dp. The current hour is
            // drawn in full colour, the others at 50% alpha when showWater is on and 15% when it
            // is off.
            cumulativeWetness.forEachIndexed { h, w ->
                Box(Modifier.weight(1f).height((44 * w.coerceIn(0.0, 1.0)).dp.coerceAtLeast(1.dp))
                    .background(if (h == currentHour) color else color.copy(alpha = if (showWater) 0.5f else 0.15f)))
            }
        }
        Row {
            // The toggles only call back; their state arrives through the show flags, which here
            // change nothing but the bold face of each button.
            TextButton(onClick = onClickWater) { Text("💧", fontWeight = if (showWater) FontWeight.Bold else FontWeight.Normal) }
            TextButton(onClick = onClickDot) { Text("•", fontWeight = if (showDots) FontWeight.Bold else FontWeight.Normal) }
            TextButton(onClick = onClickLeaf) { Text("🍃", fontWeight = if (showLeafScore) FontWeight.Bold else FontWeight.Normal) }
        }
    }
}
