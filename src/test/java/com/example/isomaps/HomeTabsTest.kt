package com.example.isomaps

import android.graphics.Color
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.view.drawToBitmap
import androidx.test.core.app.ApplicationProvider
import com.example.isomaps.components.settings.SettingsRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The profile and settings tabs of the home graph, signed in against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTabsTest : AppHarness() {

    /** The settings' DataStore outlives a test in this JVM: each test starts from the system theme. */
    @Before fun resetTheme() = runBlocking {
        SettingsRepository(ApplicationProvider.getApplicationContext()).setColorScheme("System")
    }

    private fun clickExact(text: String) {
        waitFor(text, exact = true)
        compose.onAllNodesWithText(text, substring = false).onFirst().performScrollTo().performClick()
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
    }

    /** Profile and Settings are reached from the bottom bar's Menu tab, as the app has them. */
    private fun openProfile() { tapTab("Menu"); tap("View profile") }
    private fun openSettings() { tapTab("Menu"); tap("Settings", exact = true); waitFor("Theme") }

    /** The luminance of the settings screen's background, read from what the window draws (left margin, mid-height). */
    private fun settingsBackgroundLuminance(): Float {
        idleFor(300)
        var lum = -1f
        scenario!!.onActivity { a ->
            val bmp = a.window.decorView.drawToBitmap()
            val density = a.resources.displayMetrics.density
            val px = bmp.getPixel((4 * density).toInt(), bmp.height / 2)
            lum = (0.2126f * Color.red(px) + 0.7152f * Color.green(px) + 0.0722f * Color.blue(px)) / 255f
        }
        return lum
    }

    private fun storedScheme(): String? = runBlocking {
        SettingsRepository(ApplicationProvider.getApplicationContext()).colorScheme.first()
    }

    private fun userId(email: String) = backend.userByEmail(email)!!["id"].toString().toInt()

    @Test fun profileTabShowsTheUsersNameAndStatsFromTheServer() {
        val email = "ada@test.invalid"
        storeSession(email)
        val u = backend.userByEmail(email)!!
        u["public_name"] = JsonPrimitive("Ada Lovelace")
        backend.t("activities").insert(mapOf("user_id" to JsonPrimitive(u["id"].toString().toInt()), "distance_km" to JsonPrimitive(12.5), "elevation_gain" to JsonPrimitive(800.0)))
        backend.t("activities").insert(mapOf("user_id" to JsonPrimitive(u["id"].toString().toInt()), "distance_km" to JsonPrimitive(7.5), "elevation_gain" to JsonPrimitive(450.0)))
        launch()
        home()
        openProfile()
        waitFor("Ada Lovelace")
        waitFor("Outings")
        assertTrue(compose.onAllNodesWithText("2", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty())
        waitFor("20.0 km")
        waitFor("1250 m")
        assertTrue(compose.onAllNodesWithText(email, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty())
        // A free account sees its storage limits; its upgrade button opens the paywall
        waitFor("Upgrade", exact = true)
        compose.onAllNodesWithText("Upgrade").onFirst().apply { runCatching { performScrollTo() } }.performClick()
        waitFor("Try free for 7 days")
    }

    @Test fun darkThemeChosenInSettingsIsDrawnAndSurvivesARestart() {
        storeSession("night@test.invalid")
        launch()
        home()
        openSettings()
        assertTrue("light background before", settingsBackgroundLuminance() > 0.7f)
        clickExact("Dark")
        idleFor(500)
        assertEquals("Dark", storedScheme())
        assertTrue("dark background after the switch", settingsBackgroundLuminance() < 0.3f)

        scenario!!.close()
        launch()
        home()
        openSettings()
        assertEquals("Dark", storedScheme())
        assertTrue("dark background after the restart", settingsBackgroundLuminance() < 0.3f)
    }

    /** An action of the settings' top bar opens its screen through the home graph (FAQ here). */
    @Test fun settingsRowOpensItsScreen() {
        storeSession("rows@test.invalid")
        launch()
        home()
        openSettings()
        compose.onAllNodesWithContentDescription("Help and FAQ").onFirst().performClick()
        waitFor("Frequently asked questions")
    }

    /**
     * The settings sync of a session restore (AuthenticationViewModel.syncPreferenceSettings) puts
     * the server's scheme over the local one: a theme chosen on this device must therefore reach
     * the server, replacing its older value, or the next sync undoes it.
     */
    @Test fun themeChosenInSettingsReplacesTheServersOlderValue() {
        val email = "sync@test.invalid"
        storeSession(email)
        backend.settingsOf(userId(email))["app_color_scheme"] = JsonPrimitive("light")
        launch()
        home()
        openSettings()
        clickExact("Dark")
        val serverScheme = { (backend.settingsOf(userId(email))["app_color_scheme"] as JsonPrimitive).content }
        val end = System.currentTimeMillis() + 10_000
        while (serverScheme() != "dark" && System.currentTimeMillis() < end) idleFor(100)
        assertEquals("Dark", storedScheme())
        assertEquals("dark", serverScheme())
    }
}
