/*
 * Builds the body of a sheet for adding or editing one piece of gear. All editable values live in
 * Compose state objects that the caller owns and passes in, so typing writes straight into them
 * and the caller sees every change. Content lays out one scrolling column: a top bar with cancel
 * and save, an identity group (unit, name, model), a distance group, the activities that can be
 * set as default sports, and, only when existing gear is being edited, rows to retire or
 * reactivate it and to delete it. Save and retire hand the states and callbacks on to saveGear and
 * toggleGearRetired, while cancel and delete go straight to the caller's callbacks.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Activity
import com.example.isomaps.model.UserGear
import com.example.isomaps.network.ApiService
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope

/**
 * Holds everything the sheet needs to draw and act. A null gear means add mode and a non-null one
 * means edit mode. selectedIds decides which activities are pinned at the top, and unitLabel is
 * the unit text put into the distance labels. The MutableState and SnapshotStateList values are
 * shared with the caller rather than copied, so edits made here reach whoever created them.
 */
private class GearSheetContent(
    private val shape: RoundedCornerShape,
    private val activities: List<Activity>,
    private val gear: UserGear?,
    private val onDismiss: () -> Unit,
    private val onSave: (UserGear?) -> Unit,
    private val scope: CoroutineScope,
    private val apiService: ApiService,
    private val onSaveDone: (UserGear) -> Unit,
    private val context: Context,
    private val nameState: MutableState<String>,
    private val savingState: MutableState<Boolean>,
    private val initialKmState: MutableState<String>,
    private val wearThresholdState: MutableState<String>,
    private val defaultSportIds: SnapshotStateList<String>,
    private val unitState: MutableState<String>,
    private val modelState: MutableState<String>,
    private val unitLabel: String,
    private val selectedIds: Set<String>,
    private val onDelete: (UserGear) -> Unit,
) {
    /**
     * Being an extension on ColumnScope, Content can only be called inside a Column, which lets
     * the caller host it in its own column layout.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun ColumnScope.Content() {
        // Container and indicator colors are all transparent, so each field blends into the
        // rounded surface group around it and only the dividers separate the rows.
        val fieldColors = TextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent
        )
        // Wrapping the divider in a lambda gives every group the same separator through a single
        // call site.
        val divider: @Composable () -> Unit = { HorizontalDivider() }

        // Modifiers apply from outer to inner, so the IME, navigation-bar and bottom paddings
        // after verticalScroll become part of the scrolled content. That lets the last rows scroll
        // clear of the keyboard and the system bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .imePadding()
                .navigationBarsPadding()
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp)
        ) {
            // ── Top bar ───────────────────────────────────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cancel only calls onDismiss and leaves the shared states as they are, so
                // clearing or keeping them is up to the caller.
                TextButton(onClick = onDismiss) {
                    Text(stringResource(R.string.cancel))
                }

                // The title depends only on whether gear is null: the add string in add mode, the
                // edit string in edit mode.
                Text(
                    text = stringResource(if (gear == null) R.string.gear_add else R.string.gear_edit),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f)
                )

                // Save needs a name that is not blank after trimming: "  " disables it and " Bike
                // " enables it. It also stays disabled whenever savingState is true.
                val saveEnabled = nameState.value.trim().isNotEmpty() && !savingState.value
                // The state objects themselves go to saveGear, not their current values, so it
                // reads whatever the user last typed at click time and can also write back to
                // states such as savingState.
                TextButton(
                    onClick = {
                        saveGear(
                            scope, nameState, savingState, initialKmState, onSave, wearThresholdState, gear,
                            apiService, defaultSportIds, onSaveDone, context, unitState, modelState
                        )
                    },
                    enabled = saveEnabled
                ) {
                    Text(stringResource(R.string.gear_save))
                }
            }

            // ── Identity group ────────────────────────────────────────────────────
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .background(MaterialTheme.colorScheme.surface)
            ) {
                // With space set to 0.dp the segmented buttons sit edge to edge across the full
                // row.
                SingleChoiceSegmentedButtonRow(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
                    space = 0.dp
                ) {
                    // The unit selector writes into unitState, which the wear-threshold field
                    // below also reads for its placeholder.
                    UnitSegmentedButtons(unitState)
                }
                divider()
                TextField(
                    value = nameState.value,
                    onValueChange = { nameState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(stringResource(R.string.gear_name)) },
                    singleLine = true,
                    colors = fieldColors
                )
                divider()
                TextField(
                    value = modelState.value,
                    onValueChange = { modelState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(stringResource(R.string.gear_model)) },
                    singleLine = true,
                    colors = fieldColors
                )
            }

            Spacer(Modifier.height(16.dp))

            // ── Distance group (initial distance and wear threshold) ──────────────
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .background(MaterialTheme.colorScheme.surface)
            ) {
                Row(
                    Modifier.fillMaxWidth().padding(start = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label joins the localized text with unitLabel in parentheses, for
                    // example a label text plus " (km)" when unitLabel is "km". unitLabel is a
                    // fixed constructor value and is separate from unitState.
                    Text(
                        "${stringResource(R.string.gear_initial_km)} ($unitLabel)",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // KeyboardType.Number only picks which keyboard appears. onValueChange stores
                    // any string as typed, so the value may still be blank or contain non-digits
                    // when it is read on save.
                    TextField(
                        value = initialKmState.value,
                        onValueChange = { initialKmState.value = it },
                        modifier = Modifier.width(110.dp),
                        textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.End),
                        placeholder = { Text("0") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        colors = fieldColors
                    )
                }
                divider()
                Row(
                    Modifier.fillMaxWidth().padding(start = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "${stringResource(R.string.gear_wear_threshold)} ($unitLabel)",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // Same layout as the initial-distance row, but its placeholder is the current
                    // unitState value rather than a fixed "0".
                    TextField(
                        value = wearThresholdState.value,
                        onValueChange = { wearThresholdState.value = it },
                        modifier = Modifier.width(110.dp),
                        textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.End),
                        placeholder = { Text(unitState.value) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        colors = fieldColors
                    )
                }
            }

            // The hint sits outside the rounded group, directly under it, and uses the muted
            // onSurfaceVariant color.
            Text(
                text = stringResource(R.string.gear_wear_threshold_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(start = 16.dp, top = 6.dp, end = 16.dp)
            )

            // ── Default sports group ──────────────────────────────────────────────
            if (activities.isNotEmpty()) {
                // Every row gets the same defaultSportIds list, so a toggle in the pinned group or
                // in any family group edits one shared list.
                val sportRow: @Composable (Activity, Boolean) -> Unit = { activity, isDefault ->
                    GearSportRow(activity, isDefault, defaultSportIds)
                }
                // Sports already linked to this gear come first, the rest are grouped by family
                val pinned = activities.filter { it.id.toString() in selectedIds }.sortedBy { it.name }
                // Each activity ends up in exactly one place: either the pinned list or one family
                // group, never both.
                val others = activities.filter { it.id.toString() !in selectedIds }
                // The group key is family_name, or family_slug when the name is blank. An activity
                // with name "Running" goes under "Running", and one with a blank name and slug
                // "cycling" goes under "cycling". The keys are then sorted by case-sensitive
                // String order.
                val families = others
                    .groupBy { activity -> activity.family_name.ifBlank { activity.family_slug } }
                    .entries
                    .sortedBy { it.key }

                // The section header is uppercased in code, so the string resource can stay in
                // normal case.
                Text(
                    text = stringResource(R.string.gear_default_sports).uppercase(),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(start = 16.dp, top = 20.dp, bottom = 8.dp)
                )
                // The pinned group is skipped when nothing is pinned, so no empty rounded box is
                // drawn. Because selectedIds is a fixed Set, toggling a sport does not move it
                // between groups while the sheet is open.
                if (pinned.isNotEmpty()) {
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .clip(shape)
                            .background(MaterialTheme.colorScheme.surface)
                    ) {
                        // Pinned rows are passed true as isDefault, while the family rows below
                        // are passed false.
                        pinned.forEachIndexed { index, activity ->
                            sportRow(activity, true)
                            // Dividers go only between rows. With three pinned rows, indices 0 and
                            // 1 get one and the last row gets none.
                            if (index < pinned.lastIndex) {
                                divider()
                            }
                        }
                    }
                }
                // Each family gets its own uppercased header and its own rounded group, in the
                // sorted key order.
                for ((family, familyActivities) in families) {
                    Text(
                        text = family.uppercase(),
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(start = 16.dp, top = 14.dp, bottom = 6.dp)
                    )
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .clip(shape)
                            .background(MaterialTheme.colorScheme.surface)
                    ) {
                        // Within a family, rows are ordered by name. The same between-rows divider
                        // rule applies here as in the pinned group.
                        val sorted = familyActivities.sortedBy { it.name }
                        sorted.forEachIndexed { index, activity ->
                            sportRow(activity, false)
                            if (index < sorted.lastIndex) {
                                divider()
                            }
                        }
                    }
                }
            }

            // ── Action group ──────────────────────────────────────────────────────
            if (gear != null) {
                // This group is built only in edit mode, because both actions need an existing
                // gear.
                Spacer(Modifier.height(20.dp))
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clip(shape)
                        .background(MaterialTheme.colorScheme.surface)
                ) {
                    // Tapping the row passes the current gear and onSaveDone to toggleGearRetired.
                    // The row reacts to taps across its full width, including the padding.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { toggleGearRetired(scope, apiService, gear, context, onSaveDone) }
                            .padding(horizontal = 16.dp, vertical = 14.dp)
                    ) {
                        // gear.isRetired picks both the text and its color: reactivate uses the
                        // theme primary color, and retire uses a fixed color value instead of a
                        // theme color.
                        Text(
                            text = stringResource(if (gear.isRetired) R.string.gear_reactivate else R.string.gear_retire),
                            color = if (gear.isRetired) MaterialTheme.colorScheme.primary else Color(0xFFFF9800),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    divider()
                    // Delete goes straight to onDelete with the current gear. Any confirmation is
                    // left to the caller, since none happens here.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onDelete(gear) }
                            .padding(horizontal = 16.dp, vertical = 14.dp)
                    ) {
                        Text(
                            text = stringResource(R.string.btn_delete),
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    }
}
