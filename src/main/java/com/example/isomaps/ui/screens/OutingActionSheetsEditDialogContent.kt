/*
 * Shows a dialog that edits one outing, and sends the title, date, detail and note to the server
 * in a single update call. Each field lives in its own remembered state, created here and handed
 * to EditOutingForm, which reads and writes the same objects. The save button and the sharing
 * switch both use busyState to disable controls while a request runs, and errorState to show its
 * failure. onSave runs after a successful update and is also passed to the form as its sharing
 * callback, so a sharing change triggers it too.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.example.isomaps.network.ApiService
import com.isomaps.R
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Dialog for editing an outing; its body is [EditOutingForm].
 */
@Composable
fun EditOutingDialog(
    outingId: Int,
    service: ApiService,
    initialTitle: String,
    initialDate: Long?,
    initialDetail: String,
    initialLink: String?,
    initialShared: Boolean,
    initialNote: String,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Kept in remember so the formatter is not rebuilt on every recomposition; it follows the
    // device locale and is used only for the label on the date button.
    val dateFormat = remember { SimpleDateFormat("EEE d MMM yyyy", Locale.getDefault()) }
    // remember has no keys, so each state keeps its first initial value, and later changes to the
    // initial parameters are ignored while the dialog stays composed.
    val titleState = remember { mutableStateOf(initialTitle) }
    val errorState = remember { mutableStateOf<String?>(null) }
    val dateState = remember { mutableStateOf(initialDate) }
    val sharedState = remember { mutableStateOf(initialShared) }
    val busyState = remember { mutableStateOf(false) }
    val linkState = remember { mutableStateOf(initialLink) }
    val detailState = remember { mutableStateOf(initialDetail) }
    val noteState = remember { mutableStateOf(initialNote) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    busyState.value = true
                    errorState.value = null
                    scope.launch {
                        try {
                            // Arguments go as id, title, optional date string, detail, note; a
                            // null date stays null instead of being formatted.
                            service.updateOuting(
                                outingId, titleState.value,
                                // The picked day is sent as a UTC ISO instant.
                                dateState.value?.let { java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date(it)) },
                                detailState.value, noteState.value
                            )
                            // Reached only after updateOuting returns without throwing.
                            onSave()
                        } catch (e: Exception) {
                            // A message-less exception leaves errorState null, so the form shows
                            // no error line.
                            errorState.value = e.message
                        } finally {
                            // Runs on both success and failure, which enables the buttons again.
                            busyState.value = false
                        }
                    }
                },
                enabled = !busyState.value
            ) { Text(stringResource(R.string.edit_outing_save)) }
        },
        dismissButton = {
            TextButton(onClick = onDelete, enabled = !busyState.value) {
                // Delete is blocked while a request is in flight, but Cancel below stays enabled.
                Text(stringResource(R.string.outing_sheet_delete_for_me))
            }
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.edit_outing_cancel)) }
        },
        text = {
            EditOutingForm(
                titleState, errorState, context, dateState, dateFormat, scope, service, outingId, onSave,
                sharedState, busyState, linkState, detailState, noteState
            )
        }
    )
}
