package com.example.isomaps.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.example.isomaps.manager.BleManager
import com.example.isomaps.model.BleSensor
import com.isomaps.R
import kotlinx.coroutines.flow.StateFlow

/** Draws one of the screen's fixed pieces kept in [ComposableSingletonsSensorsScreenLambda0]. */
@Composable
private fun SensorsSlot(id: Int) { ComposableSingletonsSensorsScreenLambda0(id).invoke(currentComposer, 0) }

/** A state that follows [flow] (the sensor list takes its states as MutableStates). */
@Composable
private fun <T> followed(flow: StateFlow<T>): MutableState<T> {
    val state = remember(flow) { mutableStateOf(flow.value) }
    LaunchedEffect(flow) { flow.collect { state.value = it } }
    return state
}

/**
 * BLE sensors (route `sensors`): the sensor list of GroupsScreenKtExternalSyntheticLambda1
 * (variant 1: saved sensors to connect, rename or delete, and the scan for nearby ones) under the
 * screen's top bar, with the renaming dialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SensorsScreen(bleManager: BleManager, onBack: () -> Unit, onToggleHrMonitoring: () -> Unit) {
    val saved = followed(bleManager.savedSensors)
    val connected = followed(bleManager.connectedAddresses)
    val battery = followed(bleManager.batteryLevels)
    val heartRate = followed(bleManager.heartRate)
    val cadence = followed(bleManager.cadenceRpm)
    val power = followed(bleManager.powerWatts)
    val found = remember { mutableStateOf<List<BleSensor>>(emptyList()) }
    val renaming = remember { mutableStateOf<BleSensor?>(null) }
    // The Bluetooth permissions, asked from the list's scan button: granted, the scan starts.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        if (granted.values.all { it }) bleManager.startScanning()
    }
    DisposableEffect(bleManager) {
        bleManager.onSensorFound = { address, name, type ->
            if (found.value.none { it.address == address }) found.value = found.value + BleSensor(address, name ?: address, type)
        }
        if (bleManager.hasBlePermissions()) bleManager.startScanning()
        onDispose { bleManager.onSensorFound = null; bleManager.stopScan() }
    }
    val content = remember(bleManager, onToggleHrMonitoring, launcher) {
        GroupsScreenKtExternalSyntheticLambda1(saved, connected, battery, bleManager, onToggleHrMonitoring, launcher,
            heartRate, cadence, power, renaming, found)
    }
    Scaffold(topBar = {
        TopAppBar(title = { SensorsSlot(0) }, navigationIcon = { IconButton(onClick = onBack) { SensorsSlot(8) } })
    }, content = castSensorsContent(content))
    renaming.value?.let { sensor ->
        val name = remember(sensor) { mutableStateOf(sensor.name) }
        AlertDialog(onDismissRequest = { renaming.value = null }, title = { SensorsSlot(7) },
            text = { OutlinedTextField(value = name.value, onValueChange = { name.value = it }, singleLine = true) },
            confirmButton = { TextButton(onClick = { bleManager.saveSensorToMemory(sensor.address, name.value, sensor.type); renaming.value = null }) { Text("OK") } },
            dismissButton = { TextButton(onClick = { renaming.value = null }) { Text(stringResource(R.string.cancel)) } })
    }
}

/** The merged content lambda is a composable (PaddingValues) block: cast without Kotlin's function-arity check. */
@Suppress("UNCHECKED_CAST")
private fun <T> castSensorsContent(value: Any?): T = value as T
