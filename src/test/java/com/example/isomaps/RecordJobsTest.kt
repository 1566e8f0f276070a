package com.example.isomaps

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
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
import stubs.backend.d
import stubs.backend.ints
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

/** Record and review: recording, saving, the activities list and detail, signed in on the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AnyThreadToast::class])
class RecordJobsTest : AppHarness() {

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private var service: ServiceController<TrackingForegroundService>? = null

    @After fun stopService() { service?.destroy(); service = null }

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

    // Record (start, live panel, pause, resume, stop) and save (then what the route does after the save)
    @Test fun recordAHikeWithPausesAndSaveIt() {
        val email = "walker@test.invalid"
        grantRecordingPermissions()
        storeSession(email)
        launch()
        home()
        tapTab("Menu")
        tap("Start an activity")
        waitFor("Hiking")
        tap("Start", exact = true)
        runStartedTrackingService()
        // Six fixes 30 m apart northwards (the first only anchors the track)
        val t0 = System.currentTimeMillis()
        feed((0 until 6).map { i -> { fix(45.0 + i * 0.00027, 6.0, t0 + i * 10_000L) } })
        println("RECORD after fixes: ${allTexts()}")
        println("GPSLOG: " + com.example.isomaps.util.AppLog.dump().lines().filter { "GPS_PROC" in it }.joinToString(" | "))
        // The live panel shows the sport's pages (the stand-in's Hiking metrics: time, distance, speed)
        waitFor("DISTANCE", exact = true)
        waitFor("TEMPS", exact = true)
        // with the recorded values: five steps of 30 m (0.15 km) and the time since the start (mm:ss)
        waitFor("0.15", exact = true)
        assertTrue("the time tile: ${allTexts()}", allTexts().any { Regex("\\d\\d:\\d\\d").matches(it) })
        tap("❚❚")
        waitFor("▶")
        tap("▶")
        waitFor("❚❚")
        tap("Stop", exact = true)
        waitFor("Stop recording?")
        compose.onAllNodes(hasText("Stop", substring = false) and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        waitFor("Give your activity a name")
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
        waitFor("Try free for 7 days")
    }

    // List (swipe delete), detail (its menu: save as trace), comments (add, report) on two stored activities
    @Test fun listOpenDetailCommentAndDelete() {
        val email = "lister@test.invalid"
        storeSession(email)
        val me = uid(email)
        storeSession("friend@test.invalid")
        val friend = uid("friend@test.invalid")
        storeSession(email)
        storeActivity(me, "Morning ridge", "2026-05-02T08:00:00+02:00", 12.4, 830.0)
        val lake = storeActivity(me, "Lake loop", "2026-05-09T09:00:00+02:00", 7.1, 210.0)
        backend.t("comments").insert(mapOf("activity_id" to JsonPrimitive(lake.i("id")!!), "user_id" to JsonPrimitive(friend), "body" to JsonPrimitive("Nice views")))
        activitiesTab()
        // The list: newest first, each row with its climb
        waitFor("Morning ridge")
        waitFor("Lake loop")
        assertTrue(shown("↗ 830 m") && shown("↗ 210 m"))
        val rows = compose.onAllNodesWithText("Lake loop", useUnmergedTree = true).fetchSemanticsNodes()
        val morning = compose.onAllNodesWithText("Morning ridge", useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        assertTrue("newest first", rows.first().boundsInRoot.top < morning.top)
        // Detail of "Lake loop": its figures from the server, the friend's comment
        tap("Lake loop")
        waitFor("7.10 km")
        waitFor("210 m")
        waitFor("Nice views")
        // Comments: a blank comment can't be sent; a typed one is posted and listed
        tap("➤")
        idleFor(300)
        assertEquals(1, backend.t("comments").where { it.i("activity_id") == lake.i("id") }.size)
        compose.onAllNodes(hasSetTextAction()).onFirst().apply { runCatching { performScrollTo() } }.performTextInput("Great loop")
        tap("➤")
        waitUntil("the comment reached the stand-in") { backend.t("comments").where { it.s("body") == "Great loop" && it.i("user_id") == me }.isNotEmpty() }
        waitFor("Great loop")
        // The friend's comment can be reported
        tap("Nice views")
        tap("Report", exact = true)
        waitFor("Report this comment")
        compose.onAllNodes(hasText("Report", substring = false) and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        waitUntil("the report reached the stand-in") { backend.t("comments").where { it.s("body") == "Nice views" }.single().i("_reported_by") == me }
        // My own comment can be deleted (its menu has no "Report"): it leaves the stand-in and the thread
        tap("Great loop")
        waitFor("Delete", exact = true)
        assertFalse(shown("Report", exact = true))
        compose.onAllNodes(hasText("Delete", substring = false) and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        waitUntil("the comment was deleted on the stand-in") { backend.t("comments").where { it.s("body") == "Great loop" }.isEmpty() }
        waitUntil("the comment left the thread") { !shown("Great loop") }
        assertTrue(shown("Nice views"))
        // The overflow menu of the first commit: share, story, save as trace, GPX export (no link: the activity has no slug)
        openOverflow()
        waitFor("Export GPX")
        assertTrue(shown("Share as story") && shown("Save as trace"))
        assertFalse(shown("Share link"))
        tap("Save as trace")
        waitUntil("the trace reached the stand-in") { backend.t("traces").where { it.i("user_id") == me && it.s("name") == "Lake loop" }.isNotEmpty() }
        // Back to the list: swipe "Morning ridge" away and confirm
        androidx.test.espresso.Espresso.pressBack()
        waitFor("Morning ridge")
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
        waitFor("Delete this activity?")
        compose.onAllNodes(hasText("Delete", substring = false) and hasClickAction()).fetchSemanticsNodes().size
        compose.onAllNodes(hasText("Delete", substring = false) and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        waitUntil("the activity was deleted on the stand-in") { backend.t("activities").where { it.i("user_id") == me }.size == 1 }
        waitUntil("the row left the list") { !shown("Morning ridge") }
        assertTrue(shown("Lake loop"))
    }

    private fun typeInto(label: String, text: String) {
        waitFor(label, exact = true)
        compose.onAllNodes(hasSetTextAction() and hasText(label, substring = false)).onFirst().apply { runCatching { performScrollTo() } }.performTextInput(text)
        idleFor(100)
    }

    private fun openManualWizard() {
        tapTab("Menu")
        tap("Start an activity")
        waitFor("In the past")
        tap("In the past")
        waitFor("Add an outing")
    }

    // The sport selector before a start (now / past) and an activity added by hand (the wizard, twice)
    @Test fun addActivitiesByHandFromThePastSwitch() {
        val email = "manual@test.invalid"
        storeSession(email)
        val me = uid(email)
        launch()
        home()
        openManualWizard()
        // The wizard's cards: sport, import or figures, date, photos, details
        waitFor("Import a file")
        waitFor("Distance (km)")
        typeInto("Distance (km)", "5.5")
        typeInto("D+ (m)", "320")
        typeInto("h", "1")
        typeInto("min", "30")
        typeInto("Outing name", "Sunset walk")
        press("Save", exact = true)
        waitUntil("the activity reached the stand-in") { backend.t("activities").where { it.i("user_id") == me }.isNotEmpty() }
        val first = backend.t("activities").where { it.i("user_id") == me }.single()
        println("MANUAL: $first")
        assertEquals("Sunset walk", first.s("name"))
        // Posted in metres, as a recorded activity's distance
        assertEquals(5500.0, first.s("distance")!!.toDouble(), 0.001)
        assertEquals(5400.0, first.s("estimated_duration")!!.toDouble(), 0.1)
        // The saved activity opens (its distance, duration and climb as typed)
        waitFor("5.50 km")
        waitFor("1:30:00")
        waitFor("320 m")
        // A blank name is not refused: the activity takes the sport's name (from a new start: going
        // back from the detail to the map hands the shared MapView over mid-transition, see the report)
        scenario?.close()
        launch()
        home()
        openManualWizard()
        typeInto("min", "45")
        press("Save", exact = true)
        waitUntil("the second activity reached the stand-in") { backend.t("activities").where { it.i("user_id") == me }.size == 2 }
        val second = backend.t("activities").where { it.i("user_id") == me }.last()
        assertEquals("Hiking", second.s("name"))
        assertEquals(2700.0, second.s("estimated_duration")!!.toDouble(), 0.1)
    }

    /** Swipes the row showing [rowText] to the left and taps its revealed [action]. */
    private fun swipeAndTap(rowText: String, action: String) {
        waitFor(rowText)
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

    // Personal segments, premium: refused unpaid (paywall), then listed, favourited and hidden once paid
    @Test fun segmentsArePremiumThenListedFavouritedAndHidden() {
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
        waitFor("Try free for 7 days")
        assertFalse(shown("Col climb"))
        scenario?.close()
        backend.userByEmail(email)!!["product"] = JsonPrimitive("premium")
        launch()
        home()
        tapTab("Menu")
        tap("Segments", exact = true)
        waitFor("Col climb")
        waitFor("Forest path")
        assertTrue(shown("ACTIVE", exact = true) && shown("PROPOSED", exact = true))
        swipeAndTap("Col climb", "Favourite")
        waitUntil("the favourite reached the stand-in") { col.s("is_favorite") == "true" }
        swipeAndTap("Forest path", "Hide")
        waitUntil("the segment was hidden on the stand-in") { forest.s("status") == "hidden" }
        waitUntil("the hidden segment left the list") { !shown("Forest path") }
        assertTrue(shown("Col climb"))
    }

    // Heart-rate zones: from Settings, zones computed from the max and resting rates and stored
    @Test fun heartRateZonesAreComputedAndStored() {
        storeSession("pulse@test.invalid")
        launch()
        home()
        tapTab("Menu")
        tap("Settings", exact = true)
        tap("Heart rate", exact = true)
        waitFor("Heart rate zones")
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

    /** The tracking screen config stored for sport [sportId] ("tracking_screen_config"). */
    private fun storedConfig(sportId: Int) = com.example.isomaps.data.TrackingScreenConfigStore(app).getConfig(sportId)

    // Tracking screen pages per sport: the sports with live metrics, their default pages, a metric
    // changed in a slot (stored and pushed to the account's settings), a slot emptied, and the reset
    @Test fun trackingPagesPerSportAreEditedStoredAndReset() {
        val email = "screens@test.invalid"
        storeSession(email)
        // The entry is on the profile (the settings list has the first commit's rows)
        launch(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("isomaps://profile")).setClass(app, AuthActivity::class.java))
        tap("Tracking screens", exact = true)
        // Every sport of the catalogue has live metrics on the stand-in
        waitFor("Hiking", exact = true)
        waitFor("Running", exact = true)
        tap("Running", exact = true)
        // A running sport's pages are built around its pace (the metric catalogue's labels)
        waitFor("Allure", exact = true)
        assertFalse(shown("Vitesse", exact = true))
        compose.onAllNodesWithContentDescription("Back").onFirst().performClick()
        idleFor(300)
        tap("Hiking", exact = true)
        // Medium pages by default: time and distance, then speed and average speed
        waitFor("Vit. moy.", exact = true)
        assertEquals(null, storedConfig(1))
        tap("Vit. moy.", exact = true)
        waitFor("Pick a metric")
        // The sheet lists the sport's metrics after the page's own chips: the last "Temps" is the sheet's
        compose.onAllNodesWithText("Temps", substring = false).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        idleFor(300)
        waitUntil("the picked metric took the slot") { !shown("Vit. moy.", exact = true) }
        val medium = storedConfig(1)!!.mediumPages
        assertEquals(listOf("speed", "duration"), medium[0].rows[1].metrics)
        waitUntil("the configs reached the account's settings") {
            backend.settingsOf(uid(email))["tracking_screen_configs"].toString().contains("\"speed\",\"duration\"")
        }
        // The mistake: emptying a slot ("—") drops that metric only, not the row's other one
        compose.onAllNodesWithText("Temps", substring = false)[1].performClick()
        waitFor("Pick a metric")
        tap("—", exact = true)
        waitUntil("the slot was emptied") { storedConfig(1)!!.mediumPages[0].rows[1].metrics == listOf("speed") }
        // Reset drops the stored pages: the sport's default pages are back
        tap("Reset", exact = true)
        waitFor("Vit. moy.", exact = true)
        assertEquals(null, storedConfig(1))
        waitUntil("the reset reached the account's settings") {
            !backend.settingsOf(uid(email))["tracking_screen_configs"].toString().contains("duration")
        }
        // The running sport's pages were never changed: nothing stored for it
        assertEquals(null, storedConfig(3))
    }

    /** A BLE advertisement as a sensor sends it: flags, one 16-bit service UUID and the complete name. */
    private fun advert(address: String, service: Int, name: String): android.bluetooth.le.ScanResult {
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as android.bluetooth.BluetoothManager).adapter
        val n = name.toByteArray()
        val bytes = byteArrayOf(2, 1, 6, 3, 3, (service and 0xFF).toByte(), (service shr 8).toByte(), (n.size + 1).toByte(), 9) + n
        val record = android.bluetooth.le.ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, bytes) as android.bluetooth.le.ScanRecord
        return android.bluetooth.le.ScanResult(adapter.getRemoteDevice(address), record, -60, android.os.SystemClock.elapsedRealtimeNanos())
    }

    // BLE sensors: a scan finds a heart-rate strap and a cadence sensor (headphones are no
    // sensor); the strap is saved, connects and reports its rate, is renamed; the cadence sensor is
    // saved and deleted
    @Test fun sensorsAreFoundSavedConnectedRenamedAndDeleted() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as android.bluetooth.BluetoothManager).adapter
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBluetoothAdapter>(adapter).setEnabled(true)
        storeSession("sensors@test.invalid")
        // The entry is on the profile (the settings list has the first commit's rows)
        launch(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("isomaps://profile")).setClass(app, AuthActivity::class.java))
        tap("My sensors", exact = true)
        waitFor("Nearby sensors")
        waitFor("No sensors")
        // The screen started the scan: the platform reports what it hears to the app's callback
        val scanner = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBluetoothLeScanner>(adapter.bluetoothLeScanner)
        waitUntil("no scan started") { scanner.scanCallbacks.isNotEmpty() }
        val strap = "00:11:22:33:44:55"
        val results = listOf(advert(strap, 0x180D, "Polar H10"), advert("00:11:22:33:44:66", 0x1816, "Wahoo RPM"),
            advert("00:11:22:33:44:77", 0x110B, "Headphones"))
        for (r in results) scanner.scanCallbacks.toList().forEach { it.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, r) }
        waitFor("Polar H10 · HEART_RATE")
        waitFor("Wahoo RPM · CADENCE")
        assertFalse(shown("Headphones"))
        // Saved and connected: the strap's connection comes up and it sends a rate of 142
        tap("Polar H10 · HEART_RATE")
        waitUntil("the strap was saved") { !shown("No sensors") }
        val prefs = app.getSharedPreferences("ble_sensors", 0)
        assertTrue(prefs.getString("saved_sensors", "")!!.contains("Polar H10"))
        val device = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBluetoothDevice>(adapter.getRemoteDevice(strap))
        val gatt = device.bluetoothGatts.single()
        device.simulateGattConnectionChange(android.bluetooth.BluetoothGatt.GATT_SUCCESS, android.bluetooth.BluetoothProfile.STATE_CONNECTED)
        val hr = android.bluetooth.BluetoothGattCharacteristic(com.example.isomaps.manager.BleManager.HR_MEASUREMENT,
            android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        @Suppress("DEPRECATION") run { hr.value = byteArrayOf(0, 142.toByte()) }
        @Suppress("DEPRECATION") org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBluetoothGatt>(gatt).gattCallback.onCharacteristicChanged(gatt, hr)
        waitFor("HEART_RATE · 142 bpm")
        // Renamed from its row
        tap("Polar H10", exact = true)
        waitFor("Renommer le capteur")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Chest strap")
        tap("OK", exact = true)
        waitFor("Chest strap", exact = true)
        assertTrue(prefs.getString("saved_sensors", "")!!.contains("Chest strap"))
        // The cadence sensor is saved, then deleted (the second row's bin)
        tap("Wahoo RPM · CADENCE")
        waitFor("Wahoo RPM", exact = true)
        assertTrue(prefs.getString("saved_sensors", "")!!.contains("Wahoo RPM"))
        compose.onAllNodesWithText("\uf1f8", useUnmergedTree = true)[1].performClick()
        waitUntil("the cadence sensor was deleted") { !prefs.getString("saved_sensors", "")!!.contains("Wahoo RPM") }
        assertTrue(prefs.getString("saved_sensors", "")!!.contains("Chest strap"))
    }

    /** Five seconds on: the composition's clock (its coroutines' delays) and the main looper's. */
    private fun pollClock() {
        compose.mainClock.advanceTimeBy(5_000)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        idleFor(200)
    }

    /** The activity's detail from its link, then its overflow menu's [item]. */
    private fun openDetailItem(activityId: Int, name: String, item: String) {
        openActivityLink(activityId, name)
        openOverflow()
        tap(item, exact = true)
    }

    /** Waits for [text] while the composition's clock moves on (its effects resume on that clock). */
    private fun waitWithClock(text: String) = waitUntil("'$text' not shown", 60_000) {
        compose.mainClock.advanceTimeBy(200)
        shown(text, exact = true)
    }

    // Flyover video, premium: refused unpaid (the composer says so, the paywall opens, nothing is rendered), then,
    // paid, a render started with a picked music, polled until the stand-in has it ready, and played
    @Test fun flyoverVideoIsPremiumThenRenderedAndPlayed() {
        val email = "flyover@test.invalid"
        storeSession(email)
        val me = uid(email)
        val a = storeActivity(me, "Ridge flight", "2026-05-01T08:00:00+02:00", 8.2, 640.0)
        fun statusReads() = backend.requests.count { it.method == "GET" && it.path == "/api/2.1/activities/${a.i("id")}/flyover-video" && it.status != 0 }
        openDetailItem(a.i("id")!!, "Ridge flight", "Flyover video")
        // The composer reads the music, the media, then the render status: the server refuses that read
        // (403 premium_required, handed to PremiumEvent) and the shell's paywall opens. That answer is awaited (not
        // the music's, which the refusal does not need), so that on a slow machine it does not reach the next start's shell.
        waitWithClock("Try free for 7 days")
        waitFor("\uf03d")
        tap("\uf03d", exact = true)
        waitFor("Films are a Premium feature")
        assertTrue(backend.t("flyover_renders").all().isEmpty())
        scenario?.close()
        backend.userByEmail(email)!!["product"] = JsonPrimitive("premium")
        openDetailItem(a.i("id")!!, "Ridge flight", "Flyover video")
        waitWithClock("Summit run")
        // The composer's status read ("none" yet) is answered before the music and duration are picked
        waitUntil("the composer did not read the render status") { statusReads() >= 2 }
        tap("Summit run", exact = true)
        tap("60 s", exact = true)
        waitFor("\uf03d")
        tap("\uf03d", exact = true)
        waitUntil("the render was started on the stand-in") { backend.t("flyover_renders").all().isNotEmpty() }
        val render = backend.t("flyover_renders").all().single()
        println("RENDER: $render")
        assertEquals("summit_run", (render["config"] as JsonObject).s("music"))
        assertEquals(60, (render["config"] as JsonObject).i("seconds"))
        assertFalse(shown("Try free for 7 days"))
        // The composer polls every 5 s until the render is ready
        val end = System.currentTimeMillis() + 60_000
        while (render.s("status") != "ready" && System.currentTimeMillis() < end) { pollClock() }
        assertEquals("ready", render.s("status"))
        waitUntil("the start button gave way to the play button") { !shown("\uf03d", exact = true) }
        // Play: the last play glyph is the ready video's (the others preview the music)
        compose.onAllNodesWithText("\uf04b", useUnmergedTree = true).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        idleFor(500)
        waitUntil("the video was fetched from the stand-in") { backend.requests.any { it.path.contains("/storage/flyover/") } }
        // Opened again, the composer takes back that render's settings and offers its video, not a new render.
        scenario?.close()
        openDetailItem(a.i("id")!!, "Ridge flight", "Flyover video")
        waitWithClock("Summit run")
        waitUntil("a new render offered") { compose.mainClock.advanceTimeBy(200); !shown("\uf03d", exact = true) }
    }

    // Flyover film, premium: refused unpaid (a toast says so, the paywall opens, nothing is posted), then, paid, the
    // film of the activity (from its detail: one day) with a title and a music, rendered until ready
    @Test fun flyoverFilmIsPremiumThenRendered() {
        val email = "film@test.invalid"
        storeSession(email)
        val me = uid(email)
        val a = storeActivity(me, "Three lakes", "2026-06-11T08:00:00+02:00", 12.4, 900.0)
        openDetailItem(a.i("id")!!, "Three lakes", "Day")
        waitFor("Film title")
        tap("\uf03d", exact = true)
        waitUntil("the premium toast") { ShadowToast.getTextOfLatestToast() == "Films are a Premium feature" }
        waitFor("Try free for 7 days")
        assertTrue(backend.t("flyover_films").where { it.i("user_id") == me }.isEmpty())
        scenario?.close()
        backend.userByEmail(email)!!["product"] = JsonPrimitive("premium")
        openDetailItem(a.i("id")!!, "Three lakes", "Day")
        typeInto("Film title", "Summer of lakes")
        waitWithClock("Alpine dawn")
        tap("Alpine dawn", exact = true)
        tap("\uf03d", exact = true)
        waitUntil("the film was posted to the stand-in") { backend.t("flyover_films").where { it.i("user_id") == me }.isNotEmpty() }
        val film = backend.t("flyover_films").where { it.i("user_id") == me }.single()
        println("FILM: $film")
        assertEquals("Summer of lakes", film.s("title"))
        assertEquals("alpine_dawn", film.s("music"))
        assertEquals(a.i("id"), (film["days"] as JsonArray).map { (it as JsonObject).i("activity_id") }.single())
        // Polled every 5 s: one day rendered, the film is ready and can be played
        val end = System.currentTimeMillis() + 60_000
        while (film.s("status") != "ready" && System.currentTimeMillis() < end) { pollClock() }
        assertEquals("ready", film.s("status"))
        waitUntil("the film's play button") {
            compose.mainClock.advanceTimeBy(1_000)
            compose.onAllNodesWithText("Flyover video", substring = false).fetchSemanticsNodes().size >= 2
        }
    }

    /** The activities tab of a new start. */
    private fun activitiesTab() {
        scenario?.close()
        launch()
        home()
        tapTab("Activities")
    }

    // The activities tab's header: each header action opens what it is labelled (the route
    // actions 14 to 16 that the first commit's route passes in those places)
    @Test fun headerActionsOpenWhatTheySay() {
        storeSession("header@test.invalid")
        activitiesTab()
        for ((label, seen) in listOf("Notifications" to "Mark all as read", "Messages" to "Messages", "Invite friends" to "Send invitation")) {
            waitUntil("no '$label' action") { compose.onAllNodesWithContentDescription(label).fetchSemanticsNodes().isNotEmpty() }
            assertFalse(shown(seen, exact = true))
            compose.onAllNodesWithContentDescription(label).onFirst().performClick()
            waitFor(seen, exact = true)
            activitiesTab()
        }
    }

    // Select two activities and merge them, then the detail's menu splits the merge again
    @Test fun mergeTwoActivitiesThenSplitThem() {
        val email = "merger@test.invalid"
        storeSession(email)
        val me = uid(email)
        storeActivity(me, "Ridge part one", "2026-06-01T08:00:00+02:00", 6.0, 400.0)
        storeActivity(me, "Ridge part two", "2026-06-01T13:00:00+02:00", 5.0, 300.0)
        activitiesTab()
        waitFor("Ridge part one")
        waitFor("Ridge part two")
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
        press("Ridge part one", exact = true)
        waitFor("Merge (1)")
        press("Ridge part two", exact = true)
        press("Merge (2)", exact = true)
        waitFor("Name of the merged activity")
        press("Merge", exact = true)
        waitUntil("the merge reached the stand-in") { backend.t("activities").where { it.i("user_id") == me }.let { it.size == 1 && it[0].s("is_merge_result") == "true" } }
        val merged = backend.t("activities").where { it.i("user_id") == me }.single()
        // The merged activity's menu splits it again, after a confirmation
        press(merged.s("name")!!)
        openOverflow()
        tap("Split activity")
        waitFor("Split this activity?")
        compose.onAllNodes(hasText("Split activity", substring = false) and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }
            .performSemanticsAction(SemanticsActions.OnClick)
        waitUntil("the split reached the stand-in") { backend.t("activities").where { it.i("user_id") == me }.map { it.s("name") }.toSet() == setOf("Ridge part one", "Ridge part two") }
    }

    // The activity detail from a link: isomaps://activity?id= opens the activity; an id that does not exist shows the error.
    // Its menu's Share lists the friends: each one picked gets the activity's share link in a chat (the
    // sheet closed without a pick sends nothing).
    // The owner's menu edits it (only the changed values are sent) and deletes it (back on the map, gone from the list).
    @Test fun activityLinkOpensTheDetailAndAnUnknownIdFails() {
        val email = "linker@test.invalid"
        val friends = listOf("Ann Alpine", "Bob Boulder").map { name ->
            val mail = name.substringBefore(' ').lowercase() + "41@test.invalid"
            storeSession(mail)
            backend.userByEmail(mail)!!["public_name"] = JsonPrimitive(name)
            uid(mail)
        }
        storeSession(email)
        friends.forEach { backend.t("friendships").insert(mapOf("a" to JsonPrimitive(uid(email)), "b" to JsonPrimitive(it))) }
        val a = storeActivity(uid(email), "Glacier tour", "2026-07-03T07:00:00+02:00", 14.2, 1200.0)
        val b = storeActivity(uid(email), "Moraine walk", "2026-07-05T07:00:00+02:00", 5.3, 310.0)
        openActivityLink(a.i("id"), "Glacier tour")
        waitFor("14.20 km")
        waitFor("1200 m")
        openOverflow()
        tap("Share", exact = true)
        waitFor("Bob Boulder")
        compose.onAllNodes(isRoot()).onLast().performTouchInput { click(Offset(centerX, 5f)) }
        waitGone("Bob Boulder")
        fun shares() = backend.t("shares").where { it.s("shareable_type") == "activity" && it.i("shareable_id") == a.i("id") }
        assertTrue(shares().isEmpty())
        for (name in listOf("Ann Alpine", "Bob Boulder")) {
            openOverflow()
            tap("Share", exact = true)
            tap(name, exact = true)
            waitFor("https://www.app.example/s/")
            scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor("14.20 km")
        }
        assertEquals(friends, shares().map { it.i("recipient_user_id") })
        for (share in shares()) {
            val chat = backend.t("conversations").where { it.ints("member_ids").toSet() == setOf(uid(email), share.i("recipient_user_id")) }.single()
            assertEquals(listOf("Glacier tour\nhttps://www.app.example/s/${share.s("token")}"),
                backend.t("messages").where { it.i("conversation_id") == chat.i("id") }.map { it.s("body") })
        }
        val save = hasText("Save", substring = false) and hasClickAction()
        fun edits(r: stubs.backend.Rec) = backend.requests.filter { it.method == "PUT" && it.path == "/api/2.1/activities/${r.i("id")}" }
        for ((r, name, sport) in listOf(Triple(a, "Glacier traverse", null), Triple(b, "Moraine ride", "Cycling"))) {
            if (r !== a) openActivityLink(r.i("id"), r.s("name")!!)
            openOverflow()
            tap("Edit", exact = true)
            waitFor("Edit activity")
            // Mistake: spaces around the same name are no change, Save stays off
            type("Name", "  ")
            compose.onAllNodes(save).onFirst().assertIsNotEnabled()
            compose.onAllNodes(hasSetTextAction() and hasText("Name", substring = true)).onFirst().performTextReplacement(name)
            // The sport's field (the dialog's "Hiking", the last; the detail shows the sport too), its list grouped by family
            sport?.let { tap("Hiking", exact = true, last = true); waitFor("Bike", exact = true); tap(it, exact = true) }
            compose.onAllNodes(save).onFirst().performClick()
            waitUntil("the edit reached the stand-in") { r.s("name") == name }
            val sent = kotlinx.serialization.json.Json.parseToJsonElement(edits(r).single().body) as JsonObject
            assertEquals(if (sport == null) setOf("name") else setOf("name", "activity_id"), sent.keys)
            if (sport != null) assertEquals(JsonPrimitive(4), r["activity_id"])
            waitGone("Edit activity")
            waitFor(name)
            waitFor(sport ?: "Hiking", exact = true)
        }
        // Delete: Cancel keeps it; confirmed, it leaves the stand-in and the list, and the map is shown
        for (r in listOf(a, b)) {
            // The first from its link, the second from the list
            if (r === a) openActivityLink(r.i("id"), r.s("name")!!) else tap(r.s("name")!!, exact = true)
            // Either way its map draws the route (45.000-45.005 N, 6 E) and brings it into view
            waitUntil("the route in view: ${shownMap()}") { shownMap()?.let { (route, cam) -> route && cam.zoom > 12 && cam.target!!.latitude in 45.0..45.005 && kotlin.math.abs(cam.target!!.longitude - 6.0) < 1e-3 } == true }
            openOverflow()
            tap("Delete activity", exact = true)
            tap("Cancel", exact = true)
            idleFor(300)
            assertTrue(backend.t("activities").all().any { it.i("id") == r.i("id") })
            openOverflow()
            tap("Delete activity", exact = true)
            compose.onAllNodes(hasText("Delete activity", substring = false) and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
            waitUntil("the activity left the stand-in") { backend.t("activities").all().none { it.i("id") == r.i("id") } }
            waitGone(r.s("name")!!, exact = true)
            waitFor("Map", exact = true)
            // The map screen shows its own style: no route left waiting by the detail lands on it
            if (r === a) waitUntil("the main map without the route") { shownMap()?.first == false }
            tapTab("Activities")
            waitUntil("the list was shown") { shown("Moraine ride", exact = true) || shown("Set up", exact = true) }
            assertFalse(shown(r.s("name")!!, exact = true))
        }
        scenario?.close()
        openActivityLink(9999, "404")
        assertFalse(shown("Glacier tour"))
    }

    // The activities tab, empty list: a signed-in metric user with no activity sees the list
    // body's empty state (EmptyState); its button opens the start of an activity, whose "Start" records
    @Test fun emptyListOffersTheStartToASignedInMetricUser() {
        grantRecordingPermissions()
        storeSession("empty@test.invalid")
        activitiesTab()
        waitFor("Set up", exact = true)
        tap("Set up", exact = true)
        waitFor("Hiking")
        tap("Start", exact = true)
        runStartedTrackingService()
    }

    /** Menu → "Start an activity" → Hiking: records six fixes, stops and saves the activity as [name]. */
    private fun recordAndSave(name: String, beforeStart: () -> Unit = {}) {
        tapTab("Menu")
        tap("Start an activity")
        waitFor("Hiking")
        beforeStart()
        tap("Start", exact = true)
        runStartedTrackingService()
        val t0 = System.currentTimeMillis()
        feed((0 until 6).map { i -> { fix(45.0 + i * 0.00027, 6.0, t0 + i * 10_000L) } })
        waitFor("DISTANCE", exact = true)
        tap("Stop", exact = true)
        waitFor("Stop recording?")
        compose.onAllNodes(hasText("Stop", substring = false) and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        waitFor("Give your activity a name")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(name)
        idleFor(200)
        compose.onAllNodes(hasText("Save activity", substring = false) and hasClickAction()).onFirst().assertIsEnabled().performClick()
    }

    // Saves offline: two activities recorded and saved while the network is down (the server can't
    // be reached) are queued on the phone; when the network returns they are sent, and the shell's
    // banner counts them
    @Test fun savesMadeOfflineAreQueuedAndSentWhenTheNetworkReturns() {
        val email = "offline@test.invalid"
        grantRecordingPermissions()
        storeSession(email)
        val me = uid(email)
        launch()
        home()
        // The network callback is process-wide: an earlier test registered it with its own system
        com.example.isomaps.util.NetworkUtils.registered = false
        com.example.isomaps.util.NetworkUtils.registerCallback(app)
        network(true)
        val names = listOf("Offline ridge", "Offline lake")
        try {
            for ((n, name) in names.withIndex()) {
                recordAndSave(name) {
                    // Down once the sports are listed: nothing answers any more
                    System.setProperty("isomaps.backend", "http://127.0.0.1:1")
                    network(false)
                }
                waitUntil("'$name' queued") { com.example.isomaps.data.OfflineHikeQueue.size(app) == n + 1 }
                assertTrue(backend.t("activities").where { it.i("user_id") == me }.isEmpty())
                // After the save the route opens the paywall, then the dashboard: closed for the next one
                waitFor("Try free for 7 days")
                service?.destroy(); service = null
                tap("Cancel", exact = true)
                waitUntil("the paywall closed") { !shown("Try free for 7 days") }
            }
        } finally {
            System.setProperty("isomaps.backend", backend.baseUrl)
        }
        network(true)
        waitFor("2 uploads synced")
        val saved = backend.t("activities").where { it.i("user_id") == me }
        assertEquals(names.toSet(), saved.map { it.s("name") }.toSet())
        for (a in saved) assertTrue("recorded distance ${a.s("distance")}", (a.s("distance")?.toDouble() ?: 0.0) > 100.0)
        assertEquals(0, com.example.isomaps.data.OfflineHikeQueue.size(app))
    }

    /** Selection mode of the activities list: the first of the two unlabeled icon buttons on the row under the tabs. */
    private fun selectionMode(vararg names: String) {
        for (n in names) waitFor(n)
        val tabs = compose.onAllNodesWithText("Communauté", useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        val firstCard = names.minOf { compose.onAllNodesWithText(it, useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot.top }
        val icons = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.top >= tabs.bottom - 1 && it.boundsInRoot.bottom <= firstCard && it.config.getOrNull(SemanticsProperties.Text) == null }
            .sortedBy { it.boundsInRoot.left }
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { click(icons[icons.size - 2].boundsInRoot.center) }
        idleFor(300)
    }

    // Flyover film of several days, ordered: activities of three days picked in the list,
    // "Compare" opens the film composer with one day each in date order; one day moved down, one
    // removed; the paid render gets the days in that order. One picked day offers no film.
    @Test fun filmOfDaysPickedInTheListIsOrderedAndRendered() {
        val email = "days@test.invalid"
        storeSession(email)
        val me = uid(email)
        backend.userByEmail(email)!!["product"] = JsonPrimitive("premium")
        val a = storeActivity(me, "Day one ridge", "2026-06-01T08:00:00+02:00", 6.0, 400.0)
        val b = storeActivity(me, "Day two lake", "2026-06-05T08:00:00+02:00", 7.0, 300.0)
        storeActivity(me, "Day three pass", "2026-06-09T08:00:00+02:00", 9.0, 700.0)
        activitiesTab()
        // (newest first: the first day is below the screen's end until the list is scrolled)
        selectionMode("Day three pass", "Day two lake")
        press("Day three pass", exact = true)
        // One day picked: no film is offered (only a merge, which needs two)
        waitFor("Merge (1)")
        assertFalse(shown("Compare"))
        press("Day two lake", exact = true)
        waitFor("Compare (2)")
        compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("Day two lake", substring = true))).performScrollToNode(hasText("Day one ridge", substring = true))
        press("Day one ridge", exact = true)
        press("Compare (3)", exact = true)
        waitFor("Film title")
        // Day one down (two, one, three), then the last day removed (two, one)
        // (the sheet is the last root: of its two "down" arrows, the first is day one's)
        compose.onAllNodesWithText("\uf063").let { it[it.fetchSemanticsNodes().size - 2] }.performClick()
        idleFor(300)
        compose.onAllNodesWithText("\uf1f8").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        idleFor(300)
        typeInto("Film title", "Two days")
        tap("\uf03d", exact = true)
        waitUntil("the film was posted to the stand-in") { backend.t("flyover_films").where { it.i("user_id") == me }.isNotEmpty() }
        val film = backend.t("flyover_films").where { it.i("user_id") == me }.single()
        println("FILM: $film")
        assertEquals("Two days", film.s("title"))
        assertEquals(listOf(b.i("id"), a.i("id")), (film["days"] as JsonArray).map { (it as JsonObject).i("activity_id") })
    }

    // Likes: the detail shows the likes and who liked; a tap likes (the stand-in counts it),
    // a second tap takes it back; the likers row opens the list of names
    @Test fun likeAnActivityAndListWhoLikedIt() {
        val email = "liker@test.invalid"
        storeSession("friend2@test.invalid")
        val friend = uid("friend2@test.invalid")
        backend.userByEmail("friend2@test.invalid")!!["public_name"] = JsonPrimitive("Marta")
        storeSession(email)
        val me = uid(email)
        val lake = storeActivity(me, "Liked lake", "2026-05-09T09:00:00+02:00", 7.1, 210.0)
        lake["_liked_by"] = JsonArray(listOf(JsonPrimitive(friend)))
        openActivityLink(lake.i("id"), "Liked lake")
        waitFor("1 · Marta")
        tap("♡ 1", exact = true)
        waitFor("♥ 2", exact = true)
        waitUntil("the like reached the stand-in") { backend.t("activities").find(lake.i("id")!!)!!.ints("_liked_by").toSet() == setOf(friend, me) }
        tap("♥ 2", exact = true)
        waitFor("♡ 1", exact = true)
        waitUntil("the like was taken back on the stand-in") { backend.t("activities").find(lake.i("id")!!)!!.ints("_liked_by") == listOf(friend) }
        tap("1 · Marta", exact = true)
        waitFor("Likes")
        assertTrue(compose.onAllNodesWithText("Marta", substring = true, useUnmergedTree = true).fetchSemanticsNodes().size >= 2)
    }

    // The detail's charts: an activity recorded with a heart rate shows its elevation / heart-rate
    // chart; the full-screen button opens ChartFullscreenActivity with the points, which draws them
    @Test fun chartOpensFullScreen() {
        val email = "charts@test.invalid"
        storeSession(email)
        val a = backend.t("activities").insert(mapOf(
            "user_id" to JsonPrimitive(uid(email)), "name" to JsonPrimitive("Pulse climb"), "activity_id" to JsonPrimitive(1),
            "hike_date" to JsonPrimitive("2026-05-02T08:00:00+02:00"), "distance" to JsonPrimitive(1200.0), "elevation_gain" to JsonPrimitive(120.0),
            "estimated_duration" to JsonPrimitive(1500.0), "visibility" to JsonPrimitive("public"),
            "points" to JsonArray((0 until 8).map { i ->
                JsonObject(mapOf("lat" to JsonPrimitive(45.0 + i * 0.0015), "lng" to JsonPrimitive(6.0), "elevation" to JsonPrimitive(1000.0 + i * 15),
                    "time" to JsonPrimitive(1_700_000_000_000 + i * 180_000L), "heartrate" to JsonPrimitive(120 + i * 5)))
            }),
        ))
        // Toggling a chart of an activity without a heart rate keeps heart rate's saved choice
        val walk = storeActivity(uid(email), "Flat walk", "2026-05-01T08:00:00+02:00", 0.6, 100.0)
        openActivityLink(walk.i("id"), "Flat walk")
        tap("Altitude", exact = true)
        assertTrue(app.getSharedPreferences("chart_toggles", 0).getBoolean("cardio", false))
        openActivityLink(a.i("id"), "Pulse climb")
        waitFor("Heart rate", exact = true)
        // The full-screen button: the clickable node farthest right beside the chart's toggles (they may take two lines)
        val chip = compose.onAllNodesWithText("Altitude", substring = false, useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        val full = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { kotlin.math.abs(it.boundsInRoot.center.y - chip.center.y) < chip.height * 2 }.maxBy { it.boundsInRoot.right }
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { click(full.boundsInRoot.center) }
        idleFor(300)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(com.example.isomaps.components.activities.ChartFullscreenActivity::class.java.name, intent?.component?.className)
        assertTrue(intent!!.hasExtra("usesImperial") && intent.hasExtra("isDark"))
        // The points were handed over: the full-screen chart stays open and draws them
        val chart = Robolectric.buildActivity(com.example.isomaps.components.activities.ChartFullscreenActivity::class.java, intent).setup()
        assertFalse(chart.get().isFinishing)
        chart.destroy()
        // Started again without points (they are read once), it closes at once
        val again = Robolectric.buildActivity(com.example.isomaps.components.activities.ChartFullscreenActivity::class.java, intent).setup()
        assertTrue(again.get().isFinishing)
        again.destroy()
    }

    // The activities list in the user's units: two activities in km and m; once "Use imperial
    // units" is set in the settings, the rows show miles and feet
    @Test fun rowsFollowTheImperialSetting() {
        val email = "miles@test.invalid"
        storeSession(email)
        val me = uid(email)
        storeActivity(me, "Long ridge", "2026-05-02T08:00:00+02:00", 12.4, 830.0)
        storeActivity(me, "Short lake", "2026-05-09T09:00:00+02:00", 7.1, 210.0)
        activitiesTab()
        waitFor("12.4 km", exact = true)
        waitFor("↗ 210 m", exact = true)
        scenario?.close()
        launch(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("isomaps://settings")).setClass(app, AuthActivity::class.java))
        waitFor("Use imperial units", timeout = 60_000)
        tap("Use imperial units", exact = true)
        waitUntil("imperial units saved") { backend.settingsOf(me)["uses_imperial"]?.toString() == "true" }
        activitiesTab()
        waitFor("7.7 mi", exact = true)
        waitFor("↗ 2723 ft", exact = true)
        waitFor("4.4 mi", exact = true)
        waitFor("↗ 688 ft", exact = true)
        assertFalse(shown("12.4 km"))
    }

    // The dashboard's like: the last activity's card on "My map" shows its likes; a tap likes
    // it (the stand-in counts it), a second tap takes it back; the older activity is not touched
    @Test fun likeTheLastActivityFromTheDashboard() {
        val email = "dashlike@test.invalid"
        storeSession("friend3@test.invalid")
        val friend = uid("friend3@test.invalid")
        storeSession(email)
        val me = uid(email)
        val old = storeActivity(me, "Older walk", "2026-05-02T08:00:00+02:00", 5.0, 100.0)
        val last = storeActivity(me, "Latest climb", "2026-05-09T09:00:00+02:00", 8.0, 600.0)
        last["_liked_by"] = JsonArray(listOf(JsonPrimitive(friend)))
        launch()
        home()
        tapTab("My map")
        waitFor("Last activity")
        waitFor("Latest climb")
        // The dashboard's loads (its start and the tab change each run one) end first: a load still under
        // way when the like is pressed puts back the card that it fetched before
        var loads = -1
        waitUntil("the dashboard's loads never ended") {
            val n = backend.requests.count { it.path == "/api/2.1/activities" }
            (n == loads).also { loads = n; idleFor(1000) }
        }
        // (the card's foot lies under the bottom bar on this small screen)
        press("♡ 1", exact = true)
        waitUntil("the like reached the stand-in") { backend.t("activities").find(last.i("id")!!)!!.ints("_liked_by").toSet() == setOf(friend, me) }
        waitFor("♥ 2", exact = true)
        press("♥ 2", exact = true)
        waitFor("♡ 1", exact = true)
        waitUntil("the like was taken back on the stand-in") { backend.t("activities").find(last.i("id")!!)!!.ints("_liked_by") == listOf(friend) }
        assertTrue(backend.t("activities").find(old.i("id")!!)!!.ints("_liked_by").isEmpty())
    }

    // The detail's sections: an activity stored with two companions, a weather summary, two photos
    // and a segment effort shows them; the owner deletes one photo (after a confirmation) on the stand-in
    @Test fun detailShowsCompanionsWeatherPhotosAndSegments() {
        val email = "sections@test.invalid"
        storeSession(email)
        val me = uid(email)
        val a = storeActivity(me, "Busy day", "2026-06-03T08:00:00+02:00", 9.0, 500.0)
        a["companions"] = JsonArray(listOf("Marta", "Jon").map { JsonObject(mapOf("user_name" to JsonPrimitive(it))) })
        a["weather_summary"] = JsonObject(mapOf("temp_min_c" to JsonPrimitive(4.0), "temp_max_c" to JsonPrimitive(17.0)))
        a["media"] = JsonArray((1..2).map { n -> JsonObject(mapOf("id" to JsonPrimitive(n), "hike_id" to JsonPrimitive(a.i("id")),
            "url" to JsonPrimitive("http://127.0.0.1:1/p$n.jpg"), "file_path" to JsonPrimitive("p$n.jpg"))) })
        val seg = backend.t("segments").insert(mapOf("user_id" to JsonPrimitive(me), "name" to JsonPrimitive("Col sprint"), "length_m" to JsonPrimitive(900.0)))
        backend.t("segment_efforts").insert(mapOf("segment_id" to JsonPrimitive(seg.i("id")), "activity_id" to JsonPrimitive(a.i("id")),
            "user_id" to JsonPrimitive(me), "elapsed_time_s" to JsonPrimitive(330.0)))
        openActivityLink(a.i("id"), "Busy day")
        waitFor("Hiking", exact = true)
        waitFor("Météo", exact = true)
        waitFor("4° → 17°", exact = true)
        waitFor("M", exact = true)
        waitFor("J", exact = true)
        waitFor("🏆 Col sprint", exact = true)
        // The segment row, below the sport and the sections: scrolled to, as a user does
        compose.onAllNodesWithText("🏆 Col sprint", substring = false).onFirst().performScrollTo().assertIsDisplayed()
        waitFor("#1  5:30", exact = true)
        // The photos: the row's images, which the owner can tap
        val photo = hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())
        fun photos() = compose.onAllNodes(photo).fetchSemanticsNodes()
        waitUntil("two photos") { photos().size == 2 }
        // (below the screen's end: clicked through its click action)
        compose.onAllNodes(photo).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        idleFor(300)
        waitFor("Delete this photo?")
        // The dialog's confirm button is its bin icon (no label); the other is "Cancel"
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()) and hasText("Cancel", substring = false).not()).onFirst().performClick()
        waitUntil("the photo was deleted on the stand-in") { (backend.t("activities").find(a.i("id")!!)!!["media"] as JsonArray).map { (it as JsonObject).i("id") } == listOf(2) }
        waitUntil("one photo left") { photos().size == 1 }
    }

    /** The activity's detail from its link isomaps://activity?id= (AuthActivity started as the system does), once [name] shows. */
    private fun openActivityLink(id: Int?, name: String) {
        launch(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("isomaps://activity?id=$id"))
            .setClass(app, AuthActivity::class.java))
        waitFor(name, timeout = 60_000)
        // A first start may show the location primer over the detail
        idleFor(500)
        if (shown("Later", exact = true)) tap("Later", exact = true)
    }

    /** The window's map once its style has loaded: whether the style holds the activity route, and the camera. */
    private fun shownMap(): Pair<Boolean, org.maplibre.android.camera.CameraPosition>? {
        var seen: Pair<Boolean, org.maplibre.android.camera.CameraPosition>? = null
        scenario!!.onActivity { activity ->
            fun find(v: android.view.View): org.maplibre.android.maps.MapView? = v as? org.maplibre.android.maps.MapView
                ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            find(activity.window.decorView)?.getMapAsync { m -> m.style?.let { seen = (it.getLayer("activity-route-layer") != null) to m.cameraPosition } }
        }
        return seen
    }

    /** What a recording needs granted: the location and the notification of the tracking service. */
    private fun grantRecordingPermissions() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)

    /** An activity of mine whose track is [lats] (one point each, at longitude 6), as the app posts it. */
    private fun storeTrack(userId: Int, name: String, lats: List<Double>) =
        backend.t("activities").insert(mapOf(
            "user_id" to JsonPrimitive(userId), "name" to JsonPrimitive(name), "activity_id" to JsonPrimitive(1),
            "hike_date" to JsonPrimitive("2026-06-01T08:00:00+02:00"), "distance_km" to JsonPrimitive(3.0), "elevation_gain" to JsonPrimitive(100.0),
            "estimated_duration" to JsonPrimitive(3600.0), "visibility" to JsonPrimitive("public"),
            "points" to JsonArray(lats.mapIndexed { i, lat ->
                JsonObject(mapOf("lat" to JsonPrimitive(lat), "lng" to JsonPrimitive(6.0), "elevation" to JsonPrimitive(1200.0 + i * 10),
                    "time" to JsonPrimitive(1_700_000_000_000 + i * 60_000L)))
            }),
        ))

    /**
     * The detail's menu (the first commit's MapScreenClickAction, actions 2 and 3): "Save as
     * trace" on two activities posts a trace named as each one with its own points as geometry; an
     * activity of a single point can't be saved as a trace (the item is disabled), and its "Export
     * GPX" shows "Route not available" and opens no file picker.
     */
    @Test fun menuSavesEachActivityAsATraceOfItsPoints() {
        val email = "tracer@test.invalid"
        storeSession(email)
        val me = uid(email)
        val tracks = listOf("Ridge run" to List(4) { 46.0 + it * 0.01 }, "Col walk" to List(3) { 44.5 - it * 0.02 })
        val stored = tracks.map { (name, lats) -> storeTrack(me, name, lats) }
        val summit = storeTrack(me, "Summit", listOf(45.9))
        for ((a, track) in stored.zip(tracks)) {
            val (name, lats) = track
            openActivityLink(a.i("id"), name)
            openOverflow()
            waitFor("Export GPX")
            tap("Save as trace")
            waitUntil("the trace $name reached the stand-in with its geometry") {
                backend.t("traces").where { it.i("user_id") == me && it.s("name") == name && it["geometry"] != null }.isNotEmpty()
            }
            val trace = backend.t("traces").where { it.i("user_id") == me && it.s("name") == name }.single()
            val points = ((trace["geometry"] as JsonObject)["segments"] as JsonArray).flatMap { ((it as JsonObject)["points"] as JsonArray).toList() }
            assertEquals(lats, points.map { ((it as JsonObject)["lat"] as JsonPrimitive).content.toDouble() })
            waitUntil("the stand-in measured the trace from its points") { (trace.d("distance_km") ?: 0.0) > 0.0 }
            waitUntil("the saved toast") { ShadowToast.getTextOfLatestToast()?.toString() == "Saved as trace" }
        }
        assertEquals(2, backend.t("traces").where { it.i("user_id") == me }.size)
        // A single point: no trace, no GPX
        openActivityLink(summit.i("id"), "Summit")
        openOverflow()
        waitFor("Export GPX")
        compose.onAllNodes(hasText("Save as trace") and hasClickAction()).onFirst().assertIsNotEnabled()
        tap("Export GPX")
        waitUntil("the route-unavailable toast") { ShadowToast.getTextOfLatestToast()?.toString() == "Route not available" }
        var request: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        scenario!!.onActivity { request = shadowOf(it).nextStartedActivityForResult }
        assertEquals(null, request)
        assertEquals(2, backend.t("traces").where { it.i("user_id") == me }.size)
    }

    /**
     * Heart-rate zones (Settings → "Heart rate"): Save is the first commit's GoalsSaveAction,
     * which syncs the rates and the zones to the account's settings and keeps the screen open. A
     * resting rate outside 30..150 (20) counts as not set: the zones come from the maximum alone
     * (200 × 0.5 = 100) and no resting rate is sent; with a resting rate of 60 they follow Karvonen
     * (60 + 140 × 0.5 = 130).
     */
    @Test fun heartRateZonesSavedToTheAccount() {
        val email = "zones@test.invalid"
        storeSession(email)
        val me = uid(email)
        fun server(k: String) = backend.settingsOf(me)[k]
        fun firstZoneMin() = ((server("hr_zones") as? JsonArray)?.firstOrNull() as? JsonObject)?.i("min")
        // The account's max rate, with no weight, height or gender set, is loaded into its field
        backend.settingsOf(me)["hr_max"] = JsonPrimitive(175)
        launch(link("isomaps://settings"))
        tap("Heart rate", exact = true)
        waitFor("Heart rate zones", timeout = 60_000)
        idleFor(500)
        waitUntil("the account's max rate was loaded") { compose.onAllNodes(hasSetTextAction() and hasText("Max heart rate", substring = false))
            .onFirst().fetchSemanticsNode().config.getOrNull(SemanticsProperties.EditableText)?.text == "175" }
        type("Max heart rate", "200", clear = true)
        type("Resting heart rate", "20", clear = true)
        tap("Save", exact = true)
        waitUntil("the rates reached the account's settings") { server("hr_max")?.toString() == "200" }
        assertEquals(100, firstZoneMin())
        assertEquals(null, server("hr_rest"))
        waitFor("Heart rate zones")
        type("Resting heart rate", "60", clear = true)
        tap("Save", exact = true)
        waitUntil("the resting rate reached the account's settings") { server("hr_rest")?.toString() == "60" }
        assertEquals(130, firstZoneMin())
        assertEquals(5, (server("hr_zones") as JsonArray).size)
    }
}
