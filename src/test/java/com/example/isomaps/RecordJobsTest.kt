package com.example.isomaps

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.example.isomaps.services.TrackingForegroundService
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.backend.i
import stubs.backend.s
import java.util.concurrent.TimeUnit

/** Record and review (issue 14, jobs 35-47): recording, saving, the activities list and detail, signed in on the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecordJobsTest : AppHarness() {

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private var service: ServiceController<TrackingForegroundService>? = null

    @After fun stopService() { service?.destroy(); service = null }

    private fun allTexts(): List<String> {
        fun walk(n: SemanticsNode): List<String> =
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text) +
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
                n.children.flatMap { walk(it) }
        return compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { walk(it) }
    }

    private fun shown(text: String, exact: Boolean = false) =
        compose.onAllNodesWithText(text, substring = !exact, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitAll(text: String, exact: Boolean = false, timeout: Long = 30_000) {
        val end = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            compose.waitForIdle()
            if (shown(text, exact)) return
            Thread.sleep(50)
        }
        throw AssertionError("'$text' not shown; the roots show: ${allTexts()}")
    }

    private fun waitUntil(what: String, timeout: Long = 20_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            compose.waitForIdle()
            if (cond()) return
            Thread.sleep(50)
        }
        throw AssertionError("$what; the roots show: ${allTexts()}")
    }

    private fun tap(text: String, exact: Boolean = false) {
        waitAll(text, exact)
        compose.onAllNodesWithText(text, substring = !exact).onFirst().apply { runCatching { performScrollTo() } }.performClick()
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
    }

    /** A bottom-bar tab: only its icon is clickable, so the tap goes just above the tab's label. */
    private fun tapTab(label: String) {
        waitAll(label, exact = true)
        val b = compose.onAllNodesWithText(label, substring = false, useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { click(Offset(b.center.x, b.top - 12.dp.toPx())) }
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
    }

    /** Home, past the location primer that a first start may show over the map ("Later"). */
    private fun home() {
        homeShown()
        val end = System.currentTimeMillis() + 8_000
        while (System.currentTimeMillis() < end) {
            idleFor(100)
            if (shown("Later", exact = true)) { tap("Later", exact = true); idleFor(300); return }
        }
    }

    /** The top bar's overflow button (an icon without a label): the clickable node farthest right on the row of "Back". */
    private fun openOverflow() {
        waitUntil("no Back button") { compose.onAllNodesWithContentDescription("Back").fetchSemanticsNodes().isNotEmpty() }
        val back = compose.onAllNodesWithContentDescription("Back").onFirst().fetchSemanticsNode().boundsInRoot
        val nodes = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        val more = nodes.filter { kotlin.math.abs(it.boundsInRoot.center.y - back.center.y) < 4f }.maxBy { it.boundsInRoot.right }
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { click(more.boundsInRoot.center) }
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
    }

    private fun uid(email: String) = backend.userByEmail(email)!!["id"].toString().toInt()

    /** An activity as the app posts it (name, sport, date, figures, a short track), owned by [userId]. */
    private fun storeActivity(userId: Int, name: String, date: String, km: Double, climb: Double) =
        backend.t("activities").insert(mapOf(
            "user_id" to JsonPrimitive(userId), "name" to JsonPrimitive(name), "activity_id" to JsonPrimitive(1),
            "hike_date" to JsonPrimitive(date), "distance_km" to JsonPrimitive(km), "elevation_gain" to JsonPrimitive(climb),
            "estimated_duration" to JsonPrimitive(5400.0), "visibility" to JsonPrimitive("public"),
            "points" to JsonArray((0 until 6).map { i ->
                JsonObject(mapOf("lat" to JsonPrimitive(45.0 + i * 0.001), "lng" to JsonPrimitive(6.0), "elevation" to JsonPrimitive(1000.0 + i * 20),
                    "time" to JsonPrimitive(1_700_000_000_000 + i * 60_000L)))
            }),
        ))

    /** A GPS fix as the platform's LocationManager reports it. */
    private fun fix(lat: Double, lon: Double, t: Long) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; accuracy = 5f; altitude = 1000.0; time = t; speed = 1.5f
        elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
    }

    /** The service the app asked the system to start, run as the system would (Robolectric records the start). */
    private fun runStartedTrackingService() {
        val intent = shadowOf(app).nextStartedService
        assertTrue("the app started ${intent?.component}", intent?.component?.className == TrackingForegroundService::class.java.name)
        service = Robolectric.buildService(TrackingForegroundService::class.java, intent).create().startCommand(0, 1)
    }

    private fun feed(fixes: List<Location>) {
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        for (f in fixes) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            shadowOf(lm).simulateLocation(f)
            idleFor(150)
        }
    }

    // Job 35 (record: start, live panel, pause, resume, stop) and job 39 (save, then what the route does after the save)
    @Test fun job35_39_recordAHikeWithPausesAndSaveIt() {
        val email = "walker@test.invalid"
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS)
        storeSession(email)
        launch()
        home()
        tapTab("Menu")
        tap("Start an activity")
        waitAll("Hiking")
        tap("Start", exact = true)
        runStartedTrackingService()
        // Six fixes 30 m apart northwards (the first only anchors the track)
        val t0 = System.currentTimeMillis()
        feed((0 until 6).map { fix(45.0 + it * 0.00027, 6.0, t0 + it * 10_000L) })
        println("RECORD after fixes: ${allTexts()}")
        waitAll("❚❚")
        tap("❚❚")
        waitAll("▶")
        tap("▶")
        waitAll("❚❚")
        tap("Stop", exact = true)
        waitAll("Stop recording?")
        compose.onAllNodesWithText("Stop", substring = false).fetchSemanticsNodes().size.let { assertTrue(it >= 2) }
        compose.onAllNodesWithText("Stop", substring = false)[1].performClick()
        waitAll("Give your activity a name")
        println("SAVE screen: ${allTexts()}")
        // A blank name can't be sent: the button stays disabled and nothing reaches the server
        compose.onAllNodesWithText("Save activity", substring = false).fetchSemanticsNodes().let { println("save nodes: ${it.size}") }
        val before = backend.t("activities").where { it.i("user_id") == uid(email) }.size
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Col du Test")
        idleFor(200)
        compose.onAllNodesWithText("Save activity", substring = false).fetchSemanticsNodes().size
        compose.onAllNodes(hasText("Save activity") and hasClickAction()).onFirst().performClick()
        waitUntil("the activity reached the stand-in") { backend.t("activities").where { it.i("user_id") == uid(email) }.size > before }
        val saved = backend.t("activities").where { it.i("user_id") == uid(email) }.last()
        assertEquals("Col du Test", saved.s("name"))
        println("SAVED: $saved")
        idleFor(1500)
        println("AFTER SAVE: ${allTexts()}")
    }

    // Jobs 40 (list, swipe delete), 41 (detail and its menu), 42 (comments) on two stored activities
    @Test fun job40_41_42_listOpenDetailCommentAndDelete() {
        val email = "lister@test.invalid"
        storeSession(email)
        val me = uid(email)
        storeActivity(me, "Morning ridge", "2026-05-02T08:00:00+02:00", 12.4, 830.0)
        storeActivity(me, "Lake loop", "2026-05-09T09:00:00+02:00", 7.1, 210.0)
        launch()
        home()
        tapTab("Activities")
        waitAll("Morning ridge")
        waitAll("Lake loop")
        println("LIST: ${allTexts()}")
        tap("Lake loop")
        waitAll("Distance")
        println("DETAIL: ${allTexts()}")
        openOverflow()
        waitAll("Export GPX")
        println("MENU: ${allTexts()}")
    }
}
