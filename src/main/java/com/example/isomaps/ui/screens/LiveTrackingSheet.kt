/*
 * Shows a bottom sheet where the user picks which emergency contacts get the live-location link,
 * with every contact ticked at first. The ticks live in a snapshot list that the rows and
 * checkboxes toggle. The button passes the ticked contacts' e-mails to onStart.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.EmergencyContact
import com.isomaps.R

/**
 * Live location sharing: the emergency contacts, all ticked at first; the button hands
 * the ticked ones' e-mails to [onStart] (TrackingViewModel.startLiveSharing sends them the link).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LiveTrackingSheet(contacts: List<EmergencyContact>, onStart: (List<String>) -> Unit, onDismiss: () -> Unit) {
    // Keyed on contacts, so a new (unequal) contact list resets the ticks to all selected. The
    // snapshot list makes every toggle recompose the rows and the button.
    val selected = remember(contacts) { mutableStateListOf<EmergencyContact>().apply { addAll(contacts) } }
    ModalBottomSheet(onDismiss) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text(stringResource(R.string.live_tracking), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            // With no contacts, only this message shows: no rows are drawn and the button stays
            // disabled because the selection is empty.
            if (contacts.isEmpty()) {
                Text(stringResource(R.string.live_noContacts), fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 12.dp))
                Text(stringResource(R.string.live_noContactsMessage))
            }
            // A tap on the row toggles the contact: remove returns false when it was not ticked,
            // and the contact is then added.
            contacts.forEach { c ->
                Row(Modifier.fillMaxWidth().clickable { if (!selected.remove(c)) selected.add(c) }, verticalAlignment = Alignment.CenterVertically) {
                    // The checkbox sets the state it reports instead of toggling, so it always
                    // matches its tick.
                    Checkbox(c in selected, { if (it) selected.add(c) else selected.remove(c) })
                    // The phone number is shown when present, otherwise the e-mail.
                    Column { Text(c.name); Text(c.phone ?: c.email, style = MaterialTheme.typography.bodySmall) }
                }
            }
            // The e-mail list is built from the selection at composition time; since the selection
            // is read here, any tick change recomposes and rebuilds it. The button is disabled
            // while nothing is ticked.
            Button(`LiveTrackingSheetKt$$ExternalSyntheticLambda3`(0, selected.map { it.email }, onStart) as () -> Unit, Modifier.fillMaxWidth().padding(top = 12.dp), enabled = selected.isNotEmpty()) {
                Text(stringResource(R.string.live_tracking))
            }
        }
    }
}
