package com.example.isomaps.ui.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.content.Context
import com.example.isomaps.components.activities.groupedByFamily
import com.example.isomaps.components.settings.SegmentedControls
import com.example.isomaps.model.Activity
import com.example.isomaps.model.SessionType
import com.example.isomaps.network.ApiService
import com.isomaps.R
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The card bodies and the save action that AddOutingContentLambda (the add-outing wizard's form) names.
// Where a first-commit body exists it is composed (AddOutingFormPanel, AddOutingPhotoRowContent,
// AddOutingDatePickerContent, SaveOutingAction); the sport, date and details cards are written in
// ordinary Compose from the lowered AddOutingScreenLambda18 and ChangelogScreenLambda2 kind 3.

/**
 * Sport card: the read-only sport field whose menu lists the sports grouped by family (disabled
 * while saving), and the session type when the sport takes one ([sessionApplies]).
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun SettingsScreenLambda21(
    sessionApplies: Boolean,
    sportMenuExpanded: MutableState<Boolean>,
    isSaving: MutableState<Boolean>,
    selectedActivity: Activity?,
    sessionMenuExpanded: MutableState<Boolean>,
    sports: MutableState<List<Activity>>,
    selectedActivityId: MutableState<Int?>,
    sessionType: MutableState<SessionType>,
): @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
        ExposedDropdownMenuBox(
            expanded = sportMenuExpanded.value,
            onExpandedChange = { if (!isSaving.value) sportMenuExpanded.value = it },
        ) {
            OutlinedTextField(
                value = selectedActivity?.name ?: "",
                onValueChange = {},
                modifier = Modifier.menuAnchor().fillMaxWidth(),
                enabled = !isSaving.value,
                readOnly = true,
                label = { Text(stringResource(R.string.save_activity_type_label)) },
                leadingIcon = selectedActivity?.let { a -> { SelectionScreenLambda6(a, 2)() } },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = sportMenuExpanded.value) },
                singleLine = true,
            )
            ExposedDropdownMenu(expanded = sportMenuExpanded.value, onDismissRequest = { sportMenuExpanded.value = false }) {
                // Activities grouped by family, each group under a bold header
                for ((family, activities) in sports.value.groupedByFamily()) {
                    Text(family, Modifier.padding(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 4.dp),
                        color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
                    for (activity in activities) {
                        DropdownMenuItem(text = { SelectionScreenLambda6(activity, 3)() }, onClick = {
                            selectedActivityId.value = activity.id
                            sportMenuExpanded.value = false
                        })
                    }
                }
            }
        }
        if (sessionApplies) {
            Spacer(Modifier.height(12.dp))
            SessionTypeDropdown(sessionType.value, { sessionType.value = it }, sessionMenuExpanded.value,
                { sessionMenuExpanded.value = it }, !isSaving.value)
        }
    }
}

/** The import card: AddOutingFormPanel, the file picker with the manual figures or the imported track's stats. */
internal fun AddOutingSectionLambda15(
    launcher: ManagedActivityResultLauncher<String, Uri?>,
    selectedActivity: Activity?,
    trace: MutableState<GpxImportPayload?>,
    isSaving: MutableState<Boolean>,
    traceLoading: MutableState<Boolean>,
    distanceKmText: MutableState<String>,
    poolLengthText: MutableState<String>,
    elevationGainText: MutableState<String>,
    poolCount: MutableState<Int?>,
    traceStats: MutableState<ManualTraceStats?>,
    fileDurationSec: MutableState<Long?>,
    importError: MutableState<String?>,
): @Composable ColumnScope.() -> Unit = {
    @Suppress("UNCHECKED_CAST")
    AddOutingFormPanel(launcher, selectedActivity, trace, isSaving, traceLoading, distanceKmText, poolLengthText, elevationGainText,
        poolCount, traceStats, fileDurationSec as MutableState<Any?>, importError as MutableState<Any?>)
}

/**
 * Date card: the start date (tap to pick it; the time of day is kept) and the duration in days,
 * hours and minutes. Typing a duration replaces the imported file's duration.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun SupportScreenLambda2(
    isSaving: MutableState<Boolean>,
    showDatePicker: MutableState<Boolean>,
    dateFormat: DateFormat,
    startMillis: MutableState<Long>,
    fileDurationSec: MutableState<Long?>,
    durationDaysText: MutableState<String>,
    durationHoursText: MutableState<String>,
    durationMinutesText: MutableState<String>,
    importError: MutableState<String?>,
    @Suppress("UNUSED_PARAMETER") variant: Int,
): @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            dateFormat.format(Date(startMillis.value)),
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.fillMaxWidth().clickable(enabled = !isSaving.value) { showDatePicker.value = true }.padding(vertical = 8.dp),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val number = KeyboardOptions(keyboardType = KeyboardType.Number)
            CompactOutlinedTextField(durationDaysText.value, { durationDaysText.value = it; fileDurationSec.value = null },
                label = { Text(stringResource(R.string.add_outing_days_suffix)) }, keyboardOptions = number, modifier = Modifier.weight(1f), enabled = !isSaving.value)
            CompactOutlinedTextField(durationHoursText.value, { durationHoursText.value = it; fileDurationSec.value = null },
                label = { Text(stringResource(R.string.add_outing_hours_suffix)) }, keyboardOptions = number, modifier = Modifier.weight(1f), enabled = !isSaving.value)
            CompactOutlinedTextField(durationMinutesText.value, { durationMinutesText.value = it; fileDurationSec.value = null },
                label = { Text(stringResource(R.string.add_outing_minutes_suffix)) }, keyboardOptions = number, modifier = Modifier.weight(1f), enabled = !isSaving.value)
        }
        importError.value?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
    }
    if (showDatePicker.value) {
        val pickerState = rememberDatePickerState(initialSelectedDateMillis = startMillis.value)
        DatePickerDialog(
            onDismissRequest = { showDatePicker.value = false },
            confirmButton = {
                TextButton(onClick = {
                    pickerState.selectedDateMillis?.let { picked ->
                        // The picker gives midnight UTC of the day; the start keeps its time of day.
                        val day = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).apply { timeInMillis = picked }
                        startMillis.value = Calendar.getInstance().apply {
                            timeInMillis = startMillis.value
                            set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
                        }.timeInMillis
                    }
                    showDatePicker.value = false
                }) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = { showDatePicker.value = false }) { Text(stringResource(R.string.cancel)) } },
        ) { AddOutingDatePickerContent(pickerState)(this) }
    }
}

/** Photos card: AddOutingPhotoRowContent's picker row, with thumbnails of the picked images. */
internal fun AddOutingSectionLambda17(
    photoLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, *>,
    isSaving: MutableState<Boolean>,
    pickedMedia: MutableState<List<Uri>>,
    variant: Int,
): @Composable ColumnScope.() -> Unit = {
    val context = LocalContext.current
    val thumbnails = remember { mutableStateOf<List<Bitmap>>(emptyList()) }
    thumbnails.value = remember(pickedMedia.value) { pickedMedia.value.mapNotNull { thumbnail(context, it) } }
    AddOutingPhotoRowContent(photoLauncher, isSaving, thumbnails, variant)(this)
}

private fun thumbnail(context: Context, uri: Uri): Bitmap? =
    runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()

/** Details card (AddOutingScreenLambda18 kind 0): the name, the visibility and the private note; disabled while saving. */
internal fun AddOutingSectionLambda18(
    title: MutableState<String>,
    selectedActivity: Activity?,
    isSaving: MutableState<Boolean>,
    visibility: MutableState<String>,
    privateNote: MutableState<String>,
): @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
        CompactOutlinedTextField(
            value = title.value,
            onValueChange = { title.value = it },
            label = { Text(stringResource(R.string.add_outing_title_placeholder)) },
            enabled = !isSaving.value,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(text = stringResource(R.string.add_outing_visibility), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp)
        Spacer(modifier = Modifier.height(6.dp))
        // Each pair maps a shown label to the stored value, so visibility holds "public",
        // "friends" or "private" and never the translated label.
        SegmentedControls(listOf(stringResource(R.string.privacy_public) to "public", stringResource(R.string.privacy_friends) to "friends",
            stringResource(R.string.privacy_private) to "private"), visibility.value, { visibility.value = it }, !isSaving.value, Modifier.fillMaxWidth(), 0.dp)
        Spacer(modifier = Modifier.height(12.dp))
        // Shows at least 3 lines and grows to at most 6.
        OutlinedTextField(
            value = privateNote.value,
            onValueChange = { privateNote.value = it },
            label = { Text(stringResource(R.string.save_activity_private_note_label)) },
            placeholder = { Text(stringResource(R.string.save_activity_private_note_placeholder)) },
            enabled = !isSaving.value,
            modifier = Modifier.fillMaxWidth(),
            maxLines = 6,
            minLines = 3,
        )
    }
}

/** The save button's label: "Saving…" while [isSaving], else "Save". */
internal fun MapScreenLambda17(@Suppress("UNUSED_PARAMETER") variant: Int, isSaving: MutableState<Boolean>): @Composable RowScope.() -> Unit = {
    Text(stringResource(if (isSaving.value) R.string.add_outing_saving else R.string.add_outing_save))
}

/** The save button's action: marks the form saving, then runs SaveOutingAction (which opens the saved activity). */
internal fun AddOutingSaveAction(
    activity: Activity?,
    scope: CoroutineScope,
    isSaving: MutableState<Boolean>,
    saveError: MutableState<String?>,
    context: Context,
    api: ApiService,
    sessionApplies: Boolean,
    errorText: String,
    duplicateText: String,
    onOpenActivity: (Int) -> Unit,
    savedText: String,
    title: MutableState<String>,
    startMillis: MutableState<Long>,
    fileDurationSec: MutableState<Long?>,
    durationDaysText: MutableState<String>,
    durationHoursText: MutableState<String>,
    durationMinutesText: MutableState<String>,
    trace: MutableState<GpxImportPayload?>,
    traceStats: MutableState<ManualTraceStats?>,
    distanceKmText: MutableState<String>,
    elevationGainText: MutableState<String>,
    visibility: MutableState<String>,
    sessionType: MutableState<SessionType>,
    privateNote: MutableState<String>,
    poolLengthText: MutableState<String>,
    pickedMedia: MutableState<List<Uri>>,
): () -> Unit = {
    if (activity != null) {
        isSaving.value = true
        saveError.value = null
        scope.launch {
            SaveOutingAction(context, api, activity, sessionApplies, activity, errorText, duplicateText, onOpenActivity, savedText, title,
                startMillis, fileDurationSec, durationDaysText, durationHoursText, durationMinutesText, trace, traceStats, distanceKmText,
                elevationGainText, visibility, sessionType, privateNote, mutableStateOf(poolLengthText.value.toDoubleOrNull()), pickedMedia,
                isSaving, saveError)()
        }
    }
}
