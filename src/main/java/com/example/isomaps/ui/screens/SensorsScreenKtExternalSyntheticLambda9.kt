package com.example.isomaps.ui.screens

import android.Manifest
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.manager.BleManager
import com.example.isomaps.model.BleSensor
import com.example.isomaps.model.BleSensorType
import com.isomaps.R

/**
 * The sensor list of the sensors screen (GroupsScreenKtExternalSyntheticLambda1 variant 1): the
 * saved sensors ([saved]) with their connection ([connected]), battery ([battery]) and live value
 * (heart rate [heartRate], cadence [cadence], power [power]); a tap on one opens its renaming
 * ([renaming]). Then the sensors found nearby ([found]): a tap saves and connects one. The scan
 * asks for the Bluetooth permissions through [launcher] when they are missing. [action] switches
 * the heart-rate monitoring.
 */
@Suppress("UNCHECKED_CAST")
class SensorsScreenKtExternalSyntheticLambda9(
    private val saved: State<*>,
    private val connected: State<*>,
    private val battery: State<*>,
    private val renaming: MutableState<*>,
    private val manager: BleManager,
    private val action: () -> Unit,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val found: MutableState<*>,
    private val heartRate: State<*>,
    private val cadence: State<*>,
    private val power: State<*>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val list = (saved.value as? List<BleSensor>).orEmpty()
        scope.item { Text(stringResource(R.string.sensors_savedSection), Modifier.padding(vertical = 8.dp)) }
        if (list.isEmpty()) scope.item { Text(stringResource(R.string.sensors_none)) }
        scope.items(list, key = { "s" + it.address }) { sensor ->
            val isConnected = sensor.address in (connected.value as? Set<String>).orEmpty()
            Row(Modifier.fillMaxWidth().clickable { (renaming as MutableState<BleSensor?>).value = sensor }.padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(sensor.name)
                    val live = when (sensor.type) {
                        BleSensorType.HEART_RATE -> heartRate.value?.let { " · $it bpm" }
                        BleSensorType.CADENCE -> cadence.value?.let { " · $it rpm" }
                        BleSensorType.POWER -> power.value?.let { " · $it W" }
                    }.orEmpty()
                    Text(sensor.type.name + ((battery.value as? Map<String, Int>)?.get(sensor.address)?.let { " · $it %" } ?: "") + live)
                }
                if (sensor.type == BleSensorType.HEART_RATE) Switch(checked = isConnected, onCheckedChange = { action() })
                else Switch(checked = isConnected, onCheckedChange = { if (it) manager.connectSensor(sensor) else manager.disconnectSensor(sensor) })
                IconButton(onClick = {
                    manager.disconnectSensor(sensor)
                    manager._savedSensors.value = manager.savedSensors.value.filter { it.address != sensor.address }
                    manager.persistSensors()
                }) { ComposableSingletonsSensorsScreenLambda0(9).invoke(currentComposer, 0) }
            }
        }
        scope.item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.sensors_liveSection), Modifier.weight(1f).padding(vertical = 8.dp))
                IconButton(onClick = {
                    if (manager.hasBlePermissions()) manager.startScanning()
                    else (launcher as ManagedActivityResultLauncher<Array<String>, *>).launch(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                        else arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
                }) { Icon(Icons.Filled.Refresh, stringResource(R.string.sensors_liveSection)) }
            }
        }
        val nearby = (found.value as? List<BleSensor>).orEmpty().filter { f -> list.none { it.address == f.address } }
        scope.items(nearby, key = { "f" + it.address }) { sensor ->
            Row(Modifier.fillMaxWidth().clickable {
                manager.saveSensorToMemory(sensor.address, sensor.name, sensor.type)
                manager.connectSensor(sensor)
            }.padding(vertical = 8.dp)) { Text(sensor.name + " · " + sensor.type.name) }
        }
    }
}
