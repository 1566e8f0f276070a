/*
 * Draws one of three pieces of screen content from values captured at construction, chosen by
 * classId. Two constructors fill the same five fields. The first is only for the activity
 * dropdown, and the second takes classId for the gear list or the AI search setting. invoke casts
 * each field back to what that kind stored, emits the composables and returns Unit.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.room.`TransactorKt$$ExternalSyntheticLambda0`
import com.example.isomaps.AuthActivityStateLambda
import com.example.isomaps.components.SeasonModuleCardContentLambda
import com.example.isomaps.components.SharesSheetStateLambda
import com.example.isomaps.components.activities.ActivityEditDialogMenuLambda
import com.example.isomaps.components.activities.activityLabel
import com.example.isomaps.components.settings.SettingsRowToggle
import com.example.isomaps.model.Activity
import com.example.isomaps.model.UserGear
import com.example.isomaps.viewmodel.SettingsViewModel
import com.isomaps.R

/**
 * Composable content shared by three screens: kind 0 lists the gear rows with dividers,
 * kind 1 draws the activity dropdown field and its menu, kind 2 draws the AI search setting.
 * The fields hold that kind's captured values.
 */
@OptIn(ExperimentalMaterial3Api::class)
class GearScreenContentLambda : Function3<Any?, Any?, Any?, Any?> {
    @JvmField val classId: Int
    /**
     * Per kind this holds the gear list, which must be an ArrayList, the selected Activity or
     * null, or the SettingsViewModel.
     */
    @JvmField val catalog: Any?
    @JvmField val hasStravaConnection: Boolean
    /**
     * Per kind this holds the state that shows the gear sheet, the activity list, or the busy
     * state that disables the toggle. canEditTemplates holds a State of the list each GearRow
     * receives, the dropdown's expanded state, or the locked-click callback. selectedGear holds
     * the selected gear, the selected activity, or the toggle's checked value.
     */
    @JvmField val gearMenuExpanded: Any?
    @JvmField val canEditTemplates: Any?
    @JvmField val selectedGear: State<*>

    constructor(activity: Activity?, disabled: Boolean, activities: List<*>, expanded: MutableState<*>, selected: MutableState<*>) {
        this.classId = 1
        this.catalog = activity
        this.hasStravaConnection = disabled
        this.gearMenuExpanded = activities
        this.canEditTemplates = expanded
        this.selectedGear = selected
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (classId) {
            0 -> {
                val list = catalog as ArrayList<*>
                val selected = selectedGear as MutableState<UserGear?>
                val sheetShown = gearMenuExpanded as MutableState<Boolean>
                Column {
                    list.forEachIndexed { index, item ->
                        val gear = item as UserGear
                        // Keyed on the gear, so each row keeps the same handler across
                        // recompositions. A click stores the gear as selected and sets the sheet
                        // flag true.
                        val onClick = remember(gear) { GearScreenSelectLambda(gear, selected, sheetShown, 1) }
                        GearRow(gear, (canEditTemplates as State<*>).value as List<*>, hasStravaConnection, onClick)
                        // Dividers go only between rows. With three rows, indices 0 and 1 get one
                        // and the last row gets none; an empty list draws nothing.
                        if (index < list.size - 1) {
                            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
                        }
                    }
                }
            }
            1 -> {
                val activity = catalog as Activity?
                val activities = gearMenuExpanded as List<*>
                val expanded = canEditTemplates as MutableState<Boolean>
                val selected = selectedGear as MutableState<*>
                // p1 must be an ExposedDropdownMenuBoxScope, so this kind only works as
                // ExposedDropdownMenuBox content. menuAnchor and ExposedDropdownMenu come from
                // that scope.
                val scope = p1 as ExposedDropdownMenuBoxScope
                val name = activity?.name ?: ""
                // With no activity, the field shows an empty name and no leading icon.
                val leadingIcon = if (activity == null) {
                    null
                } else {
                    rememberComposableLambda(1042789201, true, SeasonModuleCardContentLambda(activity, 1, 0.toByte())) as @Composable () -> Unit
                }
                // The field is read-only and serves as the menu anchor. It is disabled when the
                // flag is set or when there are no activities to pick.
                OutlinedTextField(
                    value = name,
                    onValueChange = remember { `TransactorKt$$ExternalSyntheticLambda0`(26) } as (String) -> Unit,
                    modifier = with(scope) { Modifier.menuAnchor() }.fillMaxWidth(),
                    enabled = !hasStravaConnection && activities.isNotEmpty(),
                    readOnly = true,
                    label = activityLabel,
                    leadingIcon = leadingIcon,
                    trailingIcon = rememberComposableLambda(-640297606, true, AuthActivityStateLambda(9, expanded)) as @Composable () -> Unit,
                    singleLine = true
                )
                with(scope) {
                    // Menu visibility follows expanded, and its items get the activity list along
                    // with the selected and expanded states.
                    ExposedDropdownMenu(
                        expanded = expanded.value,
                        onDismissRequest = remember { SharesSheetStateLambda(24, expanded) } as () -> Unit,
                        content = rememberComposableLambda(235533011, true, ActivityEditDialogMenuLambda(activities, selected, expanded, 1)) as @Composable ColumnScope.() -> Unit
                    )
                }
            }
            else -> {
                val model = catalog as SettingsViewModel
                val onLockedClick = canEditTemplates as () -> Unit
                val busy = gearMenuExpanded as State<Boolean>
                // Checked comes from selectedGear, and changes go to setNluSearchEnabled,
                // remembered per model. The busy state and the flag are both passed negated.
                SettingsRowToggle(
                    stringResource(R.string.settings_aiSearch),
                    selectedGear.value as Boolean,
                    remember(model) { model::setNluSearchEnabled },
                    !busy.value,
                    !hasStravaConnection,
                    onLockedClick
                )
                Text(
                    text = stringResource(R.string.settings_aiSearch_help),
                    modifier = Modifier.padding(top = 4.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        return Unit
    }

    /**
     * Used for kinds 0 and 2: second goes to canEditTemplates, state to selectedGear and
     * otherState to gearMenuExpanded.
     */
    constructor(first: Any?, flag: Boolean, second: Any?, state: State<*>, otherState: State<*>, classId: Int) {
        this.classId = classId
        this.catalog = first
        this.hasStravaConnection = flag
        this.canEditTemplates = second
        this.selectedGear = state
        this.gearMenuExpanded = otherState
    }
}
