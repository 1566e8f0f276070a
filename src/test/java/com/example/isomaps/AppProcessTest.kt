package com.example.isomaps

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** IsomapsApp.onStart (ProcessLifecycleOwner, through the manifest's startup provider) and its hourly update-config check. */
@RunWith(RobolectricTestRunner::class)
class AppProcessTest : AppHarness() {
    companion object {
        /**
         * A new process for each test, as far as the startup library and ProcessLifecycleOwner go:
         * both are process singletons, which Robolectric keeps from one test to the next.
         */
        @JvmStatic @BeforeClass fun newProcess() {
            androidx.startup.AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
            val owner = ProcessLifecycleOwner.get()
            fun set(name: String, value: Any) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
            set("registry", LifecycleRegistry(owner))
            set("startedCounter", 0); set("resumedCounter", 0); set("pauseSent", true); set("stopSent", true)
        }
    }

    /**
     * What a device does before the Application runs and Robolectric leaves out
     * (robolectric/robolectric#8461): it creates the manifest's providers, here androidx.startup's
     * InitializationProvider, which attaches ProcessLifecycleOwner to the Application.
     */
    private fun createManifestProviders() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        app.contentResolver.acquireContentProviderClient("com.isomaps.androidx-startup")!!.close()
    }

    private fun clickExactly(text: String) {
        waitFor(text)
        compose.onAllNodesWithText(text).onFirst().performClick()
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    private fun count(path: String) = backend.requests.count { it.path == path }

    /** Waits until the stand-in has had [n] requests to [path]. */
    private fun awaitRequests(path: String, n: Int) {
        val end = System.currentTimeMillis() + 30_000
        while (count(path) < n && System.currentTimeMillis() < end) idleFor(100)
        assertEquals("requests to $path", n, count(path))
    }

    /** The app goes to the background (its only activity stopped) and comes back to the foreground. */
    private fun backgroundAndBack() {
        scenario!!.moveToState(Lifecycle.State.CREATED)
        // ProcessLifecycleOwner reports the stop 700 ms after the last activity pauses
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        scenario!!.moveToState(Lifecycle.State.RESUMED)
        ShadowLooper.idleMainLooper()
    }

    // A new process: no check done yet, no update required
    @Before fun freshProcess() {
        IsomapsApp.lastForceUpdateCheckAt = 0L
        IsomapsApp.forceUpdateRequired = false
        IsomapsApp.forceUpdateStoreUrl = null
        backend.requests.clear()
        createManifestProviders()
    }

    // The next tests (of any class) start as before this one: no check done, no update required,
    // ProcessLifecycleOwner not attached
    @After fun endProcess() {
        scenario?.close()
        scenario = null
        backend.androidUpdate.minimumRequiredVersion = "0.0.0"
        IsomapsApp.lastForceUpdateCheckAt = 0L
        IsomapsApp.forceUpdateRequired = false
        IsomapsApp.forceUpdateStoreUrl = null
        newProcess()
    }

    @Test fun updateConfigRequiringANewerVersionBlocksTheApp() {
        backend.androidUpdate.minimumRequiredVersion = "99.0" // the app is 1.0
        storeSession("outdated@test.invalid")
        launch()
        waitFor("Update required")
        waitFor("Please update the app to keep using it.")
        assertTrue(backend.requests.any { it.path == "/api/update-config.json" && it.query.orEmpty().contains("locale=") })
        // Back does not dismiss it, and the only button opens the store with the dialog still up
        Espresso.pressBack()
        idleFor(300)
        waitFor("Update required")
        clickExactly("Update")
        val store = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=com.isomaps"), store.data)
        waitFor("Update required")
    }

    @Test fun updateConfigIsReadAtMostOnceAnHour() {
        storeSession("hourly@test.invalid")
        launch()
        homeShown()
        awaitRequests("/api/app-launch", 1)
        awaitRequests("/api/update-config.json", 1)
        // Back in the foreground within the hour: the launch is reported again, the check is not run
        backgroundAndBack()
        awaitRequests("/api/app-launch", 2)
        idleFor(2000)
        assertEquals(1, count("/api/update-config.json"))
        // An hour after the last check (its time moved an hour back), the next start checks again
        IsomapsApp.lastForceUpdateCheckAt -= IsomapsApp.FORCE_UPDATE_CHECK_COOLDOWN_MS
        backgroundAndBack()
        awaitRequests("/api/app-launch", 3)
        awaitRequests("/api/update-config.json", 2)
        assertFalse(shown("Update required"))
    }
}
