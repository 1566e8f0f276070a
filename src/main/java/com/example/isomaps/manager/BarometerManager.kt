package com.example.isomaps.manager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.core.app.NotificationCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.example.isomaps.worker.BarometerWorker
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.TaskExecutors
import com.isomaps.R
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Gerencia o sensor de pressão barométrica do dispositivo.
 *
 * Grava no máximo uma leitura por minuto e persiste um histórico de 36 horas em
 * SharedPreferences. Calcula a tendência de pressão (queda rápida, queda, estável,
 * subindo, alerta de tempestade) e emite uma notificação quando a pressão cai
 * rapidamente ou mais de 4 hPa em 3 horas.
 */

data class PressureRecord(
    val hPa: Double,
    val timestamp: Long      // System.currentTimeMillis()
)

class BarometerManager(private val context: Context) {

    internal val prefs: SharedPreferences =
        context.getSharedPreferences("barometer", Context.MODE_PRIVATE)

    private val sensorManager =
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private val pressureSensor: Sensor? =
        sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)

    /** true se o dispositivo possui barômetro */
    val hasBarometer: Boolean = pressureSensor != null

    // Histórico em memória (espelho do que está nas prefs)
    private val pressureHistory = mutableListOf<PressureRecord>()

    // Timestamp do último alerta enviado
    private var lastAlertTime: Long = prefs.getLong("last_alert_time", 0L)

    // Altitude GPS de referência e pressão no momento desse fix
    private var gpsAltitude: Double? = null
    private var gpsAltitudeTimestamp: Long = 0L
    private var pressureAtFix: Double? = null

    // Última pressão bruta recebida (sem correção ao nível do mar)
    private var lastRawPressure: Double? = null

    // Idade máxima da altitude GPS para ser usada diretamente (5 min)
    private val gpsAltitudeMaxAgeMs = 5 * 60_000L

    // ── Estados públicos ─────────────────────────────────────────────────────

    internal val _currentPressure = MutableStateFlow<Float?>(null)
    /** Última leitura de pressão em hPa (null se não iniciado ainda) */
    val currentPressure: StateFlow<Float?> = _currentPressure

    private val _trend = MutableStateFlow(PressureTrend.STABLE)
    val trend: StateFlow<PressureTrend> = _trend

    private val _changePerHour = MutableStateFlow(0.0)
    /** Variação em hPa/hora (negativo = caindo) */
    val changePerHour: StateFlow<Double> = _changePerHour

    /** Histórico completo das últimas 36 horas */
    private val _history = MutableStateFlow<List<PressureRecord>>(emptyList())
    val history: StateFlow<List<PressureRecord>> = _history

    private var lastRecordTime = 0L
    private var isStarted = false

    init {
        // Carrega histórico do SharedPreferences ao inicializar
        val stored = prefs.getString("pressure_history", null)
        if (stored != null) {
            val cutoff = System.currentTimeMillis() - 36 * 60 * 60 * 1000L
            // Entries are stored as "timestamp:hPa" separated by commas. Malformed or unparsable
            // entries are skipped rather than failing the load.
            val loaded = stored.split(",").mapNotNull { entry ->
                val parts = entry.split(":")
                if (parts.size == 2) {
                    val ts = parts[0].toLongOrNull() ?: return@mapNotNull null
                    val hPa = parts[1].toDoubleOrNull() ?: return@mapNotNull null
                    // Descarta registros anteriores ao corte de 36h
                    if (ts > cutoff) PressureRecord(hPa, ts) else null
                } else null
            }
            pressureHistory.clear()
            pressureHistory.addAll(loaded)
            _history.value = pressureHistory.toList()
            if (loaded.isNotEmpty()) {
                _currentPressure.value = loaded.last().hPa.toFloat()
                lastRecordTime = loaded.last().timestamp
                updateTrend(loaded.last().hPa, loaded.last().timestamp)
            }
        }

        // Migração única (QNH): limpa o histórico salvo
        if (!prefs.getBoolean("qnh_migrated", false)) {
            // This runs once, after loading. It empties the stored history, but the
            // currentPressure, trend and lastRecordTime just set from the loaded data are kept.
            pressureHistory.clear()
            _history.value = emptyList()
            persistHistory()
            prefs.edit().putBoolean("qnh_migrated", true).apply()
        }
    }

    private val listener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            if (event.sensor.type != Sensor.TYPE_PRESSURE) return
            val hPa = event.values[0]
            _currentPressure.value = hPa
            recordPressure(hPa.toDouble())
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    /** Inicia as leituras do sensor e agenda a coleta em background. */
    fun start() {
        // Repeated calls, and devices without a barometer, do nothing. In that case no channel,
        // listener or worker is set up.
        if (isStarted || pressureSensor == null) return
        isStarted = true

        // Cria o canal de notificação para alertas de tempestade
        val channel = NotificationChannel(
            "barometer_alerts",
            context.getString(R.string.barometer_channel_name),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = context.getString(R.string.barometer_channel_description)
        }
        val notifManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifManager.createNotificationChannel(channel)

        sensorManager.registerListener(
            listener,
            pressureSensor,
            SensorManager.SENSOR_DELAY_NORMAL
        )

        // Agenda o worker periódico
        val workRequest = PeriodicWorkRequestBuilder<BarometerWorker>(
            15, TimeUnit.MINUTES
        ).build()
        // KEEP leaves an already scheduled worker untouched, so calling start again does not reset
        // its period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "barometer-monitor",
            ExistingPeriodicWorkPolicy.KEEP,
            workRequest
        )

        // Captura altitude GPS de referência
        try {
            val fused = LocationServices.getFusedLocationProviderClient(context)
            // lastLocation can be null, and a missing location permission throws
            // SecurityException, which is ignored. In both cases altitude stays unknown until
            // updateGpsAltitude is called.
            fused.lastLocation.addOnSuccessListener(TaskExecutors.MAIN_THREAD) { loc ->
                if (loc != null) updateGpsAltitude(loc.altitude)
            }
        } catch (_: SecurityException) {}
    }

    /** Atualiza a altitude de referência GPS para calibração barométrica. */
    fun updateGpsAltitude(altitude: Double) {
        gpsAltitude = altitude
        gpsAltitudeTimestamp = System.currentTimeMillis()
        // This can be null if no reading has arrived yet. In that case, once the fix is over 5 min
        // old, recordPressure gets no altitude.
        pressureAtFix = lastRawPressure
    }

    /**
     * Registra a pressão atual se passou ≥ 1 minuto da última gravação.
     * Reduz a pressão ao nível do mar usando a altitude atual (1 hPa ≈ 8.3 m);
     * sem altitude conhecida, nada é gravado.
     * Recalcula a tendência e dispara alerta se necessário.
     */
    internal fun recordPressure(rawHPa: Double) {
        lastRawPressure = rawHPa
        val now = System.currentTimeMillis()
        // Readings inside the 1 min window still update currentPressure; they are only left out of
        // the history.
        if (now - lastRecordTime < 60_000L) return   // intervalo < 1 min, ignora

        // Altitude atual: a do GPS se recente; senão estimada pela variação
        // barométrica desde o fix (fórmula hipsométrica:
        // H ≈ 44330 × (1 - (P/1013.25)^0.190284)).
        val gpsAlt = gpsAltitude
        val altitude = if (gpsAlt != null) {
            if (System.currentTimeMillis() - gpsAltitudeTimestamp > gpsAltitudeMaxAgeMs) {
                val p0 = pressureAtFix
                if (p0 != null) {
                    // The hypsometric height at the current pressure minus the height at the fix
                    // pressure is added to the GPS altitude. If the pressure equals the fix
                    // pressure, the result is exactly gpsAlt; a lower pressure gives a higher
                    // altitude.
                    44330.0 * (1.0 - (rawHPa / 1013.25).pow(0.190284)) -
                        44330.0 * (1.0 - (p0 / 1013.25).pow(0.190284)) + gpsAlt
                } else null
            } else gpsAlt
        } else null
        // This returns before lastRecordTime is set, so the next reading retries at once instead
        // of waiting a minute. Nothing is recorded without a GPS fix, or when the fix is stale and
        // no pressure was known at fix time.
        if (altitude == null) return
        lastRecordTime = now

        // Sea-level correction at a fixed 8.3 m per hPa. For example, at an altitude of 83 m a raw
        // reading of 1000 hPa is stored as 1010 hPa.
        val correctedPressure = altitude / 8.3 + rawHPa

        val record = PressureRecord(hPa = correctedPressure, timestamp = now)
        pressureHistory.add(record)

        // Remove registros com mais de 36 horas
        val cutoff = now - 36 * 60 * 60 * 1000L
        pressureHistory.removeAll { it.timestamp < cutoff }

        _history.value = pressureHistory.toList()
        persistHistory()
        updateTrend(correctedPressure, now)
    }

    /** Persiste o histórico na SharedPreferences como CSV simples. */
    private fun persistHistory() {
        val encoded = pressureHistory.joinToString(",") { "${it.timestamp}:${it.hPa}" }
        prefs.edit().putString("pressure_history", encoded).apply()
    }

    /**
     * Calcula a tendência de pressão usando uma referência de 1h (taxa por hora)
     * e uma de 3h (janela de tempestade). Dispara alerta se necessário.
     */
    private fun updateTrend(currentHPa: Double, now: Long) {
        // Pressão de referência: registro mais recente com pelo menos 1h (ou o primeiro disponível)
        val window1h = now - 60 * 60 * 1000L
        // History is kept oldest first, so this picks the newest record that is at least 1 h old,
        // keeping the rate close to a 1 h span.
        val ref1h = pressureHistory.lastOrNull { it.timestamp <= window1h }
            ?: pressureHistory.firstOrNull() ?: return

        val diffMs = now - ref1h.timestamp
        val diffHours = diffMs / (60.0 * 60.0 * 1000.0)
        // 0.083 h is about 5 min. Returning here leaves trend and changePerHour at their previous
        // values.
        if (diffHours < 0.083) return  // menos de ~5 min de histórico, aguarda

        val changeHPa = currentHPa - ref1h.hPa
        // For example, a drop of 3 hPa over 1.5 h gives -2.0 hPa/h, which is FALLING, because
        // FALLING_FAST needs a rate strictly below -2.0.
        val rateHPa = changeHPa / diffHours

        // Referência de 3h para detectar tempestade súbita
        val window3h = now - 3 * 60 * 60 * 1000L
        // This is also the newest record at least 3 h old. It is null while the history covers
        // less than 3 h, and then no storm warning is possible.
        val stormDrop = pressureHistory.lastOrNull { it.timestamp <= window3h }
            ?.let { currentHPa - it.hPa }

        // Order matters: a storm drop outranks any rate-based trend.
        val newTrend = when {
            // Tempestade: queda > 4 hPa em relação à referência de 3h
            stormDrop != null && stormDrop < -4.0 -> PressureTrend.STORM_WARNING
            rateHPa < -2.0  -> PressureTrend.FALLING_FAST
            rateHPa < -0.5  -> PressureTrend.FALLING
            rateHPa > 0.5   -> PressureTrend.RISING
            else            -> PressureTrend.STABLE
        }

        _trend.value = newTrend
        _changePerHour.value = rateHPa

        // Dispara alerta se necessário (com cooldown de 15 min)
        if (newTrend == PressureTrend.FALLING_FAST || newTrend == PressureTrend.STORM_WARNING) {
            val alertMode = prefs.getString("alert_mode", "off") ?: "off"
            val isAdmin = prefs.getBoolean("is_admin", false)
            val shouldAlert = when (alertMode) {
                "all"    -> true
                "admins" -> isAdmin
                else     -> false  // "off" ou desconhecido
            }
            if (shouldAlert) {
                val currentTime = System.currentTimeMillis()
                val serverStormSuppressUntil = prefs.getLong("server_storm_suppress_until", 0L)
                val cooldownMs = 15 * 60 * 1000L
                // An alert needs both the 15 min local cooldown and the server suppression time to
                // have passed. lastAlertTime is saved to prefs, so the cooldown also applies after
                // a restart.
                if (currentTime - lastAlertTime >= cooldownMs && currentTime >= serverStormSuppressUntil) {
                    lastAlertTime = currentTime
                    prefs.edit().putLong("last_alert_time", currentTime).apply()
                    // Mensagem diferente para tempestade vs queda rápida
                    val (title, body) = if (newTrend == PressureTrend.STORM_WARNING)
                        context.getString(R.string.barometer_alert_storm_title) to
                            context.getString(R.string.barometer_alert_storm_body)
                    else
                        context.getString(R.string.barometer_alert_falling_title) to
                            context.getString(R.string.barometer_alert_falling_body)
                    sendStormAlert(title, body)
                }
            }
        }
    }

    /** Envia uma notificação com prioridade alta para alertas meteorológicos. */
    private fun sendStormAlert(title: String, message: String) {
        val notification = NotificationCompat.Builder(context, "barometer_alerts")
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.markerisomaps)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setAutoCancel(true)
            .build()

        val notifManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id means a new alert replaces the previous one instead of stacking.
        notifManager.notify(2001, notification)
    }

    companion object {
        @Volatile private var instance: BarometerManager? = null

        fun getInstance(context: Context): BarometerManager =
            instance ?: synchronized(this) {
                // The application context is kept so the singleton does not hold an Activity. The
                // second null check inside the lock stops two threads from each creating an
                // instance.
                instance ?: BarometerManager(context.applicationContext).also {
                    instance = it
                }
            }
    }
}
