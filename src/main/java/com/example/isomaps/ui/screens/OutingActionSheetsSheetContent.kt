/*
 * Lays out the edit-outing form, where every field reads and writes state objects owned by the
 * caller, so edits show up in the dialog's save call. The date row opens a platform date picker
 * through showDatePicker. The sharing switch and the regenerate button both go through
 * updateSharing, which calls the server, stores the returned link, and changes sharedState only on
 * success. busyState disables those controls while a call runs, and errorState feeds the red line
 * at the bottom.
 */
package com.example.isomaps.ui.screens

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.faGlyph
import com.isomaps.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Body of the edit-outing dialog: title, date row, sharing toggle with its link actions,
 * two more text fields and the error line.
 */
@Composable
fun EditOutingForm(
    titleState: MutableState<String>,
    errorState: MutableState<String?>,
    context: Context,
    dateState: MutableState<Long?>,
    dateFormat: SimpleDateFormat,
    scope: CoroutineScope,
    service: ApiService,
    outingId: Int,
    onSharedChanged: () -> Unit,
    sharedState: MutableState<Boolean>,
    busyState: MutableState<Boolean>,
    linkState: MutableState<String?>,
    detailState: MutableState<String>,
    noteState: MutableState<String>
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // With classId 1, the shared callback stores the typed text and clears errorState, so
        // editing the title hides an earlier error.
        OutlinedTextField(
            value = titleState.value,
            onValueChange = remember { OutingActionSheetsFieldCallback(titleState, errorState, 1) },
            label = { Text(stringResource(R.string.edit_outing_title)) },
            singleLine = true
        )

        // date row: pick a date, clear it once one is set
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Keyed on context, so the lambda is rebuilt only if the context changes; the picker
            // writes its result straight into dateState.
            TextButton(onClick = remember(context) { { showDatePicker(context, dateState) } }) {
                val date = dateState.value
                // Shows the formatted date when one is set, or the pick-date prompt otherwise.
                Text(if (date != null) dateFormat.format(Date(date)) else stringResource(R.string.edit_outing_pick_date))
            }
            if (dateState.value != null) {
                // Setting null removes this clear button on the next recomposition and returns the
                // date button to its prompt.
                TextButton(onClick = remember { { dateState.value = null } }) {
                    Text(stringResource(R.string.edit_outing_clear_date))
                }
            }
        }

        // sharing toggle
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The glyph depends on the shared flag; when faGlyph returns null, the row simply has
            // no icon.
            val glyph = faGlyph(if (sharedState.value) "f0c1" else "f023")
            if (glyph != null) {
                FaIcon(
                    glyph,
                    size = 13.dp,
                    color = if (sharedState.value) Green else MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Text(
                stringResource(R.string.edit_outing_shared_toggle),
                modifier = Modifier.weight(1f),
                fontSize = 14.sp
            )
            // The switch never flips sharedState itself: it asks the server through updateSharing,
            // so after a failed call it stays in its old position.
            Switch(
                checked = sharedState.value,
                onCheckedChange = remember(scope, service, outingId, onSharedChanged) {
                    { checked: Boolean ->
                        updateSharing(
                            scope, busyState, errorState, service, outingId, onSharedChanged,
                            linkState, sharedState, checked
                        )
                    }
                },
                enabled = !busyState.value,
                colors = SwitchDefaults.colors(checkedTrackColor = Green)
            )
        }
        // The footer explains the current mode and changes with sharedState.
        Text(
            stringResource(
                if (sharedState.value) R.string.edit_outing_shared_footer_open
                else R.string.edit_outing_shared_footer_private
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
            lineHeight = 14.sp
        )

        // link actions, only while shared and a link exists
        if (sharedState.value && linkState.value != null) {
            // Only shown while sharing is on and a link is stored.
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // shareLink reads the current title and link when tapped, not when composed.
                TextButton(onClick = remember(context) { { shareLink(context, titleState, linkState) } }) {
                    Text(stringResource(R.string.share_link_cta))
                }
                TextButton(
                    onClick = remember(scope, service, outingId, onSharedChanged) {
                        {
                            // Sends shared = true again and replaces linkState with whatever link
                            // the service returns.
                            updateSharing(
                                scope, busyState, errorState, service, outingId, onSharedChanged,
                                linkState, sharedState, true
                            )
                        }
                    },
                    enabled = !busyState.value
                ) {
                    Text(stringResource(R.string.edit_outing_regenerate_link))
                }
            }
        }

        // Unlike the title, the detail and note fields store text directly and leave errorState as
        // it is.
        OutlinedTextField(
            value = detailState.value,
            onValueChange = remember { { text: String -> detailState.value = text } },
            label = { Text(stringResource(R.string.edit_outing_detail)) },
            singleLine = true
        )
        OutlinedTextField(
            value = noteState.value,
            onValueChange = remember { { text: String -> noteState.value = text } },
            label = { Text(stringResource(R.string.edit_outing_note)) },
            minLines = 2
        )

        // Copied to a local val so the null check smart-casts it for Text.
        val error = errorState.value
        if (error != null) {
            Text(error, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
        }
    }
}

private fun showDatePicker(context: Context, dateState: MutableState<Long?>) {
    // Starts from the stored date if there is one, otherwise from now.
    val calendar = Calendar.getInstance()
    dateState.value?.let { calendar.timeInMillis = it }
    DatePickerDialog(
        context,
        { _, year, month, day ->
            calendar.set(year, month, day)
            dateState.value = calendar.timeInMillis
        },
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH)
    ).show()
}

private fun shareLink(context: Context, titleState: MutableState<String>, linkState: MutableState<String?>) {
    // Does nothing when there is no link.
    val link = linkState.value ?: return
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, titleState.value)
        .putExtra(Intent.EXTRA_TEXT, link)
    // A null chooser title leaves the system's default heading.
    context.startActivity(Intent.createChooser(intent, null))
}

// turns sharing on or off and stores the link that comes back
private fun updateSharing(
    scope: CoroutineScope,
    busyState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    service: ApiService,
    outingId: Int,
    onSharedChanged: () -> Unit,
    linkState: MutableState<String?>,
    sharedState: MutableState<Boolean>,
    shared: Boolean
) {
    // Set before the launch, so the controls disable at once and an old error disappears.
    busyState.value = true
    errorState.value = null
    scope.launch {
        try {
            // The link returned by the service is stored as-is, replacing any previous one.
            linkState.value = service.setOutingShared(outingId, shared)
            // Updated only after the call succeeds, so a thrown exception leaves the old sharing
            // state.
            sharedState.value = shared
            // Runs after both states are updated; EditOutingDialog passes onSave here.
            onSharedChanged()
        } catch (e: Exception) {
            // A message-less exception leaves no error text.
            errorState.value = e.message
        } finally {
            // Re-enables the switch and the regenerate button whatever the outcome.
            busyState.value = false
        }
    }
}
