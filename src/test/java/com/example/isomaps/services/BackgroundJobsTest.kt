/*
 * Exercises the app's background entry points under Robolectric: the FCM service turning data
 * messages into notifications, BleManager decoding heart-rate notifications from a simulated GATT
 * connection, the tracking foreground service writing GPS fixes to its recovery file, and the
 * weather widget worker reading account status from the server. Only the picture and widget tests
 * start a BackendStandIn, and they keep it in server so that tearDown knows to clear the backend
 * property, close the server and reset the WorkManager singleton. Each test starts with the fake
 * key store and a fresh SecurePrefs instance, and signs in through otp send and verify wherever it
 * needs a token.
 */
package com.example.isomaps.services

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.example.isomaps.manager.BleManager
import com.example.isomaps.model.BleSensor
import com.example.isomaps.model.BleSensorType
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.TrackingPointsPersistence
import com.example.isomaps.widget.data.WidgetDataStore
import com.example.isomaps.widget.worker.WeatherWidgetWorker
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStandIn

/** Background jobs (push messages, BLE sensors, GPS recording, widget refresh) through the app's own classes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackgroundJobsTest {
    private lateinit var ctx: Context
    /**
     * Null unless a test starts a server; tearDown does its cleanup only when this is set.
     */
    private var server: BackendStandIn? = null

    @Before fun setUp() {
        stubs.keystore.FakeAndroidKeyStore.install()
        SecurePrefs.instance = null
        ctx = ApplicationProvider.getApplicationContext()
    }

    @After fun tearDown() {
        server?.let {
            System.clearProperty("isomaps.backend")
            it.close()
            WorkManagerImpl.setDelegate(null)
            // The same reflective reset of WorkManager's private default instance, so a later
            // initialize call does not meet one that is already set.
            WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        }
    }

    /** (1) An outing_reminder push posts a notification on the push channel whose intent opens that outing. */
    @Test fun fcmMessagePostsNotificationWithDeepLink() {
        val service = Robolectric.setupService(IsomapsFcmService::class.java)
        // Only data fields are set, so the service has to build the notification itself from the
        // type, ids, title and body.
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("type" to "outing_reminder", "outing_id" to "42", "title" to "Sortie", "body" to "Demain 8h"))
            .build()
        service.onMessageReceived(message)

        val nm = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        assertEquals(1, nm.allNotifications.size)
        val n = nm.allNotifications[0]
        assertEquals("push_notifications", n.channelId)
        // The channel must also be registered with the system, not merely named on the
        // notification.
        assertNotNull(ctx.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("push_notifications"))
        // The shadow of the PendingIntent exposes the Intent it wraps, so the deep link can be
        // checked without firing it.
        val intent: Intent = shadowOf(n.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("isomaps://outing?id=42", intent.dataString)
        assertEquals("push", intent.getStringExtra("launch_source"))
        // Because the intent names the app's own package, Android resolves it only within this
        // app.
        assertEquals(ctx.packageName, intent.`package`)

        // A chat message goes to the chat channel and opens its conversation.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("type" to "chat_message", "conversation_id" to "7", "body" to "Salut"))
            .build())
        // single also fails if the chat message produced more than one notification on the chat
        // channel.
        val chat = nm.allNotifications.single { it.channelId == "isomaps_chat" }
        assertEquals("isomaps://chat?conversation_id=7", shadowOf(chat.contentIntent).savedIntent.dataString)
    }

    /** (1b) A push picture on another host, whose path has /api/ in it, is fetched without the user's token. */
    @Test fun pushPictureOnAnotherHostGetsNoToken() {
        val s = BackendStandIn(0, log = {}).start().also { server = it }
        System.setProperty("isomaps.backend", s.baseUrl)
        val login = runBlocking {
            val auth = ApiService(ctx).authApi
            assertTrue(auth.otpSend(mapOf("email" to "picture@test.invalid")).isSuccess)
            auth.otpVerify(mapOf("email" to "picture@test.invalid", "code" to s.lastCodeFor("picture@test.invalid")!!, "uuid" to "device-1")).getOrThrow()
        }
        SecurePrefs.get(ctx).edit().putString("authToken", login.token).commit()
        // The list is written from the HTTP server's handler threads and read on the test thread,
        // so it has to be a concurrent list.
        val seen = java.util.concurrent.CopyOnWriteArrayList<String>()
        // A second server on loopback with port 0 gets its own free port, so its address differs
        // from the backend's.
        val other = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0).apply {
            // Records the Authorization header, or none when it is missing, then answers 404 with
            // no body (-1) so the download ends at once.
            createContext("/") { ex -> seen += ex.requestHeaders.getFirst("Authorization") ?: "none"; ex.sendResponseHeaders(404, -1); ex.close() }
            start()
        }
        try {
            val service = Robolectric.setupService(IsomapsFcmService::class.java)
            // On a worker thread, as FCM delivers it: the service loads the picture blocking
            val delivery = Thread { service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(
                "type" to "outing_reminder", "outing_id" to "42", "title" to "Sortie", "body" to "Demain 8h",
                "image_url" to "http://127.0.0.1:${other.address.port}/api/pictures/summit.png")).build()) }
            delivery.start()
            // While delivery runs, the test thread keeps idling the main looper in case the
            // service posts work there, checking every 20 ms until the thread ends.
            while (delivery.isAlive) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
            // Exactly one request reached the picture host, and it carried no Authorization
            // header.
            assertEquals(listOf("none"), seen.toList())
        } finally {
            other.stop(0)
        }
    }

    /** (2) A heart-rate strap's Heart Rate Measurement notifications become BleManager's heart rate. */
    @Test fun bleHeartRateFromSimulatedStrap() {
        // BleManager is given the Bluetooth and fine location permissions before it is asked to
        // connect.
        shadowOf(ctx as Application).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        val ble = BleManager(ctx)
        val address = "00:11:22:33:AA:BB"
        ble.connectSensor(BleSensor(address, "HRM", BleSensorType.HEART_RATE))

        val device = ctx.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice(address)
        // connectSensor must have opened exactly one GATT connection to this device; single fails
        // otherwise.
        val gatt: BluetoothGatt = shadowOf(device).bluetoothGatts.single()
        // The callback BleManager registered is taken from the shadow so the test can act as the
        // device.
        val callback = shadowOf(gatt).gattCallback
        // Reporting a successful connection is what adds the address to connectedAddresses.
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        assertTrue(address in ble.connectedAddresses.value)

        // A characteristic with the Heart Rate Measurement UUID and the notify property, as a
        // strap exposes it.
        val hr = BluetoothGattCharacteristic(BleManager.HR_MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        // The value setter and the two-argument onCharacteristicChanged are deprecated on newer
        // API levels, hence the suppression.
        @Suppress("DEPRECATION") run {
            // Bit 0 of the flags byte is clear, so the rate is the single byte that follows: 72.
            hr.value = byteArrayOf(0x00, 72)            // flags: UINT8 value
            callback.onCharacteristicChanged(gatt, hr)
        }
        assertEquals(72, ble.heartRate.value)
        @Suppress("DEPRECATION") run {
            // With bit 0 set the rate is a little-endian 16-bit value: 0x2C + 0x01 × 256 = 44 +
            // 256 = 300.
            hr.value = byteArrayOf(0x01, 0x2C, 0x01)    // flags: UINT16 value, 300 bpm
            callback.onCharacteristicChanged(gatt, hr)
        }
        assertEquals(300, ble.heartRate.value)
    }

    /** (3) GPS fixes delivered while tracking are appended to the raw recovery file. */
    @Test fun trackingServiceWritesFixesToRecoveryFile() {
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Cleared first so the file holds only this test's fixes.
        TrackingPointsPersistence.clearRaw(ctx)
        val lm = ctx.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // startCommand(0, 1) passes no flags and start id 1, running the start path that begins
        // tracking.
        val controller = Robolectric.buildService(TrackingForegroundService::class.java).create().startCommand(0, 1)
        val service = controller.get()
        // Location updates arrive on the service's handler thread, so that looper, not the main
        // one, has to be idled after each fix.
        val looper = service.handlerThread!!.looper

        // The first fix gets 10 s of elapsed time and the second 20 s, so they are 10 s apart,
        // well beyond the 1 s interval.
        fun fix(lat: Double, lng: Double, t: Long, alt: Double) = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; time = t; altitude = alt; accuracy = 5f
            // The location stack spaces fixes by elapsed time (the 1 s interval the service asks for).
            elapsedRealtimeNanos = (t - 1_699_999_990_000L) * 1_000_000L
        }
        // Idling right after each fix delivers it before the next one is simulated.
        shadowOf(lm).simulateLocation(fix(45.9237, 6.8694, 1_700_000_000_000L, 1035.0))
        shadowOf(looper).idle()
        shadowOf(lm).simulateLocation(fix(45.9300, 6.8800, 1_700_000_010_000L, 1100.0))
        shadowOf(looper).idle()

        val points = runBlocking { TrackingPointsPersistence.loadRaw(ctx) }
        assertEquals(2, points.size)
        assertEquals(45.9237, points[0].lat, 1e-9)
        assertEquals(6.8694, points[0].lng, 1e-9)
        // The fix time is kept in milliseconds, exactly as set on the Location.
        assertEquals(1_700_000_000_000L, points[0].time)
        assertEquals(1035.0, points[0].altitude!!, 1e-9)
        assertEquals(1_700_000_010_000L, points[1].time)

        // Destroying the service ends tracking, and clearing the raw file again leaves nothing
        // behind for other tests.
        controller.destroy()
        TrackingPointsPersistence.clearRaw(ctx)
    }

    /** (4) The weather widget worker asks the backend for the account and stores its (free) status for the widgets. */
    @Test fun weatherWidgetWorkerStoresBackendStatus() {
        val s = BackendStandIn(0, log = {}).start().also { server = it }
        System.setProperty("isomaps.backend", s.baseUrl)
        // This test initialises WorkManager itself, since setUp does not.
        WorkManager.initialize(ctx, Configuration.Builder().build())
        runBlocking {
            val auth = ApiService(ctx).authApi
            assertTrue(auth.otpSend(mapOf("email" to "widget@test.invalid")).isSuccess)
            val code = s.lastCodeFor("widget@test.invalid")!!
            val login = auth.otpVerify(mapOf("email" to "widget@test.invalid", "code" to code, "uuid" to "device-1")).getOrThrow()
            SecurePrefs.get(ctx).edit().putString("authToken", login.token).commit()
        }
        val store = WidgetDataStore(ctx)
        // A true result here establishes the default, so the false result at the end can only come
        // from the worker.
        assertTrue(store.isPremiumOrTrial())   // nothing saved yet

        val request = OneTimeWorkRequest.Builder(WeatherWidgetWorker::class.java).build()
        val wm = WorkManager.getInstance(ctx)
        wm.enqueue(request).result.get()
        var state: WorkInfo.State? = null
        // The same polling used elsewhere: up to 150 checks 100 ms apart, idling the main looper
        // in between.
        for (i in 0 until 150) {
            state = wm.getWorkInfoById(request.id).get()?.state
            if (state != null && state.isFinished) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
        // If the loop runs out, state is null or unfinished, so this assertion also catches a
        // timeout.
        assertEquals(WorkInfo.State.SUCCEEDED, state)
        // The worker must have called /api/me2 and received 200.
        assertTrue(s.requests.any { it.path == "/api/me2" && it.status == 200 })
        // Once the worker has stored the free status, the store no longer reports premium or
        // trial.
        assertFalse(store.isPremiumOrTrial())
    }
}
