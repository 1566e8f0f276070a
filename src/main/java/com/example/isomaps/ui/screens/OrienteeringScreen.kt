package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.isomaps.model.OrienteeringControlPoint
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.JoinEventAction
import com.example.isomaps.viewmodel.OrienteeringPhase
import com.example.isomaps.viewmodel.OrienteeringViewModel
import com.isomaps.R
import kotlinx.coroutines.launch

/**
 * An orienteering event opened by its QR token: the runner joins under a name, reads the brief
 * (the control points, [OrienteeringBriefItem]), starts, punches each control (a tap asks to
 * validate it; the finish ends the race) and sees the summary. [onBackToNav] leaves the screen;
 * [onLaunchSolver] hears every phase with the event name and the last error.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrienteeringScreen(
    qrToken: String,
    apiService: ApiService,
    onBackToNav: () -> Unit,
    onLaunchSolver: (OrienteeringPhase, String?, String?) -> Unit,
) {
    val context = LocalContext.current
    val model: OrienteeringViewModel = viewModel(key = "orienteering_$qrToken") {
        OrienteeringViewModel(apiService, context.applicationContext, qrToken)
    }
    val phase by model.phase.collectAsState()
    val event by model.event.collectAsState()
    val course by model.course.collectAsState()
    val controlPoints by model.controlPoints.collectAsState()
    val punchedIds by model.punchedIds.collectAsState()
    val displayName by model.displayName.collectAsState()
    val error by model.error.collectAsState()
    val isLoading by model.isLoading.collectAsState()
    val durationSeconds by model.durationSeconds.collectAsState()
    val scope = rememberCoroutineScope()
    val name = remember { mutableStateOf("") }
    val pendingControl = remember { mutableStateOf<OrienteeringControlPoint?>(null) }

    // The view model loads the event once, when it is created; a stored start token resumes the race
    LaunchedEffect(phase, event, error) { onLaunchSolver(phase, event?.name, error) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(event?.name ?: stringResource(R.string.orienteering_title)) },
                navigationIcon = {
                    IconButton(onClick = onBackToNav) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
                }
            )
        }
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            when (phase) {
                // A failed load leaves the phase unchanged and keeps its message in error
                OrienteeringPhase.LOADING -> if (error != null) Text(error.orEmpty(), color = MaterialTheme.colorScheme.error)
                    else CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
                OrienteeringPhase.JOIN -> {
                    OutlinedTextField(
                        value = name.value,
                        onValueChange = { name.value = it },
                        label = { Text(stringResource(R.string.orienteering_your_name)) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    Button(
                        onClick = { scope.launch { JoinEventAction(model, name.value.trim(), 0)() } },
                        enabled = !isLoading && name.value.isNotBlank()
                    ) { Text(stringResource(R.string.orienteering_join)) }
                }
                OrienteeringPhase.BRIEF -> {
                    Text(displayName, fontWeight = FontWeight.Bold)
                    course?.description?.let { Text(it) }
                    Text(stringResource(R.string.orienteering_control_points), fontWeight = FontWeight.Bold)
                    val briefItem = remember(controlPoints, course) {
                        OrienteeringBriefItem(controlPoints, course?.mode == "ordered")
                    }
                    LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(controlPoints.size) { index -> briefItem(this, index) }
                    }
                    Button(
                        onClick = { scope.launch { JoinEventAction(model, model.getStartToken().orEmpty(), 3)() } },
                        enabled = !isLoading
                    ) { Text(stringResource(R.string.orienteering_go)) }
                }
                OrienteeringPhase.RACING, OrienteeringPhase.PUNCH_CARD -> {
                    Text(stringResource(R.string.orienteering_in_progress), fontWeight = FontWeight.Bold)
                    // A punch the server refused stays marked; its reason shows here
                    error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                    LazyColumn(Modifier.weight(1f)) {
                        items(controlPoints) { point ->
                            val punched = point.id in punchedIds
                            Row(
                                Modifier.fillMaxWidth()
                                    .clickable(enabled = !punched) { pendingControl.value = point }
                                    .padding(vertical = 12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(point.name, Modifier.weight(1f))
                                if (punched) Text("✓", color = MaterialTheme.colorScheme.primary)
                            }
                        }
                    }
                }
                OrienteeringPhase.FINISH_SUMMARY, OrienteeringPhase.RECAP -> {
                    Text(stringResource(R.string.orienteering_punches) + ": " + punchedIds.size + "/" + controlPoints.size)
                    durationSeconds?.let { s -> Text("%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60)) }
                    TextButton(onClick = onBackToNav) { Text(stringResource(R.string.btn_close)) }
                }
                OrienteeringPhase.ERROR -> {
                    Text(error.orEmpty(), color = MaterialTheme.colorScheme.error)
                    TextButton(onClick = onBackToNav) { Text(stringResource(R.string.btn_close)) }
                }
            }
        }
    }

    // A tapped control asks for confirmation; the finish ends the race instead of punching
    pendingControl.value?.let { point ->
        val isLastControl = point.type == "finish"
        AlertDialog(
            onDismissRequest = { pendingControl.value = null },
            title = {
                Text(stringResource(if (isLastControl) R.string.orienteering_finish_confirm else R.string.orienteering_validate_confirm))
            },
            text = { Text(point.name) },
            confirmButton = {
                val onControlSelected: (OrienteeringControlPoint, Double, Double, Boolean) -> Unit =
                    { control, lat, lng, bypass -> model.punchControl(control.id, lat, lng, null, bypass, 0.0, 0.0) }
                TextButton(
                    // MainNavigationTrackingHandler kind 3: the finish ends the race, another control is punched
                    onClick = com.example.isomaps.navigation.MainNavigationTrackingHandler(isLastControl, model, onControlSelected, point, pendingControl)
                ) { Text(stringResource(R.string.btn_ok)) }
            },
            dismissButton = {
                TextButton(onClick = { pendingControl.value = null }) { Text(stringResource(R.string.btn_cancel)) }
            }
        )
    }
}
