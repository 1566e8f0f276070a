/*
 * Lets the user name a finished offline hike, pick its activity type and, when the selected
 * activity allows it, a session type, then send it to the server. The screen's state lives in
 * remembered Compose state, and the Save button launches a coroutine on the caller's scope. That
 * coroutine copies the hike with the name, activity id and slug from generateSlug, then passes it
 * with the form values to ActivitySaver.saveActivity. The isSaving flag locks the inputs until the
 * coroutine ends, and isFinalizing from the caller also blocks saving. Leaving goes through a
 * confirmation dialog that calls onDiscard.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.Activity
import com.example.isomaps.model.OfflineHike
import com.example.isomaps.model.PendingSessionType
import com.example.isomaps.model.SessionType
import com.example.isomaps.network.ApiService
import com.example.isomaps.repo.ActivitySaver
import com.example.isomaps.ui.theme.IsomapsOrange
import com.example.isomaps.util.AppLog
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Schermata di salvataggio attività/escursione offline.
 *
 * Permette all'utente di:
 * - Selezionare il tipo di attività
 * - Assegnare un nome
 * - Salvare l'escursione sul server via API
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SaveActivityScreen(
    activities: List<Activity>,
    initialSelectedId: Int?,
    onBack: () -> Unit,
    onDiscard: (() -> Unit)?,
    onSave: (OfflineHike) -> Unit,
    context: Context,
    coroutineScope: CoroutineScope,
    hike: OfflineHike,
    isFinalizing: Boolean
) {
    // The starting id is initialSelectedId, else the first activity's id, else 0. The value 0
    // means "nothing selected" because the Save button stays disabled while the id is 0.
    var selectedActivityId by remember {
        mutableStateOf(initialSelectedId ?: activities.firstOrNull()?.id ?: 0)
    }

    // Se non è stato passato un id iniziale, seleziona la prima attività disponibile
    LaunchedEffect(activities) {
        // The remember above runs only once, so if the list was empty at first composition the id
        // stays 0. This effect reruns when a new list arrives and picks its first id, but only
        // when the caller gave no initial id.
        if (initialSelectedId == null && selectedActivityId == 0) {
            activities.firstOrNull()?.id?.let { selectedActivityId = it }
        }
    }

    // The name starts empty, which keeps Save disabled until the user types a non-blank name.
    var activityName by remember {
        mutableStateOf("")
    }
    // Null means no error. Any other value is shown under the name field and turns that field red.
    var saveError by remember { mutableStateOf<String?>(null) }
    // Both dropdowns keep their open/closed state here and receive it together with a setter.
    var activityMenuExpanded by remember { mutableStateOf(false) }
    // This has no key, so it keeps the first hike passed in. Each save copies from the value
    // stored by the previous attempt.
    val hikeState = remember { mutableStateOf(hike) }
    // While true, the inputs, the Save button and the back button are all disabled, so a second
    // save cannot start.
    var isSaving by remember { mutableStateOf(false) }
    var showIncompleteDataDialog by remember { mutableStateOf(false) }
    // Because consume() sits inside remember, it runs only on the first composition, not on every
    // recomposition.
    var selectedSessionType by remember { mutableStateOf(PendingSessionType.consume()) }
    var sessionMenuExpanded by remember { mutableStateOf(false) }
    var privateNote by remember { mutableStateOf("") }

    // This is recomputed on every recomposition from the slug of the selected activity. If the id
    // is not in the list, a null slug is passed in.
    val appliesSessionType = SessionType.appliesTo(
        activities.firstOrNull { it.id == selectedActivityId }?.slug
    )

    // This runs on the first composition and again on every change of activity. It replaces the
    // session type with whatever handleActivitySelection returns for the current applies flag and
    // current choice.
    LaunchedEffect(selectedActivityId) {
        SessionType.handleActivitySelection(appliesSessionType, selectedSessionType).let { newState ->
            selectedSessionType = newState
        }
    }

    // The API client is rebuilt only when the context changes, and the saver only when the client
    // changes, so recompositions reuse the same instances.
    val apiService = remember(context) { ApiService(context) }
    val saver = remember(apiService) { ActivitySaver(apiService) }

    // The key is Unit, so this runs once per entry into composition, using the hike from that
    // first composition.
    LaunchedEffect(Unit) {
        ForceUpdateChecker.check(hike)
    }

    // The column scrolls and takes imePadding, so the keyboard does not hide the text fields at
    // the bottom.
    Scaffold(
        topBar = {
            TopAppBar(title = { Text(stringResource(R.string.save_activity_title)) })
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { innerPadding ->

        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .imePadding()
                .padding(16.dp)
        ) {

            // This is the subtitle above the card that groups all the form inputs.
            Text(
                text  = stringResource(R.string.save_activity_subtitle),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            Spacer(modifier = Modifier.height(8.dp))

            // The card holds the activity picker, the optional session picker and the two text
            // fields.
            Card(
                shape    = RoundedCornerShape(12.dp),
                colors   = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                modifier = Modifier.fillMaxWidth()
            ) {

                // Picking an activity changes selectedActivityId, which re-triggers the
                // session-type effect above.
                ActivityTypeDropdown(
                    activities = activities,
                    selectedId = selectedActivityId,
                    onSelect   = { newId ->
                        selectedActivityId = newId
                    },
                    expanded         = activityMenuExpanded,
                    onExpandedChange = { activityMenuExpanded = it },
                    enabled    = !isSaving
                )

                // The session picker is hidden when it does not apply, but selectedSessionType is
                // still sent in the save call.
                if (appliesSessionType) {
                    SessionTypeDropdown(
                        selected         = selectedSessionType,
                        onSelect         = { selectedSessionType = it },
                        expanded         = sessionMenuExpanded,
                        onExpandedChange = { sessionMenuExpanded = it },
                        enabled          = !isSaving
                    )
                }

                // ── NOME ESCURSIONE ───────────────────────────────────────────────
                OutlinedTextField(
                    value         = activityName,
                    onValueChange = { newName ->
                        activityName = newName
                    },
                    label         = { Text(stringResource(R.string.save_activity_name_label)) },
                    placeholder   = { Text(stringResource(R.string.save_activity_name_placeholder)) },
                    supportingText = {
                        saveError?.let {
                            // This is the only place saveError is displayed, both for a blank name
                            // and for a failed send.
                            Text(it, color = MaterialTheme.colorScheme.error)
                        }
                    },
                    isError        = saveError != null,
                    shape          = RoundedCornerShape(14.dp),
                    modifier       = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    enabled        = !isSaving
                )

                // ── NOTA PRIVATA ──────────────────────────────────────────────────
                OutlinedTextField(
                    value         = privateNote,
                    onValueChange = { newNote ->
                        privateNote = newNote
                    },
                    label         = { Text(stringResource(R.string.save_activity_private_note_label)) },
                    placeholder   = { Text(stringResource(R.string.save_activity_private_note_placeholder)) },
                    shape          = RoundedCornerShape(14.dp),
                    modifier       = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                    enabled        = !isSaving,
                    minLines       = 2,
                    maxLines       = 4
                )
            }

            Spacer(modifier = Modifier.height(24.dp))

            // stringResource is composable and cannot be called inside onClick, so both messages
            // are resolved here and captured by the lambda.
            val errorEmptyName = stringResource(R.string.save_activity_error_empty_name)
            val errorString    = stringResource(R.string.save_activity_send_error)

            // ── PULSANTE SALVA ────────────────────────────────────────────────
            Button(
                onClick = {
                    if (activityName.isBlank()) {
                        // This guards against a blank name even though the button's enabled check
                        // already blocks it.
                        saveError = errorEmptyName
                        return@Button
                    }
                    isSaving       = true
                    saveError       = null

                    coroutineScope.launch {
                        // Nothing from the hike-building step through onSave runs outside this
                        // try, so any failure reaches the catch and the finally.
                        try {
                            // The slug comes from the same typed name. For example, "Giro del
                            // Lago" becomes "giro-del-lago".
                            val updatedHike = hikeState.value.copy(
                                name                 = activityName,
                                activity_id          = selectedActivityId,
                                url_slug             = generateSlug(activityName)
                            )
                            // The updated copy is stored so that a retry starts from the last
                            // attempt rather than from the original hike.
                            hikeState.value = updatedHike

                            // Null distance and elevation values are sent as 0.0. The note is
                            // trimmed, and a note that is blank after trimming is sent as null.
                            val saved = saver.saveActivity(
                                trackingPoints     = updatedHike.tracking_points,
                                context            = context,
                                name               = updatedHike.name,
                                originalHikeUuid   = hike.id,
                                activityId         = selectedActivityId,
                                distance           = updatedHike.distance          ?: 0.0,
                                elevationGain      = updatedHike.elevation_gain    ?: 0.0,
                                elevationLoss      = updatedHike.elevation_loss    ?: 0.0,
                                estimatedDuration  = updatedHike.estimated_duration,
                                estimatedStartDate = updatedHike.hike_date,
                                sessionType        = selectedSessionType.apiValue,
                                userNote           = privateNote.trim().takeIf { it.isNotEmpty() }
                            )

                            // A false result puts the send error under the name field.
                            if (!saved) {
                                saveError = errorString
                            }
                            // onSave runs whether or not saved is true. Only a thrown exception
                            // skips it, so a false result shows the send error and still hands the
                            // hike on. It navigates, so it runs on the main thread.
                            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main.immediate) { onSave(updatedHike) }
                        } catch (e: Throwable) {
                            // Any throwable is logged and shown as the send error, and onSave is
                            // not called.
                            AppLog.e("SaveActivity", "Errore durante il salvataggio", e)
                            saveError = errorString
                        } finally {
                            // This runs on success, failure or throw, and unlocks the form.
                            isSaving       = false
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = RoundedCornerShape(14.dp),
                enabled  = activityName.isNotBlank() &&
                    selectedActivityId != 0 &&
                    !isSaving &&
                    !isFinalizing,
                colors = ButtonDefaults.buttonColors(
                    containerColor = IsomapsOrange,
                    contentColor   = Color.White
                ),
                contentPadding = ButtonDefaults.ContentPadding
            ) {
                // The spacer sits before the label inside the button's content row.
                Spacer(modifier = Modifier.width(6.dp))
                // While saving or finalizing, the label switches to the backup title.
                if (isSaving || isFinalizing) {
                    Text(stringResource(R.string.save_backup_title))
                } else {
                    Text(stringResource(R.string.save_activity_button))
                }
            }

            // When both flags are true, the finalizing description wins, because it is checked
            // first.
            if (isFinalizing || isSaving) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text  = if (isFinalizing) stringResource(R.string.save_finalizing_desc)
                    else         stringResource(R.string.save_processing_desc),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            // This space separates the status line or Save button from the back button.
            Spacer(modifier = Modifier.height(8.dp))

            // ── TORNA AL MENU ─────────────────────────────────────────────────
            TextButton(
                onClick  = { showIncompleteDataDialog = true },
                modifier = Modifier.fillMaxWidth(),
                enabled  = !isSaving,
                content  = {
                    Text(
                        stringResource(R.string.back_to_menu),
                        fontSize = 14.sp
                    )
                }
            )
        }
    }

    // Confirming calls onDiscard if one was given. When it is null, confirming only closes the
    // dialog.
    if (showIncompleteDataDialog) {
        AlertDialog(
            onDismissRequest = { showIncompleteDataDialog = false },
            title = { Text(stringResource(R.string.exit_confirm_title)) },
            text  = {
                Text(
                    text  = stringResource(R.string.exit_confirm_message),
                    style = MaterialTheme.typography.bodyMedium
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    showIncompleteDataDialog = false
                    onDiscard?.invoke()
                }) { Text(stringResource(R.string.exit_confirm_yes)) }
            },
            dismissButton = {
                TextButton(onClick = { showIncompleteDataDialog = false }) {
                    // Dismissing only closes the dialog and leaves the form as it was.
                    Text(stringResource(R.string.exit_confirm_no))
                }
            }
        )
    }
}

/**
 * This builds a URL slug of at most 255 characters. It keeps only lowercase ASCII letters, digits
 * and hyphens, with whitespace turned into single hyphens.
 */
fun generateSlug(name: String): String {
    // The trim happens before characters are stripped, so a removed edge character can leave a
    // stray hyphen: "! Ciao" gives "-ciao". Non-ASCII letters are dropped, so "Città Alta" gives
    // "citt-alta", and a name made only of removed characters yields an empty string.
    return name.trim().lowercase()
        .replace(Regex("[^a-z0-9\\s-]"), "")
        .replace(Regex("\\s+"), "-")
        .take(255)
}
