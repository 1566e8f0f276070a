/*
 * Collects named events with second-precision UTC timestamps into an in-memory list that is
 * rewritten to SharedPreferences after every change, so events buffered before the process dies
 * are reloaded by init on the next launch. Three triggers call flush: a repeating timer coroutine,
 * the process lifecycle start and stop callbacks, and enqueue once the list reaches the threshold.
 * flush takes one batch out of the list while holding the mutex, then builds the JSON payload and
 * posts it with the lock released, putting the events back if either step throws. init must run
 * before enqueue or any flush, because prefs and appContext are lateinit.
 */
package com.example.isomaps.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.example.isomaps.model.DeviceIds
import java.io.IOException
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Client-side mobile telemetry collector. Buffers events in a SharedPreferences-backed
 * list and flushes them in a single batch POST every 30 seconds, when the app moves to
 * the foreground or background, and immediately once the buffer hits 50 events. Failed
 * requests retry with backoff (1s -> 5s -> 25s, max 3 retries); if the last attempt
 * still fails with an I/O error, the events go back into the buffer.
 *
 * What leaves the device is a daily-rotating hash of the install UUID, an in-memory
 * session UUID, a few device-class fields (platform, app version, OS version, phone vs
 * tablet, locale), and the buffered events.
 */
object TelemetryClient {

    private const val BUFFER_KEY = "telemetry.buffer.v1"
    private const val FLUSH_INTERVAL_MS = 30_000L
    private const val FLUSH_THRESHOLD = 50
    /**
     * Caps one POST. With 130 buffered events, a flush sends the first 100 and leaves 30 for the
     * next trigger.
     */
    private const val MAX_EVENTS_PER_BATCH = 100
    /**
     * Indexed by attempt - 1, so retries 1, 2 and 3 wait 1 s, 5 s and 25 s, which is at most 31 s
     * of waiting per batch.
     */
    private val RETRY_DELAYS_MS = longArrayOf(1_000L, 5_000L, 25_000L)

    /**
     * SupervisorJob keeps one failing child from cancelling the others, including the periodic
     * flush loop.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var prefs: SharedPreferences
    lateinit var appContext: Context
    /**
     * Accessed only under mutex from enqueue and flush. init fills it before it launches any
     * coroutine.
     */
    private val buffer = mutableListOf<TelemetryEvent>()
    private val mutex = Mutex()
    private val http = OkHttpClient()

    // The session UUID resets to a fresh one when more than 30 minutes pass between
    // two payloads.
    @Volatile private var sessionId: String = UUID.randomUUID().toString()
    /**
     * Time of the last payload build, compared with the current time in currentSessionId.
     */
    @Volatile private var lastTouch: Long = System.currentTimeMillis()
    private val sessionLock = Any()

    private val json = Json { ignoreUnknownKeys = true }

    @Serializable
    data class TelemetryEvent(
        val signal: String,
        val at: String,
        val properties: Map<String, String> = emptyMap()
    )

    @Serializable
    private data class Batch(
        val session_hash: String,
        val session_id: String,
        val platform: String,
        val app_version: String,
        val os_version: String,
        val device_class: String,
        val locale: String,
        val events: List<TelemetryEvent>
    )

    /** Call once from Application.onCreate(). */
    fun init(context: Context) {
        appContext = context.applicationContext
        prefs = appContext.getSharedPreferences("telemetry_prefs", Context.MODE_PRIVATE)
        val stored = prefs.getString(BUFFER_KEY, null)
        if (stored != null) {
            try {
                // If decoding fails, the buffer stays empty, and the stored string remains until
                // the next persistBuffer overwrites it.
                buffer.addAll(json.decodeFromString<List<TelemetryEvent>>(stored))
            } catch (e: Exception) {
                AppLog.push("W", "TELEMETRY", "Stored buffer was unreadable, discarding", e)
            }
        }
        // Periodic flush.
        scope.launch {
            while (isActive) {
                // Each pass waits before it flushes, so the first periodic flush runs 30 s after
                // init.
                delay(FLUSH_INTERVAL_MS)
                flush()
            }
        }
        // Flush whenever the app comes to the foreground or goes to the background.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                scope.launch { flush() }
            }
            override fun onStop(owner: LifecycleOwner) {
                scope.launch { flush() }
            }
        })
    }

    /** Buffers an event and flushes once the buffer reaches [FLUSH_THRESHOLD] events. */
    fun enqueue(name: String, properties: Map<String, String> = emptyMap()) {
        // Kotlin's Mutex is not reentrant, so calling flush, which locks the same mutex, from
        // inside withLock would suspend forever.
        scope.launch {
            val shouldFlush = mutex.withLock {
                // A new formatter is built per event because SimpleDateFormat is not thread-safe,
                // and enqueue coroutines run concurrently on Dispatchers.IO.
                val at = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.format(Date())
                buffer.add(TelemetryEvent(name, at, properties))
                persistBuffer()
                // This check runs under the lock, so the size it sees includes the event just
                // added.
                buffer.size >= FLUSH_THRESHOLD
            }
            // Flush only after the mutex is released.
            if (shouldFlush) {
                flush()
            }
        }
    }

    /** Same as [enqueue], under the name some callers use. */
    fun track(name: String, properties: Map<String, String>) = enqueue(name, properties)

    private suspend fun flush() {
        val toSend = mutex.withLock {
            // This non-local return leaves flush entirely, so an empty buffer sends nothing and
            // persists nothing.
            if (buffer.isEmpty()) return
            val snapshot = buffer.take(MAX_EVENTS_PER_BATCH)
            // Removes from the head exactly the events that were copied, then persists, so a later
            // launch does not reload them.
            buffer.subList(0, snapshot.size).clear()
            persistBuffer()
            snapshot
        }
        // Runs without the lock so that enqueue can keep adding events during the network wait.
        try {
            val payload = makePayload(toSend)
            postWithRetry(payload)
        } catch (e: Exception) {
            // Put the events back at the front of the buffer for the next flush.
            AppLog.push("E", "TELEMETRY", "Flush failed: ${e.message}", null)
            mutex.withLock {
                // Inserting at index 0 keeps the original order. The 100 restored events go ahead
                // of the 30 left behind and any added meanwhile.
                buffer.addAll(0, toSend)
                persistBuffer()
            }
        }
    }

    fun currentSessionId(): String = synchronized(sessionLock) {
        val now = System.currentTimeMillis()
        // For example, with the last payload at 10:00, a build at 10:31 gives 31 minutes, which is
        // over 30, so a new UUID is made. At 10:29 the old ID stays, and lastTouch still moves
        // forward.
        if (now - lastTouch > 30 * 60 * 1000L) {
            sessionId = UUID.randomUUID().toString()
        }
        lastTouch = now
        sessionId
    }

    private fun makePayload(events: List<TelemetryEvent>): String {
        val pm = appContext.packageManager
        val pkg = appContext.packageName
        val pkgInfo = pm.getPackageInfo(pkg, 0)

        val uuid = DeviceIds.getOrCreateUUID(appContext)
        val dateUtc = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date())
        // Daily-rotating hash of the install UUID combined with the current UTC date.
        val sessionHash = MessageDigest.getInstance("SHA-256")
            .digest((uuid + dateUtc).toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

        // A smallestScreenWidthDp of 600 gives tablet and 599 gives phone. The value does not
        // change with rotation.
        val deviceClass =
            if (appContext.resources.configuration.smallestScreenWidthDp >= 600) "tablet" else "phone"

        val batch = Batch(
            session_hash = sessionHash,
            session_id = currentSessionId(),
            platform = "android",
            app_version = pkgInfo.versionName ?: "unknown",
            os_version = "Android ${Build.VERSION.RELEASE}",
            device_class = deviceClass,
            locale = Locale.getDefault().toLanguageTag(),
            events = events
        )
        return json.encodeToString(batch)
    }

    private fun persistBuffer() {
        // The whole list is re-serialized on every change. apply writes to disk asynchronously.
        prefs.edit()
            .putString(BUFFER_KEY, json.encodeToString(ListSerializer(TelemetryEvent.serializer()), buffer.toList()))
            .apply()
    }

    @Throws(IOException::class)
    private suspend fun postWithRetry(payload: String) {
        // attempt 0 is the initial try; attempts 1..3 are the 3 retries.
        for (attempt in 0..3) {
            // Attempt 0 sends at once. Attempt n first waits RETRY_DELAYS_MS[n - 1].
            if (attempt > 0) {
                delay(RETRY_DELAYS_MS[attempt - 1])
            }
            try {
                val request = Request.Builder()
                    .url(com.example.isomaps.network.BackendHost.url("https://www.mapservice.example/api/telemetry/batch"))
                    .post(payload.toRequestBody("application/json".toMediaType()))
                    .build()
                val response = withContext(Dispatchers.IO) {
                    http.newCall(request).execute()
                }
                response.use {
                    // Returning from inside use still closes the response body.
                    if (it.code in 200..299) return
                    // A client error won't get better by retrying the identical payload,
                    // so the batch is dropped.
                    if (it.code in 400..499) return
                    // Any other status falls through to retry.
                }
            } catch (e: IOException) {
                // Earlier I/O errors are swallowed and retried. Only the final one propagates to
                // flush, which then restores the batch.
                if (attempt == 3) throw e
            }
        }
        throw IOException("Server error after all retries")
    }
}
