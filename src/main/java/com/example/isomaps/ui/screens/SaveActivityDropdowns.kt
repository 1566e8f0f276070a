package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Activity
import com.example.isomaps.model.OfflineHike
import com.example.isomaps.model.SessionType
import com.example.isomaps.util.AppLog
import com.isomaps.R

/** The session type to keep after the sport changed: a sport without session types resets it to FREE. */
fun SessionType.Companion.handleActivitySelection(applies: Boolean, current: SessionType): SessionType =
    if (applies) current else SessionType.FREE

/** Checks the recorded activity handed to the save screen and logs what would make the upload incomplete. */
object ForceUpdateChecker {
    fun check(hike: OfflineHike) {
        val points = hike.tracking_points.size + (hike.segments?.sumOf { it.points.size } ?: 0)
        if (points < 2 || hike.estimated_duration <= 0.0) {
            AppLog.w("SaveActivity", "incomplete recording: $points points, duration ${hike.estimated_duration}, id ${hike.id}")
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun <T> SaveDropdown(label: String, value: String, options: List<T>, text: @Composable (T) -> String, onSelect: (T) -> Unit,
                             expanded: Boolean, onExpandedChange: (Boolean) -> Unit, enabled: Boolean) {
    ExposedDropdownMenuBox(expanded = expanded && enabled, onExpandedChange = { if (enabled) onExpandedChange(it) },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
        OutlinedTextField(value = value, onValueChange = {}, readOnly = true, enabled = enabled, label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded) },
            modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable))
        ExposedDropdownMenu(expanded = expanded && enabled, onDismissRequest = { onExpandedChange(false) }) {
            options.forEach { option ->
                DropdownMenuItem(text = { Text(text(option)) }, onClick = { onSelect(option); onExpandedChange(false) })
            }
        }
    }
}

/** The sport of the activity being saved. */
@Composable
fun ActivityTypeDropdown(activities: List<Activity>, selectedId: Int, onSelect: (Int) -> Unit, expanded: Boolean,
                         onExpandedChange: (Boolean) -> Unit, enabled: Boolean) {
    SaveDropdown(stringResource(R.string.save_activity_type_label), activities.firstOrNull { it.id == selectedId }?.name ?: "",
        activities, { it.name }, { onSelect(it.id) }, expanded, onExpandedChange, enabled)
}

/** The session type (free, interval, race…) for endurance sports. */
@Composable
fun SessionTypeDropdown(selected: SessionType, onSelect: (SessionType) -> Unit, expanded: Boolean,
                        onExpandedChange: (Boolean) -> Unit, enabled: Boolean) {
    SaveDropdown(stringResource(R.string.session_type_row_label), stringResource(selected.titleRes), SessionType.entries,
        { stringResource(it.titleRes) }, onSelect, expanded, onExpandedChange, enabled)
}
