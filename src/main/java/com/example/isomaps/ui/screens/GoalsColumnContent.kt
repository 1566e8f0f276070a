/*
 * Provides two pieces of the goals screen UI. The composable `GoalsColumnContent` renders a
 * scrollable header, one goal card per sport and a bottom button. The class `GoalsColumnContent`
 * is built with a run/ride flag and a set of hoisted states, and its `invoke` renders an editor
 * for max HR, rest HR and five HR zones. Neither keeps any state of its own. Every edit is written
 * straight into a `MutableState` or `MutableIntState` passed in by the caller, and the caller
 * reads those same objects back later, for example when saving.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.data.GoalsStore
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.font.FontWeight

/**
 * Scrollable body of GoalsScreen: a header, one `SportGoalCard` per sport
 * stacked vertically, and an outlined button below them.
 */
@Composable
internal fun GoalsColumnContent(
    padding: PaddingValues,
    sports: SnapshotStateList<SportGoalsState>,
    showDetails: Boolean,
    label: String,
    hint: String,
    containerColor: Color,
    accentColor: Color,
    contentColor: Color,
    onGoalChange: (SportGoalsState) -> Unit,
    onPeriodChange: (SportGoalsState) -> Unit,
    formatProgress: (SportPeriodProgress?) -> String,
    onClose: (SportGoalsState) -> Unit,
    store: GoalsStore,
    scope: CoroutineScope,
    progressByActivity: MutableState<Map<String, SportPeriodProgress>?>,
    onSelect: MutableState<String?>,
    faqOpen: androidx.compose.runtime.MutableState<kotlin.Boolean>,
    faqTab: androidx.compose.runtime.MutableState<com.example.isomaps.ui.screens.FaqTab>,
    faqItems: androidx.compose.runtime.MutableState<kotlin.collections.List<com.example.isomaps.ui.screens.FaqItem>>,
    faqQuery: androidx.compose.runtime.MutableState<kotlin.String>,
    goalDialogState: androidx.compose.runtime.MutableState<com.example.isomaps.ui.screens.GoalDialogState?>,
) {
    // The two paddings come after `verticalScroll`, so they apply inside the scrolling content and
    // scroll along with it. Each side's inset is the caller's padding plus 16 dp.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(padding)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The resource text is uppercased at runtime, so the translated strings need not be
        // written in capitals.
        Text(
            stringResource(R.string.goals_per_sport).uppercase(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(Modifier.height(8.dp))
        // `sports` is a snapshot list, so adding or removing an entry recomposes this loop. Each
        // card's detail callback is remembered per store, scope and sport. It converts the target
        // to Float and turns anything that is not a `Number` into 0f: an Int 5000 becomes 5000.0f,
        // and a String becomes 0f. Tapping a sport writes its `activityId` as text into
        // `onSelect`.
        sports.forEach { st ->
            SportGoalCard(
                state = st,
                showPeriodOptions = showDetails,
                childLabel = label,
                hint = hint,
                containerColor = containerColor,
                trackColor = accentColor,
                textColor = contentColor,
                onGoalChange = onGoalChange,
                onPeriodChange = onPeriodChange,
                // No progress map yet means no progress at all; a missing sport counts as zero.
                progress = progressByActivity.value?.let { it[st.activityId.toString()] ?: SportPeriodProgress.ZERO },
                formatProgress = formatProgress,
                onClose = onClose,
                onDetailClick = remember(store, scope, st) {
                    { period, metric, target, enabled ->
                        GoalsScreenLambda29(store, scope, st)(period, metric, (target as? Number)?.toFloat() ?: 0f, enabled)
                    }
                },
                onSportClick = remember(st) { { onSelect.value = st.activityId.toString() } },
                onHelpClick = remember {
                    { tab, items, query ->
                        faqOpen.value = true
                        // Tab, items and query come from the card that was tapped. They overwrite
                        // whatever an earlier help tap left, so the FAQ shows the context of the
                        // latest card.
                        faqTab.value = tab
                        faqItems.value = items
                        faqQuery.value = query
                    }
                }
            )
        }
        // The click's only effect is to set `goalDialogState` to null. `remember` keeps a single
        // lambda instance across recompositions.
        OutlinedButton(
            onClick = remember { { goalDialogState.value = null } },
            modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
            content = { Text(stringResource(R.string.detail_date_today)) }
        )
    }
}

/**
 * `isRide` is fixed when the object is built and decides which half of the twenty zone fields is
 * shown and edited. Ride uses fields 1–5 as lows and 11–15 as highs. Run uses 6–10 as lows and
 * 16–20 as highs. `maxHrValue` is only ever set to true here, and only by ride edits.
 */
class GoalsColumnContent(private val isRide: Boolean, private val store: GoalsStore, private val onDone: () -> Unit, private val selectedSport: MutableState<String>, private val contentColor: Color, private val rideValue: MutableState<String>, private val runValue: MutableState<String>, private val maxHrValue: MutableState<Boolean>, private val restHrValue: MutableState<String>, private val zoneField1: MutableState<String>, private val zoneField2: MutableState<String>, private val zoneField3: MutableState<String>, private val zoneField4: MutableState<String>, private val zoneField5: MutableState<String>, private val zoneField6: MutableState<String>, private val zoneField7: MutableState<String>, private val zoneField8: MutableState<String>, private val zoneField9: MutableState<String>, private val zoneField10: MutableState<String>, private val zoneField11: MutableState<String>, private val zoneField12: MutableState<String>, private val zoneField13: MutableState<String>, private val zoneField14: MutableState<String>, private val zoneField15: MutableState<String>, private val zoneField16: MutableState<String>, private val zoneField17: MutableState<String>, private val zoneField18: MutableState<String>, private val zoneField19: MutableState<String>, private val zoneField20: MutableState<String>, private val sportIndex: MutableIntState, private val zoneIndex: MutableIntState) {
  /**
   * Callable like a composable function. Every input writes straight into the constructor's
   * states, and the same `onDone` is passed to each number input and to the bottom button.
   */
  @Composable
  operator fun invoke(columnScope: ColumnScope) {
      Column(modifier = Modifier.padding(16.dp)) {
        Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          verticalAlignment = Alignment.Top
        ) {
          // There are two chips, keyed "run" and "ride". A chip shows as selected when
          // `selectedSport` equals its key, and clicking it writes that key. `weight(1f)` gives
          // each chip half the row. The rest of this layout branches on `isRide`.
          listOf("run" to R.string.hr_profile_run, "ride" to R.string.hr_profile_ride).forEach { (key, labelRes) ->
              FilterChip(
                selected = selectedSport.value == key,
                onClick = { selectedSport.value = key },
                label = { Text(stringResource(labelRes)) },
                modifier = Modifier.weight(1f)
              )
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.CenterVertically
        ) {
          Icon(imageVector = Icons.Default.FavoriteBorder, contentDescription = null, modifier = Modifier.size(20.dp), tint = contentColor)
          Spacer(modifier = Modifier.width(6.dp))
          Text(text = stringResource(R.string.hr_max), color = contentColor, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
          // This weighted spacer takes up the free width, which pushes the input and its bpm label
          // to the row's right end.
          Spacer(modifier = Modifier.weight(1f))
          // The input shows the ride or run max HR according to `isRide`. A ride edit also sets
          // `maxHrValue` to true, while a run edit changes only `runValue`.
          CompactNumberInput(value = if (isRide) rideValue.value else runValue.value, onValueChange = {
              if (isRide) {
                  rideValue.value = it
                  maxHrValue.value = true
              } else {
                  runValue.value = it
              }
          }, modifier = Modifier.width(70.dp), onDone = onDone)
          Spacer(modifier = Modifier.width(4.dp))
          Text(text = stringResource(R.string.hr_bpm), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
        // The rest HR row and its info text are shown only for run. Ride instead shows its own
        // info text after the divider.
        if (!isRide) {
            Spacer(modifier = Modifier.height(8.dp))
            Row(
              modifier = Modifier.fillMaxWidth(),
              horizontalArrangement = Arrangement.Start,
              verticalAlignment = Alignment.CenterVertically
            ) {
              Icon(imageVector = Icons.Default.FavoriteBorder, contentDescription = null, modifier = Modifier.size(20.dp), tint = contentColor.copy(alpha = 0.6f))
              Spacer(modifier = Modifier.width(6.dp))
              Text(text = stringResource(R.string.hr_rest), color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
              Spacer(modifier = Modifier.weight(1f))
              // The rest HR text is stored exactly as typed, without parsing or range checks at
              // this point.
              CompactNumberInput(value = restHrValue.value, onValueChange = { restHrValue.value = it }, modifier = Modifier.width(70.dp), onDone = onDone)
              Spacer(modifier = Modifier.width(4.dp))
              Text(text = stringResource(R.string.hr_bpm), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            }
            Spacer(modifier = Modifier.height(6.dp))
            Text(text = stringResource(R.string.hr_rest_info), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
          }
        Spacer(modifier = Modifier.height(12.dp))
        HorizontalDivider()
        Spacer(modifier = Modifier.height(8.dp))
        if (isRide) {
            Text(text = stringResource(R.string.hr_profile_ride_info), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            Spacer(modifier = Modifier.height(8.dp))
          }
        // The five colors are matched by position with `zoneNames`, so index i picks both a zone's
        // dot color and its name. All the per-zone lists must stay five long, because the row loop
        // indexes every one of them with the same i.
        val zoneColors = listOf(
          Color(4288585374L), Color(4280391411L), Color(4283215696L), 
          Color(4294940672L), Color(4293212469L)
        )
        val zoneNames = listOf(R.string.hr_zone_rest, R.string.hr_zone_endurance, R.string.hr_zone_tempo, R.string.hr_zone_threshold, R.string.hr_zone_max)
        // These `.value` reads happen during composition, so editing any listed field recomposes
        // the editor. For run, the third row (i = 2) shows `zoneField8` as its low and
        // `zoneField18` as its high.
        val zoneLows = if (isRide) listOf(zoneField1.value, zoneField2.value, zoneField3.value, zoneField4.value, zoneField5.value) else listOf(zoneField6.value, zoneField7.value, zoneField8.value, zoneField9.value, zoneField10.value)
        val zoneHighs = if (isRide) listOf(zoneField11.value, zoneField12.value, zoneField13.value, zoneField14.value, zoneField15.value) else listOf(zoneField16.value, zoneField17.value, zoneField18.value, zoneField19.value, zoneField20.value)
        // The setters mirror the value lists entry by entry. Ride setters also mark `maxHrValue`
        // true, just like the ride max HR input.
        val zoneLowSetters: List<(String) -> Unit> = if (isRide) listOf(
          { zoneField1.value = it; maxHrValue.value = true },
          { zoneField2.value = it; maxHrValue.value = true },
          { zoneField3.value = it; maxHrValue.value = true },
          { zoneField4.value = it; maxHrValue.value = true },
          { zoneField5.value = it; maxHrValue.value = true }
        ) else listOf(
          { zoneField6.value = it },
          { zoneField7.value = it },
          { zoneField8.value = it },
          { zoneField9.value = it },
          { zoneField10.value = it }
        )
        val zoneHighSetters: List<(String) -> Unit> = if (isRide) listOf(
          { zoneField11.value = it; maxHrValue.value = true },
          { zoneField12.value = it; maxHrValue.value = true },
          { zoneField13.value = it; maxHrValue.value = true },
          { zoneField14.value = it; maxHrValue.value = true },
          { zoneField15.value = it; maxHrValue.value = true }
        ) else listOf(
          { zoneField16.value = it },
          { zoneField17.value = it },
          { zoneField18.value = it },
          { zoneField19.value = it },
          { zoneField20.value = it }
        )
        // The loop makes one row per zone, with i running from 0 to 4. The label adds 1 to the
        // index, so i = 0 is shown as "Z1 " followed by the zone name.
        zoneNames.forEachIndexed { i, nameRes ->
            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Canvas(modifier = Modifier.size(12.dp)) { drawCircle(color = zoneColors[i]) }
                Spacer(modifier = Modifier.width(6.dp))
                Text("Z${i + 1} " + stringResource(nameRes), modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                CompactNumberInput(value = zoneLows[i], onValueChange = zoneLowSetters[i], onDone = onDone)
                // An en dash in the zone's color separates the low input from the high input.
                Text(" \u2013 ", color = zoneColors[i], fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                CompactNumberInput(value = zoneHighs[i], onValueChange = zoneHighSetters[i], onDone = onDone)
              }
          }
        Spacer(modifier = Modifier.height(12.dp))
        // The full-width bottom button calls the same `onDone` that each number input receives.
        TextButton(onClick = { onDone() }, modifier = Modifier.fillMaxWidth()) { Text(text = "") }
      }
  }
}
