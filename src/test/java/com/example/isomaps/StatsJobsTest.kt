package com.example.isomaps

import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.espresso.Espresso
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.time.LocalDate
import stubs.backend.d
import stubs.backend.i
import stubs.backend.ints
import stubs.backend.s

/**
 * Dashboard, stats and training, run from AuthActivity
 * signed in on the backend stand-in; the activities are posted through the app's own HikeApi.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StatsJobsTest : AppHarness() {

    companion object {
        /**
         * A new process as far as the startup library and ProcessLifecycleOwner go (both process
         * singletons that Robolectric keeps from one test to the next, as AppProcessTest does), so
         * that each test's Application is the one that ProcessLifecycleOwner starts.
         */
        @JvmStatic @BeforeClass fun newProcess() {
            androidx.startup.AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
            val owner = androidx.lifecycle.ProcessLifecycleOwner.get()
            fun set(name: String, value: Any) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
            set("registry", androidx.lifecycle.LifecycleRegistry(owner))
            set("startedCounter", 0); set("resumedCounter", 0); set("pauseSent", true); set("stopSent", true)
        }
    }

    @After fun endProcess() { newProcess() }

    /** Types [value] into the [index]th text field of every root. */
    private fun typeInto(index: Int, value: String) {
        compose.onAllNodes(hasSetTextAction(), useUnmergedTree = false)[index].performTextInput(value)
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
    }

    /** Replaces the text of the [index]th text field of every root with [value]. */
    private fun retype(index: Int, value: String) {
        compose.onAllNodes(hasSetTextAction(), useUnmergedTree = false)[index].performTextClearance()
        typeInto(index, value)
    }

    /** Past the location primer ("Later") when it shows. */
    private fun dismissPrimer(timeout: Long = 10_000) {
        val end = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < end) {
            idleFor(100)
            if (shown("Later", exact = true)) { tap("Later", exact = true); idleFor(300); return }
        }
    }

    /** Activities posted as the app posts them (HikeApi.createHike), with the user's session. */
    private fun post(vararg hikes: Hike) = runBlocking {
        val api = ApiService(ctx).hikeApi
        hikes.forEach { assertTrue(api.createHike(it).isSuccessful) }
    }

    private fun daysAgo(n: Long) = LocalDate.now().minusDays(n).toString()

    private fun setPaid(email: String) { backend.userByEmail(email)!!["product"] = JsonPrimitive("premium") }

    // ------------------------------------------------------------------ dashboard

    /** The bounds of the dashboard card titled [title] (the card holds its title). */
    private fun card(title: String) =
        compose.onAllNodesWithText(title, substring = false, useUnmergedTree = true).onFirst().fetchSemanticsNode().parent!!.boundsInRoot

    /**
     * The "My map" tab shows the dashboard cards computed from two posted activities; a
     * card dragged onto another moves there, one dragged onto the trash goes, and the layout
     * stays so after a new start.
     */
    @Test fun dashboardCardsAreComputedFromThePostedActivities() {
        val email = "dash@test.invalid"
        storeSession(email)
        postTwoHikes()
        launch()
        home()
        tapTab("My map")
        waitFor("Last activity")
        // The latest activity, the season's climb (800 m + 450 m: Hiking, on foot, counts its climb), the streak and this month's
        // comparison with the last one, all from the two activities.
        waitFor("Lac Blanc")
        waitFor("7.5 km")
        waitFor("1250", exact = true)
        waitFor("1 week")
        waitFor("20.0 km · 1250 m")
        waitFor("0.0 km · 0 m")
        // The barometer card without a sensor reading: a dash and a stable trend.
        waitFor("STABLE")
        // The card order is the saved layout's: the streak card before the comparison card.
        val texts = allTexts()
        assertTrue(texts.indexOf("Streak") < texts.indexOf("Comparison"))
        // A card dragged onto another takes its place (the Streak card onto the Calendar card
        // below it); the new order is saved and comes back after a new start.
        compose.onAllNodesWithText("Comparison", substring = false).onFirst().performScrollTo()
        idleFor(500)
        val streak = card("Streak")
        val calendar = card("Calendar")
        val root = compose.onAllNodes(isRoot()).onFirst()
        root.performTouchInput {
            down(Offset(streak.left + 20f, streak.top + 10f))
            val dy = calendar.center.y - streak.center.y
            for (k in 1..20) moveBy(Offset(0f, dy / 20))
            up()
        }
        idleFor(500)
        assertTrue("the Streak card below the Calendar card: ${allTexts()}", allTexts().let { it.indexOf("Calendar") < it.indexOf("Streak") })
        // A card dragged onto the trash ("Remove widget", shown while a card is dragged) goes.
        compose.onAllNodesWithText("Calendar", substring = false).onFirst().performScrollTo()
        idleFor(500)
        val cal = card("Calendar")
        root.performTouchInput { down(Offset(cal.left + 20f, cal.top + 10f)); for (k in 1..4) moveBy(Offset(0f, 10f)) }
        waitFor("Remove widget")
        val trash = compose.onAllNodesWithText("Remove widget", useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        root.performTouchInput {
            val dy = trash.center.y - (cal.center.y + 40f)
            for (k in 1..10) moveBy(Offset(0f, dy / 10))
            up()
        }
        idleFor(500)
        waitUntil("the Calendar card removed") { !shown("Calendar", exact = true) }
        scenario?.close()
        launch()
        home()
        tapTab("My map")
        waitFor("Last activity")
        waitFor("Streak")
        assertFalse(shown("Calendar", exact = true))
        val texts2 = allTexts()
        assertTrue(texts2.indexOf("Last activity") < texts2.indexOf("Streak") && texts2.indexOf("Streak") < texts2.indexOf("Comparison"))
    }

    /**
     * The dashboard's premium lock: with enforce_premium_stats_mode "all" (the stand-in's update-config,
     * read at the process start), a free account sees the month's distance card locked (its tap
     * opens the paywall) while the week's stays open; paid, both show the distance of the two
     * activities. The layout is stored as the dashboard saves it.
     */
    @Test fun premiumStatCardsLockedForAFreeAccount() {
        val email = "lock@test.invalid"
        storeSession(email)
        postTwoHikes()
        storeWidgets("""[{"id":"last_activity","type":"LAST_ACTIVITY","span":"FULL"},""" +
            """{"id":"distance_week","type":"DISTANCE_WEEK","span":"SINGLE"},{"id":"distance_month","type":"DISTANCE_MONTH","span":"SINGLE"}]""")
        // A new process: update-config is read at its start.
        IsomapsApp.lastForceUpdateCheckAt = 0L
        ctx.contentResolver.acquireContentProviderClient("com.isomaps.androidx-startup")!!.close()
        try {
            launch()
            home()
            waitUntil("the premium stats mode from update-config") { com.example.isomaps.manager.RemoteFlags.enforcePremiumStatsMode.value == "all" }
            tapTab("My map")
            waitFor("Premium widget")
            waitFor("20.0 km")
            assertEquals(1, compose.onAllNodesWithText("20.0 km", useUnmergedTree = true).fetchSemanticsNodes().size)
            assertEquals(1, compose.onAllNodesWithText("Premium widget", useUnmergedTree = true).fetchSemanticsNodes().size)
            press("Premium widget")
            waitFor("Try free for 7 days")
            scenario?.close()

            setPaid(email)
            launch()
            home()
            tapTab("My map")
            waitFor("Last activity")
            waitUntil("both distance cards open") { compose.onAllNodesWithText("20.0 km", useUnmergedTree = true).fetchSemanticsNodes().size == 2 }
            assertFalse(shown("Premium widget"))
        } finally {
            scenario?.close()
            scenario = null
            IsomapsApp.lastForceUpdateCheckAt = 0L
        }
    }

    // ------------------------------------------------------------------ stats

    /**
     * "All stats" under the dashboard opens the stats screen; its totals, sports and records
     * come from the two posted activities, so do the heart-rate zones and territories; the share button asks
     * for a format.
     */
    @Test fun statsScreenTotalsAndRecordsFromThePostedActivities() {
        val email = "stats@test.invalid"
        storeSession(email)
        post(
            Hike(name = "Col de la Croix", distance = 12500.0, elevation_gain = 800.0, estimated_duration = 14400.0, date = daysAgo(1), activity_id = 1, average_heart_rate = 150,
                department = "Haute-Savoie", country = "France"),
            Hike(name = "Lac Blanc", distance = 7500.0, elevation_gain = 450.0, estimated_duration = 9000.0, date = daysAgo(2), activity_id = 2, average_heart_rate = 175,
                department = "Isère", country = "France"),
        )
        launch()
        home()
        tapTab("My map")
        press("All stats")
        waitFor("Outings", timeout = 30_000)
        // The summary of all activities, the year's totals and the sports, from the two activities.
        waitFor("2 · 20.0 km · 1,250 m")
        waitFor("20.0", exact = true)
        waitFor("1,250", exact = true)
        waitFor("6.5", exact = true)
        waitFor("Hiking")
        waitFor("12.5 km")
        waitFor("Trail running")
        waitFor("7.5 km")
        waitFor("1 weeks")
        // The records of the stand-in's stats of the period (2.1/activities/stats).
        waitFor("Longest outing")
        waitFor("Col de la Croix ·")
        waitFor("Best week")
        // The outings tile holds the period's count (both outings), not a week's.
        waitFor("in the period")
        // Heart-rate zones (maximum 190): 150 bpm for 4 h is Z3, 175 bpm for 2.5 h Z5.
        waitFor("Z3", exact = true)
        waitFor("62 %")
        waitFor("38 %")
        // Territories: one country, two departments.
        waitFor("Haute-Savoie · Isère")
        // Share: the format dialog, then the image offered to the share sheet.
        press("Choose a format")
        waitFor("Square")
        tap("Square", exact = true)
        idleFor(2000)
        val started = org.robolectric.Shadows.shadowOf(ctx as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, started?.action)
        val send = started!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", send.type)
    }

    // ------------------------------------------------------------------ gear

    /**
     * isomaps://gear shows the paywall to a free account; paid, the gear screen adds two
     * items (Save stays off while the name is blank; the shoes used for Hiking by default), shows
     * the wear alert of the one past its threshold, retires it and deletes the other, all on the
     * stand-in; an activity done in the shoes adds to their distance.
     */
    @Test fun gearIsPremiumThenAddRetireAndDelete() {
        val email = "gear@test.invalid"
        storeSession(email)
        launch(link("isomaps://gear"))
        waitFor("Try free for 7 days", timeout = 60_000)
        scenario?.close()

        setPaid(email)
        // The user's sports (favourites, as the app stores them): the sheet offers them as defaults.
        runBlocking { assertTrue(ApiService(ctx).userApi.setFavoriteActivities(com.example.isomaps.model.FavoriteActivitiesRequest(listOf(1, 2))).isSuccessful) }
        launch(link("isomaps://gear"))
        dismissPrimer()
        waitFor("No gear yet", timeout = 60_000)
        tap("Add gear")
        waitFor("New gear")
        // A blank name: Save stays disabled.
        compose.onAllNodesWithText("Save", substring = false).onFirst().assertIsNotEnabled()
        // Fields: name, brand and model, initial distance, wear threshold.
        typeInto(0, "Trail shoes")
        typeInto(2, "100")
        typeInto(3, "80")
        // Used for Hiking by default.
        tap("Hiking", exact = true)
        press("Save", exact = true)
        waitFor("100 km")
        val gears = backend.t("gears")
        val shoes = gears.where { it.s("name") == "Trail shoes" }.single()
        assertEquals(100, shoes.i("initial_distance_km"))
        assertEquals(80, shoes.i("wear_threshold_km"))
        waitUntil("the shoes' default sport on the stand-in") { shoes.ints("default_activity_ids") == listOf(1) }
        waitFor("Hiking", exact = true)
        // 100 km on an 80 km threshold: the wear alert shows.
        waitDescribed("Replace soon")
        tap("Add gear")
        waitFor("New gear")
        tap("Bike", exact = true)
        typeInto(0, "Gravel bike")
        press("Save", exact = true)
        waitFor("0.0 km")
        assertEquals("bike", gears.where { it.s("name") == "Gravel bike" }.single().s("type"))
        idleFor(1500)
        // Retire the shoes from their sheet.
        tap("Trail shoes")
        waitDescribed("Retire gear")
        compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("Retire gear")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        waitUntil("the shoes retired on the stand-in") { shoes.s("retired_at") != null }
        // Delete the bike, confirmed in the dialog.
        idleFor(1500)
        tap("Gravel bike")
        waitDescribed("Delete gear")
        compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("Delete gear")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        // The dialog names the item (FAQScreenLambda7 id 15), not a raw "%1${'$'}s".
        waitFor("Delete Gravel bike?", exact = true)
        tap("Delete", exact = true)
        waitUntil("the bike deleted on the stand-in") { gears.where { it.s("name") == "Gravel bike" }.isEmpty() }
        idleFor(500)
        assertFalse(shown("Gravel bike"))
        // Usage: an activity done in the shoes (12.5 km) adds to their 100 km.
        scenario?.close()
        post(Hike(name = "Col de la Croix", distance = 12500.0, elevation_gain = 800.0, estimated_duration = 14400.0, date = daysAgo(0), activity_id = 1, gear_id = shoes.i("id")))
        launch(link("isomaps://gear"))
        waitFor("113 km", timeout = 60_000)
        waitFor("1 outings")
    }

    // ------------------------------------------------------------------ calendar

    /** The dashboard's calendar card opens the month grid; a day lists its activity, a tap opens it. */
    @Test fun calendarDayOpensItsActivity() {
        val email = "cal@test.invalid"
        storeSession(email)
        val day = LocalDate.now()
        post(
            Hike(name = "Aiguillette", distance = 9000.0, elevation_gain = 600.0, estimated_duration = 10800.0, date = day.toString(), activity_id = 1),
            Hike(name = "Brévent", distance = 11000.0, elevation_gain = 900.0, estimated_duration = 12600.0, date = day.toString(), activity_id = 1),
        )
        launch()
        home()
        tapTab("My map")
        // The calendar card sits above the comparison card: bring that one into view, then tap.
        waitFor("Comparison", exact = true)
        compose.onAllNodesWithText("Comparison", substring = false).onFirst().performScrollTo()
        tap("Calendar", exact = true)
        waitFor("December")
        waitFor("Done")
        // Today's cell lists the day's two activities; a tap on one opens it.
        tap(day.dayOfMonth.toString(), exact = true)
        waitFor("Aiguillette")
        waitFor("Brévent")
        tap("Brévent")
        waitFor("11", timeout = 30_000)
        idleFor(1500)
        println("ACTIVITY: " + allTexts())
    }

    // ------------------------------------------------------------------ barometer

    /**
     * The dashboard's barometer card starts the app's BarometerManager on the pressure
     * sensor (stand-in); readings an hour apart give the trend, and a drop of more than 4 hPa in
     * three hours the storm warning and its notification (alert mode "all" from the stand-in's
     * update-config). BarometerWorker takes one reading and hands it to the same manager.
     */
    @Test fun barometerTrendAndStormAlertFromSensorReadings() {
        val email = "baro@test.invalid"
        storeSession(email)
        backend.androidUpdate.baroStormAlertMode = "all"
        val sensor = barometerWithHistory(1012.0, 1011.0, 1010.0)
        // The alert mode comes from update-config at the process start (IsomapsApp.onStart through
        // ProcessLifecycleOwner, which the manifest's startup provider attaches): a new process.
        IsomapsApp.lastForceUpdateCheckAt = 0L
        ctx.contentResolver.acquireContentProviderClient("com.isomaps.androidx-startup")!!.close()
        try {
            launch()
            home()
            val end = System.currentTimeMillis() + 20_000
            while (ctx.getSharedPreferences("barometer", 0).getString("alert_mode", null) != "all" && System.currentTimeMillis() < end) idleFor(100)
            tapTab("My map")
            waitFor("1010.0 hPa")
            idleFor(500)
            assertTrue("the card starts the manager on the sensor", sensor.listened)
            val manager = com.example.isomaps.manager.BarometerManager.getInstance(ctx)
            assertEquals(3, manager.history.value.size)
            // A GPS fix (altitude 0 m, as the map or the recording gives it), then a reading of
            // 1007 hPa: 5 hPa below the reading of three hours ago, a storm warning.
            manager.updateGpsAltitude(0.0)
            sensor.emit(1007f)
            waitFor("1007.0 hPa")
            waitFor("STORM_WARNING")
            assertEquals(4, manager.history.value.size)
            assertTrue(manager.changePerHour.value < -1.0)
            val nm = ctx.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            val alert = org.robolectric.Shadows.shadowOf(nm).getNotification(2001)
            assertTrue("storm notification; alert mode " + ctx.getSharedPreferences("barometer", 0).all + " requests " + backend.requests.filter { "update-config" in it.path }.size + " flags " + com.example.isomaps.manager.RemoteFlags.enforcePremiumStatsMode.value + " log " + com.example.isomaps.util.AppLog.dump().takeLast(1500), alert != null)
            assertEquals("Storm risk", alert!!.extras.getString(android.app.Notification.EXTRA_TITLE))
            // BarometerWorker (scheduled by the manager as "barometer-monitor") waits for one
            // reading and hands it to the same manager.
            val wm = androidx.work.WorkManager.getInstance(ctx)
            assertTrue(wm.getWorkInfosForUniqueWork("barometer-monitor").get().isNotEmpty())
            val request = androidx.work.OneTimeWorkRequest.Builder(com.example.isomaps.worker.BarometerWorker::class.java).build()
            wm.enqueue(request).result.get()
            var state: androidx.work.WorkInfo.State? = null
            for (i in 0 until 100) {
                sensor.emit(1006.5f)
                state = wm.getWorkInfoById(request.id).get()?.state
                if (state != null && state.isFinished) break
                ShadowLooper.idleMainLooper()
                Thread.sleep(100)
            }
            assertEquals(androidx.work.WorkInfo.State.SUCCEEDED, state)
            waitFor("1006.5 hPa")
        } finally {
            backend.androidUpdate.baroStormAlertMode = "off"
            scenario?.close()
            scenario = null
            IsomapsApp.lastForceUpdateCheckAt = 0L
        }
    }

    // ------------------------------------------------------------------ goals

    /**
     * Settings → Goals shows the weekly goal synced from the stand-in with this week's
     * progress from the two activities, and the account's other sports (a favourite, Trail running,
     * and one practised, Running) with no target; a new value is synced back; a value that is not a
     * number counts as 0, which deletes the goal; a blank target for Running is ignored (nothing is
     * posted), then 20 km is synced and its bar shows this week's 10 km against it.
     */
    @Test fun goalsShowProgressAndSyncANewTarget() {
        val email = "goals@test.invalid"
        storeSession(email)
        runBlocking {
            assertTrue(ApiService(ctx).goalsApi.upsertGoal(com.example.isomaps.model.GoalUpsertRequest(1, "weekly", "distance", 20f)).isSuccessful)
            assertTrue(ApiService(ctx).userApi.setFavoriteActivities(com.example.isomaps.model.FavoriteActivitiesRequest(listOf(2))).isSuccessful)
        }
        postTwoHikes()
        post(Hike(name = "Bastille", distance = 10000.0, elevation_gain = 300.0, estimated_duration = 3600.0, date = daysAgo(0), activity_id = 3))
        // The goals screen's progress bars (current of 1), in order.
        fun bars() = compose.onAllNodes(androidx.compose.ui.test.SemanticsMatcher.keyIsDefined(androidx.compose.ui.semantics.SemanticsProperties.ProgressBarRangeInfo))
            .fetchSemanticsNodes().map { "%.2f".format(java.util.Locale.ROOT, it.config[androidx.compose.ui.semantics.SemanticsProperties.ProgressBarRangeInfo].current) }
        fun goalPosts() = backend.requests.count { it.method == "POST" && it.path.endsWith("/user/goals") }
        launch()
        home()
        tapTab("Menu")
        tap("Settings", exact = true)
        waitFor("Theme")
        tap("Goals", exact = true)
        waitFor("Hiking")
        waitFor("20.0", exact = true)
        // This week's progress, from the two activities.
        waitFor("20.0 km · 1250 m")
        // The favourite sport and the one practised, with no target yet; Running's week from its activity.
        waitFor("Trail running", exact = true)
        waitFor("Running", exact = true)
        waitFor("10.0 km · 300 m")
        // The second row of each sport follows its family: the three on foot count the climb, none a duration.
        waitUntil("three climb rows") { compose.onAllNodesWithText("⟳ 7d · m", substring = false).fetchSemanticsNodes().size == 3 }
        assertFalse(shown("⟳ 7d · h", exact = true))
        waitUntil("Hiking's bar") { bars() == listOf("1.00") }
        val goal = backend.t("goals").where { it.s("period") == "weekly" && it.s("metric") == "distance" }.single()
        tap("⟳ 7d · km")
        waitFor("km / week")
        retype(0, "30")
        tap("OK", exact = true)
        waitFor("30.0", exact = true)
        waitUntil("the goal synced to the stand-in") { goal.d("value") == 30.0 }
        waitUntil("Hiking's bar") { bars() == listOf("0.67") }
        // Not a number: the dialog reads it as 0, which clears the goal, here and on the stand-in.
        tap("⟳ 7d · km")
        waitFor("km / week")
        retype(0, "abc")
        tap("OK", exact = true)
        waitUntil("the goal deleted on the stand-in") { backend.t("goals").where { it.i("id") == goal.i("id") }.isEmpty() }
        assertFalse(shown("30.0", exact = true))
        // Running (the last card): a blank target is ignored, then 20 km is synced.
        val posts = goalPosts()
        tap("⟳ 7d · km", last = true)
        waitFor("km / week")
        tap("OK", exact = true)
        waitGone("km / week")
        tap("⟳ 7d · km", last = true)
        waitFor("km / week")
        retype(0, "20")
        tap("OK", exact = true)
        waitUntil("Running's goal synced") { backend.t("goals").where { it.i("activity_id") == 3 }.map { it.d("value") } == listOf(20.0) }
        assertEquals(posts + 1, goalPosts())
        waitUntil("Running's bar") { bars() == listOf("0.50") }
    }

    // ------------------------------------------------------------------

    /** The MapLibre map views of the activity's window. */
    private fun mapViews(): List<org.maplibre.android.maps.MapView> {
        val out = mutableListOf<org.maplibre.android.maps.MapView>()
        scenario!!.onActivity { a ->
            fun walk(v: android.view.View) {
                if (v is org.maplibre.android.maps.MapView) out += v
                if (v is android.view.ViewGroup) for (k in 0 until v.childCount) walk(v.getChildAt(k))
            }
            walk(a.window.decorView)
        }
        return out
    }

    /**
     * Body load, sport performance and the full-screen heatmap, from the stats
     * screen. Four activities are posted: three with a heart rate (Hiking 4 h at 150 bpm and
     * 2.5 h at 140 bpm, Trail running 1 h at 160 bpm) and one without (Trail running, 1 h). A
     * free account gets the paywall for each view. Paid (set by the test), the body load comes
     * from the three with a heart rate only (load = minutes x bpm / 100: 360 + 210 + 96 = 666),
     * the performance per sport from all four, and the heatmap opens on the box of their starts.
     */
    @Test fun premiumStatsViewsComputedFromThePostedActivities() {
        val email = "advanced@test.invalid"
        storeSession(email)
        post(
            Hike(name = "Col de la Croix", distance = 12500.0, elevation_gain = 800.0, estimated_duration = 14400.0, date = daysAgo(0), activity_id = 1,
                start_lat = 45.92, start_lng = 6.87, average_heart_rate = 150),
            Hike(name = "Lac Blanc", distance = 7500.0, elevation_gain = 450.0, estimated_duration = 9000.0, date = daysAgo(0), activity_id = 1,
                start_lat = 45.90, start_lng = 6.13, average_heart_rate = 140),
            Hike(name = "Bastille", distance = 10000.0, elevation_gain = 300.0, estimated_duration = 3600.0, date = daysAgo(0), activity_id = 2,
                start_lat = 45.19, start_lng = 5.72, average_heart_rate = 160),
            // No heart rate: left out of the body load (its check), counted in the performance.
            Hike(name = "Moucherotte", distance = 5000.0, elevation_gain = 100.0, estimated_duration = 3600.0, date = daysAgo(0), activity_id = 2,
                start_lat = 45.30, start_lng = 5.80),
        )
        launch()
        home()
        tapTab("My map")
        press("All stats")
        waitFor("Outings", timeout = 30_000)
        for (entry in listOf("Fitness minus fatigue", "Distance covered per heartbeat", "Departments")) {
            press(entry)
            waitFor("Try free for 7 days")
            Espresso.pressBack()
            idleFor(500)
            waitFor("Outings")
        }
        // Unpaid, the premium routes refuse: no heatmap template came back.
        assertTrue(backend.requests.any { it.path == "/api/heatmap/me/tile-token" && it.status == 403 })
        scenario?.close()

        setPaid(email)
        launch()
        home()
        tapTab("My map")
        press("All stats")
        waitFor("Outings", timeout = 30_000)
        // Form, weekly load, monotony.
        press("Fitness minus fatigue")
        waitFor("7d 666")
        waitFor("28d 167")
        waitFor("4.00", exact = true)
        waitFor("-79", exact = true)
        waitFor("16", exact = true)
        waitFor("95", exact = true)
        waitFor("0.4")
        assertFalse(shown("No heart rate data"))
        Espresso.pressBack()
        idleFor(500)
        // Hiking 1250 m over 20 km in 6.5 h, then Trail running 400 m over 15 km in 2 h.
        press("Distance covered per heartbeat")
        waitFor("Trail running")
        waitFor("63", exact = true)
        waitFor("192", exact = true)
        // Efficiency, metres per heartbeat: 20000 m over 240 x 150 + 150 x 140 beats.
        waitFor("0.35 m per beat")
        tap("Trail running", exact = true)
        waitFor("27", exact = true)
        waitFor("200", exact = true)
        // Only Bastille has a heart rate: 10000 m over 60 x 160 beats.
        waitFor("1.04 m per beat")
        assertTrue(backend.requests.any { it.path == "/api/2.1/activities/stats/performance" && it.query.orEmpty().contains("period=year") })
        Espresso.pressBack()
        idleFor(500)
        // With a template, the stats screen shows the heatmap card instead of the button;
        // a tap opens the full-screen map: the heatmap layer on the box of the four starts.
        waitFor("Outings")
        waitUntil("the heatmap template from the stand-in") { backend.requests.any { it.path == "/api/heatmap/me/tile-token" && it.status == 200 } }
        idleFor(500)
        val px = with(compose.density) { 200.dp.toPx() }
        val cards = compose.onAllNodes(androidx.compose.ui.test.hasClickAction())
        val index = cards.fetchSemanticsNodes().indexOfFirst { kotlin.math.abs(it.size.height - px) < 3f }
        assertTrue("the heatmap card; the roots show: ${allTexts()}", index >= 0)
        cards[index].apply { runCatching { performScrollTo() } }.performSemanticsAction(SemanticsActions.OnClick)
        waitDescribed("Close Map")
        assertFalse(shown("Try free for 7 days"))
        var source: Any? = null
        var target: org.maplibre.android.geometry.LatLng? = null
        waitUntil("the heatmap layer on the full-screen map") {
            mapViews().filter { it.isAttachedToWindow }.forEach { v ->
                v.getMapAsync { m -> m.style?.getSource("stats-personal-heatmap")?.let { source = it; target = m.cameraPosition.target } }
            }
            source != null && target != null && target!!.latitude > 45.0
        }
        assertTrue("camera $target", target!!.latitude in 45.19..45.92 && target!!.longitude in 5.72..6.87)
    }

    // ------------------------------------------------------------------ goals hero card

    /**
     * The goals hero card on the dashboard: monthly goals set on the stand-in as the goals
     * screen posts them (Hiking 50 km; Trail running 0 km, which counts as no distance goal, and
     * 1000 m), then activities of this month (Hiking 12.5 + 7.5 km, Trail running 300 m) and of
     * the last one (Hiking 10 km). The card shows the main sport's 20 of 50 km, what is left, the
     * comparison with last month and one ring per sport (40 % and 30 % of the 1000 m).
     */
    @Test fun goalsHeroCardShowsTheMonthsProgress() {
        val email = "hero@test.invalid"
        storeSession(email)
        runBlocking {
            val goals = ApiService(ctx).goalsApi
            assertTrue(goals.upsertGoal(com.example.isomaps.model.GoalUpsertRequest(1, "monthly", "distance", 50f)).isSuccessful)
            assertTrue(goals.upsertGoal(com.example.isomaps.model.GoalUpsertRequest(2, "monthly", "distance", 0f)).isSuccessful)
            assertTrue(goals.upsertGoal(com.example.isomaps.model.GoalUpsertRequest(2, "monthly", "elevation", 1000f)).isSuccessful)
        }
        val today = LocalDate.now()
        post(
            Hike(name = "Col de la Croix", distance = 12500.0, elevation_gain = 800.0, estimated_duration = 14400.0, date = today.toString(), activity_id = 1),
            Hike(name = "Lac Blanc", distance = 7500.0, elevation_gain = 450.0, estimated_duration = 9000.0, date = today.toString(), activity_id = 1),
            Hike(name = "Bastille", distance = 10000.0, elevation_gain = 300.0, estimated_duration = 3600.0, date = today.toString(), activity_id = 2),
            Hike(name = "Moucherotte", distance = 10000.0, elevation_gain = 700.0, estimated_duration = 10800.0, date = today.minusMonths(1).toString(), activity_id = 1),
        )
        launch()
        home()
        tapTab("My map")
        waitFor("MONTHLY GOAL · HIKING")
        waitFor("20", exact = true)
        waitFor(" / 50 km")
        waitFor("30 km to go")
        waitFor("40 % ·")
        waitFor("30 %", exact = true)
        val last = today.minusMonths(1).month.getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.getDefault())
            .replaceFirstChar { it.uppercase(java.util.Locale.ROOT) }
        waitFor("Better than $last")
    }

    // ------------------------------------------------------------------ adding cards

    /**
     * The dashboard's add-card row: with a layout of two cards (stored as the dashboard saves it), "Add a
     * card" offers the cards not on the dashboard; the Barometer and Records chips add those
     * cards at the end, and after a new start both are still there and no longer offered.
     */
    @Test fun addCardsAndSeeThemAfterARestart() {
        val email = "addcard@test.invalid"
        // The manager is a process singleton: the barometer tests before may have left it in STORM_WARNING
        com.example.isomaps.manager.BarometerManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        storeSession(email)
        postTwoHikes(lacBlancDaysAgo = 1)
        storeWidgets("""[{"id":"last_activity","type":"LAST_ACTIVITY","span":"FULL"},{"id":"streak","type":"STREAK","span":"SINGLE"}]""")
        launch()
        home()
        tapTab("My map")
        waitFor("Last activity")
        assertFalse(shown("Barometer", exact = true))
        press("+ Add a card")
        waitFor("Barometer", exact = true)
        // Sentence case, and only the cards not on the dashboard.
        assertTrue(shown("Monthly goal", exact = true))
        press("Barometer", exact = true)
        waitFor("STABLE")
        press("Records", exact = true)
        // The records card: the longest duration of the two activities.
        waitFor("4h 00min")
        val texts = allTexts()
        assertTrue(texts.indexOf("Streak") < texts.indexOf("Barometer") && texts.indexOf("Barometer") < texts.lastIndexOf("Records"))
        val stored = ctx.getSharedPreferences("dashboard_prefs", 0).getString("widgets", "")!!
        assertTrue(stored, stored.contains("BAROMETER") && stored.contains("RECORDS"))
        scenario?.close()
        launch()
        home()
        tapTab("My map")
        waitFor("STABLE")
        waitFor("4h 00min")
        press("+ Add a card")
        waitFor("Monthly goal", exact = true)
        assertEquals(1, compose.onAllNodesWithText("Barometer", substring = false, useUnmergedTree = true).fetchSemanticsNodes().size)
        assertEquals(1, compose.onAllNodesWithText("Records", substring = false, useUnmergedTree = true).fetchSemanticsNodes().size)
    }

    // ------------------------------------------------------------------ editing gear

    /**
     * Editing gear: two gear items on the stand-in (created as the gear sheet creates them); the
     * shoes' sheet edits their name and wear threshold (a blank name keeps Save off), only the
     * changed fields reach the stand-in, the list shows the new name and, past the new threshold,
     * the wear alert; the bike is left as it was. A save that fails keeps the sheet open.
     */
    @Test fun gearEditedFromItsSheet() {
        val email = "gearedit@test.invalid"
        storeSession(email)
        setPaid(email)
        val (shoesId, bikeId) = runBlocking {
            val api = ApiService(ctx)
            api.createGear("Road shoes", "shoes", null, 250.0, 800.0)!!.id to api.createGear("Gravel bike", "bike", null, 40.0, 0.0)!!.id
        }
        // A gear of a type that the sheet doesn't offer (added elsewhere) is listed too.
        runBlocking { ApiService(ctx).createGear("Sea kayak", "kayak", null, 0.0, 0.0) }
        launch(link("isomaps://gear"))
        dismissPrimer()
        waitFor("Road shoes", timeout = 60_000)
        waitFor("Gravel bike")
        waitFor("Sea kayak")
        assertFalse(shown("Replace soon"))
        tap("Road shoes")
        waitFor("Edit gear")
        // The blank name: Save stays off.
        compose.onAllNodes(hasSetTextAction(), useUnmergedTree = false)[0].performTextClearance()
        idleFor(300)
        compose.onAllNodesWithText("Save", substring = false).onFirst().assertIsNotEnabled()
        typeInto(0, "Trail shoes 2")
        retype(3, "200")
        press("Save", exact = true)
        waitFor("Trail shoes 2")
        val shoes = backend.t("gears").find(shoesId)!!
        waitUntil("the edit on the stand-in") { shoes.s("name") == "Trail shoes 2" && shoes.i("wear_threshold_km") == 200 }
        assertEquals(250, shoes.i("initial_distance_km"))
        // 250 km past the new 200 km threshold: the wear alert.
        waitDescribed("Replace soon")
        val bike = backend.t("gears").find(bikeId)!!
        assertEquals("Gravel bike", bike.s("name"))
        assertEquals(40, bike.i("initial_distance_km"))
        // A save that fails (the bike gone from the stand-in meanwhile): the sheet stays open with
        // what was typed, says so, and Save is on again.
        idleFor(1500)
        tap("Gravel bike")
        waitFor("Edit gear")
        backend.t("gears").delete(bikeId)
        retype(0, "Gravel bike X")
        press("Save", exact = true)
        waitUntil("no failure toast") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "Saving failed" }
        waitUntil("Save not on again") { runCatching { compose.onAllNodesWithText("Save", substring = false).onFirst().assertIsEnabled() }.isSuccess }
        assertTrue(shown("Gravel bike X"))
        tap("Cancel", exact = true)
        waitGone("Edit gear")
    }

    // ------------------------------------------------------------------ the trend's rules

    /**
     * The barometer trend's rules: readings that rise by more than 0.5 hPa an hour give RISING; a drop of more
     * than 4 hPa on the reading of three hours ago gives STORM_WARNING on the card, but with the
     * alert mode "off" (the stand-in's update-config by default) no notification is sent.
     */
    @Test fun risingTrendAndNoStormNotificationWhenAlertsAreOff() {
        val email = "baro2@test.invalid"
        storeSession(email)
        val sensor = barometerWithHistory(1000.0, 1000.5, 1001.0)
        try {
            launch()
            home()
            tapTab("My map")
            waitFor("1001.0 hPa")
            val manager = com.example.isomaps.manager.BarometerManager.getInstance(ctx)
            manager.updateGpsAltitude(0.0)
            // 2 hPa over about three hours: RISING.
            sensor.emit(1002f)
            waitFor("1002.0 hPa")
            waitFor("RISING")
            assertTrue(manager.changePerHour.value > 0.5)
            // A minute later (the manager keeps one reading a minute: its clock of the last one
            // is set back), 995 hPa: 5 hPa below the reading of three hours ago.
            manager.javaClass.getDeclaredField("lastRecordTime").apply { isAccessible = true }.setLong(manager, 0L)
            sensor.emit(995f)
            waitFor("995.0 hPa")
            waitFor("STORM_WARNING")
            assertEquals("off", ctx.getSharedPreferences("barometer", 0).getString("alert_mode", "off"))
            val nm = ctx.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            assertEquals(null, org.robolectric.Shadows.shadowOf(nm).getNotification(2001))
        } finally {
            scenario?.close()
            scenario = null
        }
    }

    /**
     * The barometer trend's rate runs over the last hour: the newest reading at least an hour old is its
     * reference. 2.5 hPa below the reading of an hour ago is FALLING_FAST, though the reading of
     * three hours ago equals this one.
     */
    @Test fun fastFallOverTheLastHour() {
        storeSession("baro3@test.invalid")
        val sensor = barometerWithHistory(1008.0, 1010.0, 1010.5)
        try {
            launch()
            home()
            tapTab("My map")
            waitFor("1010.5 hPa")
            com.example.isomaps.manager.BarometerManager.getInstance(ctx).updateGpsAltitude(0.0)
            sensor.emit(1008f)
            waitFor("1008.0 hPa")
            waitFor("FALLING_FAST")
        } finally {
            scenario?.close()
            scenario = null
            // The manager is a process singleton: the next test's card starts from no reading
            com.example.isomaps.manager.BarometerManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    /** Waits until an icon described as [text] shows in any root. */
    private fun waitDescribed(text: String) = waitUntil("no '$text' icon") {
        compose.onAllNodesWithContentDescription(text, substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    // ------------------------------------------------------------------ shared setup

    /**
     * The two outings several tests post (Hiking): Col de la Croix (12.5 km, 800 m, 4 h) today and
     * Lac Blanc (7.5 km, 450 m, 2.5 h) [lacBlancDaysAgo] days ago.
     */
    private fun postTwoHikes(lacBlancDaysAgo: Long = 0) = post(
        Hike(name = "Col de la Croix", distance = 12500.0, elevation_gain = 800.0, estimated_duration = 14400.0, date = daysAgo(0), activity_id = 1),
        Hike(name = "Lac Blanc", distance = 7500.0, elevation_gain = 450.0, estimated_duration = 9000.0, date = daysAgo(lacBlancDaysAgo), activity_id = 1),
    )

    /** A dashboard layout stored as DashboardStore.saveWidgets writes it, its one-time card injections done. */
    private fun storeWidgets(json: String) {
        ctx.getSharedPreferences("dashboard_prefs", 0).edit()
            .putString("widgets", json)
            .putBoolean("cockpit_curation_v1", true).putBoolean("hero_conditions_injected", true)
            .putBoolean("goals_hero_injected", true).putBoolean("cockpit_lot2_injected", true)
            .commit()
    }

    /**
     * The pressure-sensor stand-in, a new BarometerManager (the manager is a process singleton: a
     * test before may have made it without a sensor), and three readings the manager recorded
     * three, two and one hours ago, as it stores them ("timestamp:hPa", sea-level corrected).
     */
    private fun barometerWithHistory(threeHoursAgo: Double, twoHoursAgo: Double, oneHourAgo: Double): stubs.sensors.PressureSensorStandIn {
        val sensor = stubs.sensors.PressureSensorStandIn(ctx)
        com.example.isomaps.manager.BarometerManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val now = System.currentTimeMillis()
        val h = 3_600_000L
        ctx.getSharedPreferences("barometer", 0).edit()
            .putString("pressure_history", "${now - 3 * h - 300_000}:$threeHoursAgo,${now - 2 * h}:$twoHoursAgo,${now - h - 300_000}:$oneHourAgo")
            .putBoolean("qnh_migrated", true)
            .commit()
        return sensor
    }

    /** A longest duration just under two hours (1 h 59 min 30 s) reads "2h00" in the records. */
    @Test fun recordDurationRollsOverToTheNextHour() {
        val email = "records73@test.invalid"
        storeSession(email)
        setPaid(email)
        post(Hike(name = "Semnoz", distance = 8000.0, elevation_gain = 400.0, estimated_duration = 7170.0, date = daysAgo(0), activity_id = 1))
        launch()
        home()
        tapTab("My map")
        press("All stats")
        waitFor("Outings", timeout = 30_000)
        press("Distance covered per heartbeat")
        waitFor("2h00", exact = true)
    }

    /**
     * The stats screen's advanced entries card (StatsScreenLambda35 kind 0): "Segments"
     * opens My segments in place of the stats (StatsScreenLambda34 kind 2). It is premium, as the
     * Menu's Segments entry: a free account gets the paywall. Paid (set by the test), the list
     * shows the account's two segments from the stand-in, a tap opens one's detail with its effort
     * as the record, and the back arrows return to the list, then to the stats.
     */
    @Test fun mySegmentsOpenFromTheStatsScreen() {
        val email = "statsegments@test.invalid"
        storeSession(email)
        val me = backend.userByEmail(email)!!["id"].toString().toInt()
        val col = backend.t("segments").insert(mapOf("user_id" to JsonPrimitive(me), "name" to JsonPrimitive("Col climb"), "status" to JsonPrimitive("active"),
            "length_m" to JsonPrimitive(2400.0)))
        backend.t("segments").insert(mapOf("user_id" to JsonPrimitive(me), "name" to JsonPrimitive("Forest path"), "status" to JsonPrimitive("proposed"),
            "length_m" to JsonPrimitive(1200.0)))
        backend.t("segment_efforts").insert(mapOf("segment_id" to JsonPrimitive(col.i("id")), "user_id" to JsonPrimitive(me),
            "elapsed_time_s" to JsonPrimitive(330.0)))
        openStats()
        press("Segments", exact = true)
        waitFor("Try free for 7 days")
        assertFalse(shown("Col climb"))
        scenario?.close()

        setPaid(email)
        openStats()
        press("Segments", exact = true)
        waitFor("Col climb")
        waitFor("Forest path")
        assertFalse(shown("Choose a format"))
        tap("Col climb", exact = true)
        waitFor("2.40 km")
        waitFor("Record · 0:05:30")
        compose.onAllNodesWithContentDescription("Back").onFirst().performClick()
        idleFor(300)
        waitFor("Forest path")
        tap("\uf060")
        waitFor("Choose a format")
        assertFalse(shown("Forest path"))
    }

    /** Signed in, the stats screen from the dashboard's "All stats". */
    private fun openStats() {
        launch()
        home()
        tapTab("My map")
        press("All stats")
        waitFor("Outings", timeout = 30_000)
    }
}
