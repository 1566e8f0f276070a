package com.example.isomaps

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.example.isomaps.widget.data.FavoriteCitiesStore
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import androidx.glance.appwidget.compose as glanceCompose
import org.robolectric.Shadows.shadowOf
import stubs.backend.Rec
import stubs.backend.j
import stubs.location.ShadowLocationServices

/**
 * Weather and the outdoors and the widgets and workers,
 * run from AuthActivity signed in on the backend stand-in. The stand-in holds the places
 * and their weather as a provider would (table "weather_places", StandInWeather.kt); the app asks
 * for the place it shows and draws what comes back.
 */
@RunWith(RobolectricTestRunner::class)
class WeatherJobsTest : AppHarness() {
    @Before fun freshWeatherState() {
        ctx.getSharedPreferences("favorite_cities", Context.MODE_PRIVATE).edit().clear().commit()
        ctx.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE).edit().clear().commit()
        backend.t("weather_places").rows.clear()
    }

    // ------------------------------------------------------------------ helpers

    /** The device position, as the location provider gives it (Robolectric's LocationManager). */
    /** A race's control point as the stand-in stores it. */
    private fun cp(id: Int, order: Int, type: String, lat: Double, lng: Double, name: String) =
        JsonObject(mapOf("id" to j(id), "order" to j(order), "type" to j(type), "lat" to j(lat), "lng" to j(lng), "name" to j(name)))

    private fun devicePosition(lat: Double, lon: Double) {
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = ctx.getSystemService(LocationManager::class.java)!!
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            shadowOf(lm).setProviderEnabled(provider, true)
            shadowOf(lm).setLastKnownLocation(provider, Location(provider).apply {
                latitude = lat; longitude = lon; accuracy = 8f; time = System.currentTimeMillis()
            })
        }
    }

    /** A place with its weather, stored as the provider holds it (StandInWeather.kt). */
    private fun place(name: String, lat: Double, lon: Double, asl: Int, now: Double, tMin: List<Double>, tMax: List<Double>, pressure: Double = 1013.0): Rec =
        backend.t("weather_places").insert(mapOf("name" to j(name), "lat" to j(lat), "lon" to j(lon), "asl" to j(asl),
            "temperature" to j(now), "pictocode" to j(1), "t_min" to j(tMin), "t_max" to j(tMax),
            "pressure" to j(List(tMax.size) { pressure }), "precipitation" to j(List(tMax.size) { 1.0 }),
            "wind" to j(List(tMax.size) { 12.0 }), "wind_dir" to j(List(tMax.size) { 270.0 }), "country" to j("Switzerland"), "iso2" to j("CH")))

    private fun tapIcon(description: String) {
        val end = System.currentTimeMillis() + 15_000
        while (compose.onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isEmpty()) {
            if (System.currentTimeMillis() > end) throw AssertionError("no '$description' icon: ${allTexts()}")
            idleFor(100)
        }
        compose.onAllNodes(hasContentDescription(description)).onFirst().performClick()
        idleFor(300)
    }

    /** The click action of the (merged) node showing [text]. */
    private fun clickAction(text: String) {
        waitFor(text, exact = true)
        compose.onAllNodesWithText(text, substring = false).onFirst().performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.OnClick)
        idleFor(300)
    }

    private fun deepLink(uri: String) {
        scenario!!.onActivity { a ->
            a.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(a.packageName))
        }
        idleFor(500)
    }

    private fun asked(path: String) = backend.requests.filter { it.path == path }

    private fun launchLink(uri: String) {
        scenario?.close()
        launch(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(ctx, AuthActivity::class.java))
    }

    /** The star of the Weather header (it has no label): the 36 dp button right of the search icon. */
    private fun tapStar() {
        waitUntil("no search icon") { compose.onAllNodes(hasContentDescription("Search")).fetchSemanticsNodes().isNotEmpty() }
        val b = compose.onAllNodes(hasContentDescription("Search"), useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { click(Offset(b.center.x + 36.dp.toPx(), b.center.y)) }
        idleFor(500)
    }

    /** Types into the search field; the query's 300 ms debounce runs on the main looper's clock. */
    private fun type(text: String) {
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement(text)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        idleFor(300)
    }

    private fun favouriteNamesOnServer(email: String): List<String> {
        val uid = backend.userByEmail(email)!!["id"].toString().toInt()
        return (backend.settingsOf(uid)["favorite_cities"] as? JsonArray).orEmpty().map { (it as JsonObject)["name"].toString().trim('"') }
    }

    // ------------------------------------------------------------------

    /**
     * The Weather tab shows the forecast computed from what the stand-in holds for the
     * place shown (the device's, with location granted); an unpaid account sees today and the
     * premium lock row. `isomaps://weather?lat&lon` opens another place, for a paid account (set
     * by test code) with its seven days. Offline (the network not validated) a place whose
     * forecast can't be had says so instead of loading.
     */
    @Test fun weatherTabShowsTheForecastOfThePlaceAndTheDeepLinkOpensAnother() {
        val email = "meteo@test.invalid"
        storeSession(email)
        place("Martigny", 46.23, 7.12, 471, 14.4, listOf(6.0, 7.0, 5.0, 4.0, 6.0, 8.0, 9.0), listOf(18.0, 19.0, 16.0, 15.0, 17.0, 20.0, 21.0), pressure = 1021.4)
        place("Zermatt", 46.02, 7.75, 1608, -3.6, listOf(-8.0, -7.0, -9.0, -6.0, -5.0, -4.0, -6.0), listOf(2.0, 3.0, 1.0, 4.0, 5.0, 6.0, 3.0), pressure = 1008.0)
        network(validated = true)
        devicePosition(46.23, 7.12)
        launch()
        home()
        tapTab("Weather")
        waitFor("Martigny")
        waitFor("14°C")
        waitFor("471 m - 1021 hPa")
        waitFor("Min 6°C")
        waitFor("Max 18°C")
        waitFor("Premium forecast")
        assertFalse(shown("Max 19°C"))
        assertFalse(shown("Enable location"))
        assertTrue(asked("/api/weather/forecast").any { it.query.orEmpty().contains("lat=46.23") })

        backend.userByEmail(email)!!["product"] = j("premium")
        // Approximate location alone is location access too: no hint to enable it.
        shadowOf(ctx as Application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        launchLink("isomaps://weather?lat=46.02&lon=7.75")
        waitFor("Zermatt")
        assertFalse(shown("Enable location"))
        waitFor("-4°C")
        waitFor("1608 m - 1008 hPa")
        waitFor("Min -8°C")
        waitFor("Max 2°C")
        waitFor("Min -7°C")
        waitFor("Min -9°C")
        assertFalse(shown("Premium forecast"))
        assertTrue(asked("/api/weather/location").any { it.query.orEmpty().contains("lat=46.02") })

        network(validated = false)
        launchLink("isomaps://weather?lat=10.0&lon=10.0")
        waitFor("Weather is not available offline")
        assertEquals(404, asked("/api/weather/forecast").last().status)
    }

    // ------------------------------------------------------------------

    /**
     * The star adds the shown place to the favourite cities (synced to the stand-in's
     * user settings, the weather widgets' worker enqueued); the search finds a place by name and
     * shows it; a query that matches nothing lists nothing; the star on a favourite removes it.
     */
    @Test fun searchAPlaceAndManageFavouriteCities() {
        val email = "favourites@test.invalid"
        storeSession(email)
        place("Martigny", 46.23, 7.12, 471, 14.4, listOf(6.0), listOf(18.0))
        place("Zermatt", 46.02, 7.75, 1608, -3.6, listOf(-8.0), listOf(2.0))
        place("Zinal", 46.13, 7.62, 1675, 1.2, listOf(-5.0), listOf(4.0))
        network(validated = true)
        devicePosition(46.23, 7.12)
        launch()
        home()
        tapTab("Weather")
        waitFor("Martigny")
        tapStar()
        waitUntil("Martigny not synced") { favouriteNamesOnServer(email) == listOf("Martigny") }
        assertEquals(listOf("Martigny"), FavoriteCitiesStore(ctx).getCities().map { it.name })
        val widgetRuns = WorkManager.getInstance(ctx).getWorkInfosByTag(com.example.isomaps.widget.worker.WeatherWidgetWorker::class.java.name).get()
        assertTrue("the weather widgets' worker is enqueued", widgetRuns.isNotEmpty())

        tapIcon("Search")
        type("xyz")
        waitUntil("no search for xyz: ${backend.requests.map { it.path }}") { asked("/v1/map/geocoding").any { it.query.orEmpty().contains("address=xyz") } }
        idleFor(500)
        assertFalse(shown("Zermatt") || shown("Zinal"))
        tap("←", exact = true)

        tapIcon("Search")
        type("Z")
        waitFor("Zinal")
        tap("Zermatt", exact = true)
        waitFor("1608 m")
        tapStar()
        waitUntil("Zermatt not synced") { favouriteNamesOnServer(email) == listOf("Martigny", "Zermatt") }

        // Zermatt is shown and a favourite: the star removes it
        tapStar()
        waitUntil("Zermatt not removed") { favouriteNamesOnServer(email) == listOf("Martigny") }
        assertEquals(listOf("Martigny"), FavoriteCitiesStore(ctx).getCities().map { it.name })
    }

    // ------------------------------------------------------------------

    /**
     * The Settings toggle "Storm alerts" of a paid account asks first (declined: nothing is
     * scheduled); allowed, it schedules the 15-minute StormAlertsWorker, whose run pushes the
     * device position (Robolectric's LocationManager) to the stand-in; switched off, the work is
     * cancelled.
     */
    @Test fun stormAlertsPushTheDevicePositionWhileEnabled() {
        val email = "storm@test.invalid"
        storeSession(email)
        // Storm alerts are a premium row of the settings (a free account gets the paywall)
        backend.userByEmail(email)!!["product"] = j("premium")
        network(validated = true)
        devicePosition(46.02, 7.75)
        // The disclosure's "Allow" asks for the position in the background as well
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        launch()
        home()
        tapTab("Menu")
        tap("Settings", exact = true)
        waitFor("Theme")
        val wm = WorkManager.getInstance(ctx)
        fun stormWork() = wm.getWorkInfosForUniqueWork("storm_alerts_position").get()
        fun toggle() {
            compose.onAllNodesWithText("Storm alerts", substring = false).onLast().performScrollTo().performClick()
            idleFor(300)
        }
        toggle()
        tap("Decline", exact = true)
        idleFor(500)
        assertTrue(stormWork().isEmpty())

        toggle()
        tap("Allow", exact = true)
        waitUntil("storm alerts work not scheduled") { stormWork().any { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING } }
        val uid = backend.userByEmail(email)!!["id"].toString().toInt()
        waitUntil("no position pushed: ${asked("/api/2.1/alerts/position").map { it.body }}") { backend.t("alert_positions").where { it["user_id"].toString() == "$uid" }.isNotEmpty() }
        val pos = backend.t("alert_positions").where { it["user_id"].toString() == "$uid" }.single()
        assertEquals("46.02", pos["lat"].toString())
        assertEquals("7.75", pos["lng"].toString())
        assertEquals("8.0", pos["accuracy"].toString())

        toggle()
        waitUntil("storm alerts work not cancelled") { stormWork().all { it.state == WorkInfo.State.CANCELLED } }
    }

    // ------------------------------------------------------------------

    /**
     * `isomaps://orienteering/<code>` opens the event the stand-in holds; the runner joins
     * under a name, reads the control points, starts (the live service runs), punches two
     * controls (each recorded on the stand-in with its distance) and taps the finish: the summary
     * counts 2 of 3. The app link `https://www.app.example/o/<code>` opens the same event afresh;
     * a wrong code says the event can't be loaded.
     */
    @Test fun orienteeringJoinStartPunchAndFinish() {
        val email = "runner@test.invalid"
        storeSession(email)
        network(validated = true)
        devicePosition(46.03, 7.12)
        backend.t("orienteering_events").insert(mapOf("qr_token" to j("LAC-2026"), "name" to j("Lac de Champex"), "status" to j("open"),
            "mode" to j("ordered"), "description" to j("Three controls around the lake"),
            "control_points" to JsonArray(listOf(cp(11, 1, "control", 46.031, 7.118, "Chapel"), cp(12, 2, "control", 46.029, 7.121, "Bridge"),
                cp(13, 3, "finish", 46.030, 7.120, "Finish line")))))

        launchLink("isomaps://orienteering/LAC-2026")
        waitFor("Lac de Champex")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Ada")
        tap("Join", exact = true)
        waitFor("Control points")
        waitFor("Chapel")
        waitFor("Finish line")
        val runner = backend.t("orienteering_participants").all().single()
        assertEquals("Ada", runner["display_name"].toString().trim('"'))
        tap("Go", exact = true)
        waitFor("In progress")
        waitUntil("not started on the stand-in") { runner["status"].toString() == "\"running\"" }
        // The live service is started with the race's start token
        val started = generateSequence { shadowOf(ctx as Application).nextStartedService }.toList()
        assertTrue(started.toString(), started.any {
            it.component?.className == com.example.isomaps.services.OrienteeringLiveService::class.java.name &&
                it.extras?.keySet().orEmpty().any { k -> it.extras!!.get(k) == runner["start_token"].toString().trim('"') }
        })

        for (control in listOf("Chapel", "Bridge")) {
            tap(control, exact = true)
            waitFor("Validate this control point?")
            tap("OK", exact = true)
        }
        waitUntil("punches not recorded") { backend.t("orienteering_punches").all().size == 2 }
        assertEquals(listOf("Chapel", "Bridge"), backend.t("orienteering_punches").all().map { it["name"].toString().trim('"') })
        assertTrue(backend.t("orienteering_punches").all().all { it["distance_m"].toString().toDouble() < 1.0 })
        // Mistake: the finish asked and cancelled, the race goes on
        tap("Finish line", exact = true)
        waitFor("Finish the course?")
        tap("Cancel", exact = true)
        waitGone("Finish the course?")
        assertTrue(shown("In progress") && runner["status"].toString() == "\"running\"")
        tap("Finish line", exact = true)
        waitFor("Finish the course?")
        tap("OK", exact = true)
        waitFor("Punches: 2/3")
        // The server has the finish and its time, which the recap shows; the live service is told to stop
        waitUntil("not finished on the stand-in") { runner["status"].toString() == "\"finished\"" }
        val took = java.time.Duration.between(java.time.Instant.parse(runner["started_at"].toString().trim('"')),
            java.time.Instant.parse(runner["finished_at"].toString().trim('"'))).seconds
        waitFor("%d:%02d:%02d".format(took / 3600, took / 60 % 60, took % 60))
        assertTrue(generateSequence { shadowOf(ctx as Application).nextStartedService }.toList()
            .any { it.action == com.example.isomaps.services.OrienteeringLiveService.ACTION_STOP })

        // The finished race left no session behind: the app link opens the event to join again
        launchLink("https://www.app.example/o/LAC-2026")
        waitFor("Lac de Champex")
        waitFor("Your name")
        // A second runner punches Bridge before Chapel: the ordered course refuses it and the server's reason shows
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Cy")
        tap("Join", exact = true)
        tap("Go", exact = true)
        waitFor("In progress")
        tap("Bridge", exact = true)
        waitFor("Validate this control point?")
        tap("OK", exact = true)
        waitFor("out_of_order", exact = true)
        assertEquals(2, backend.t("orienteering_punches").all().size)

        launchLink("isomaps://orienteering/NOPE")
        // Loaded once: the readable message stays
        waitFor("Failed to load event", exact = true)
        idleFor(2_000)
        assertTrue(allTexts().toString(), shown("Failed to load event", exact = true))
        assertEquals(1, backend.requests.count { it.path == "/api/2.1/orienteering/events/NOPE" })
    }

    // ------------------------------------------------------------------

    /** A fix of the device's GPS, as the location provider delivers it (Robolectric's LocationManager). */
    private fun gpsFix(lat: Double, lng: Double) {
        val lm = ctx.getSystemService(LocationManager::class.java)!!
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; accuracy = 6f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        })
        idleFor(200)
    }

    /**
     * "Go" on a joined race starts OrienteeringLiveService with the race's start token;
     * run as the system runs it, the service takes the device's fixes (the fused-location
     * stand-in over Robolectric's GPS) and sends the latest one to the race every 30 s: two fixes
     * 30 s apart reach the stand-in as two positions of this runner. A start without a token (the
     * mistake its code checks for) stops the service before any location request; the stop
     * action removes the location updates.
     */
    @Config(shadows = [ShadowLocationServices::class], instrumentedPackages = ["com.google.android.gms.location"])
    @Test fun orienteeringLiveServiceSendsTheRunnersPositions() {
        val email = "live@test.invalid"
        storeSession(email)
        network(validated = true)
        devicePosition(46.03, 7.12)
        com.example.isomaps.services.OrienteeringLiveService.lastLocation = null
        backend.t("orienteering_events").insert(mapOf("qr_token" to j("ARO-2026"), "name" to j("Arolla sprint"), "status" to j("open"),
            "mode" to j("free"), "description" to j("One control"),
            "control_points" to JsonArray(listOf(JsonObject(mapOf("id" to j(21), "order" to j(1), "type" to j("finish"),
                "lat" to j(46.025), "lng" to j(7.48), "name" to j("Finish")))))))

        launchLink("isomaps://orienteering/ARO-2026")
        waitFor("Arolla sprint")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Lin")
        tap("Join", exact = true)
        waitFor("Control points")
        val runner = backend.t("orienteering_participants").all().single { it["display_name"].toString() == "\"Lin\"" }
        val token = runner["start_token"].toString().trim('"')
        while (shadowOf(ctx as Application).nextStartedService != null) Unit
        tap("Go", exact = true)
        waitFor("In progress")
        val start = generateSequence { shadowOf(ctx as Application).nextStartedService }.toList().single {
            it.component?.className == com.example.isomaps.services.OrienteeringLiveService::class.java.name
        }
        assertEquals(token, start.getStringExtra("start_token"))

        val path = "/api/2.1/orienteering/participants/$token/position"
        val service = org.robolectric.Robolectric.buildService(com.example.isomaps.services.OrienteeringLiveService::class.java, start).create().startCommand(0, 1)
        val lm = ctx.getSystemService(LocationManager::class.java)!!
        assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size)
        gpsFix(46.0301, 7.4801)
        waitUntil("no first position", timeout = 45_000) { asked(path).isNotEmpty() }
        gpsFix(46.0262, 7.4802)
        waitUntil("no second position answered", timeout = 45_000) { asked(path).size >= 2 && asked(path)[1].status != 0 }
        val sent = asked(path).map { kotlinx.serialization.json.Json.parseToJsonElement(it.body) as JsonObject }
        assertEquals(listOf(46.0301, 46.0262), sent.take(2).map { it["lat"].toString().toDouble() })
        assertEquals(listOf(7.4801, 7.4802), sent.take(2).map { it["lng"].toString().toDouble() })
        assertEquals(6.0, sent[0]["accuracy"].toString().toDouble(), 0.01)
        assertEquals(200, asked(path)[1].status)
        assertEquals("46.0262", (runner["position"] as JsonObject)["lat"].toString())

        // The finish reaches the stand-in with its time, and the app's stop, run by the service, removes the location updates
        tap("Finish", exact = true)
        waitFor("Finish the course?")
        tap("OK", exact = true)
        waitFor("Punches: 0/1")
        assertTrue(runner["status"].toString() == "\"finished\"" && runner["finished_at"] != null)
        val stop = generateSequence { shadowOf(ctx as Application).nextStartedService }.toList()
            .single { it.action == com.example.isomaps.services.OrienteeringLiveService.ACTION_STOP }
        service.get().onStartCommand(stop, 0, 2)
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
        service.destroy()

        // Mistake: a start without a token ends the service before any location request
        val bare = org.robolectric.Robolectric.buildService(com.example.isomaps.services.OrienteeringLiveService::class.java,
            Intent(ctx, com.example.isomaps.services.OrienteeringLiveService::class.java).setAction(com.example.isomaps.services.OrienteeringLiveService.ACTION_START))
            .create().startCommand(0, 1)
        assertTrue(shadowOf(bare.get()).isStoppedBySelf)
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
    }

    // ------------------------------------------------------------------

    /**
     * A coastal place's day card, expanded, has an Ocean tab with the day's tides from the
     * tide service (the stand-in's station near the place); an inland place has no station and the
     * tab shows the error.
     */
    @Test fun tidesOfACoastalPlace() {
        storeSession("tides@test.invalid")
        place("Saint-Malo", 48.65, -2.01, 10, 11.0, listOf(7.0), listOf(13.0))
        place("Martigny", 46.23, 7.12, 471, 14.4, listOf(6.0), listOf(18.0))
        fun tide(time: String, height: Double, type: String, coef: Int?) =
            JsonObject(listOfNotNull("time" to j(time), "height" to j(height), "type" to j(type), coef?.let { "coefficient" to j(it) }).toMap())
        backend.t("tide_stations").insert(mapOf("lat" to j(48.64), "lon" to j(-2.02), "extremes" to JsonArray(listOf(
            tide("06:12", 11.9, "High", 95), tide("12:30", 1.8, "Low", null), tide("18:40", 12.1, "High", 97)))))
        network(validated = true)
        devicePosition(48.65, -2.01)

        launchLink("isomaps://weather?lat=48.65&lon=-2.01")
        waitFor("Saint-Malo")
        tap("Max 13°C")
        clickAction("Ocean")
        waitFor("Tides")
        waitFor("06:12")
        waitFor("11.90m")
        waitFor("12:30")
        waitFor("1.80m")
        waitFor("97")
        assertTrue(asked("/v1/tides").any { it.query.orEmpty().contains("lat=48.65000") })

        launchLink("isomaps://weather?lat=46.23&lon=7.12")
        waitFor("Martigny")
        tap("Max 18°C")
        clickAction("Ocean")
        waitFor("Error:")
        assertEquals(404, asked("/v1/tides").last().status)
    }

    // ------------------------------------------------------------------

    private fun runOnce(worker: Class<out androidx.work.ListenableWorker>): WorkInfo {
        val request = androidx.work.OneTimeWorkRequest.Builder(worker).build()
        val wm = WorkManager.getInstance(ctx)
        wm.enqueue(request).result.get()
        waitUntil("$worker did not finish") { wm.getWorkInfoById(request.id).get()!!.state.isFinished }
        return wm.getWorkInfoById(request.id).get()!!
    }

    /**
     * What the widget of [receiver] draws for the home-screen widget [id] at [w] x [h] dp: Glance's
     * own composition of the receiver's GlanceAppWidget (GlanceAppWidget.compose, the RemoteViews
     * that Glance would hand to the AppWidgetManager), inflated as the launcher inflates it.
     */
    @OptIn(androidx.glance.ExperimentalGlanceApi::class)
    private fun drawn(receiver: androidx.glance.appwidget.GlanceAppWidgetReceiver, id: Int, w: Int, h: Int): android.view.View {
        val glanceId = androidx.glance.appwidget.GlanceAppWidgetManager(ctx).getGlanceIdBy(id)
        val views = kotlinx.coroutines.runBlocking {
            receiver.glanceAppWidget.glanceCompose(ctx, glanceId, size = androidx.compose.ui.unit.DpSize(w.dp, h.dp))
        }
        return views.apply(ctx, android.widget.FrameLayout(ctx))
    }

    private fun textsIn(v: android.view.View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { textsIn(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** A tap on the widget: the first view (outermost) that has a click handler. */
    private fun tapWidget(v: android.view.View): Boolean {
        if (v.hasOnClickListeners()) return v.performClick()
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) if (tapWidget(v.getChildAt(i))) return true
        return false
    }

    /**
     * The weather widget placed on the home screen (its receiver enabled)
     * schedules its 30-minute refresh and runs the worker once; for an unpaid account the worker
     * stores only the status and asks for no forecast, and the widget draws the premium overlay,
     * whose tap opens the web subscription page (SSO start on the stand-in); paid (set by test
     * code), a run stores each favourite city's weather from the stand-in, the small widget draws
     * the first city, a tap moves it on to the next one, and the medium size draws its layout.
     */
    @Test fun weatherWidgetReceiverSchedulesItsWorkerWhichStoresTheCities() {
        val email = "widget-weather@test.invalid"
        // The stand-in lives for the class and logs every request: earlier tests' forecasts would count as this widget's
        backend.requests.clear()
        storeSession(email)
        network(validated = true)
        place("Martigny", 46.23, 7.12, 471, 14.4, listOf(6.0), listOf(18.0), pressure = 1021.4)
        place("Zermatt", 46.02, 7.75, 1608, -3.6, listOf(-8.0), listOf(2.0), pressure = 1008.0)
        // The favourites as the Weather tab's star stores them
        FavoriteCitiesStore(ctx).addCity(com.example.isomaps.widget.model.FavoriteCity("46.2300_7.1200", "Martigny", 46.23, 7.12, 471))
        FavoriteCitiesStore(ctx).addCity(com.example.isomaps.widget.model.FavoriteCity("46.0200_7.7500", "Zermatt", 46.02, 7.75, 1608))
        launch()
        home()
        val receiver = android.content.ComponentName(ctx, com.example.isomaps.widget.weather.WeatherWidgetReceiver::class.java)
        // The launcher places the widget: the provider is installed (its manifest entry) and id 41 bound to it
        shadowOf(android.appwidget.AppWidgetManager.getInstance(ctx)).addInstalledProvider(
            android.appwidget.AppWidgetProviderInfo().apply { provider = receiver })
        shadowOf(android.appwidget.AppWidgetManager.getInstance(ctx)).bindAppWidgetId(41, receiver)
        ctx.sendBroadcast(Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(receiver))
        val wm = WorkManager.getInstance(ctx)
        waitUntil("refresh not scheduled") { wm.getWorkInfosForUniqueWork("weather_widget_refresh").get().any { it.state == WorkInfo.State.ENQUEUED } }
        val store = com.example.isomaps.widget.data.WidgetDataStore(ctx)
        waitUntil("the unpaid status was not stored") { asked("/api/me2").isNotEmpty() && !store.isPremiumOrTrial() }
        idleFor(500)
        assertTrue(asked("/api/weather/forecast").isEmpty())
        assertEquals(null, store.getWeatherData("46.2300_7.1200"))
        // Unpaid, the widget draws the premium overlay; a tap opens the web subscription
        // page that the stand-in's SSO start gives
        val weatherReceiver = com.example.isomaps.widget.weather.WeatherWidgetReceiver()
        val overlay = drawn(weatherReceiver, 41, 110, 110)
        assertEquals(listOf("Premium widget", "Subscribe to use this widget"), textsIn(overlay))
        while (shadowOf(ctx as Application).nextStartedActivity != null) Unit
        assertTrue(tapWidget(overlay))
        var opened: Intent? = null
        waitUntil("the subscription page was not opened") {
            opened = opened ?: shadowOf(ctx as Application).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }
            opened != null
        }
        assertTrue(opened!!.dataString, asked("/api/mobile/sso/start").isNotEmpty())
        assertTrue(opened!!.dataString, opened!!.dataString!!.contains("redirect_to=%2Fdashboard%2Fsubscriptions"))

        backend.userByEmail(email)!!["product"] = j("premium")
        assertEquals(WorkInfo.State.SUCCEEDED, runOnce(com.example.isomaps.widget.worker.WeatherWidgetWorker::class.java).state)
        assertTrue(store.isPremiumOrTrial())
        val martigny = store.getWeatherData("46.2300_7.1200")!!
        assertEquals("Martigny", martigny.cityName)
        assertEquals(14, martigny.currentTemp)
        assertEquals(18, martigny.maxTemp)
        assertEquals(1021, martigny.pressureHpa)
        assertEquals(471, martigny.altitudeM)
        val zermatt = store.getWeatherData("46.0200_7.7500")!!
        assertEquals(-3, zermatt.currentTemp)
        assertEquals(-8, zermatt.minTemp)
        assertEquals(1008, zermatt.pressureHpa)

        // Paid, the small widget draws the first favourite from the store; a tap moves on
        // to the next city (NextCityAction); the medium size draws the wider layout
        val small = drawn(weatherReceiver, 41, 110, 110)
        assertTrue(textsIn(small).toString(), textsIn(small).containsAll(listOf("Martigny", "471m", "↑18°", "↓6°", "14°")))
        assertFalse(textsIn(small).contains("Premium widget"))
        assertTrue(tapWidget(small))
        waitUntil("the widget did not move on to Zermatt") { textsIn(drawn(weatherReceiver, 41, 110, 110)).any { it.contains("Zermatt") } }
        val medium = drawn(weatherReceiver, 41, 260, 140)
        assertTrue(textsIn(medium).toString(), textsIn(medium).containsAll(listOf("Zermatt", "1608m · 1008hPa", "-3°", "-8°", "2°")))
    }

    /**
     * Each other widget, placed on the home screen for a paid account (set by test
     * code), draws what its worker stored from the stand-in: the compact and list weather widgets
     * the favourite cities, the activity and activity-list widgets this week's totals, the goal
     * widget the month's kilometres against the goal, the streak widget the active weeks, the
     * outings widget the upcoming outings.
     */
    @Test fun theOtherWidgetsDrawWhatTheirWorkersStored() {
        paidAccountWithCitiesHikesGoalAndOutings("widgets-all@test.invalid", listOf("Col de la Croix" to 2))
        launch()
        home()
        for (worker in listOf(com.example.isomaps.widget.worker.WeatherWidgetWorker::class.java, com.example.isomaps.widget.worker.ActivityWidgetWorker::class.java,
                com.example.isomaps.widget.worker.GoalStreakWidgetWorker::class.java, com.example.isomaps.widget.worker.OutingsWidgetWorker::class.java))
            assertEquals(worker.simpleName, WorkInfo.State.SUCCEEDED, runOnce(worker).state)

        val awm = shadowOf(android.appwidget.AppWidgetManager.getInstance(ctx))
        val drawnTexts = LinkedHashMap<String, List<String>>()
        for ((i, receiver) in listOf(
            com.example.isomaps.widget.weather.WeatherCompactWidgetReceiver(), com.example.isomaps.widget.weather.WeatherListWidgetReceiver(),
            com.example.isomaps.widget.activity.ActivityWidgetReceiver(), com.example.isomaps.widget.activity.ActivityListWidgetReceiver(),
            com.example.isomaps.widget.goal.GoalWidgetReceiver(), com.example.isomaps.widget.streak.StreakWidgetReceiver(),
            com.example.isomaps.widget.outings.OutingsWidgetReceiver(),
        ).withIndex()) {
            val component = android.content.ComponentName(ctx, receiver::class.java)
            awm.addInstalledProvider(android.appwidget.AppWidgetProviderInfo().apply { provider = component })
            awm.bindAppWidgetId(50 + i, component)
            drawnTexts[receiver::class.java.simpleName] = textsIn(drawn(receiver, 50 + i, 260, 260))
        }
        fun has(receiver: String, vararg texts: String) = assertTrue("$receiver: ${drawnTexts[receiver]}", drawnTexts[receiver]!!.containsAll(texts.toList()))
        has("WeatherCompactWidgetReceiver", "Martigny", "471m", "14°", "↑18°", "↓6°")
        has("WeatherListWidgetReceiver", "Martigny", "14°", "Zermatt", "1608m", "-3°", "↓-8°")
        has("ActivityWidgetReceiver", "This week", "20.0", "D+ 550 m", "2 activities")
        has("ActivityListWidgetReceiver", "This week", "Last 7 days", "This month", "20.0 km", "D+ 550 m")
        has("GoalWidgetReceiver", "20", "/ 80 km", "60 km remaining", "25%")
        has("StreakWidgetReceiver", "Streak", "1", "week")
        // The outings widget lists its rows through a RemoteViews collection, which an inflated
        // snapshot does not fill: its header, and the outing that its worker stored
        has("OutingsWidgetReceiver", "Outings")
        assertEquals(listOf("Col de la Croix"), com.example.isomaps.widget.data.WidgetDataStore(ctx).getOutingsData().map { it.title })
        for ((name, texts) in drawnTexts) assertFalse(name, texts.contains("Premium widget"))
    }

    // ------------------------------------------------------------------

    /**
     * The barometer worker reads one value of the pressure sensor (Robolectric's
     * SensorManager plays the device) and hands it to BarometerManager as the current pressure;
     * two runs give two readings. Without a barometer a run succeeds without reading; without a
     * known altitude no reading enters the sea-level history. A run stopped before any reading
     * lets go of the sensor.
     */
    @Test fun barometerWorkerSamplesThePressureSensor() {
        storeSession("baro@test.invalid")
        launch()
        home()
        val worker = com.example.isomaps.worker.BarometerWorker::class.java
        val manager = com.example.isomaps.manager.BarometerManager.getInstance(ctx)
        val historyBefore = manager.history.value
        assertEquals(WorkInfo.State.SUCCEEDED, runOnce(worker).state)

        val sm = ctx.getSystemService(android.hardware.SensorManager::class.java)!!
        val sensor = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_PRESSURE)
        shadowOf(sm).addSensor(sensor)
        for (hPa in listOf(1008.5f, 1002.25f)) {
            val request = androidx.work.OneTimeWorkRequest.Builder(worker).build()
            val wm = WorkManager.getInstance(ctx)
            wm.enqueue(request).result.get()
            val others = shadowOf(sm).listeners.toSet()
            waitUntil("the worker did not listen to the sensor") { shadowOf(sm).listeners.any { it !in others } }
            val listener = shadowOf(sm).listeners.first { it !in others }
            assertTrue(shadowOf(sm).hasListener(listener, sensor))
            shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(sensor, floatArrayOf(hPa)).build(), sensor)
            waitUntil("the barometer run did not finish") { wm.getWorkInfoById(request.id).get()!!.state.isFinished }
            assertEquals(WorkInfo.State.SUCCEEDED, wm.getWorkInfoById(request.id).get()!!.state)
            assertEquals(hPa, manager.currentPressure.value!!, 0.001f)
            assertFalse(shadowOf(sm).hasListener(listener))
        }
        assertEquals(historyBefore, manager.history.value)
        val others = shadowOf(sm).listeners.toSet()
        val stopped = androidx.work.OneTimeWorkRequest.Builder(worker).build()
        WorkManager.getInstance(ctx).enqueue(stopped).result.get()
        waitUntil("the worker did not listen to the sensor") { shadowOf(sm).listeners.any { it !in others } }
        WorkManager.getInstance(ctx).cancelWorkById(stopped.id).result.get()
        waitUntil("the stopped run kept the sensor") { shadowOf(sm).listeners.all { it in others } }
    }

    // ------------------------------------------------------------------

    /**
     * The dashboard's conditions card ("My map") shows the sun times that the sun service
     * gives for its place, the terrain sunrise and sunset (the horizon hides the sun longer) in
     * preference to the plain ones, and draws the place's skyline from the horizon profile that
     * the stand-in computes from its terrain (the stored traces' points). The device stands in
     * Argentière (1250 m), under a ridge 3 km east at 2750 m and a range 12 km south at 4000 m:
     * the profile holds those two ridges (the near band's and the 5-15 km band's), each highest
     * where its ridge lies, the near one steeper. Mistake: the favourite city, Geneva, has no
     * relief within 60 km: its profile answers 404, the card draws no skyline there and shows its
     * plain sun times.
     */
    @Config(shadows = [ShadowLocationServices::class], instrumentedPackages = ["com.google.android.gms.location"])
    @Test fun sunTimesWithTheTerrainHorizon() {
        val email = "sun@test.invalid"
        storeSession(email)
        network(validated = true)
        devicePosition(45.981, 6.927)
        val uid = backend.userByEmail(email)!!["id"].toString().toInt()
        fun trace(name: String, vararg points: Triple<Double, Double, Double>) = backend.t("traces").insert(mapOf("user_id" to j(uid), "name" to j(name),
            "visibility" to j("private"), "geometry" to j(mapOf("segments" to listOf(mapOf("points" to points.map { (la, lo, e) -> mapOf("lat" to la, "lon" to lo, "elevation" to e) }))))))
        trace("Argentière", Triple(45.981, 6.927, 1250.0))
        trace("Aiguilles Rouges", Triple(45.971, 6.9658, 2750.0), Triple(45.991, 6.9658, 2750.0))
        trace("Mont Blanc range", Triple(45.873, 6.877, 4000.0), Triple(45.873, 6.977, 4000.0))
        place("Genève", 46.204, 6.143, 375, 6.0, listOf(2.0), listOf(9.0))
        place("Argentière", 45.981, 6.927, 1250, -2.0, listOf(-7.0), listOf(1.0))
        FavoriteCitiesStore(ctx).addCity(com.example.isomaps.widget.model.FavoriteCity("46.2040_6.1430", "Genève", 46.204, 6.143, 375))
        val day = java.time.LocalDate.now()
        fun at(t: String) = "${day}T$t:00+00:00"
        backend.t("sun_places").insert(mapOf("lat" to j(45.981), "lon" to j(6.927), "sunrise" to j(at("06:41")), "sunset" to j(at("15:58")),
            "terrain_sunrise" to j(at("07:52")), "terrain_sunset" to j(at("15:03"))))
        backend.t("sun_places").insert(mapOf("lat" to j(46.204), "lon" to j(6.143), "sunrise" to j(at("06:58")), "sunset" to j(at("15:52"))))
        fun local(t: String) = java.time.OffsetDateTime.parse(at(t)).toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalTime()
            .format(java.time.format.DateTimeFormatter.ofPattern("HH:mm"))
        val cache = ctx.getSharedPreferences("horizon_profile_cache", Context.MODE_PRIVATE)
        launch()
        home()
        tapTab("My map")
        // The favourite first: flat all round
        waitFor("${local("06:58")} → ${local("15:52")}")
        waitUntil("no horizon profile asked for Geneva") { asked("/api/2.1/sun/horizon-profile").any { it.query.orEmpty().contains("lat=46.204") && it.status == 404 } }
        assertTrue(cache.all.isEmpty())
        // The hero card's units are the settings' (metric), not the location permission's
        assertTrue(allTexts().any { it.endsWith(" km/h") } && allTexts().none { it.endsWith(" mph") })

        tap("My location", exact = true)
        waitFor("${local("07:52")} → ${local("15:03")}")
        assertFalse(shown("${local("06:41")} → ${local("15:58")}"))
        assertTrue(asked("/api/2.1/sun/events").any { it.status == 200 })
        waitUntil("the skyline of Argentière was not kept") { cache.getString("v4_45.981_6.927", null) != null }
        val profile = com.google.gson.Gson().fromJson(cache.getString("v4_45.981_6.927", null), com.example.isomaps.network.HorizonProfileResponse::class.java)
        assertEquals(listOf(15.0, 5.0), profile.ridges.map { it.radiusKm })
        val (far, near) = profile.ridges.map { r -> r.points.minBy { it[1] } }
        // x = azimuth / 360: east 0.25, south 0.5; h = 1 - 0.8 * angle / 30°
        assertEquals(0.25, near[0], 0.03)
        assertEquals(0.5, far[0], 0.03)
        assertEquals(1 - 0.8 * Math.toDegrees(Math.atan(1500.0 / 3000)) / 30, near[1], 0.01)
        assertEquals(1 - 0.8 * Math.toDegrees(Math.atan((2750 - 12000.0 * 12000 / (2 * 6371008.8) * 0.87) / 12000)) / 30, far[1], 0.01)
        // Where no ridge lies (north), both are flat, at the card's foot
        assertTrue(profile.ridges.all { r -> r.points.first()[1] == 1.0 })
    }

    // ------------------------------------------------------------------

    /**
     * The launcher that adds the activity widget opens its configuration activity (the
     * provider's android:configure) with the new widget's id. The chosen period ("This year") is
     * stored in the widget's Glance state. The configuration answers OK with the widget's id,
     * runs the worker once and schedules its hourly refresh. The widget then draws that period's
     * totals for a paid account (set by test code): two activities this year, one of them this
     * week. Mistake: an intent without a widget id, which the activity checks for, answers
     * CANCELED and finishes at once.
     */
    @Test fun activityWidgetConfigurationChoosesThePeriod() {
        val email = "widget-config@test.invalid"
        storeSession(email)
        network(validated = true)
        backend.userByEmail(email)!!["product"] = j("premium")
        val today = java.time.LocalDate.now()
        val earlier = today.minusDays(8)
        kotlinx.coroutines.runBlocking {
            val api = com.example.isomaps.network.ApiService(ctx)
            assertEquals(201, api.hikeApi.createHike(com.example.isomaps.model.Hike(name = "Ridge", date = today.toString(), distance = 12500.0, elevation_gain = 430.0)).code())
            assertEquals(201, api.hikeApi.createHike(com.example.isomaps.model.Hike(name = "Lake", date = earlier.toString(), distance = 7500.0, elevation_gain = 120.0)).code())
        }
        val receiver = android.content.ComponentName(ctx, com.example.isomaps.widget.activity.ActivityWidgetReceiver::class.java)
        val config = android.content.ComponentName(ctx, com.example.isomaps.widget.activity.ActivityWidgetConfigActivity::class.java)
        val awm = shadowOf(android.appwidget.AppWidgetManager.getInstance(ctx))
        awm.addInstalledProvider(android.appwidget.AppWidgetProviderInfo().apply { provider = receiver; configure = config })
        awm.bindAppWidgetId(61, receiver)
        val configure = Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(config)

        // Mistake: no widget id
        val bad = androidx.test.core.app.ActivityScenario.launchActivityForResult<com.example.isomaps.widget.activity.ActivityWidgetConfigActivity>(Intent(configure))
        waitUntil("the configuration without an id stayed open") { bad.state == androidx.lifecycle.Lifecycle.State.DESTROYED }
        assertEquals(android.app.Activity.RESULT_CANCELED, bad.result.resultCode)
        bad.close()

        val placed = androidx.test.core.app.ActivityScenario.launchActivityForResult<com.example.isomaps.widget.activity.ActivityWidgetConfigActivity>(
            Intent(configure).putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, 61))
        waitUntil("no period choice") { shown("Choose what the widget shows") && shown("This year", exact = true) }
        // The buttons' own click actions: the screen's last row may lie below Robolectric's small display
        compose.onAllNodesWithText("This year", substring = false).onFirst().performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.OnClick)
        idleFor(200)
        compose.onAllNodesWithText("Add widget", substring = false).onFirst().performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.OnClick)
        // The activity finishes once the state is saved and the widget redrawn; the system then
        // destroys it (the scenario's close plays that part)
        var finishing = false
        waitUntil("the configuration did not finish", 30_000) { placed.onActivity { finishing = it.isFinishing }; finishing }
        val result = placed.result
        placed.close()
        assertEquals(android.app.Activity.RESULT_OK, result.resultCode)
        assertEquals(61, result.resultData.getIntExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        val wm = WorkManager.getInstance(ctx)
        waitUntil("the worker did not run once") {
            wm.getWorkInfosByTag(com.example.isomaps.widget.worker.ActivityWidgetWorker::class.java.name).get().any { it.state == WorkInfo.State.SUCCEEDED }
        }
        // The periodic refresh's first run starts at once too: it is RUNNING until it is ENQUEUED again
        assertTrue(wm.getWorkInfosForUniqueWork("activity_widget_refresh").get().any { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING })
        val sameYear = earlier.year == today.year
        val drawnTexts = textsIn(drawn(com.example.isomaps.widget.activity.ActivityWidgetReceiver(), 61, 260, 260))
        assertTrue(drawnTexts.toString(), drawnTexts.containsAll(
            if (sameYear) listOf("This year", "20.0", "D+ 550 m", "2 activities") else listOf("This year", "12.5", "D+ 430 m")))
        assertFalse(drawnTexts.toString(), drawnTexts.contains("This week"))
        // The redraw started Glance's session worker, whose widget composition (a recomposer of its
        // own) would stay running into the next tests, which wait for every recomposer to be idle.
        wm.cancelAllWork().result.get()
        idleFor(500)
    }

    // ------------------------------------------------------------------

    /**
     * Each widget that the launcher places (its receiver enabled) schedules
     * its refresh and runs its worker once at once, for a paid account (set by test code): the
     * activity widget the hourly "activity_widget_refresh" (106), the goal widget the hourly
     * "goal_streak_widget_refresh" that the streak widget shares (107), the outings widget the
     * hourly "outings_widget_refresh" (108), the weather list widget the weather widgets' shared
     * 30-minute refresh (98). The runs store what each worker computed from the stand-in. The last
     * outings widget removed cancels its refresh; the goal and streak refresh stays scheduled.
     * The refresh that the goal and streak widgets share stops only once neither is placed, and
     * the weather refresh once no weather widget is.
     */
    @Test fun placedWidgetsScheduleTheirRefreshAndRunOnce() {
        paidAccountWithCitiesHikesGoalAndOutings("widget-refresh@test.invalid", listOf("Col de la Croix" to 2, "Lac de Fully" to 5))
        launch()
        home()
        val awm = shadowOf(android.appwidget.AppWidgetManager.getInstance(ctx))
        val wm = WorkManager.getInstance(ctx)
        val store = com.example.isomaps.widget.data.WidgetDataStore(ctx)
        fun placeWidget(receiver: Class<*>, id: Int, action: String = android.appwidget.AppWidgetManager.ACTION_APPWIDGET_ENABLED) {
            val component = android.content.ComponentName(ctx, receiver)
            if (action == android.appwidget.AppWidgetManager.ACTION_APPWIDGET_ENABLED) {
                awm.addInstalledProvider(android.appwidget.AppWidgetProviderInfo().apply { provider = component })
                awm.bindAppWidgetId(id, component)
            } else org.robolectric.util.ReflectionHelpers.getField<MutableMap<Int, *>>(awm, "widgetInfos").remove(id)
            ctx.sendBroadcast(Intent(action).setComponent(component))
            idleFor(200)
        }
        fun scheduled(name: String) = wm.getWorkInfosForUniqueWork(name).get().any { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING }

        placeWidget(com.example.isomaps.widget.activity.ActivityWidgetReceiver::class.java, 71)
        waitUntil("the activity refresh was not scheduled") { scheduled("activity_widget_refresh") }
        waitUntil("this week's totals were not stored") { store.getActivityData("this_week")?.activityCount == 2 }
        assertEquals(20.0, store.getActivityData("this_week")!!.totalDistanceKm, 0.01)
        assertEquals(550.0, store.getActivityData("this_week")!!.totalElevationGain, 0.01)

        placeWidget(com.example.isomaps.widget.goal.GoalWidgetReceiver::class.java, 72)
        waitUntil("the goal and streak refresh was not scheduled") { scheduled("goal_streak_widget_refresh") }
        waitUntil("the month's goal was not stored") { store.getGoalData()?.goalKm == 80.0 }
        assertEquals(20.0, store.getGoalData()!!.currentKm, 0.01)
        assertEquals(60.0, store.getGoalData()!!.remainingKm, 0.01)
        waitUntil("the streak was not stored") { store.getStreakData() != null }
        assertEquals(1, store.getStreakData()!!.streakWeeks)

        placeWidget(com.example.isomaps.widget.outings.OutingsWidgetReceiver::class.java, 73)
        waitUntil("the outings refresh was not scheduled") { scheduled("outings_widget_refresh") }
        waitUntil("the outings were not stored") { store.getOutingsData().size == 2 }
        assertEquals(listOf("Col de la Croix", "Lac de Fully"), store.getOutingsData().map { it.title })

        placeWidget(com.example.isomaps.widget.weather.WeatherListWidgetReceiver::class.java, 74)
        waitUntil("the weather refresh was not scheduled") { scheduled("weather_widget_refresh") }
        waitUntil("the cities' weather was not stored") { store.getWeatherData("46.0200_7.7500") != null }
        assertEquals(14, store.getWeatherData("46.2300_7.1200")!!.currentTemp)
        assertEquals(-3, store.getWeatherData("46.0200_7.7500")!!.currentTemp)

        // The last outings widget removed: its refresh is cancelled, the others stay
        placeWidget(com.example.isomaps.widget.outings.OutingsWidgetReceiver::class.java, 73, android.appwidget.AppWidgetManager.ACTION_APPWIDGET_DISABLED)
        waitUntil("the outings refresh stayed") { !scheduled("outings_widget_refresh") }
        assertTrue(scheduled("goal_streak_widget_refresh"))
        assertTrue(scheduled("activity_widget_refresh"))
        placeWidget(com.example.isomaps.widget.streak.StreakWidgetReceiver::class.java, 75)
        placeWidget(com.example.isomaps.widget.goal.GoalWidgetReceiver::class.java, 72, android.appwidget.AppWidgetManager.ACTION_APPWIDGET_DISABLED)
        assertTrue("the streak widget lost its refresh", scheduled("goal_streak_widget_refresh"))
        placeWidget(com.example.isomaps.widget.streak.StreakWidgetReceiver::class.java, 75, android.appwidget.AppWidgetManager.ACTION_APPWIDGET_DISABLED)
        waitUntil("the goal and streak refresh stayed") { !scheduled("goal_streak_widget_refresh") }
        placeWidget(com.example.isomaps.widget.weather.WeatherListWidgetReceiver::class.java, 74, android.appwidget.AppWidgetManager.ACTION_APPWIDGET_DISABLED)
        waitUntil("the weather refresh stayed") { !scheduled("weather_widget_refresh") }
        // Glance's session workers (recomposers of their own) must not run into the next tests
        wm.cancelAllWork().result.get()
        idleFor(500)
    }

    /**
     * The widget tests' account, signed in: paid (set by test code), with Martigny and Zermatt on
     * the weather stand-in and as favourite cities, two activities today (12.5 km / 430 m and
     * 7.5 km / 120 m), a monthly goal of 80 km, and [outings] (title, days from today) planned.
     */
    private fun paidAccountWithCitiesHikesGoalAndOutings(email: String, outings: List<Pair<String, Int>>) {
        storeSession(email)
        network(validated = true)
        backend.userByEmail(email)!!["product"] = j("premium")
        place("Martigny", 46.23, 7.12, 471, 14.4, listOf(6.0), listOf(18.0), pressure = 1021.4)
        place("Zermatt", 46.02, 7.75, 1608, -3.6, listOf(-8.0), listOf(2.0), pressure = 1008.0)
        FavoriteCitiesStore(ctx).addCity(com.example.isomaps.widget.model.FavoriteCity("46.2300_7.1200", "Martigny", 46.23, 7.12, 471))
        FavoriteCitiesStore(ctx).addCity(com.example.isomaps.widget.model.FavoriteCity("46.0200_7.7500", "Zermatt", 46.02, 7.75, 1608))
        val today = java.time.LocalDate.now()
        kotlinx.coroutines.runBlocking {
            val api = com.example.isomaps.network.ApiService(ctx)
            for ((name, km, gain) in listOf(Triple("Morning ridge", 12.5, 430.0), Triple("Evening loop", 7.5, 120.0)))
                assertEquals(201, api.hikeApi.createHike(com.example.isomaps.model.Hike(name = name, date = today.toString(), distance = km * 1000, elevation_gain = gain)).code())
            assertTrue(api.goalsApi.upsertGoal(com.example.isomaps.model.GoalUpsertRequest(1, "monthly", "distance", 80f)).isSuccessful)
            com.example.isomaps.data.GoalsStore(ctx).loadFromApi()
            for ((title, days) in outings)
                assertTrue(api.outingApi.planOuting(com.example.isomaps.model.PlanOutingRequest(title = title, date = today.plusDays(days.toLong()).toString(), activityTypeId = 1)).isSuccessful)
        }
    }

    // ------------------------------------------------------------------ the race resumes

    /**
     * A race started on this device ("Go" keeps its QR token as the active race) opens on
     * its punch card when the app starts again without a link; once finished, the next start stays
     * on the map.
     */
    @Test fun raceUnderWayResumesOnTheNextStart() {
        storeSession("resume@test.invalid")
        network(validated = true)
        devicePosition(46.03, 7.12)
        backend.t("orienteering_events").insert(mapOf("qr_token" to j("FEX-2026"), "name" to j("Val Ferret"), "status" to j("open"),
            "mode" to j("free"), "description" to j("Two controls in the valley"),
            "control_points" to JsonArray(listOf(cp(21, 1, "control", 46.031, 7.118, "Old mill"), cp(22, 2, "finish", 46.030, 7.120, "Chalet")))))
        try { raceUnderWayResumes() } finally {
            // The stand-in lives for the class: the orienteering test's own run counts a single runner
            val runners = backend.t("orienteering_participants")
            runners.where { it["display_name"].toString() == "\"Bo\"" }.forEach { runners.delete(it["id"].toString().toInt()) }
        }
    }

    private fun raceUnderWayResumes() {
        launchLink("isomaps://orienteering/FEX-2026")
        waitFor("Val Ferret")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Bo")
        tap("Join", exact = true)
        waitFor("Old mill")
        tap("Go", exact = true)
        waitFor("In progress")

        // A plain start (no link) goes back to the race under way
        scenario?.close()
        launch()
        waitFor("Old mill")
        waitFor("Chalet")
        tap("Chalet", exact = true)
        waitFor("Finish the course?")
        tap("OK", exact = true)
        waitFor("Punches: 0/2")

        // Finished: the next start stays on the map
        scenario?.close()
        launch()
        homeShown()
        idleFor(2_000)
        assertFalse(allTexts().toString(), shown("Old mill"))
    }

    /**
     * A control punched (the app's punches are manual) while the server can't be reached stays in
     * the race's buffer; the next start sends it again as it was made, manual.
     */
    @Test fun punchMadeOfflineIsSentAgainAsItWasMade() {
        storeSession("offline.punch@test.invalid")
        network(validated = true)
        devicePosition(46.03, 7.12)
        backend.t("orienteering_events").insert(mapOf("qr_token" to j("BRE-2026"), "name" to j("Bretaye"), "status" to j("open"),
            "mode" to j("free"), "control_points" to JsonArray(listOf(cp(31, 1, "control", 46.031, 7.118, "Lake"), cp(32, 2, "finish", 46.030, 7.120, "Col")))))
        val runners = backend.t("orienteering_participants")
        val punches = backend.t("orienteering_punches")
        try {
            launchLink("isomaps://orienteering/BRE-2026")
            waitFor("Bretaye")
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Di")
            tap("Join", exact = true)
            waitFor("Lake")
            tap("Go", exact = true)
            waitFor("In progress")
            val token = runners.all().single { it["display_name"].toString() == "\"Di\"" }["start_token"].toString().trim('"')
            val path = "/api/2.1/orienteering/participants/$token/punch"
            // The server can't be reached: the punch is kept in the buffer
            System.setProperty("isomaps.backend", "http://127.0.0.1:1")
            tap("Lake", exact = true)
            waitFor("Validate this control point?")
            tap("OK", exact = true)
            idleFor(2_000)
            System.setProperty("isomaps.backend", backend.baseUrl)
            assertTrue(backend.requests.none { it.path == path })
            scenario?.close()
            launch()
            waitUntil("the buffered punch was not sent again") { backend.requests.any { it.path == path } }
            val manual = Regex("name=\"manual\"[\\s\\S]*?\r\n\r\n(\\S*)").find(backend.requests.first { it.path == path }.body)?.groupValues?.get(1)
            assertEquals("1", manual)
        } finally {
            System.setProperty("isomaps.backend", backend.baseUrl)
            // The stand-in lives for the class: the orienteering test's own run counts a single runner and its punches
            runners.where { it["display_name"].toString() == "\"Di\"" }.forEach { r ->
                punches.where { it["participant_id"] == r["id"] }.forEach { punches.delete(it["id"].toString().toInt()) }
                runners.delete(r["id"].toString().toInt())
            }
        }
    }
}
