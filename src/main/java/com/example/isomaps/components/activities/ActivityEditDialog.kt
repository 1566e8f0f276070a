/*
 * Shows a dialog for editing an activity's name, its activity type and, when the chosen type is
 * swimming, a distance picked from fixed choices. The groupedByFamily helper builds the activity
 * dropdown. The dialog keeps the edited values in remembered state and derives a dirty flag from
 * them on each recomposition. Save reports only the fields that differ from the initial values.
 * While isSaving is true the inputs and the Cancel button are disabled, outside dismissal is
 * ignored, and Save is replaced by a spinner.
 */
package com.example.isomaps.components.activities

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Activity

/** Canonical display order of activity families. */
val FAMILY_ORDER = listOf("foot", "cycling", "ski", "mountain", "water", "air", "other")

/**
 * Buckets activities by family slug and labels each bucket with its first item's family_name, or
 * with the slug when that name is blank. Known slugs come out in FAMILY_ORDER order, and any other
 * slugs are placed ahead of them. For example, slugs "foot", "" and "dance" yield the buckets
 * dance, foot, other.
 */
fun List<Activity>.groupedByFamily(): List<Pair<String, List<Activity>>> {
    // A blank slug lands in the same "other" bucket as an explicit "other" slug.
    val byFamily = this.groupBy { it.family_slug.ifBlank { "other" } }
    val ordered = FAMILY_ORDER.mapNotNull { slug ->
        byFamily[slug]?.takeIf { it.isNotEmpty() }?.let { items ->
            items.first().family_name.ifBlank { slug } to items
        }
    }
    // Slugs not in FAMILY_ORDER are sorted alphabetically by slug, not by display name.
    val extra = (byFamily.keys - FAMILY_ORDER.toSet()).sorted().mapNotNull { slug ->
        byFamily[slug]?.takeIf { it.isNotEmpty() }?.let { items ->
            items.first().family_name.ifBlank { slug } to items
        }
    }
    // Unknown families first, then canonical order.
    return extra + ordered
}

/**
 * Dialog to edit a name, an activity and, for swimming, a distance in km.
 * Only changed values are passed to [onSave]; unchanged ones are null.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ActivityEditDialog(
    initialName: String,
    initialActivityId: Int,
    initialDistance: Double? = null,
    hasDistance: Boolean = true,
    activities: List<Activity>,
    isSaving: Boolean,
    onDismiss: () -> Unit,
    onSave: (name: String?, activityId: Int?, distanceKm: Double?) -> Unit,
) {
    // These remember calls have no keys, so the edits survive recomposition, and later changes to
    // the initial parameters are not picked up while the dialog stays shown.
    var nameText by remember { mutableStateOf(initialName) }
    var selectedId by remember { mutableStateOf(initialActivityId) }
    var expanded by remember { mutableStateOf(false) }
    var distanceKm by remember { mutableStateOf(initialDistance) }
    var distanceExpanded by remember { mutableStateOf(false) }

    // This is null when selectedId matches no activity in the list; the field then shows empty
    // text and the swimming branch stays off.
    val selectedActivity = activities.find { it.id == selectedId }
    // The distance controls depend on both the caller's hasDistance flag and the selected
    // activity's slug.
    val isSwimming = hasDistance && selectedActivity?.slug == "swimming"
    val trimmedName = nameText.trim()
    // The name is compared after trimming, so changing "Run" to " Run " is not a change. A
    // distance change counts only while swimming is selected, so switching to another activity
    // drops it from both dirty and the saved values.
    val dirty = trimmedName != initialName ||
        selectedId != initialActivityId ||
        (isSwimming && distanceKm != initialDistance)

    // Back presses and outside taps are ignored during a save so the dialog cannot close
    // mid-request.
    AlertDialog(
        onDismissRequest = { if (!isSaving) onDismiss() },
        title = { Text("Edit activity") },
        text = {
            Column(modifier = Modifier.fillMaxWidth()) {
                OutlinedTextField(
                    value = nameText,
                    onValueChange = { nameText = it },
                    readOnly = false,
                    enabled = !isSaving,
                    label = { Text("Name") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(12.dp))
                // The menu cannot be opened while saving.
                ExposedDropdownMenuBox(
                    expanded = expanded,
                    onExpandedChange = { if (!isSaving) expanded = it },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    OutlinedTextField(
                        value = selectedActivity?.name ?: "",
                        onValueChange = { /* read-only dropdown selection */ },
                        readOnly = true,
                        enabled = !isSaving,
                        label = { Text("Activity") },
                        singleLine = true,
                        modifier = Modifier
                            .fillMaxWidth()
                            .menuAnchor(),
                    )
                    ExposedDropdownMenu(
                        expanded = expanded,
                        onDismissRequest = { expanded = false },
                    ) {
                        // Family-grouped options: a non-selectable header label per family,
                        // then its activities.
                        activities.groupedByFamily().forEach { (familyName, items) ->
                            Text(
                                text = familyName,
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.primary,
                                fontWeight = FontWeight.Bold,
                                modifier = androidx.compose.ui.Modifier.padding(start = 12.dp, end = 12.dp, top = 10.dp, bottom = 4.dp),
                            )
                            // Choosing an item closes the menu; re-choosing the initial activity
                            // clears that part of the dirty state.
                            items.forEach { activity ->
                                DropdownMenuItem(
                                    text = { Text(activity.name) },
                                    onClick = {
                                        selectedId = activity.id
                                        expanded = false
                                    },
                                )
                            }
                        }
                    }
                }

                // When hidden, distanceKm keeps its last value, but it is neither counted as dirty
                // nor passed to onSave.
                if (isSwimming) {
                    Spacer(Modifier.height(12.dp))
                    ExposedDropdownMenuBox(
                        expanded = distanceExpanded,
                        onExpandedChange = { if (!isSaving) distanceExpanded = it },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // The distance is formatted to one decimal using the default locale, so
                        // 33.3 may appear as "33,3" on some devices; null shows "None".
                        OutlinedTextField(
                            value = distanceKm?.let { String.format("%.1f", it) } ?: "None",
                            onValueChange = { /* read-only dropdown selection */ },
                            readOnly = true,
                            enabled = !isSaving,
                            label = { Text("Distance (km)") },
                            singleLine = true,
                            modifier = Modifier
                                .fillMaxWidth()
                                .menuAnchor(),
                        )
                        ExposedDropdownMenu(
                            expanded = distanceExpanded,
                            onDismissRequest = { distanceExpanded = false },
                        ) {
                            // These are the only choices. The labels use Double's toString, for
                            // example "25.0", and no option sets the distance back to null.
                            listOf(25.0, 33.3, 50.0).forEach { km ->
                                DropdownMenuItem(
                                    text = { Text("$km") },
                                    onClick = {
                                        distanceKm = km
                                        distanceExpanded = false
                                    },
                                )
                            }
                        }
                    }
                }
            }
        },
        confirmButton = {
            if (isSaving) {
                // The spinner takes the place of Save, so onSave cannot fire twice while a save is
                // in progress.
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            } else {
                // Each argument is null unless its field changed. For example, with initial name
                // "Swim", id 5 and no distance, picking 50.0 sends (null, null, 50.0). The button
                // is enabled only when something changed and the trimmed name is not empty.
                TextButton(
                    onClick = {
                        onSave(
                            if (trimmedName == initialName) null else trimmedName,
                            if (selectedId != initialActivityId) selectedId else null,
                            if (isSwimming && distanceKm != initialDistance) distanceKm else null,
                        )
                    },
                    enabled = dirty && trimmedName.isNotEmpty(),
                ) { Text("Save") }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !isSaving) { Text("Cancel") }
        },
    )
}
