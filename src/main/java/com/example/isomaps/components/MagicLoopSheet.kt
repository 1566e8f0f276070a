/*
 * Builds the bottom sheet that collects a start point, an optional end point, an activity preset
 * and distance and elevation ranges, then shows the generated loops or why none came back.
 * MagicLoopSheet reads the loops, the generating flag, the error and the selected index from the
 * LoopsViewModel flows, and keeps the form values in its own remembered states. It hands those
 * states to MagicLoopSheetTraceAction, which serves as the click handler of both the Generate
 * button and the retry button of the error card. Each loop card goes through LoopSelectAction with
 * its index. The smaller composables draw a skeleton card, a point row, the error card, an
 * elevation sparkline, and the step rows and arrows of the activation card.
 */
package com.example.isomaps.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.LoopErrorMeta
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.LoopsViewModel
import com.isomaps.R
import kotlin.math.roundToInt

/** Colours of the generated loops, in rank order; the map layers cycle through them by index. */
val LOOP_COLORS: List<Color> = listOf(
    Color(0xFFEC672E), Color(0xFF3B82F6), Color(0xFF10B981), Color(0xFF8B5CF6), Color(0xFFE8A21C)
)

/** The activities the sheet offers (ActivityPreset: key sent as `activite`, ranges in km and m). */
val LOOP_PRESETS = listOf(
    ActivityPreset("trail", R.string.gpx_surface_trail, 2f..60f, 8f..15f, 0f..3000f, 300f..800f, "trail", 1f, 50f),
    ActivityPreset("road", R.string.gpx_surface_paved, 2f..60f, 5f..12f, 0f..2500f, 100f..400f, "road", 1f, 50f),
    ActivityPreset("bike", R.string.gear_bike, 10f..150f, 30f..60f, 0f..3000f, 300f..1000f, "both", 5f, 100f),
)

/**
 * The magic loop sheet: start (and optional end) point, activity, distance and elevation ranges,
 * then the loops the server generated, each selectable. The height it lays out at goes to
 * [onHeightChanged] (px), so the map can keep the loops above it.
 */
@Composable
fun MagicLoopSheet(
    viewModel: LoopsViewModel,
    originLat: Double?,
    originLon: Double?,
    originName: String,
    destinationLat: Double?,
    destinationLon: Double?,
    useDestination: Boolean,
    pickingDestination: Boolean,
    onUseDestinationChange: (Any?) -> Unit,
    onClearOrigin: () -> Unit,
    onClearDestination: () -> Unit,
    recentPlaces: List<Any?>,
    onClose: () -> Unit,
    onSelectLoop: (Any?, Any?) -> Unit,
    onSwapPoints: (Any?) -> Unit,
    enabled: Boolean,
    isPremium: Boolean,
    api: ApiService,
    onOriginSelected: (Any?) -> Unit,
    onDestinationSelected: (Any?) -> Unit,
    onHeightChanged: (Any?) -> Unit,
) {
    // The flows are read with `by`, so each read subscribes this composition to the flow's latest
    // value and recomposes when it changes.
    val loops by viewModel.loops.collectAsState()
    val isGenerating by viewModel.isGenerating.collectAsState()
    val error by viewModel.error.collectAsState()
    val errorMeta by viewModel.errorMeta.collectAsState()
    // selectedIndex is kept as a State, not a delegated value, so LoopSelectAction gets the state
    // object itself while the card colours read its current value.
    val selectedIndex = viewModel.selectedIndex.collectAsState()
    val destinationName by viewModel.destinationName.collectAsState()
    // These form states start from the first preset and its default ranges. They are typed Any? to
    // match MagicLoopSheetTraceAction's parameters, and the slider code casts them back. remember
    // has no keys, so the values survive recomposition and are not reset when the origin or
    // destination changes.
    val preset = remember { mutableStateOf<Any?>(LOOP_PRESETS.first()) }
    val distance = remember { mutableStateOf<Any?>(LOOP_PRESETS.first().distDefault) }
    val elevation = remember { mutableStateOf<Any?>(LOOP_PRESETS.first().elevDefault) }
    val isBoth = remember { mutableStateOf<Any?>(false) }
    // Set while the form shows, cleared once a generation starts (MagicLoopSheetTraceAction).
    val editing = remember { mutableStateOf(true) }
    // One flag for the whole list; every LoopSelectAction gets the same state, not one per card.
    val detailExpanded = remember { mutableStateOf(false) }
    // Rebuilt on every recomposition, so a tap uses the origin, destination and useDestination of
    // the latest composition together with the shared form states.
    val generate = MagicLoopSheetTraceAction(
        originLat, originLon, viewModel, useDestination, destinationLat, destinationLon,
        editing, distance, elevation, preset, 0,
    )

    // onGloballyPositioned comes before the padding and navigationBarsPadding modifiers, so the
    // height it reports (px) includes that padding and inset. It fires again on each layout
    // change, so the callback may receive the same height repeatedly.
    Column(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .onGloballyPositioned { onHeightChanged(it.size.height) }
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The weighted title takes the free width, which keeps the close button at the right edge.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.loops_title), fontWeight = FontWeight.Bold, fontSize = 18.sp,
                modifier = Modifier.weight(1f))
            IconButton(onClick = onClose) { Icon(Icons.Filled.Close, null) }
        }
        // Start point, then the end point when the route goes somewhere else.
        if (originLat != null && originLon != null) {
            // The coordinates are formatted to five decimals, so 45.123456 becomes 45.12346.
            // String.format with no locale uses the device's decimal separator. The point-row
            // object is built and invoked at once.
            MagicLoopPointRowLambda(0, 0xFF10B981, originName, String.format("%.5f, %.5f", originLat, originLon), "", onClearOrigin)()
        } else {
            // With no start point, the sheet asks for a tap on the map instead.
            Text(stringResource(R.string.loops_tap_map), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        }
        // The switch passes its new checked value to onUseDestinationChange. The swap button
        // appears only when the end point is on and both latitudes are set.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Switch(checked = useDestination, onCheckedChange = { onUseDestinationChange(it) }, enabled = enabled)
            Spacer(Modifier.width(8.dp))
            Text(stringResource(R.string.loop_transit_return), fontSize = 13.sp, modifier = Modifier.weight(1f))
            if (useDestination && originLat != null && destinationLat != null) {
                IconButton(onClick = { onSwapPoints(null) }) { Icon(Icons.Filled.SwapVert, null) }
            }
        }
        // When the end point is on and not yet set, the hint shows only while picking; otherwise
        // that spot stays empty.
        if (useDestination) {
            if (destinationLat != null && destinationLon != null) {
                // The destination name comes from the view model; null shows as an empty label.
                MagicLoopPointRowLambda(0, 0xFFE67E22, destinationName ?: "", String.format("%.5f, %.5f", destinationLat, destinationLon), "", onClearDestination)()
            } else if (pickingDestination) {
                Text(stringResource(R.string.loops_tap_map), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            }
        }
        // Recent places fill whichever point is being picked.
        if (recentPlaces.isNotEmpty() && (originLat == null || (useDestination && destinationLat == null))) {
            // At most five recent places are shown, by their toString. A tap fills the start point
            // when it is missing, else the end point. For example, with a start set, the end point
            // on and no destination, the tap goes to onDestinationSelected.
            recentPlaces.take(5).forEach { place ->
                Text(
                    place.toString(), maxLines = 1, overflow = TextOverflow.Ellipsis, fontSize = 13.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { if (originLat == null) onOriginSelected(place) else onDestinationSelected(place) }
                        .padding(vertical = 6.dp),
                )
            }
        }
        // && binds tighter than ||, so the form shows while editing, or when there are no loops
        // and none are being generated. With editing false, no loops and isGenerating true, the
        // form hides and the skeletons show.
        if (editing.value || loops.isEmpty() && !isGenerating) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Picking a preset resets both ranges to that preset's defaults and sets isBoth
                // when its primary key is "both".
                LOOP_PRESETS.forEach { p ->
                    FilterChip(
                        selected = preset.value == p,
                        onClick = {
                            preset.value = p
                            distance.value = p.distDefault
                            elevation.value = p.elevDefault
                            isBoth.value = p.primary == "both"
                        },
                        label = { Text(stringResource(p.labelRes)) },
                    )
                }
            }
            // This cast holds as long as only float ranges are stored in distance. The labels
            // round each bound, so 7.6..14.4 reads "8 km" to "14 km".
            val dist = distance.value as ClosedFloatingPointRange<Float>
            Text(stringResource(R.string.loops_set_range, "${dist.start.roundToInt()} km", "${dist.endInclusive.roundToInt()} km"), fontSize = 13.sp)
            // The slider is bounded by the chosen preset's distRange and stores the raw, unrounded
            // values.
            RangeSlider(value = dist, onValueChange = { distance.value = it }, valueRange = (preset.value as ActivityPreset).distRange, enabled = enabled)
            // The elevation bounds are also rounded for display, with no unit added here.
            val elev = elevation.value as ClosedFloatingPointRange<Float>
            Text(stringResource(R.string.loops_surface_hint_action, "${elev.start.roundToInt()}", "${elev.endInclusive.roundToInt()}"), fontSize = 13.sp)
            RangeSlider(value = elev, onValueChange = { elevation.value = it }, valueRange = (preset.value as ActivityPreset).elevRange, enabled = enabled)
            // Generating needs the sheet enabled, a start point and no run in progress. A missing
            // end point does not block it.
            Button(onClick = generate, enabled = enabled && originLat != null && !isGenerating, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.loops_generate))
            }
        } else {
            // Setting editing reopens the form even while loops are listed.
            TextButton(onClick = { editing.value = true }) { Text(stringResource(R.string.loops_customize)) }
        }
        when {
            // The skeleton rows are body 10 of MagicLoopSheetKtExternalSyntheticLambda13.
            isGenerating -> repeat(3) { MagicLoopSheetKtExternalSyntheticLambda13(10).invoke(currentComposer, 0) }
            // A delegated property can't be smart-cast, hence `!!`. A missing errorMeta becomes an
            // empty LoopErrorMeta, and the card's action slot retries through the same generate
            // action.
            error != null -> MagicLoopRouteErrorLambda(error!!, errorMeta ?: LoopErrorMeta(), {
                TextButton(onClick = generate) { Text(stringResource(R.string.loops_generate)) }
            }, 0, 0)()
            else -> loops.forEachIndexed { index, loop ->
                val color = LOOP_COLORS[index % LOOP_COLORS.size]
                // Colours cycle through the five LOOP_COLORS by index, so loop 6 takes
                // LOOP_COLORS[1]. The selected card is tinted with its colour at 12% alpha, and
                // the others use surfaceVariant.
                Card(
                    onClick = LoopSelectAction(index, viewModel, onSelectLoop, loop, selectedIndex, detailExpanded),
                    colors = CardDefaults.cardColors(
                        containerColor = if (selectedIndex.value == index) color.copy(alpha = 0.12f) else MaterialTheme.colorScheme.surfaceVariant,
                    ),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // The loop's colour is passed in two argument positions, as the call stands.
                    LoopFeatureDetails(loop, color, index, color)
                }
            }
        }
    }
}

/** Grey placeholder of a loop card while the loops are generated. */
@Composable
fun LoopSkeletonRow() {
    // A grey card sized like a loop card, clipped to rounded corners before its background is
    // drawn.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(9.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        // Three bars at 40%, 70% and 50% of the width stand in for the lines of a loop card.
        listOf(0.4f, 0.7f, 0.5f).forEach { w ->
            Box(Modifier.fillMaxWidth(w).height(10.dp).clip(RoundedCornerShape(5.dp))
                .background(MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.15f)))
        }
    }
}

/** One point of the route: a dot of [color] (ARGB), its name, its coordinates and a note; a tap clears it. */
@Composable
fun MagicPointRow(color: Long, label: String, description: String, note: String, onClick: () -> Unit) {
    // The whole row is clickable; the close icon at the end has no handler of its own.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(10.dp).clip(CircleShape).background(Color(color)))
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f)) {
            // A blank label falls back to the description, and the description line below is then
            // skipped. With label "" and description "45.12346, 6.12346", only one line shows.
            Text(label.ifBlank { description }, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (label.isNotBlank()) Text(description, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            if (note.isNotBlank()) Text(note, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Icon(Icons.Filled.Close, null, Modifier.size(16.dp), MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * Why no loop could be generated: [message], then what the server measured (direct distance and
 * climb) and the distance range it suggests; [actions] below (retry).
 */
@Composable
fun RouteErrorCard(message: String, meta: LoopErrorMeta, actions: @Composable () -> Unit) {
    // The card uses the error container colours, so it reads as a failure and not as a loop.
    Card(
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(message, color = MaterialTheme.colorScheme.onErrorContainer, fontSize = 13.sp)
            // This row shows only when directKm is known; a missing climb prints 0. For example,
            // 12.34 km and 850 m give "12.3 km · D+ 850 m".
            if (meta.directKm != null) {
                Text(
                    String.format("%.1f km · D+ %d m", meta.directKm, meta.directDenivelePositif ?: 0),
                    color = MaterialTheme.colorScheme.onErrorContainer, fontSize = 12.sp,
                )
            }
            // Both bounds are needed. %.0f rounds each one, so 9.6 shows as "10 km".
            if (meta.suggestedDistanceMin != null && meta.suggestedDistanceMax != null) {
                Text(
                    stringResource(R.string.loops_set_range, String.format("%.0f km", meta.suggestedDistanceMin), String.format("%.0f km", meta.suggestedDistanceMax)),
                    color = MaterialTheme.colorScheme.onErrorContainer, fontSize = 12.sp,
                )
            }
            // The caller's actions, such as retry, go last in the column.
            actions()
        }
    }
}

/** Elevation profile as a thin line scaled to the box. */
@Composable
fun ElevationSparkline(values: List<Double>, color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier) {
        // With fewer than two values there is no segment to draw.
        if (values.size < 2) return@Canvas
        val min = values.min()
        // A flat profile would divide by zero, so the span becomes 1 and the line runs along the
        // bottom.
        val span = (values.max() - min).takeIf { it > 0.0 } ?: 1.0
        // The values are spread evenly across the width. The y axis is flipped because canvas y
        // grows downward. For example, [100, 150, 200] in a 100×40 box gives the points (0,40),
        // (50,20) and (100,0).
        val step = size.width / (values.size - 1)
        for (i in 1 until values.size) {
            val y0 = size.height - ((values[i - 1] - min) / span * size.height).toFloat()
            val y1 = size.height - ((values[i] - min) / span * size.height).toFloat()
            drawLine(color, Offset((i - 1) * step, y0), Offset(i * step, y1), strokeWidth = 1.5.dp.toPx())
        }
    }
}

/** One step of the activation card: a check when [done], the label; a tap opens the step. */
@Composable
fun StepRow(label: String, done: Boolean, onTap: () -> Unit) {
    // The whole row opens the step, done or not.
    Row(Modifier.fillMaxWidth().clickable(onClick = onTap).padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            if (done) "\u2713" else "\u25CB",
            color = if (done) Color(0xFF10B981) else Color.White.copy(alpha = 0.7f),
            fontSize = 14.sp, fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.width(8.dp))
        // A done label is dimmed to 60% so the open steps stand out.
        Text(label, color = Color.White.copy(alpha = if (done) 0.6f else 1f), fontSize = 13.sp)
    }
}

/** A previous/next arrow of the activation card pager ([label] is the arrow); dimmed when not [enabled]. */
@Composable
fun PagerArrow(label: String, enabled: Boolean, onTap: () -> Unit) {
    // A disabled arrow can't be tapped and is drawn at 30% alpha.
    TextButton(onClick = onTap, enabled = enabled) {
        Text(label, color = Color.White.copy(alpha = if (enabled) 1f else 0.3f), fontSize = 16.sp)
    }
}
