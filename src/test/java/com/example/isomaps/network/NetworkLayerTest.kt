/*
 * Drives the app's ApiService, session handling, offline queues and WorkManager workers under
 * Robolectric against a BackendStandIn HTTP server started fresh for each test. setUp installs the
 * fake key store, drops the cached SecurePrefs instance, starts the server, points the
 * isomaps.backend property at it and initialises WorkManager, and tearDown undoes each of these so
 * no state carries into the next test. Tests that need an account call logIn first, which stores
 * the token that later requests read from SecurePrefs. runWorker then executes a queued worker and
 * waits for it, so the test can assert on what reached the server.
 */
package com.example.isomaps.network

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.example.isomaps.data.Converters
import com.example.isomaps.data.FieldReportOutboxWorker
import com.example.isomaps.data.OfflineDatabase
import com.example.isomaps.data.OfflineHikeQueue
import com.example.isomaps.data.SessionEvent
import com.example.isomaps.model.HikePoint
import com.example.isomaps.repo.ActivitySaver
import com.example.isomaps.util.AppLanguageManager
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.worker.ActivitySyncWorker
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStandIn
import stubs.backend.s

/** The network and data layer and the log-in, through the app's own classes against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkLayerTest {
    private lateinit var server: BackendStandIn
    private lateinit var ctx: Context

    @Before fun setUp() {
        stubs.keystore.FakeAndroidKeyStore.install()
        // SecurePrefs keeps a static instance; clearing it makes the next get build one over the
        // key store installed just above.
        SecurePrefs.instance = null
        // Port 0 lets the system choose a free port, and the log lambda discards the server's
        // output.
        server = BackendStandIn(0, log = {}).start()
        // ApiService instances created after this use the property as their backend address, which
        // is why the offline test can cut the network by changing it.
        System.setProperty("isomaps.backend", server.baseUrl)
        ctx = ApplicationProvider.getApplicationContext()
        // WorkManager as the app's initialiser sets it up (work-testing 2.9.1's test helper does not run on work-runtime 2.10).
        WorkManager.initialize(ctx, Configuration.Builder().build())
    }

    @After fun tearDown() {
        System.clearProperty("isomaps.backend")
        server.close()
        // WorkManager's singleton would outlive this test's application: cleared for the next test.
        WorkManagerImpl.setDelegate(null)
        // WorkManager keeps its default instance in a private static field; reflection nulls it so
        // the initialize call in the next setUp does not find one already set.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Signs in as the app does (otp/send, the code from the stand-in's log, otp/verify) and stores the token. */
    private suspend fun logIn(email: String): String {
        val auth = ApiService(ctx).authApi
        assertTrue(auth.otpSend(mapOf("email" to email)).isSuccess)
        // The server records the one-time code it issued, so the test reads it directly instead of
        // receiving an email.
        val code = server.lastCodeFor(email)
        assertNotNull(code)
        val login = auth.otpVerify(mapOf("email" to email, "code" to code!!, "uuid" to "device-1")).getOrThrow()
        // commit writes synchronously, so the token is stored before the next request is built.
        SecurePrefs.get(ctx).edit().putString("authToken", login.token).commit()
        return login.token
    }

    /**
     * Runs [worker] once through WorkManager, as it runs the app's scheduled work once its network
     * constraint is met (work-testing 2.9.1's TestListenableWorkerBuilder can't run on
     * work-runtime 2.10), and returns its final state.
     */
    private fun runWorker(worker: Class<out androidx.work.ListenableWorker>): WorkInfo.State {
        val request = OneTimeWorkRequest.Builder(worker).build()
        val wm = WorkManager.getInstance(ctx)
        wm.enqueue(request).result.get()
        // Polls up to 150 times, 100 ms apart, giving a worker about 15 seconds; idling the main
        // looper between polls lets callbacks posted there run.
        repeat(150) {
            val state = wm.getWorkInfoById(request.id).get()?.state
            if (state != null && state.isFinished) return state
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
        error("$worker did not finish")
    }

    /**
     * Reads a header from the last request the server recorded, matching the name
     * case-insensitively, and returns null when the header is absent.
     */
    private fun header(name: String) = server.requests.last().headers.entries.firstOrNull { it.key.equals(name, true) }?.value

    @Test fun logInWithOtpThenReadTheProfile() = runBlocking {
        logIn("walker@test.invalid")
        val me = ApiService(ctx).userApi.getUserProfile("1.0", "android", "en")
        assertEquals("walker@test.invalid", me.email)
        // Comparing with true lets the check pass whether is_premium is false or null.
        assertFalse(me.is_premium == true)
        // A wrong code is refused.
        ApiService(ctx).authApi.otpSend(mapOf("email" to "other@test.invalid"))
        // Whatever code the server issued, this picks one of two fixed codes that differs from it,
        // so verification has to fail.
        val wrong = if (server.lastCodeFor("other@test.invalid") == "000000") "111111" else "000000"
        assertTrue(ApiService(ctx).authApi.otpVerify(mapOf("email" to "other@test.invalid", "code" to wrong, "uuid" to "d")).isFailure)
    }

    @Test fun requestCarriesStoredTokenAndLanguage() = runBlocking {
        val token = logIn("lang@test.invalid")
        // The language set here must arrive as the X-App-Language header on the next request.
        AppLanguageManager.setLanguage(ctx, "fr", false)
        ApiService(ctx).userApi.getUserSettings()
        assertEquals("/api/user/settings", server.requests.last().path)
        assertEquals("Bearer $token", header("Authorization"))
        assertEquals("fr", header("X-App-Language"))
    }

    @Test fun unauthorizedOnApiPathSignsOut() = runBlocking {
        SecurePrefs.get(ctx).edit().putString("authToken", "revoked-token").commit()
        // The collector starts before the failing call, and yield lets it begin waiting, so the
        // logout event raised by the 401 is not missed; after 5 seconds without an event the test
        // fails.
        val reason = async { withTimeout(5000) { SessionEvent.logoutRequired.first() } }
        yield()
        assertTrue(runCatching { ApiService(ctx).userApi.getMe() }.isFailure)
        assertEquals(401, server.requests.last().status)
        assertEquals(SessionEvent.Reason.TOKEN_INVALID, reason.await())
        // Along with emitting the event, the sign-out removes the stored token.
        assertNull(SecurePrefs.get(ctx).getString("authToken", null))
    }

    @Test fun offlineSavedHikeIsQueuedAndSentWhenTheNetworkReturns() = runBlocking {
        logIn("hiker@test.invalid")
        val points = listOf(HikePoint(lat = 45.0, lng = 6.0, elevation = 1000.0), HikePoint(lat = 45.001, lng = 6.001, elevation = 1010.0))
        // Offline: nothing listens where the backend should be.
        System.setProperty("isomaps.backend", "http://127.0.0.1:1")
        val saved = ActivitySaver(ApiService(ctx)).saveActivity(points, ctx, "Morning ridge", null, 1, 150.0, 10.0, 0.0, 60.0, "2026-05-01 08:00:00", null, null)
        // saveActivity returns false when the upload fails, but the hike is kept: it lands in
        // OfflineHikeQueue and a unique ActivitySyncWorker job is scheduled.
        assertFalse(saved)
        assertEquals(1, OfflineHikeQueue.size(ctx))
        assertTrue(WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(ActivitySyncWorker.UNIQUE_WORK).get().isNotEmpty())
        assertTrue(server.t("activities").all().isEmpty())
        // The network is back: the sync worker runs and drains the queue.
        System.setProperty("isomaps.backend", server.baseUrl)
        // The property is restored before the worker runs, and that is what lets the queued upload
        // succeed.
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker(ActivitySyncWorker::class.java))
        assertEquals(0, OfflineHikeQueue.size(ctx))
        // The activities table now holds exactly this one hike, under the name passed to
        // saveActivity.
        assertEquals(listOf("Morning ridge"), server.t("activities").all().map { it.s("name") })
    }

    @Test fun queuedFieldReportIsSentByTheOutboxWorker() = runBlocking {
        logIn("reporter@test.invalid")
        // enqueue stores the report in the offline database and schedules the outbox worker
        // instead of sending it right away, as the next three checks confirm.
        Converters.enqueue(ctx, "snow", "winter", "#ffffff", "\uf2dc", 45.0, 6.0, "deep snow", true, listOf(byteArrayOf(1, 2, 3)))
        val dao = OfflineDatabase.getInstance(ctx).queuedFieldReportDao()
        assertEquals(1, dao.getAll().size)
        assertTrue(WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(FieldReportOutboxWorker.UNIQUE_WORK).get().isNotEmpty())
        assertTrue(server.t("field_reports").all().isEmpty())
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker(FieldReportOutboxWorker::class.java))
        // A successful send deletes the row, leaving the outbox empty.
        assertEquals(0, dao.getAll().size)
        // single also checks that the worker posted the report exactly once.
        val stored = server.t("field_reports").all().single()
        assertEquals("snow", stored.s("type_key"))
        assertEquals("deep snow", stored.s("comment"))
    }
}
