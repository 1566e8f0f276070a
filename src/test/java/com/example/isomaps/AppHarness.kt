package com.example.isomaps

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.SecurePrefs
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStandIn

/** Drives the app from its start (AuthActivity, the manifest's Application) against the backend stand-in. */
abstract class AppHarness {
    companion object {
        lateinit var backend: BackendStandIn

        @JvmStatic @BeforeClass fun startBackend() {
            stubs.keystore.FakeAndroidKeyStore.install()
            backend = BackendStandIn(0, log = {}).start()
            System.setProperty("isomaps.backend", backend.baseUrl)
        }

        @JvmStatic @AfterClass fun stopBackend() {
            System.clearProperty("isomaps.backend")
            backend.close()
        }

        /** A session stored as the app stores it after otp/verify (AuthenticationViewModel.verifyOTP). */
        fun storeSession(backend: BackendStandIn, email: String) = runBlocking {
            val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
            val auth = ApiService(ctx).authApi
            auth.otpSend(mapOf("email" to email)).getOrThrow()
            val login = auth.otpVerify(mapOf("email" to email, "code" to backend.lastCodeFor(email)!!)).getOrThrow()
            SecurePrefs.get(ctx).edit()
                .putString("authToken", login.token)
                .putString("jwtToken", login.token)
                .putString("userEmail", login.user.email)
                .commit()
        }
    }

    @get:Rule val compose = createEmptyComposeRule()
    protected var scenario: ActivityScenario<AuthActivity>? = null

    @Before fun setUp() {
        // FileProvider keeps each authority's roots in a static cache, and each test has its own data directory.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        stubs.keystore.FakeAndroidKeyStore.install()
        System.setProperty("isomaps.backend", backend.baseUrl)
    }

    @After fun tearDown() {
        scenario?.close()
        SecurePrefs.instance = null
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    protected fun launch(intent: Intent? = null) {
        scenario = if (intent == null) ActivityScenario.launch(AuthActivity::class.java) else ActivityScenario.launch(intent)
    }

    protected fun texts(): List<String> {
        fun walk(n: SemanticsNode): List<String> =
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text) +
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
                n.children.flatMap { walk(it) }
        return try { walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()) } catch (e: Throwable) { listOf("<no root: ${e.message}>") }
    }

    /** Waits (idling the main looper) until [text] is shown; on timeout, fails with what the screen shows. */
    protected fun waitFor(text: String, timeout: Long = 30_000) {
        val end = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            compose.waitForIdle()
            if (compose.onAllNodesWithText(text, substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()) return
            Thread.sleep(50)
        }
        throw AssertionError("'$text' not shown; screen shows: ${texts()}")
    }

    protected fun click(text: String) {
        waitFor(text)
        compose.onAllNodesWithText(text, substring = true).onFirst().performClick()
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
    }

    protected fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); compose.waitForIdle(); Thread.sleep(50) }
    }

    protected fun homeShown() = waitFor("Map", 60_000)

    protected fun storeSession(email: String) = storeSession(backend, email)

    /**
     * The host's network as a device sees a working one: Robolectric's default network has no
     * NET_CAPABILITY_VALIDATED, which the app's check (hasNetwork, NetworkUtils) requires. The
     * system's callbacks are told of the change as a device's would be.
     */
    protected fun network(validated: Boolean) {
        val cm = ApplicationProvider.getApplicationContext<android.content.Context>().getSystemService(android.net.ConnectivityManager::class.java)!!
        val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        org.robolectric.Shadows.shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
        org.robolectric.Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (validated) org.robolectric.Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        val net = cm.activeNetwork!!
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(net, caps)
        // A callback registered in an earlier test belongs to that test's manager: register again.
        if (org.robolectric.Shadows.shadowOf(cm).networkCallbacks.isEmpty()) com.example.isomaps.util.NetworkUtils.registered = false
        org.robolectric.Shadows.shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(net, caps) }
    }
}
