package com.example.isomaps

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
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
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.test.swipe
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import android.os.Looper
import android.widget.Toast
import stubs.backend.i
import stubs.backend.s
import java.util.concurrent.TimeUnit

/**
 * Under the Compose test rule a rememberCoroutineScope coroutine resumes on OkHttp's thread after a
 * network call (the rule's effect dispatcher does not dispatch), where the app then shows a Toast;
 * on the device it resumes on the main thread. This shadow lets such a Toast take the main looper.
 */
@Implements(Toast::class)
class AnyThreadToast : ShadowToast() {
    @Implementation
    protected fun getLooper(looper: Looper?): Looper = looper ?: Looper.myLooper() ?: Looper.getMainLooper()
}

/** Record and review (issue 14, jobs 35-47): recording, saving, the activities list and detail, signed in on the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AnyThreadToast::class])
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
            "hike_date" to JsonPrimitive(date), "distance_km" to JsonPrimitive(km), "distance" to JsonPrimitive(km * 1000), "elevation_gain" to JsonPrimitive(climb),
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

    /** Fixes fed one by one, each made after the clock moved on (the platform honours the 1 s minimum interval). */
    private fun feed(fixes: List<() -> Location>) {
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        for (f in fixes) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            shadowOf(lm).simulateLocation(f())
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
        feed((0 until 6).map { i -> { fix(45.0 + i * 0.00027, 6.0, t0 + i * 10_000L) } })
        println("RECORD after fixes: ${allTexts()}")
        println("GPSLOG: " + com.example.isomaps.util.AppLog.dump().lines().filter { "GPS_PROC" in it }.joinToString(" | "))
        // Five moves of about 30 m: the live panel shows the distance
        waitAll("0.1")
        tap("❚❚")
        waitAll("▶")
        tap("▶")
        waitAll("❚❚")
        tap("Stop", exact = true)
        waitAll("Stop recording?")
        compose.onAllNodes(hasText("Stop", substring = false) and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        waitAll("Give your activity a name")
        // A blank name can't be sent: the button stays disabled
        val save = hasText("Save activity", substring = false) and hasClickAction()
        compose.onAllNodes(save).onFirst().assertIsNotEnabled()
        val before = backend.t("activities").where { it.i("user_id") == uid(email) }.size
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Col du Test")
        idleFor(200)
        compose.onAllNodes(save).onFirst().assertIsEnabled().performClick()
        waitUntil("the activity reached the stand-in") { backend.t("activities").where { it.i("user_id") == uid(email) }.size > before }
        val saved = backend.t("activities").where { it.i("user_id") == uid(email) }.last()
        println("SAVED: $saved")
        assertEquals("Col du Test", saved.s("name"))
        assertTrue("recorded distance ${saved.s("distance")}", (saved.s("distance")?.toDouble() ?: 0.0) > 100.0)
        // After the save the route runs the graph's onUpgradeClick (the paywall) before it navigates on
        waitAll("Try free for 7 days")
    }

    // Jobs 40 (list, swipe delete), 41 (detail, its menu: save as trace), 42 (comments: add, report) on two stored activities
    @Test fun job40_41_42_listOpenDetailCommentAndDelete() {
        val email = "lister@test.invalid"
        storeSession(email)
        val me = uid(email)
        storeSession("friend@test.invalid")
        val friend = uid("friend@test.invalid")
        storeSession(email)
        storeActivity(me, "Morning ridge", "2026-05-02T08:00:00+02:00", 12.4, 830.0)
        val lake = storeActivity(me, "Lake loop", "2026-05-09T09:00:00+02:00", 7.1, 210.0)
        backend.t("comments").insert(mapOf("activity_id" to JsonPrimitive(lake.i("id")!!), "user_id" to JsonPrimitive(friend), "body" to JsonPrimitive("Nice views")))
        launch()
        home()
        tapTab("Activities")
        // The list: newest first, each row with its climb
        waitAll("Morning ridge")
        waitAll("Lake loop")
        assertTrue(shown("↗ 830 m") && shown("↗ 210 m"))
        val rows = compose.onAllNodesWithText("Lake loop", useUnmergedTree = true).fetchSemanticsNodes()
        val morning = compose.onAllNodesWithText("Morning ridge", useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        assertTrue("newest first", rows.first().boundsInRoot.top < morning.top)
        // Detail of "Lake loop": its figures from the server, the friend's comment
        tap("Lake loop")
        waitAll("7.10 km")
        waitAll("210 m")
        waitAll("Nice views")
        // Comments: a blank comment can't be sent; a typed one is posted and listed
        tap("➤")
        idleFor(300)
        assertEquals(1, backend.t("comments").where { it.i("activity_id") == lake.i("id") }.size)
        compose.onAllNodes(hasSetTextAction()).onFirst().apply { runCatching { performScrollTo() } }.performTextInput("Great loop")
        tap("➤")
        waitUntil("the comment reached the stand-in") { backend.t("comments").where { it.s("body") == "Great loop" && it.i("user_id") == me }.isNotEmpty() }
        waitAll("Great loop")
        // The friend's comment can be reported
        tap("Nice views")
        tap("Report", exact = true)
        waitAll("Report this comment")
        compose.onAllNodes(hasText("Report", substring = false) and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        waitUntil("the report reached the stand-in") { backend.t("comments").where { it.s("body") == "Nice views" }.single().i("_reported_by") == me }
        // The overflow menu of the first commit: share, story, save as trace, GPX export (no link: the activity has no slug)
        openOverflow()
        waitAll("Export GPX")
        assertTrue(shown("Share as story") && shown("Save as trace"))
        assertFalse(shown("Share link"))
        tap("Save as trace")
        waitUntil("the trace reached the stand-in") { backend.t("traces").where { it.i("user_id") == me && it.s("name") == "Lake loop" }.isNotEmpty() }
        // Back to the list: swipe "Morning ridge" away and confirm
        androidx.test.espresso.Espresso.pressBack()
        waitAll("Morning ridge")
        val row = compose.onAllNodesWithText("Morning ridge", useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        compose.onAllNodes(isRoot()).onFirst().performTouchInput {
            swipe(Offset(row.right + 150.dp.toPx(), row.center.y), Offset(row.left, row.center.y), 300)
        }
        idleFor(500)
        // The revealed action of that row (each row composes its own "Delete" behind the card)
        val deleteAction = hasText("Delete", substring = false) and hasClickAction()
        val nearest = compose.onAllNodes(deleteAction).fetchSemanticsNodes().withIndex().minBy { kotlin.math.abs(it.value.boundsInRoot.center.y - row.center.y) }.index
        compose.onAllNodes(deleteAction)[nearest].performSemanticsAction(SemanticsActions.OnClick)
        idleFor(300)
        waitAll("Delete this activity?")
        compose.onAllNodes(hasText("Delete", substring = false) and hasClickAction()).fetchSemanticsNodes().size
        compose.onAllNodes(hasText("Delete", substring = false) and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        waitUntil("the activity was deleted on the stand-in") { backend.t("activities").where { it.i("user_id") == me }.size == 1 }
        waitUntil("the row left the list") { !shown("Morning ridge") }
        assertTrue(shown("Lake loop"))
    }

    private fun typeInto(label: String, text: String) {
        waitAll(label, exact = true)
        compose.onAllNodes(hasSetTextAction() and hasText(label, substring = false)).onFirst().apply { runCatching { performScrollTo() } }.performTextInput(text)
        idleFor(100)
    }

    /** Clicks the button labelled [text] through its click action (the bottom bar may lie over it on this small screen). */
    private fun press(text: String) {
        waitAll(text, exact = true)
        compose.onAllNodes(hasText(text, substring = false) and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        idleFor(300)
    }

    /** Clicks the card that shows [text] through its click action. */
    private fun pressCard(text: String) {
        waitAll(text)
        compose.onAllNodes(hasText(text, substring = true) and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        idleFor(300)
    }

    private fun openManualWizard() {
        tapTab("Menu")
        tap("Start an activity")
        waitAll("In the past")
        tap("In the past")
        waitAll("Add an outing")
    }

    // Job 38 (the sport selector before a start: now / past) and job 45 (an activity added by hand: the wizard, twice)
    @Test fun job38_45_addActivitiesByHandFromThePastSwitch() {
        val email = "manual@test.invalid"
        storeSession(email)
        val me = uid(email)
        launch()
        home()
        openManualWizard()
        // The wizard's cards: sport, import or figures, date, photos, details
        waitAll("Import a file")
        waitAll("Distance (km)")
        typeInto("Distance (km)", "5.5")
        typeInto("D+ (m)", "320")
        typeInto("h", "1")
        typeInto("min", "30")
        typeInto("Outing name", "Sunset walk")
        press("Save")
        waitUntil("the activity reached the stand-in") { backend.t("activities").where { it.i("user_id") == me }.isNotEmpty() }
        val first = backend.t("activities").where { it.i("user_id") == me }.single()
        println("MANUAL: $first")
        assertEquals("Sunset walk", first.s("name"))
        assertEquals(5.5, first.s("distance")!!.toDouble(), 0.001)
        assertEquals(5400.0, first.s("estimated_duration")!!.toDouble(), 0.1)
        // The saved activity opens (its duration and climb as typed)
        waitAll("1:30:00")
        waitAll("320 m")
        // A blank name is not refused: the activity takes the sport's name (from a new start: going
        // back from the detail to the map hands the shared MapView over mid-transition, see the report)
        scenario?.close()
        launch()
        home()
        openManualWizard()
        typeInto("min", "45")
        press("Save")
        waitUntil("the second activity reached the stand-in") { backend.t("activities").where { it.i("user_id") == me }.size == 2 }
        val second = backend.t("activities").where { it.i("user_id") == me }.last()
        assertEquals("Hiking", second.s("name"))
        assertEquals(2700.0, second.s("estimated_duration")!!.toDouble(), 0.1)
    }

    /** Swipes the row showing [rowText] to the left and taps its revealed [action]. */
    private fun swipeAndTap(rowText: String, action: String) {
        waitAll(rowText)
        val row = compose.onAllNodesWithText(rowText, useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        compose.onAllNodes(isRoot()).onFirst().performTouchInput {
            swipe(Offset(row.right + 150.dp.toPx(), row.center.y), Offset(row.left, row.center.y), 300)
        }
        idleFor(500)
        val hit = compose.onAllNodesWithText(action, substring = false, useUnmergedTree = true).fetchSemanticsNodes()
            .minBy { kotlin.math.abs(it.boundsInRoot.center.y - row.center.y) }
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { click(hit.boundsInRoot.center) }
        idleFor(300)
    }

    // Job 46 (personal segments, premium): refused unpaid (paywall), then listed, favourited and hidden once paid
    @Test fun job46_segmentsArePremiumThenListedFavouritedAndHidden() {
        val email = "segments@test.invalid"
        storeSession(email)
        val me = uid(email)
        val col = backend.t("segments").insert(mapOf("user_id" to JsonPrimitive(me), "name" to JsonPrimitive("Col climb"), "status" to JsonPrimitive("active"),
            "length_m" to JsonPrimitive(2400.0), "elevation_gain_m" to JsonPrimitive(310.0)))
        val forest = backend.t("segments").insert(mapOf("user_id" to JsonPrimitive(me), "name" to JsonPrimitive("Forest path"), "status" to JsonPrimitive("proposed"),
            "length_m" to JsonPrimitive(1200.0)))
        launch()
        home()
        tapTab("Menu")
        tap("Segments", exact = true)
        waitAll("Try free for 7 days")
        assertFalse(shown("Col climb"))
        scenario?.close()
        backend.userByEmail(email)!!["product"] = JsonPrimitive("premium")
        launch()
        home()
        tapTab("Menu")
        tap("Segments", exact = true)
        waitAll("Col climb")
        waitAll("Forest path")
        assertTrue(shown("ACTIVE", exact = true) && shown("PROPOSED", exact = true))
        swipeAndTap("Col climb", "Favourite")
        waitUntil("the favourite reached the stand-in") { col.s("is_favorite") == "true" }
        swipeAndTap("Forest path", "Hide")
        waitUntil("the segment was hidden on the stand-in") { forest.s("status") == "hidden" }
        waitUntil("the hidden segment left the list") { !shown("Forest path") }
        assertTrue(shown("Col climb"))
    }

    // Job 47 (heart-rate zones): from Settings, zones computed from the max and resting rates and stored
    @Test fun job47_heartRateZonesAreComputedAndStored() {
        storeSession("pulse@test.invalid")
        launch()
        home()
        tapTab("Menu")
        tap("Settings", exact = true)
        tap("Heart rate", exact = true)
        waitAll("Heart rate zones")
        val max = hasSetTextAction() and hasText("Max heart rate", substring = false)
        fun maxText() = compose.onAllNodes(max).onFirst().fetchSemanticsNode().config.getOrNull(SemanticsProperties.EditableText)?.text
        // The stored settings are loaded into the fields first
        waitUntil("the stored max rate was loaded") { !maxText().isNullOrEmpty() }
        idleFor(300)
        // Letters typed into a rate are dropped: only the digits stay
        compose.onAllNodes(max).onFirst().performTextReplacement("2x0y0")
        waitUntil("the max rate reads 200: ${maxText()}") { maxText() == "200" }
        compose.onAllNodes(hasSetTextAction() and hasText("Resting heart rate", substring = false)).onFirst().performTextReplacement("50")
        idleFor(300)
        println("HR: ${allTexts()}")
        tap("Save", exact = true)
        idleFor(500)
        val zones = com.example.isomaps.data.GoalsStore(app).getHrZones()!!.sortedBy { it.min }
        println("ZONES: $zones")
        assertEquals(5, zones.size)
        assertEquals(200, zones.last().max)
        assertTrue("zone 1 starts above the resting rate: ${zones.first()}", zones.first().min > 50)
        assertEquals(200, com.example.isomaps.data.GoalsStore(app).getHrMax())
    }

    // Jobs 40 (select two activities and merge them) and 41 (the detail's menu splits the merge again)
    @Test fun job40_41_mergeTwoActivitiesThenSplitThem() {
        val email = "merger@test.invalid"
        storeSession(email)
        val me = uid(email)
        storeActivity(me, "Ridge part one", "2026-06-01T08:00:00+02:00", 6.0, 400.0)
        storeActivity(me, "Ridge part two", "2026-06-01T13:00:00+02:00", 5.0, 300.0)
        launch()
        home()
        tapTab("Activities")
        waitAll("Ridge part one")
        waitAll("Ridge part two")
        // Selection mode: the first of the two unlabeled icon buttons on the row under the tabs
        val tabs = compose.onAllNodesWithText("Communauté", useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        val firstCard = minOf(compose.onAllNodesWithText("Ridge part one", useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot.top,
            compose.onAllNodesWithText("Ridge part two", useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot.top)
        val icons = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.top >= tabs.bottom - 1 && it.boundsInRoot.bottom <= firstCard && it.config.getOrNull(SemanticsProperties.Text) == null }
            .sortedBy { it.boundsInRoot.left }
        assertTrue("the toolbar icons: ${icons.size}", icons.size >= 2)
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { click(icons[icons.size - 2].boundsInRoot.center) }
        idleFor(300)
        // One activity can't be merged: the button waits for a second one
        pressCard("Ridge part one")
        waitAll("Merge (1)")
        pressCard("Ridge part two")
        press("Merge (2)")
        waitAll("Name of the merged activity")
        press("Merge")
        waitUntil("the merge reached the stand-in") { backend.t("activities").where { it.i("user_id") == me }.let { it.size == 1 && it[0].s("is_merge_result") == "true" } }
        val merged = backend.t("activities").where { it.i("user_id") == me }.single()
        // The merged activity's menu splits it again, after a confirmation
        pressCard(merged.s("name")!!)
        openOverflow()
        tap("Split activity")
        waitAll("Split this activity?")
        compose.onAllNodes(hasText("Split activity", substring = false) and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }
            .performSemanticsAction(SemanticsActions.OnClick)
        waitUntil("the split reached the stand-in") { backend.t("activities").where { it.i("user_id") == me }.map { it.s("name") }.toSet() == setOf("Ridge part one", "Ridge part two") }
    }

    // Job 41 from a link: isomaps://activity?id= opens the activity; an id that does not exist shows the error
    @Test fun job41_activityLinkOpensTheDetailAndAnUnknownIdFails() {
        val email = "linker@test.invalid"
        storeSession(email)
        val a = storeActivity(uid(email), "Glacier tour", "2026-07-03T07:00:00+02:00", 14.2, 1200.0)
        launch(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("isomaps://activity?id=${a.i("id")}"))
            .setClass(app, AuthActivity::class.java))
        waitAll("Glacier tour", timeout = 60_000)
        waitAll("14.20 km")
        waitAll("1200 m")
        scenario?.close()
        launch(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("isomaps://activity?id=9999"))
            .setClass(app, AuthActivity::class.java))
        waitAll("404", timeout = 60_000)
        assertFalse(shown("Glacier tour"))
    }
}
