/*
 * AddOutingScreen is the form for recording a new outing by hand or from an imported GPX trace. It
 * keeps every field in remembered MutableState objects. It seeds the start time from the clock and
 * the sport from the last used one, and applies an optional initial trace once. The file picker
 * runs TraceImportAction, and AddOutingContentLambda renders the form. Both receive the same state
 * objects, so an import here and an edit in the form read and write one set of values.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Activity
import com.example.isomaps.model.SessionType
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.SecurePrefs
import com.isomaps.R
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddOutingScreen(
    sports: List<Activity>,
    initialTrace: GpxImportPayload? = null,
    onClose: () -> Unit,
    onOpenActivity: (Int) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Captured inside remember, so recomposition keeps the first default start time instead of
    // reading the clock again.
    val now = remember { System.currentTimeMillis() }
    // The State object is kept apart from the delegate because TraceImportAction and
    // AddOutingContentLambda receive it and write to it directly.
    val startMillisState = remember { mutableStateOf(now) }
    var startMillis by startMillisState
    // applyTrace sets this to true whenever the user has not edited the date, even when the trace
    // carries no start time of its own.
    var dateFromTrace by remember { mutableStateOf(false) }

    // There is no key, so a later change to initialTrace does not reset this state here; the
    // LaunchedEffect below applies new payloads instead.
    val traceState = remember {
        mutableStateOf<GpxImportPayload?>(initialTrace)
    }
    var trace by traceState
    val traceStatsState = remember { mutableStateOf<TraceStats?>(null) }
    var traceStats by traceStatsState

    // Trace duration in seconds of the last GPX import, set by applyTrace together
    // with traceStats. `null` while no trace is loaded.
    val fileDurationState = remember { mutableStateOf<Long?>(null) }
    var fileDurationSec by fileDurationState

    val durationDaysTextState = remember { mutableStateOf("") }
    var durationDaysText by durationDaysTextState
    val durationHoursTextState = remember { mutableStateOf("") }
    var durationHoursText by durationHoursTextState
    val durationMinutesTextState = remember { mutableStateOf("") }
    var durationMinutesText by durationMinutesTextState
    val dateEditedState = remember { mutableStateOf(false) }
    // This blocks applyTrace from overwriting a date the user chose. TraceImportAction also
    // receives it as dateEditedState.
    var dateEditedByUser by dateEditedState

    // Takes over a loaded trace: its stats, its duration split into days, hours and
    // minutes, and its start time unless the user has already picked a date.
    fun applyTrace(payload: GpxImportPayload) {
        trace = payload
        traceStats = payload.stats
        // The divisions truncate. For example, 93_784_000 ms gives 93_784 s, which becomes 1 day,
        // 2 hours (7_384 / 3_600) and 3 minutes (184 / 60). The remaining 4 s and any sub-second
        // millis are dropped.
        val durationSec = payload.durationMillis / 1000
        fileDurationSec = durationSec
        durationDaysText = (durationSec / 86_400).toString()
        durationHoursText = (durationSec % 86_400 / 3_600).toString()
        durationMinutesText = (durationSec % 3_600 / 60).toString()
        if (!dateEditedByUser) {
            // When the trace has no start time, the current startMillis stays as it is.
            startMillis = payload.startMillis ?: startMillis
            dateFromTrace = true
        }
    }

    // This is keyed on initialTrace, so it runs on first composition and again for each different
    // payload. A null payload leaves any loaded trace in place.
    LaunchedEffect(initialTrace) {
        if (initialTrace != null) {
            applyTrace(initialTrace)
        }
    }

    // The wizard's other fields, and the file picker / save actions that share these states; the
    // form itself is AddOutingContentLambda.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Built once and kept across recompositions; the content receives it for its own calls.
    val api = remember { ApiService(context) }
    // Keyed on sports, so a new sports list replaces this state and drops any list written into
    // it.
    val sportsState = remember(sports) { mutableStateOf(sports) }
    // Read once, and -1 when nothing is stored.
    val lastSport = remember { SecurePrefs.get(context).getInt("lastUsedActivityId", -1) }
    // Prefers the stored id if that sport is in the list, then the first sport, then null for an
    // empty list. For example, with stored id 7 and sports [3, 5], the choice is 3.
    val selectedActivityId = remember { mutableStateOf<Int?>(sports.firstOrNull { it.id == lastSport }?.id ?: sports.firstOrNull()?.id) }
    val title = remember { mutableStateOf("") }
    val distanceKmText = remember { mutableStateOf("") }
    val elevationGainText = remember { mutableStateOf("") }
    val visibility = remember { mutableStateOf("public") }
    val sessionType = remember { mutableStateOf(SessionType.entries.first()) }
    val privateNote = remember { mutableStateOf("") }
    val poolLengthM = remember { mutableStateOf<Double?>(null) }
    val poolLengthText = remember { mutableStateOf("") }
    val poolCount = remember { mutableStateOf<Int?>(null) }
    val fitLengths = remember { mutableStateOf<List<Double>>(emptyList()) }
    val dateFromTraceMs = remember { mutableStateOf<Long?>(null) }
    val traceLoading = remember { mutableStateOf(false) }
    val isSaving = remember { mutableStateOf(false) }
    val saveError = remember { mutableStateOf<String?>(null) }
    val importError = remember { mutableStateOf<String?>(null) }
    val pickedMedia = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val sportMenuOpen = remember { mutableStateOf(false) }
    val sessionMenuOpen = remember { mutableStateOf(false) }
    val showDatePicker = remember { mutableStateOf(false) }
    val dateFormat = remember { java.text.DateFormat.getDateTimeInstance() }
    // Recomputed on every recomposition. It is null when nothing is selected or the selected id is
    // no longer in sportsState.
    val sport = sportsState.value.firstOrNull { it.id == selectedActivityId.value }
    // The URI is null when the user cancels, and then no state changes.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // Set before the coroutine starts, so the form can show loading at once;
            // TraceImportAction receives the same state.
            traceLoading.value = true
            scope.launch {
                // The action is built with the shared states and invoked inside the coroutine, so
                // its results land directly in the form fields.
                TraceImportAction(context, uri, sportsState, selectedActivityId, traceState, distanceKmText, fileDurationState, durationDaysTextState,
                    durationHoursTextState, durationMinutesTextState, poolLengthM, fitLengths, title, traceStatsState, dateEditedState, startMillisState,
                    dateFromTraceMs, traceLoading)()
                // This runs only after the import call returns in the same coroutine. It copies
                // the detected pool length (for example 25.0 becomes "25.0") only if the user has
                // left the text blank.
                poolLengthM.value?.let { if (poolLengthText.value.isBlank()) poolLengthText.value = it.toString() }
            }
        }
    }
    // Each picked item is appended to the list, and the same URI picked twice appears twice;
    // cancelling adds nothing.
    val mediaPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> if (uri != null) pickedMedia.value = pickedMedia.value + uri }
    // The content gets SessionType.appliesTo(sport?.slug), recomputed with sport on each
    // recomposition, and the Scaffold's padding is passed on as the call's argument.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(title = { Text(stringResource(R.string.add_outing_title)) },
                navigationIcon = { IconButton(onClick = onClose) { Icon(Icons.Filled.Close, null) } })
        },
        // A class implementing a composable function type is composed by a direct call: passed as
        // the value itself, the Scaffold would call the plain invoke that the Compose compiler replaced.
        content = { padding -> AddOutingContentLambda(sport, scope, context, api, SessionType.appliesTo(sport?.slug), onOpenActivity, sportMenuOpen, isSaving,
            sessionMenuOpen, sportsState, selectedActivityId, sessionType, picker, traceState, traceLoading, distanceKmText, poolLengthText,
            elevationGainText, poolCount, traceStatsState, fileDurationState, importError, showDatePicker, dateFormat, startMillisState,
            durationDaysTextState, durationHoursTextState, durationMinutesTextState, mediaPicker, pickedMedia, title, visibility, privateNote,
            saveError)(padding) },
    )
}
