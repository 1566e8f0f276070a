package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.manager.BleManager
import com.example.isomaps.model.BleSensor
import com.example.isomaps.model.BleSensorType
import com.isomaps.R

/** Draws one of the screen's fixed pieces kept in [ComposableSingletonsSensorsScreenLambda0]. */
@Composable
private fun SensorsSlot(id: Int) { ComposableSingletonsSensorsScreenLambda0(id).invoke(currentComposer, 0) }

/** BLE sensors (route `sensors`): saved sensors (connect, rename, delete) and a scan for nearby ones. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SensorsScreen(bleManager: BleManager, onBack: () -> Unit, onToggleHrMonitoring: () -> Unit) {
    val saved by bleManager.savedSensors.collectAsState()
    val connected by bleManager.connectedAddresses.collectAsState()
    val battery by bleManager.batteryLevels.collectAsState()
    val heartRate by bleManager.heartRate.collectAsState()
    val found = remember { mutableStateListOf<BleSensor>() }
    val renaming = remember { mutableStateOf<BleSensor?>(null) }
    DisposableEffect(bleManager) {
        bleManager.onSensorFound = { address, name, type ->
            if (found.none { it.address == address }) found.add(BleSensor(address, name ?: address, type))
        }
        if (bleManager.hasBlePermissions()) bleManager.startScanning()
        onDispose { bleManager.onSensorFound = null; bleManager.stopScan() }
    }
    Scaffold(topBar = {
        TopAppBar(title = { SensorsSlot(0) }, navigationIcon = { IconButton(onClick = onBack) { SensorsSlot(8) } })
    }) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
            item { Text(stringResource(R.string.sensors_savedSection), Modifier.padding(vertical = 8.dp)) }
            if (saved.isEmpty()) item { Text(stringResource(R.string.sensors_none)) }
            items(saved, key = { "s" + it.address }) { sensor ->
                Row(Modifier.fillMaxWidth().clickable { renaming.value = sensor }.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(sensor.name)
                        val live = if (sensor.type == BleSensorType.HEART_RATE && heartRate != null) " · $heartRate bpm" else ""
                        Text(sensor.type.name + (battery[sensor.address]?.let { " · $it %" } ?: "") + live)
                    }
                    if (sensor.type == BleSensorType.HEART_RATE) Switch(checked = sensor.address in connected, onCheckedChange = { onToggleHrMonitoring() })
                    else Switch(checked = sensor.address in connected, onCheckedChange = { if (it) bleManager.connectSensor(sensor) })
                    IconButton(onClick = {
                        bleManager._savedSensors.value = saved.filter { it.address != sensor.address }
                        bleManager.persistSensors()
                    }) { SensorsSlot(9) }
                }
            }
            item { Text(stringResource(R.string.sensors_liveSection), Modifier.padding(vertical = 8.dp)) }
            items(found.filter { f -> saved.none { it.address == f.address } }, key = { "f" + it.address }) { sensor ->
                Row(Modifier.fillMaxWidth().clickable {
                    bleManager.saveSensorToMemory(sensor.address, sensor.name, sensor.type)
                    bleManager.connectSensor(sensor)
                }.padding(vertical = 8.dp)) { Text(sensor.name + " · " + sensor.type.name) }
            }
        }
    }
    renaming.value?.let { sensor ->
        val name = remember(sensor) { mutableStateOf(sensor.name) }
        AlertDialog(onDismissRequest = { renaming.value = null }, title = { SensorsSlot(7) },
            text = { OutlinedTextField(value = name.value, onValueChange = { name.value = it }, singleLine = true) },
            confirmButton = { TextButton(onClick = { bleManager.saveSensorToMemory(sensor.address, name.value, sensor.type); renaming.value = null }) { Text("OK") } },
            dismissButton = { TextButton(onClick = { renaming.value = null }) { Text(stringResource(R.string.cancel)) } })
    }
}
