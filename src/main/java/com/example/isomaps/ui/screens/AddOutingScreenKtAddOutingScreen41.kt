package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

@Composable
fun AddOutingScreen(
    viewModel: OutingViewModel,
    modifier: Modifier = Modifier,
    initialTrace: GpxImportPayload? = null,
    onClose: () -> Unit,
) {
    // Read once, so the default start time stays fixed across recompositions.
    val now = remember { System.currentTimeMillis() }
    var startMillis by remember { mutableStateOf<Long?>(now) }
    var dateFromTrace by remember { mutableStateOf(false) }

    var trace by remember {
        mutableStateOf<GpxImportPayload?>(initialTrace)
    }
    var traceStats by remember { mutableStateOf<TraceStats?>(null) }

    // Trace duration in seconds of the last GPX import, set by applyTrace together
    // with traceStats. `null` while no trace is loaded.
    var fileDurationSec by remember { mutableStateOf<Long?>(null) }

    var durationDaysText by remember { mutableStateOf("") }
    var durationHoursText by remember { mutableStateOf("") }
    var durationMinutesText by remember { mutableStateOf("") }
    var dateEditedByUser by remember { mutableStateOf(false) }

    // Takes over a loaded trace: its stats, its duration split into days, hours and
    // minutes, and its start time unless the user has already picked a date.
    fun applyTrace(payload: GpxImportPayload) {
        trace = payload
        traceStats = payload.stats
        // Integer division drops leftover milliseconds and seconds: 90_061_500 ms gives 90_061 s,
        // shown as 1 day, 1 hour, 1 minute.
        val durationSec = payload.durationMillis / 1000
        fileDurationSec = durationSec
        durationDaysText = (durationSec / 86_400).toString()
        durationHoursText = (durationSec % 86_400 / 3_600).toString()
        durationMinutesText = (durationSec % 3_600 / 60).toString()
        // A date the user picked is never overwritten by the trace's start time.
        if (!dateEditedByUser) {
            startMillis = payload.startMillis
            dateFromTrace = true
        }
    }

    // Keyed on initialTrace, so the trace is applied again only when a different payload is passed
    // in.
    LaunchedEffect(initialTrace) {
        if (initialTrace != null) {
            applyTrace(initialTrace)
        }
    }
}
