/*
 * Shows a bottom sheet for choosing an activity and session type, and a dialog that lists every
 * activity grouped by family. ActivitySelectionOverlay holds the local UI state and resets the
 * session type and flag through effects. It collects the manager's saved sensors, connections and
 * battery levels and passes them to SelectionContent. When it first enters composition, it
 * registers a callback that stores each found sensor and then starts scanning. Tapping a row in
 * the dialog calls onSelect and closes the dialog.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.manager.BleManager
import com.example.isomaps.model.Activity
import com.example.isomaps.model.SessionType

/**
 * Order of family groups in the dialog; "other" also holds activities whose family slug is blank.
 */
val FAMILY_ORDER = listOf("foot", "cycling", "ski", "mountain", "water", "air", "other")

@Composable
fun ActivitySelectionOverlay(
    list: List<Activity>, activity: Activity?, manager: BleManager,
    onSelect: (Activity) -> Unit, onBack: () -> Unit, onClose: () -> Unit, onConfirm: (() -> Unit)?
) {
    // Lokaler UI-State des Overlays:
    // - showDialog: steuert das Popup mit allen Aktivitäten.
    // - sessionType: gewählte Sitzungsart, fällt auf FREE zurück, wenn sie für die Aktivität nicht gilt.
    val showDialog = remember { mutableStateOf(false) }

    val sessionType = remember { mutableStateOf(SessionType.FREE) }

    // Forced back to false by the effect below whenever the session type is not FREE.
    val flag = remember { mutableStateOf(false) }

    val appliesTo = SessionType.appliesTo(activity?.slug)

    // Keyed on the activity id and appliesTo, so switching to an activity where session types do
    // not apply resets the choice.
    LaunchedEffect(activity?.id, appliesTo) { if (!appliesTo) sessionType.value = SessionType.FREE }
    // As a result, flag can only stay true while the session type is FREE.
    LaunchedEffect(sessionType.value) { if (sessionType.value != SessionType.FREE) flag.value = false }
    val savedSensors = manager.savedSensors.collectAsState(); val connectedAddresses = manager.connectedAddresses.collectAsState(); val batteryLevels = manager.batteryLevels.collectAsState()
    // Keyed on Unit, so it runs once per entry into composition; it replaces any earlier
    // onSensorFound callback before scanning starts.
    LaunchedEffect(Unit) { manager.onSensorFound = { mac, name, type -> manager.saveSensorToMemory(mac, name, type) }; manager.startScanning() }

    Surface(Modifier.fillMaxWidth(1f), RoundedCornerShape(20.dp, 20.dp, 0.dp, 0.dp), MaterialTheme.colorScheme.surface, tonalElevation = 4.dp, shadowElevation = 8.dp) { SelectionContent(onConfirm, appliesTo, showDialog, activity, flag, sessionType, savedSensors.value, connectedAddresses.value, batteryLevels.value, onClose, onBack) }
    if (showDialog.value) {
        // Aktivitäten nach Familie gruppiert, in der Reihenfolge von FAMILY_ORDER; ohne Familien-Slug zählen sie als "other".
        val groups = remember(list) {
            // Example: keys {cycling, kayak, foot} give the order foot, cycling, kayak.
            val grouped = list.groupBy { it.family_slug.ifBlank { "other" } }
            // Groups appear in FAMILY_ORDER order; families not in FAMILY_ORDER follow, by slug.
            (FAMILY_ORDER + (grouped.keys - FAMILY_ORDER.toSet()).sorted()).mapNotNull { slug -> grouped[slug]?.takeIf { it.isNotEmpty() }?.let { slug to it } }
        }
        // There is no confirm button; tapping a row selects and closes.
        AlertDialog(onDismissRequest = { showDialog.value = false }, confirmButton = {}, text = { SharesList(groups, onSelect, activity) { showDialog.value = false } })
    }
}

@Composable
private fun SharesList(groups: List<Pair<String, List<Activity>>>, onSelect: (Activity) -> Unit, activity: Activity?, dismiss: () -> Unit) = Box(Modifier.height(450.dp)) {
    // Each group is non-empty because of the takeIf filter, so the header's first() call is safe.
    // The radio button is checked when the ids match, and both the row and the radio select and
    // then dismiss.
    LazyColumn { groups.forEach { (_, items) -> item(content = familyHeader(items)); items(items) { item -> Row(Modifier.fillMaxWidth(1f).clickable { onSelect(item); dismiss() }.padding(2.dp), verticalAlignment = Alignment.CenterVertically) { RadioButton(item.id == activity?.id, { onSelect(item); dismiss() }); Text(item.name) } } } }
}
