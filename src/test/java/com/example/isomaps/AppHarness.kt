package com.example.isomaps

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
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
                // An earlier account's cached profile goes, as its logout removes it
                .remove("userData")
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
        // The stored session outlives a test in this JVM: each test starts signed out.
        SecurePrefs.get(ctx).edit().clear().commit()
        SecurePrefs.instance = null
        // The lifecycle library keeps one view-model factory per process; Robolectric makes a new
        // Application for each test, so a factory made in an earlier test would hand view models that
        // test's Application (AuthenticationViewModel then read its empty "discovery_prefs").
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        // Each preferences store is opened once per process, on the first test's data directory: each
        // test opens its own, so no test reads the settings an earlier one wrote.
        for (owner in listOf("com.example.isomaps.components.settings.SettingsRepositoryKtKt", "com.example.isomaps.data.AuthRepositoryKt")) {
            val delegate = Class.forName(owner).getDeclaredField("dataStore\$delegate").apply { isAccessible = true }.get(null)
            delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
        }
        // Compose's main-thread dispatcher is made once per process. A message that it had posted when an
        // earlier test ended goes with that test's looper queue, and its "posted" flags then stay set, so
        // nothing sent to it runs again (the global snapshot manager's applies among them: a write from
        // another thread never reached the screen). The flags are cleared and what waits is posted anew.
        val uiDispatcher = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]
            as androidx.compose.ui.platform.AndroidUiDispatcher
        for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch"))
            uiDispatcher.javaClass.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(uiDispatcher, false)
        uiDispatcher.dispatch(kotlin.coroutines.EmptyCoroutineContext, Runnable {})
    }

    @After fun tearDown() {
        scenario?.close()
        SecurePrefs.instance = null
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    protected fun launch(intent: Intent? = null) {
        // An activity left open keeps its recomposer, which the compose rule waits on with the new one's.
        scenario?.close()
        scenario = if (intent == null) ActivityScenario.launch(AuthActivity::class.java) else ActivityScenario.launch(intent)
    }

    protected val ctx: android.content.Context get() = ApplicationProvider.getApplicationContext()

    /** The texts of every root (the window, its popups, dialogs and sheets), editable texts and content descriptions included. */
    protected fun allTexts(): List<String> {
        fun walk(n: SemanticsNode): List<String> =
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text) +
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
                n.children.flatMap { walk(it) }
        return compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { walk(it) }
    }

    protected fun shown(text: String, exact: Boolean = false) =
        compose.onAllNodesWithText(text, substring = !exact, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /** Waits (idling the main looper) until [text] is shown in any root; on timeout, fails with what the roots show. */
    protected fun waitFor(text: String, timeout: Long = 30_000, exact: Boolean = false) {
        val end = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < end) {
            androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
            ShadowLooper.idleMainLooper()
            compose.waitForIdle()
            if (shown(text, exact)) return
            Thread.sleep(50)
        }
        throw AssertionError("'$text' not shown; the roots show: ${allTexts()}")
    }

    protected fun waitGone(text: String, exact: Boolean = false, timeout: Long = 15_000) {
        val end = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < end) {
            idleFor(100)
            if (!shown(text, exact)) return
        }
        throw AssertionError("'$text' still shown; the roots show: ${allTexts()}")
    }

    /** Waits (idling the main looper) until [cond] holds, or fails with [what] and what the roots show. */
    protected fun waitUntil(what: String = "the condition never held", timeout: Long = 30_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeout
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("$what; the roots show: ${allTexts()}")
            idleFor(100)
        }
    }

    /** As a user does: scrolls the control into view, then taps it ([last]: the last of several with that text). */
    protected fun tap(text: String, exact: Boolean = false, last: Boolean = false) {
        waitFor(text, exact = exact)
        val all = compose.onAllNodesWithText(text, substring = !exact)
        val node = if (last) all.onLast() else all.onFirst()
        runCatching { node.performScrollTo() }
        node.performClick()
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
    }

    /** Clicks the control showing [text] through its click action (the bottom bar may lie over it on this small screen). */
    protected fun press(text: String, exact: Boolean = false) {
        waitFor(text, exact = exact)
        compose.onAllNodes(hasText(text, substring = !exact) and hasClickAction()).onFirst()
            .apply { runCatching { performScrollTo() } }
            .performSemanticsAction(SemanticsActions.OnClick)
        idleFor(300)
    }

    protected fun type(label: String, value: String, clear: Boolean = false) {
        waitFor(label)
        val field = compose.onAllNodes(hasSetTextAction() and hasText(label, substring = true)).onFirst()
        runCatching { field.performScrollTo() }
        if (clear) field.performTextClearance()
        field.performTextInput(value)
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
    }

    /** A bottom-bar tab: only its icon is clickable (NavBarItem), so the tap goes just above the tab's label. */
    protected fun tapTab(label: String) {
        waitFor(label, exact = true)
        val b = compose.onAllNodesWithText(label, substring = false, useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { click(Offset(b.center.x, b.top - 12.dp.toPx())) }
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
    }

    /** Home, past the location primer that a first start shows over the map ("Later"). */
    protected fun home() {
        homeShown()
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idleFor(100)
            if (shown("Later", exact = true)) { tap("Later", exact = true); idleFor(300); return }
        }
    }

    /** A deep link as the system hands it to the launcher activity. */
    protected fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(ctx, AuthActivity::class.java)

    protected fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        // Changes written from other threads are applied as the device's global snapshot manager applies them
        while (System.currentTimeMillis() < end) {
            androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
            ShadowLooper.idleMainLooper(); compose.waitForIdle(); Thread.sleep(50)
        }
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
