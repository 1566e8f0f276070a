/*
 * Renders the tracking screen's stats panel as a composable function object. Its constructor
 * captures the screen's state holders and current values. pageState holds MINI, MEDIUM or FULL,
 * and the header's tap and vertical drag change it. That level chooses both the list of metric
 * pages from the stored per-activity config and the value font size. A local pageIndex, moved by
 * horizontal swipes, arrows and dots, picks which page is drawn and is clamped to the page count.
 * Heart rate comes from the BLE manager and is coloured by zones read from GoalsStore. When no
 * pages are configured, speed, time and distance tiles are computed from distanceMeters and an
 * elapsed time driven by a one-second clock.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.data.GoalsStore
import com.example.isomaps.data.ScreenRow
import com.example.isomaps.data.TrackingScreenConfigStore
import com.example.isomaps.model.MetricDef
import com.example.isomaps.ui.theme.IsomapsGreen
import com.example.isomaps.util.CYCLING_SLUGS
import com.example.isomaps.util.FALLBACK_METRIC_DEFS
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.viewmodel.TrackingUiState
import com.example.isomaps.viewmodel.TrackingViewModel
import com.isomaps.R
import kotlinx.coroutines.delay

/**
 * Stats panel content of [MapScreen]: a header with the activity name and
 * a pageable grid of live metrics below it.
 */
class MapScreenLambda57(
    val pageState: MutableState<StatsLevel>,
    val isRunning: Boolean,
    val uiState: TrackingUiState,
    val useStartTime: Boolean,
    val startTimeMs: Long?,
    val model: TrackingViewModel,
    val context: Context,
    val useLightContent: Boolean,
    val onBack: () -> Unit,
    val gpxState: MutableState<GpxImportPayload?>,
    val photoPickerMeta: MutableState<Boolean>,
    val tickerState: MutableState<*>,
    val tickerPauseState: MutableState<*>,
    val tickerOffsetState: MutableState<*>,
    val distanceMeters: Double,
    val imperial: Boolean
) : @Composable () -> Unit {
    /**
     * Runs on every recomposition; reading pageState.value and the collected flows below
     * subscribes this content, so a level change or a new sensor value redraws the whole panel.
     */
    @Composable
    override fun invoke() {
        // Fills the whole screen only at FULL, which gives the inner weighted columns a bounded
        // height to divide; at MINI and MEDIUM it spans the width and wraps its content height.
        Box(
            modifier = if (pageState.value == StatsLevel.FULL) Modifier.fillMaxSize()
            else Modifier.fillMaxWidth()
        ) {
            // At FULL the column also fills the box, so Modifier.weight(1f) on the metric area
            // further down can take all height left after the header.
            Column(
                modifier = Modifier
                    .padding(12.dp)
                    .then(if (pageState.value == StatsLevel.FULL) Modifier.fillMaxSize() else Modifier)
            ) {
                // Paused flag: white text/icons so they're visible on the coloured background
                val isPaused = uiState.isPaused
                // Used for the activity name; the icons pick their own tints, with white always
                // winning while paused.
                val contentColor =
                    if (isPaused) Color.White else MaterialTheme.colorScheme.onSurface
                // The header is the only part that resizes the panel: a tap steps the level
                // forward, and a vertical drag grows or shrinks it; the paused background applies
                // only to this header, not to the metrics.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(
                            if (isPaused) Modifier.background(Color(0xFFEC672E), RoundedCornerShape(8.dp))
                            else Modifier
                        )
                        // Tap expands the panel one level, wrapping back to the smallest
                        .clickable {
                            // Tap order is MINI to MEDIUM to FULL and back to MINI, so three taps
                            // return to the starting level.
                            pageState.value = when (pageState.value) {
                                StatsLevel.MINI -> StatsLevel.MEDIUM
                                StatsLevel.MEDIUM -> StatsLevel.FULL
                                StatsLevel.FULL -> StatsLevel.MINI
                            }
                        }
                        // Vertical drag on the header grows or shrinks the panel
                        .pointerInput(Unit) {
                            // Lives for the whole pointerInput block and is reset at start, end
                            // and cancel, so a cancelled drag never adds its distance to the next
                            // gesture.
                            var dragTotal = 0f
                            // Screen y grows downward, so a negative total is an upward drag and
                            // grows the panel one step (MINI to MEDIUM, MEDIUM or FULL to FULL),
                            // while a positive total shrinks it (FULL to MEDIUM, otherwise MINI);
                            // a total of exactly zero leaves the level as it is. Example: an
                            // upward drag from MINI gives MEDIUM, and a second one gives FULL.
                            detectVerticalDragGestures(
                                onDragStart = { dragTotal = 0f },
                                onDragEnd = {
                                    if (dragTotal < 0f) {
                                        pageState.value = when (pageState.value) {
                                            StatsLevel.MINI -> StatsLevel.MEDIUM
                                            else -> StatsLevel.FULL
                                        }
                                    } else if (dragTotal > 0f) {
                                        pageState.value = when (pageState.value) {
                                            StatsLevel.FULL -> StatsLevel.MEDIUM
                                            else -> StatsLevel.MINI
                                        }
                                    }
                                    dragTotal = 0f
                                },
                                onDragCancel = { dragTotal = 0f },
                                onVerticalDrag = { change, dragAmount ->
                                    dragTotal += dragAmount
                                    change.consume()
                                }
                            )
                        }
                ) {
                    // Drag handle
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 2.dp, bottom = 4.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // A 36 by 5 dp bar with fully rounded ends; the clip already gives it its
                        // shape, so the background only needs a rectangle.
                        Box(
                            modifier = Modifier
                                .width(36.dp)
                                .height(5.dp)
                                .clip(RoundedCornerShape(50))
                                .background(
                                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
                                    RectangleShape
                                )
                        )
                    }
                    // Back button, weighted spacer, name group, weighted spacer, chevron: the two
                    // equal weights keep the name group centred between the button and the
                    // chevron.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Back button
                        IconButton(onClick = onBack, modifier = Modifier.size(24.dp)) {
                            // Unlike the other header parts, the back icon also turns white when
                            // useLightContent is set, not only while paused.
                            val backTint =
                                if (useLightContent || isPaused) Color.White
                                else MaterialTheme.colorScheme.onSurface
                            Icon(
                                Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = null,
                                tint = backTint,
                                modifier = Modifier.size(20.dp)
                            )
                        }
                        // Pairs with the spacer after the name group; both must keep the same
                        // weight to keep that group centred.
                        Spacer(Modifier.weight(1f))
                        val isFullscreen = pageState.value == StatsLevel.FULL
                        // Activity name (large) + inline icon + chevron
                        if (isPaused) {
                            // Shown only while paused, just before the name, and drawn larger at
                            // FULL to match the larger title.
                            FaIcon(
                                unicode = "\uf28b",
                                style = FaStyle.Solid,
                                sizeSp = if (isFullscreen) 18f else 14f,
                                tint = Color.White
                            )
                            Spacer(Modifier.width(4.dp))
                        }
                        // Empty when no activity is selected; bold 22 sp at FULL and semibold 14
                        // sp otherwise, always clipped to one line.
                        Text(
                            text = uiState.selectedActivity?.name ?: "",
                            fontSize = if (isFullscreen) 22.sp else 14.sp,
                            fontWeight = if (isFullscreen) FontWeight.Bold else FontWeight.SemiBold,
                            color = contentColor,
                            maxLines = 1
                        )
                        // This icon appears only while gpxState holds a payload; tapping it sets
                        // photoPickerMeta to true, and nothing in this panel sets it back to
                        // false.
                        if (gpxState.value != null) {
                            Spacer(Modifier.width(6.dp))
                            val iconTint = if (isPaused) Color.White else IsomapsGreen
                            FaIcon(
                                unicode = "\uf05a",
                                sizeSp = 13f,
                                tint = iconTint,
                                modifier = Modifier.clickable { photoPickerMeta.value = true }
                            )
                        }
                        Spacer(Modifier.weight(1f))
                        // Fixed-size trailing chevron; only its tint follows the paused state.
                        FaIcon(
                            unicode = "\uf077",
                            sizeSp = 14f,
                            tint = if (isPaused) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                            style = FaStyle.Solid
                        )
                    }
                }
                // Separates the header from the metric area at every level.
                Spacer(Modifier.height(6.dp))

                // Clock for the live timer, ticking while tracking runs
                var nowMs by remember { mutableStateOf(System.currentTimeMillis()) }
                // Keyed on isRunning, so a change cancels the old loop and starts a new one; when
                // not running it returns at once, and nowMs keeps its last value. Each write to
                // nowMs triggers a recomposition, so elapsed time advances about once a second.
                LaunchedEffect(isRunning) {
                    if (!isRunning) return@LaunchedEffect
                    while (true) {
                        delay(1000)
                        nowMs = System.currentTimeMillis()
                    }
                }
                // Sum of finished pauses, subtracted from the elapsed time below.
                val totalPausedMs = uiState.totalPausedMs
                val pausedAtMs = uiState.pausedAtMs
                // Length of the pause still in progress, counted only when useStartTime is set and
                // a pause start exists. Example: startTimeMs 10 000, nowMs 70 000, totalPausedMs 5
                // 000, pausedAtMs 60 000 gives an activePauseMs of 10 000 and an elapsed time of
                // 45 000 ms. That shows 00:45 and stays frozen while the pause lasts, because both
                // terms grow with nowMs; the clamp keeps the result from going below zero.
                val activePauseMs =
                    if (useStartTime && pausedAtMs != null) nowMs - pausedAtMs else 0L
                // Without a start time the elapsed time is zero
                val elapsedMs =
                    (nowMs - (startTimeMs ?: nowMs) - totalPausedMs - activePauseMs)
                        .coerceAtLeast(0L)
                // The metric catalogue from the view model; it is empty until the model publishes
                // one, which is why the fallback map below exists.
                val catalogueForPicker by model.metricDefs.collectAsState()
                // Uses the fallback definitions when the catalogue is empty, then adds a
                // temperature entry; map plus lets this added key replace any existing
                // "temperature" entry.
                val metricDefsForPicker =
                    catalogueForPicker.ifEmpty { FALLBACK_METRIC_DEFS } +
                            mapOf(
                                "temperature" to MetricDef(
                                    context.getString(R.string.metric_temperature),
                                    "°C",
                                    "temperature"
                                )
                            )
                // Each collected sensor flow subscribes the panel, so any emission from heart
                // rate, cadence, power or gradient causes a recomposition.
                val hrPicker by model.bleManager.heartRate.collectAsState()
                val cadRpmPicker by model.bleManager.cadenceRpm.collectAsState()
                val pwrWattsPicker by model.bleManager.powerWatts.collectAsState()
                val gradPickerV by model.gradientCalculator.reading.collectAsState()
                // Live metric keys of the selected activity, empty when none; they are only used
                // to build the default config.
                val gpxMetricsForPicker =
                    uiState.selectedActivity?.liveMetrics ?: emptyList()
                // Remembered without a key, so the store is created once for the life of this
                // composable and not on each recomposition.
                val trackingStore = remember { TrackingScreenConfigStore(context) }
                // Falls back to id 0 when no activity is selected, and the config lookup below
                // then uses that id.
                val configActivityId = uiState.selectedActivity?.id ?: 0
                // Recreated only when context changes; it is read by the zone lookup below.
                val _goalsStore = remember(context) { GoalsStore(context) }
                val _selSlug = uiState.selectedActivity?.slug
                // A plain membership test of the selected slug in CYCLING_SLUGS.
                val _isCycling = _selSlug in CYCLING_SLUGS
                // One-time setup for cycling. It copies the general HR zones, power zones and HR
                // max into their ride-specific settings and sets the ride preset ids. It then
                // writes the "ride_configured" flag. The flag is written last, so if an earlier
                // step throws, the copy is tried again the next time the effect runs. The effect
                // runs whenever _isCycling changes, and does nothing when it is false.
                LaunchedEffect(_isCycling) {
                    if (_isCycling) {
                        val cyclingKey = "ride_configured"
                        val store = GoalsStore(context)
                        val sp = store.prefs
                        if (!sp.getBoolean(cyclingKey, false)) {
                            store.setHrZonesRide(store.getHrZones())
                            store.setPowerZonesRide(store.getPowerZones())
                            store.setPowerPresetId("ride", "ftp")
                            store.setHrPresetId("ride", "ride")
                            store.setHrMaxRide(store.getHrMax())
                            sp.edit().putBoolean(cyclingKey, true).apply()
                        }
                    }
                }
                // Recomputed only when _isCycling changes. Ride zones are used only once the ride
                // flag is set. This block runs during composition, before the effect above, so the
                // first time a cycling activity appears it reads the general zones. Zones are
                // sorted by min ascending, so index i is the i-th lowest zone; the result is null
                // when the store returns null.
                val hrZones = remember(_isCycling) {
                    val zones = if (_isCycling && _goalsStore.prefs.getBoolean(
                            "ride_configured",
                            false
                        )
                    ) {
                        _goalsStore.getHrZonesRide()
                    } else {
                        _goalsStore.getHrZones()
                    }
                    zones?.sortedBy { it.min }
                }
                // Lower bounds of zones 2..5, with fallbacks when no zones are stored
                val lblZ1 = hrZones?.getOrNull(1)?.min ?: 114
                val lblZ2 = hrZones?.getOrNull(2)?.min ?: 133
                val lblZ3 = hrZones?.getOrNull(3)?.min ?: 152
                val lblZ4 = hrZones?.getOrNull(4)?.min ?: 171
                // Stored config for this activity, or a default built from its live metric keys;
                // looked up again on every recomposition.
                val config = trackingStore.getConfig(configActivityId)
                    ?: TrackingScreenConfigStore.defaultConfig(gpxMetricsForPicker)
                // Each level has its own list of pages, so switching level can change both the
                // page count and the content.
                val currentPages = when (pageState.value) {
                    StatsLevel.MINI -> config.miniPages
                    StatsLevel.MEDIUM -> config.mediumPages
                    StatsLevel.FULL -> config.fullPages
                }
                // Base value size per level; hero rows are drawn 1.4 times larger, for example 38
                // sp × 1.4 = 53.2 sp at FULL.
                val metricFontSize = when (pageState.value) {
                    StatsLevel.MINI -> 28.sp
                    StatsLevel.MEDIUM -> 32.sp
                    StatsLevel.FULL -> 38.sp
                }

                // ── Page index state for sliding metric pages ──────────────────────
                var pageIndex by remember { mutableIntStateOf(0) }
                // pageIndex is shared by all levels and is not reset when the level changes, so it
                // is clamped here before use. Example: with pageIndex 2 and a level having 2
                // pages, page 1 is shown; with 0 pages the range is 0..0 and the empty branch
                // below avoids indexing. The stored index stays 2, so switching back to a 3-page
                // level shows its third page again.
                val safePageIndex = pageIndex.coerceIn(0, (currentPages.size - 1).coerceAtLeast(0))

                // At FULL this area takes all height left under the header. Two drag detectors are
                // stacked on it: the first consumes mainly horizontal moves, and the second turns
                // them into page changes.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(
                            if (pageState.value == StatsLevel.FULL) Modifier.weight(
                                1f
                            ) else Modifier
                        )
                        .pointerInput(_isCycling) {
                            // Only intercept drags that are mainly horizontal
                            var swiping = false
                            // Consumes a move only when its horizontal part is larger than the
                            // vertical part and exceeds touchSlop; keyed on _isCycling, so the
                            // detector restarts when that changes.
                            detectDragGestures(
                                onDragStart = { swiping = false },
                                onDrag = { change, dragAmount ->
                                    if (kotlin.math.abs(dragAmount.x) > kotlin.math.abs(dragAmount.y) &&
                                        kotlin.math.abs(dragAmount.x) > viewConfiguration.touchSlop
                                    ) {
                                        swiping = true
                                        change.consume()
                                    }
                                },
                                onDragEnd = { swiping = false },
                                onDragCancel = { swiping = false }
                            )
                        }
                        // ── Horizontal swipe: change pages ──
                        .pointerInput(currentPages.size, pageState.value) {
                            // Keyed on page count and level, so the detector restarts with the
                            // current currentPages whenever either changes; pageIndex is read
                            // through its state delegate and is always current.
                            var dragTotal = 0f
                            // Adds up only horizontal-dominant moves. At the end, a net leftward
                            // drag past touchSlop moves to the next page and a rightward one moves
                            // to the previous page, both clamped to the page range. Example: with
                            // 3 pages on page 0 and touchSlop 20 px, a -80 px drag goes to page 1,
                            // while +80 px stays on page 0.
                            detectDragGestures(
                                onDragStart = { dragTotal = 0f },
                                onDrag = { change, dragAmount ->
                                    if (kotlin.math.abs(dragAmount.x) > kotlin.math.abs(dragAmount.y)) {
                                        dragTotal += dragAmount.x
                                        change.consume()
                                    }
                                },
                                onDragEnd = {
                                    val current = pageIndex.coerceIn(
                                        0,
                                        (currentPages.size - 1).coerceAtLeast(0)
                                    )
                                    if (dragTotal < -viewConfiguration.touchSlop && currentPages.size > 1) {
                                        // Starts from the clamped index rather than pageIndex
                                        // itself, so a stale out-of-range value from another level
                                        // cannot skip pages.
                                        pageIndex = (current + 1).coerceAtMost(currentPages.size - 1)
                                    } else if (dragTotal > viewConfiguration.touchSlop && currentPages.size > 1) {
                                        pageIndex = (current - 1).coerceAtLeast(0)
                                    }
                                    dragTotal = 0f
                                },
                                onDragCancel = { dragTotal = 0f }
                            )
                        }
                ) {
                    // Render current page's metric rows
                    if (currentPages.isNotEmpty()) {
                        // Always in range: this branch only runs when the list is not empty, and
                        // safePageIndex is clamped to its last index.
                        val currentPage = currentPages[safePageIndex]
                        // Collecting route navigation state subscribes this area, so route updates
                        // recompose the metric rows.
                        val navState by model.routeNavManager.state.collectAsState()
                        // Draws each row of the page with its live values (distance, time, speed, climb, sensors).
                        @Suppress("UNCHECKED_CAST")
                        val rowContent = MapScreenRowContent(isSystemInDarkTheme(), uiState, hrZones, metricFontSize, mutableStateOf(navState), pageState,
                            LinkedHashMap(metricDefsForPicker) as LinkedHashMap<String, MetricDef>, imperial, model, elapsedMs,
                            model.gradientCalculator.reading.collectAsState(), model.bleManager.heartRate.collectAsState(), lblZ1, lblZ2, lblZ3, lblZ4)
                        // A row of heart rate only (every other metric "--"); the pages draw rowContent above
                        val drawMetricRow: @Composable (ScreenRow) -> Unit = { row ->
                            val hr = hrPicker
                            val hrZoneColor = if (hr == null) {
                                MaterialTheme.colorScheme.onSurface
                            } else {
                                // Picks the colour from the first threshold that hr falls below,
                                // checked in ascending order. Example with the fallback values:
                                // 140 is not below 114 or 133 but is below 152, so it gets the
                                // third colour; 171 or above gets the last colour.
                                when {
                                    hr < lblZ1 -> Color(0xFF888888)
                                    hr < lblZ2 -> Color(0xFF3399FF)
                                    hr < lblZ3 -> Color(0xFF33CC33)
                                    hr < lblZ4 -> Color(0xFFFF9900)
                                    else -> Color(0xFFFF3333)
                                }
                            }
                            val labelColor = MaterialTheme.colorScheme.onSurfaceVariant
                            Row(
                                Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // One equal-weight column per metric key, so a row with three keys
                                // splits the width into thirds.
                                row.metrics.forEach { key ->
                                    val def = metricDefsForPicker[key] as MetricDef?
                                    // Any key starting with "hr" shows the live heart rate with
                                    // its zone colour; every other metric shows "--".
                                    val isHrMetric = key.startsWith("hr")
                                    Column(
                                        modifier = Modifier.weight(1f),
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        // The catalogue label when the key is known, otherwise the
                                        // raw key, always uppercased.
                                        Text(
                                            (def?.label ?: key).uppercase(),
                                            fontSize = 11.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            color = labelColor,
                                            maxLines = 1
                                        )
                                        // Heart-rate keys show "--" too while no heart rate has
                                        // been received.
                                        Text(
                                            text = if (isHrMetric) hr?.toString() ?: "--" else "--",
                                            fontSize = if (row.isHero) metricFontSize * 1.4f else metricFontSize,
                                            fontWeight = FontWeight.Black,
                                            color = if (isHrMetric) hrZoneColor
                                            else MaterialTheme.colorScheme.onSurface,
                                            maxLines = 1
                                        )
                                        // Empty when the key has no catalogue entry, which keeps
                                        // the three lines of text aligned across columns.
                                        Text(
                                            def?.unit ?: "",
                                            fontSize = 11.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            color = labelColor,
                                            maxLines = 1
                                        )
                                    }
                                }
                            }
                        }

                        // FULL divides the available height between rows; the other levels stack
                        // all rows at their natural height.
                        if (pageState.value == StatsLevel.FULL) {
                            // ── Fullscreen: up to three rows sharing the height, hero rows larger ──
                            val topRows = currentPage.rows.take(3)
                            // A hero row gets a weight equal to the number of normal rows among
                            // the first three, with a minimum of 1. Example: hero, normal, normal
                            // gives weights 2, 1, 1, so the hero row takes half the height; two
                            // heroes give weights 1 and 1. Rows past the third are not drawn at
                            // FULL.
                            val heroWeight = topRows.count { row -> !row.isHero }.coerceAtLeast(1)
                            Column(
                                Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                            ) {
                                // Dividers go only between rows, never above the first.
                                topRows.forEachIndexed { rowIdx, row ->
                                    if (rowIdx > 0) HorizontalDivider()
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .weight(if (row.isHero) heroWeight.toFloat() else 1f),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        rowContent(row)
                                    }
                                }
                            }
                        } else {
                            // All rows of the page are shown here, with 8 dp gaps between them and
                            // none before the first.
                            currentPage.rows.forEachIndexed { rowIdx, row ->
                                if (rowIdx > 0) Spacer(Modifier.height(8.dp))
                                rowContent(row)
                            }
                        }

                        // ── Page arrows and indicator dots (multi-page) ──────────
                        if (currentPages.size > 1) {
                            Spacer(Modifier.height(6.dp))
                            // Shown only for more than one page: left arrow, one dot per page with
                            // the current dot larger and tappable to jump, then right arrow.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Left arrow: previous page
                                val canGoPrev = safePageIndex > 0
                                // Enabled only when above page 0, so the index never goes below
                                // zero; writing the clamped value minus one also brings a stale
                                // pageIndex back into range.
                                IconButton(
                                    onClick = { pageIndex = safePageIndex - 1 },
                                    modifier = Modifier.size(28.dp),
                                    enabled = canGoPrev
                                ) {
                                    Icon(
                                        Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                                        contentDescription = null,
                                        tint = if (canGoPrev) MaterialTheme.colorScheme.onSurface
                                        else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f),
                                        modifier = Modifier.size(20.dp)
                                    )
                                }
                                // Dots
                                currentPages.indices.forEach { dotIdx ->
                                    Box(
                                        modifier = Modifier
                                            .padding(horizontal = 4.dp)
                                            .size(if (dotIdx == safePageIndex) 10.dp else 7.dp)
                                            .clip(CircleShape)
                                            .background(
                                                if (dotIdx == safePageIndex)
                                                    MaterialTheme.colorScheme.primary
                                                else
                                                    MaterialTheme.colorScheme.onSurfaceVariant.copy(
                                                        alpha = 0.3f
                                                    ),
                                                CircleShape
                                            )
                                            .clickable { pageIndex = dotIdx }
                                    )
                                }
                                // Right arrow: next page
                                val canGoNext = safePageIndex < currentPages.size - 1
                                // Disabled on the last page; the extra clamp keeps the written
                                // index within the page range.
                                IconButton(
                                    onClick = {
                                        pageIndex = (safePageIndex + 1).coerceAtMost(currentPages.size - 1)
                                    },
                                    modifier = Modifier.size(28.dp),
                                    enabled = canGoNext
                                ) {
                                    Icon(
                                        Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                        contentDescription = null,
                                        tint = if (canGoNext) MaterialTheme.colorScheme.onSurface
                                        else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f),
                                        modifier = Modifier.size(20.dp)
                                    )
                                }
                            }
                        }
                    } else {
                        // Speed, time and distance tiles when no pages are configured
                        val displayDist =
                            if (imperial) "%.2f".format(distanceMeters / 1609.344)
                            else "%.2f".format(distanceMeters / 1000.0)
                        // Metres divided by seconds gives m/s, and × 3.6 gives km/h; a zero
                        // elapsed time yields 0 instead of dividing by zero. Example: 5 000 m in 1
                        // 500 000 ms is 3.333 m/s, which is 12.0 km/h or 7.5 mph, while distance
                        // shows "5.00" km or "3.11" mi.
                        var displaySpeed = if (elapsedMs > 0)
                            (distanceMeters / (elapsedMs / 1000.0)) * 3.6
                        else 0.0
                        // Converts km/h to mph; distance does its own conversion above by dividing
                        // metres by 1609.344.
                        if (imperial) displaySpeed *= 0.621371

                        // Three evenly spaced tiles whose labels come from string resources and
                        // carry the unit; unit is passed empty. The numbers use String.format with
                        // the default locale, so the decimal separator follows the device
                        // language.
                        Row(
                            Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.SpaceEvenly
                        ) {
                            // Speed
                            MetricTile(
                                label = stringResource(if (imperial) R.string.unit_mph else R.string.unit_kmh),
                                value = "%.1f".format(displaySpeed),
                                unit = ""
                            )

                            // Time
                            val totalSec = elapsedMs / 1000
                            // Splits whole seconds into hours, minutes and seconds. Example: 3 725
                            // 000 ms is 3 725 s, which is 1 h, 2 min and 5 s.
                            val hrs = totalSec / 3600
                            val mins = (totalSec % 3600) / 60
                            val secs = totalSec % 60
                            // Shows hours only when at least one has passed: the example above
                            // gives "01:02:05", and 45 s gives "00:45".
                            MetricTile(
                                label = stringResource(R.string.timer),
                                value = if (hrs > 0)
                                    "%02d:%02d:%02d".format(hrs, mins, secs)
                                else
                                    "%02d:%02d".format(mins, secs),
                                unit = ""
                            )

                            // Distance
                            MetricTile(
                                label = stringResource(if (imperial) R.string.mi else R.string.km),
                                value = displayDist,
                                unit = ""
                            )
                        }
                    }
                }
            }
        }
    }
}
