/*
 * Connects to Bluetooth LE fitness sensors and turns their GATT notifications into live
 * heart-rate, cadence and power values. A scan fills scanResults and calls onSensorFound; a chosen
 * sensor is saved to preferences as JSON and connected with connectGatt. Its callback discovers
 * services, enables notifications one descriptor at a time through pendingNotify and enableNext,
 * then reads the battery level. Incoming bytes go through handle to the parse functions, which
 * write the StateFlows, and the crank samples kept per address in lastCrank become rpm.
 * resetLiveData and onActivityChange clear live values and crank history.
 */
package com.example.isomaps.manager

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.ParcelUuid
import androidx.core.content.ContextCompat
import com.example.isomaps.model.BleSensor
import com.example.isomaps.model.BleSensorType
import com.example.isomaps.util.AppLog
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import org.json.JSONArray
import org.json.JSONObject

/**
 * Bluetooth LE sensors of a recording: heart-rate straps (Heart Rate service), cadence sensors
 * (Cycling Speed and Cadence) and power meters (Cycling Power), over Android's BLE API.
 * Saved sensors are kept in preferences and reconnected with [reconnectAll]; the live values
 * are read by the tracking code from [heartRate], [cadenceRpm] and [powerWatts].
 */
@SuppressLint("MissingPermission")
class BleManager(context: Context) {

    private val appContext = context.applicationContext
    /**
     * Saved sensors are stored here as one JSON array string under KEY_SENSORS.
     */
    private val prefs = appContext.getSharedPreferences("ble_sensors", Context.MODE_PRIVATE)

    /**
     * Null when the device has no Bluetooth service; scanning and connecting then return without
     * doing anything.
     */
    private val adapter: BluetoothAdapter? =
        (appContext.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    /**
     * Latest heart rate in bpm; null until a first measurement, and again after a reset or a
     * heart-rate disconnect.
     */
    private val _heartRate = MutableStateFlow<Int?>(null)
    val heartRate: StateFlow<Int?> = _heartRate.asStateFlow()

    /**
     * Latest cadence in rpm, from CSC or power crank data; null until two crank samples from one
     * sensor were seen.
     */
    private val _cadenceRpm = MutableStateFlow<Int?>(null)
    val cadenceRpm: StateFlow<Int?> = _cadenceRpm.asStateFlow()

    /**
     * Latest instantaneous power in watts, with negative readings clamped to 0.
     */
    private val _powerWatts = MutableStateFlow<Int?>(null)
    val powerWatts: StateFlow<Int?> = _powerWatts.asStateFlow()

    /**
     * Read from preferences at construction; saveSensorToMemory and connectSensor write changes
     * back through persistSensors.
     */
    val _savedSensors = MutableStateFlow<List<BleSensor>>(loadSensors())
    val savedSensors: StateFlow<List<BleSensor>> = _savedSensors.asStateFlow()

    /**
     * Addresses whose link reported STATE_CONNECTED with no STATE_DISCONNECTED since, or no
     * disconnectSensor call.
     */
    val _connectedAddresses = MutableStateFlow<Set<String>>(emptySet())
    val connectedAddresses: StateFlow<Set<String>> = _connectedAddresses.asStateFlow()

    /**
     * Battery percentage per address, from the single read made after notifications are enabled.
     */
    val _batteryLevels = MutableStateFlow<Map<String, Int>>(emptyMap())
    val batteryLevels: StateFlow<Map<String, Int>> = _batteryLevels.asStateFlow()

    /** Saved sensors that are connected now. */
    val connectedSensors: Flow<List<BleSensor>> =
        combine(_savedSensors, _connectedAddresses) { saved, connected -> saved.filter { it.address in connected } }

    private val _scanResults = MutableStateFlow<List<ScanResult>>(emptyList())
    /** Devices found by the running scan, one per address. */
    val scanResults: StateFlow<List<ScanResult>> = _scanResults.asStateFlow()

    /**
     * True between a startScan that did not throw and either stopScan or onScanFailed.
     */
    private val _isScanning = MutableStateFlow(false)
    val isScanning: StateFlow<Boolean> = _isScanning.asStateFlow()

    /** Called for each sensor found by a scan: address, advertised name, type. */
    var onSensorFound: ((String, String?, BleSensorType) -> Unit)? = null

    /** Open GATT connections by address. */
    val gatts: MutableMap<String, BluetoothGatt> = ConcurrentHashMap()

    // Last crank revolution sample of each cadence / power sensor: (revolutions, event time 1/1024 s).
    private val lastCrank = ConcurrentHashMap<String, Pair<Int, Int>>()

    fun hasBlePermissions(): Boolean {
        // Android 12 and later need the two Bluetooth runtime permissions; earlier versions need
        // fine location for BLE scans.
        val needed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // True only when every needed permission is granted.
        return needed.all { ContextCompat.checkSelfPermission(appContext, it) == PackageManager.PERMISSION_GRANTED }
    }

    // ── Scan ──────────────────────────────────────────────────────────────────

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val address = result.device.address
            // A device seen again replaces its earlier entry, so the list keeps one result per
            // address, the latest last.
            _scanResults.value = _scanResults.value.filter { it.device.address != address } + result
            // Devices advertising none of the three services stay in the list but are not reported
            // to onSensorFound.
            val type = typeOf(result) ?: return
            onSensorFound?.invoke(address, result.scanRecord?.deviceName ?: deviceName(result.device), type)
        }

        override fun onScanFailed(errorCode: Int) {
            AppLog.push("W", "BLE", "Scan failed: $errorCode", null)
            // Dropping the flag lets a later startScanning try again.
            _isScanning.value = false
        }
    }

    /** Scans for heart-rate, cadence and power sensors. */
    fun startScanning() {
        // No permission, no adapter, Bluetooth off or a scan already running: the call returns
        // without a scan.
        if (!hasBlePermissions()) return
        val scanner = adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner ?: return
        if (_isScanning.value) return
        _scanResults.value = emptyList()
        // One filter per service; a device matches when it advertises any of them.
        val filters = listOf(HR_SERVICE, CSC_SERVICE, POWER_SERVICE).map {
            ScanFilter.Builder().setServiceUuid(ParcelUuid(it)).build()
        }
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        try {
            scanner.startScan(filters, settings, scanCallback)
            // Set only once startScan did not throw, so a failed start leaves isScanning false.
            _isScanning.value = true
        } catch (e: Exception) {
            AppLog.push("W", "BLE", "startScan: ${e.message}", e)
        }
    }

    fun stopScan() {
        // Does nothing when no scan runs, so repeated calls are harmless.
        if (!_isScanning.value) return
        // Cleared before stopScan, so the state is false even if stopping throws.
        _isScanning.value = false
        try {
            adapter?.bluetoothLeScanner?.stopScan(scanCallback)
        } catch (e: Exception) {
            AppLog.push("W", "BLE", "stopScan: ${e.message}", e)
        }
    }

    private fun typeOf(result: ScanResult): BleSensorType? {
        // No advertised service UUIDs gives null. A device advertising several services is typed
        // heart rate first, then power, then cadence.
        val uuids = result.scanRecord?.serviceUuids?.map { it.uuid } ?: return null
        return when {
            HR_SERVICE in uuids -> BleSensorType.HEART_RATE
            POWER_SERVICE in uuids -> BleSensorType.POWER
            CSC_SERVICE in uuids -> BleSensorType.CADENCE
            else -> null
        }
    }

    private fun deviceName(device: BluetoothDevice): String? = try {
        // device.name can throw SecurityException without the connect permission; null is returned
        // then.
        device.name
    } catch (e: SecurityException) {
        null
    }

    // ── Saved sensors ─────────────────────────────────────────────────────────

    /** Adds a found sensor to the saved list (or renames it when already there) and saves it. */
    fun saveSensorToMemory(address: String, name: String?, type: BleSensorType) {
        // A null or blank name falls back to the address as the label.
        val label = name?.takeIf { it.isNotBlank() } ?: address
        val current = _savedSensors.value
        // A known address has its name and type replaced in place, keeping list order; a new one
        // is appended.
        _savedSensors.value = if (current.any { it.address == address }) {
            current.map { if (it.address == address) it.copy(name = label, type = type) else it }
        } else {
            current + BleSensor(address, label, type)
        }
        persistSensors()
    }

    fun persistSensors() {
        val arr = JSONArray()
        for (s in _savedSensors.value) {
            // Each sensor becomes {address, name, type}, with the type stored by enum name so
            // loadSensors can map it back.
            arr.put(JSONObject().put("address", s.address).put("name", s.name).put("type", s.type.name))
        }
        // apply() writes the preferences asynchronously.
        prefs.edit().putString(KEY_SENSORS, arr.toString()).apply()
    }

    private fun loadSensors(): List<BleSensor> {
        // Nothing saved yet gives an empty list.
        val raw = prefs.getString(KEY_SENSORS, null) ?: return emptyList()
        return try {
            val arr = JSONArray(raw)
            (0 until arr.length()).mapNotNull { i ->
                val o = arr.getJSONObject(i)
                // An entry whose type matches no enum constant is dropped; the other entries are
                // kept.
                val type = runCatching { BleSensorType.valueOf(o.getString("type")) }.getOrNull() ?: return@mapNotNull null
                // A missing address throws and, through the catch below, empties the whole list; a
                // missing name falls back to the address.
                BleSensor(o.getString("address"), o.optString("name", o.getString("address")), type)
            }
        } catch (e: Exception) {
            AppLog.push("W", "BLE", "Saved sensors unreadable", e)
            emptyList()
        }
    }

    // ── Connections ───────────────────────────────────────────────────────────

    /** Saves the sensor when new, then connects to it (auto-reconnect by the system). */
    fun connectSensor(sensor: BleSensor) {
        // Saved even when the connection below cannot be made, e.g. for lack of permission.
        if (_savedSensors.value.none { it.address == sensor.address }) {
            _savedSensors.value = _savedSensors.value + sensor
            persistSensors()
        }
        // An entry in gatts means a connection is open or pending, so no second one is made.
        if (!hasBlePermissions() || gatts.containsKey(sensor.address)) return
        val device = try {
            // getRemoteDevice throws IllegalArgumentException on a malformed address; that sensor
            // is then skipped.
            adapter?.getRemoteDevice(sensor.address)
        } catch (e: IllegalArgumentException) {
            null
        } ?: return
        // TRANSPORT_LE asks for a LE link on dual-mode devices; a null gatt leaves nothing
        // recorded.
        val gatt = device.connectGatt(appContext, true, gattCallback, BluetoothDevice.TRANSPORT_LE) ?: return
        // Recorded at once, so reconnectAll or a repeated connectSensor finds it and does not
        // connect twice.
        gatts[sensor.address] = gatt
    }

    /** Closes the connection to [sensor], which stays saved; a heart-rate sensor's live value is cleared. */
    fun disconnectSensor(sensor: BleSensor) {
        // close() releases the GATT client, so a later connectSensor opens a fresh one.
        gatts.remove(sensor.address)?.let { it.disconnect(); it.close() }
        _connectedAddresses.update { it - sensor.address }
        // Cadence and power keep their last values here.
        if (sensor.type == BleSensorType.HEART_RATE) _heartRate.value = null
    }

    /** Connects every saved sensor that has no connection yet. */
    fun reconnectAll() {
        // Sensors already in gatts are skipped inside connectSensor.
        for (sensor in _savedSensors.value) connectSensor(sensor)
    }

    /** Clears the live values (a new recording starts from nothing). */
    fun resetLiveData() {
        _heartRate.value = null
        _cadenceRpm.value = null
        _powerWatts.value = null
        // Without this, the first crank sample of the new recording would be paired with an old
        // one and give a wrong rpm.
        lastCrank.clear()
    }

    /** The sport changed: cadence and power of the previous sport no longer apply. */
    fun onActivityChange() {
        _cadenceRpm.value = null
        _powerWatts.value = null
        // Heart rate is left as it is.
        lastCrank.clear()
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            val address = gatt.device.address
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                _connectedAddresses.update { it + address }
                // Service discovery leads to onServicesDiscovered, which starts the notification
                // setup.
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                _connectedAddresses.update { it - address }
                // After a reconnect, cadence starts again from a fresh pair of samples.
                lastCrank.remove(address)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // A failed discovery leaves notifications off until the next connection.
            if (status != BluetoothGatt.GATT_SUCCESS) return
            // Descriptor writes must go one at a time: queue them, the next one starts in
            // onDescriptorWrite.
            val queue = ArrayList<BluetoothGattCharacteristic>()
            gatt.getService(HR_SERVICE)?.getCharacteristic(HR_MEASUREMENT)?.let { queue.add(it) }
            gatt.getService(CSC_SERVICE)?.getCharacteristic(CSC_MEASUREMENT)?.let { queue.add(it) }
            gatt.getService(POWER_SERVICE)?.getCharacteristic(POWER_MEASUREMENT)?.let { queue.add(it) }
            // Kept per address, so several sensors can go through setup at the same time.
            pendingNotify[gatt.device.address] = queue
            enableNext(gatt)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // The status is not checked: a failed write still moves on to the next characteristic.
            enableNext(gatt)
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // The only read this class issues is the battery one in enableNext.
            if (status == BluetoothGatt.GATT_SUCCESS) handle(gatt, characteristic.uuid, characteristic.value ?: return)
        }

        @Deprecated("Deprecated in API 33")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // Pre-API-33 form, reading the bytes from characteristic.value; handle dispatches them
            // by UUID.
            handle(gatt, characteristic.uuid, characteristic.value ?: return)
        }
    }

    /**
     * Characteristics still waiting for their descriptor write, per address; the entry is removed
     * once its queue runs empty.
     */
    private val pendingNotify = ConcurrentHashMap<String, ArrayList<BluetoothGattCharacteristic>>()

    @Suppress("DEPRECATION")
    private fun enableNext(gatt: BluetoothGatt) {
        // No queue means setup is already done for this device, so a late callback does nothing.
        val queue = pendingNotify[gatt.device.address] ?: return
        if (queue.isEmpty()) {
            pendingNotify.remove(gatt.device.address)
            // Battery level last, once all notifications are on.
            gatt.getService(BATTERY_SERVICE)?.getCharacteristic(BATTERY_LEVEL)?.let { gatt.readCharacteristic(it) }
            return
        }
        // Taking the head enables the characteristics in heart-rate, CSC, power order.
        val ch = queue.removeAt(0)
        // Enables local delivery; the sensor sends only once its CCCD is written as well.
        gatt.setCharacteristicNotification(ch, true)
        val cccd = ch.getDescriptor(CCCD)
        if (cccd == null) {
            // Without a CCCD the next characteristic is tried at once, since no write callback
            // will come.
            enableNext(gatt)
            return
        }
        cccd.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        // A false return means no onDescriptorWrite will arrive, so the chain continues here.
        if (!gatt.writeDescriptor(cccd)) enableNext(gatt)
    }

    private fun handle(gatt: BluetoothGatt, uuid: UUID, data: ByteArray) {
        val address = gatt.device.address
        when (uuid) {
            HR_MEASUREMENT -> parseHeartRate(data)?.let { _heartRate.value = it }
            CSC_MEASUREMENT -> parseCsc(address, data)?.let { _cadenceRpm.value = it }
            POWER_MEASUREMENT -> parsePower(address, data)
            BATTERY_LEVEL -> if (data.isNotEmpty()) {
                // Masked to 0..255, so a byte 0xFF reads as 255 rather than -1.
                _batteryLevels.update { it + (address to (data[0].toInt() and 0xFF)) }
            }
        }
    }

    /** Heart Rate Measurement: flags bit 0 selects a UINT8 or UINT16 value. */
    private fun parseHeartRate(data: ByteArray): Int? {
        if (data.size < 2) return null
        val flags = data[0].toInt()
        // Example: flags 0x00 with byte 0x48 gives 72 bpm; flags 0x01 with bytes 0x2C 0x01 gives
        // 300 from the little-endian UINT16.
        return if (flags and 0x01 == 0) u8(data, 1) else if (data.size >= 3) u16(data, 1) else null
    }

    /** CSC Measurement: wheel data (bit 0) comes first, crank data (bit 1) gives the cadence. */
    private fun parseCsc(address: String, data: ByteArray): Int? {
        if (data.isEmpty()) return null
        val flags = data[0].toInt()
        var i = 1
        // Wheel data, 4 bytes of revolutions and 2 of event time, is skipped.
        if (flags and 0x01 != 0) i += 6
        // No crank data or too short a packet gives null, and the cadence keeps its value.
        if (flags and 0x02 == 0 || data.size < i + 4) return null
        return cadenceFrom(address, u16(data, i), u16(data, i + 2))
    }

    /**
     * Cycling Power Measurement: flags (2 bytes), instantaneous power (SINT16), then optional
     * fields; crank revolution data (flag bit 5) gives the cadence.
     */
    private fun parsePower(address: String, data: ByteArray) {
        // Fewer than 4 bytes hold no power value; nothing changes.
        if (data.size < 4) return
        val flags = u16(data, 0)
        // Example: bytes 0x9C 0xFF read as -100 and give 0 W.
        _powerWatts.value = s16(data, 2).coerceAtLeast(0)
        var i = 4
        if (flags and 0x01 != 0) i += 1 // pedal power balance
        if (flags and 0x04 != 0) i += 2 // accumulated torque
        if (flags and 0x10 != 0) i += 6 // wheel revolution data
        // Crank revolutions and event time follow the optional fields skipped above, 2 bytes each.
        if (flags and 0x20 != 0 && data.size >= i + 4) {
            cadenceFrom(address, u16(data, i), u16(data, i + 2))?.let { _cadenceRpm.value = it }
        }
    }

    /** rpm from two crank samples (revolutions, time in 1/1024 s, both wrapping at 65536). */
    private fun cadenceFrom(address: String, revs: Int, time: Int): Int? {
        // The first sample of an address is only stored, so no rpm comes from it.
        val prev = lastCrank.put(address, revs to time) ?: return null
        // Masking handles the 16-bit wrap: revolutions going from 65535 to 2 give dRevs 3.
        val dRevs = (revs - prev.first) and 0xFFFF
        val dTime = (time - prev.second) and 0xFFFF
        // Same event time: no new revolution gives null and the value stays; a changed count
        // repeats the last rpm rather than dividing by zero.
        if (dTime == 0) return if (dRevs == 0) null else _cadenceRpm.value
        // Example: dRevs 2 over dTime 1536 (1.5 s) gives 2 × 61440 / 1536 = 80 rpm.
        return (dRevs * 60.0 * 1024.0 / dTime).toInt()
    }

    private fun u8(d: ByteArray, i: Int) = d[i].toInt() and 0xFF
    /**
     * Little-endian: bytes 0x34 0x12 read as 0x1234.
     */
    private fun u16(d: ByteArray, i: Int) = (d[i].toInt() and 0xFF) or ((d[i + 1].toInt() and 0xFF) shl 8)
    /**
     * Sign-extends from bit 15, so 0xFFFF reads as -1.
     */
    private fun s16(d: ByteArray, i: Int) = u16(d, i).toShort().toInt()

    companion object {
        private const val KEY_SENSORS = "saved_sensors"
        // Places a 16-bit assigned number into the Bluetooth base UUID.
        private fun uuid16(short: Int): UUID =
            UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", short))

        val HR_SERVICE: UUID = uuid16(0x180D)
        val HR_MEASUREMENT: UUID = uuid16(0x2A37)
        val CSC_SERVICE: UUID = uuid16(0x1816)
        val CSC_MEASUREMENT: UUID = uuid16(0x2A5B)
        val POWER_SERVICE: UUID = uuid16(0x1818)
        val POWER_MEASUREMENT: UUID = uuid16(0x2A63)
        val BATTERY_SERVICE: UUID = uuid16(0x180F)
        val BATTERY_LEVEL: UUID = uuid16(0x2A19)
        // Client Characteristic Configuration descriptor, written with ENABLE_NOTIFICATION_VALUE
        // to turn notifications on.
        val CCCD: UUID = uuid16(0x2902)
    }
}
