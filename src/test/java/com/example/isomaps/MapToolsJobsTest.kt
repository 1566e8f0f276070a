package com.example.isomaps

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.example.isomaps.model.EmergencyContact
import com.example.isomaps.model.UserSettingsUpdateRequest
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.terrain.terrain
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.notify
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import stubs.backend.i
import stubs.backend.j

/** The map tools, run from AuthActivity, signed in on the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MapToolsJobsTest : AppHarness() {

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** Lets [ms] of the main looper's clock pass (delayed posts, e.g. the track's drawing, run). */
    private fun passTime(ms: Long) {
        var left = ms
        while (left > 0) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            compose.mainClock.advanceTimeBy(20)
            compose.waitForIdle()
            left -= 20
        }
    }

    /** The MapView of home, once its map has a loaded style. */
    private fun loadedMap(timeout: Long = 60_000): MapLibreMap {
        val end = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < end) {
            var map: MapLibreMap? = null
            scenario!!.onActivity { activity ->
                fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
                find(activity.window.decorView)?.getMapAsync { if (it.style?.isFullyLoaded == true) map = it }
            }
            map?.let { return it }
            idleFor(100)
        }
        throw AssertionError("no map with a loaded style; screen shows: ${allTexts()}")
    }

    /** Emergency contacts stored on the stand-in as the app posts them (user/settings). */
    private fun postContacts(contacts: List<EmergencyContact>) = runBlocking {
        assertTrue(ApiService(app).userApi.updateUserSettings(UserSettingsUpdateRequest(emergencyContacts = contacts)).isSuccessful)
    }

    /** The system's last fix, as a GPS would leave it, and the location permission granted. */
    private fun giveLocation(lat: Double, lon: Double) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; time = System.currentTimeMillis(); accuracy = 5f
        })
    }

    /**
     * The map tab shows MapLibre's own compass (top right), not the AR peaks' 420 dp dial;
     * paid, a tilted camera lays the 3D terrain.
     */
    @Test fun mapShowsMapLibresCompassAndNoArDial() {
        storeSession("dial@test.invalid")
        launch()
        home()
        val map = loadedMap()
        waitFor(" km")
        // The AR dial wrote its 30° graduations ("330°") and cardinal points over the map.
        val texts = allTexts()
        assertFalse(texts.toString(), texts.any { it.endsWith("°") })
        var compass = false
        scenario!!.onActivity { compass = map.uiSettings.isCompassEnabled }
        assertTrue(compass)
        scenario!!.close()

        // 3D terrain (premium, on the base maps that allow it): paid, on Satellite, a tilt past 5°
        // at zoom 12 lays the terrain; a tilt of 3° (the check's threshold) leaves the map flat, and
        // back under 1° the terrain is removed; on Topo, not one of those base maps, none is laid.
        backend.userByEmail("dial@test.invalid")!!["product"] = kotlinx.serialization.json.JsonPrimitive("premium")
        launch(link("isomaps://layers"))
        home()
        val paid = loadedMap()
        tap("Satellite", exact = true)
        waitUntil("the satellite style is applied") { var u: String? = null; scenario!!.onActivity { u = paid.style?.uri }; u?.endsWith("/style/satellite") == true }
        fun tiltTo(tilt: Double): org.maplibre.android.style.terrain.Terrain? {
            scenario!!.onActivity {
                paid.moveCamera(org.maplibre.android.camera.CameraUpdateFactory.newCameraPosition(org.maplibre.android.camera.CameraPosition.Builder()
                    .target(org.maplibre.android.geometry.LatLng(45.92, 6.87)).zoom(12.0).tilt(tilt).build()))
                // As a tilt gesture reports it: started (by a gesture), moving, idle.
                val dispatcher = MapLibreMap::class.java.getDeclaredField("cameraChangeDispatcher").apply { isAccessible = true }.get(paid)
                dispatcher.javaClass.getMethod("onCameraMoveStarted", Int::class.javaPrimitiveType).apply { isAccessible = true }
                    .invoke(dispatcher, MapLibreMap.OnCameraMoveStartedListener.REASON_API_GESTURE)
                for (m in listOf("onCameraMove", "onCameraIdle")) dispatcher.javaClass.getMethod(m).apply { isAccessible = true }.invoke(dispatcher)
            }
            idleFor(300)
            var terrain: org.maplibre.android.style.terrain.Terrain? = null
            scenario!!.onActivity { terrain = paid.style?.terrain }
            return terrain
        }
        assertEquals(null, tiltTo(3.0))
        assertNotNull(tiltTo(30.0))
        assertEquals(null, tiltTo(0.0))
        // Topo (raster too) is not among the base maps that allow 3D: tilted, it stays flat.
        tap("Topo", exact = true)
        waitUntil("the topo style is applied") { var u: String? = null; scenario!!.onActivity { u = paid.style?.uri }; u?.endsWith("/style/topo") == true }
        assertEquals(null, tiltTo(30.0))
    }

    /**
     * isomaps://layers opens home with the layer sheet (PendingMapNavigation.requestOpenLayers).
     * A free base map is applied; the premium one opens the paywall unpaid and is applied paid.
     */
    @Test fun layersDeepLinkOpensTheLayerSheet() {
        storeSession("layers@test.invalid")
        launch(link("isomaps://layers"))
        home()
        waitFor("Superpositions")
        waitFor("Hors-ligne")
        // Back on the map from another tab (home's entry a single-top copy, see MapScreen's
        // `resumed`), the layers button opens the sheet again.
        androidx.test.espresso.Espresso.pressBack(); waitGone("Hors-ligne")
        tapTab("Weather"); tapTab("Map")
        compose.onAllNodesWithText("\uf5fd", useUnmergedTree = true).onFirst().performClick()
        waitFor("Hors-ligne")
        // and the map view is running (not left stopped by the entry that stays CREATED).
        scenario!!.onActivity { a ->
            fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            assertTrue(MapView::class.java.getDeclaredField("isStarted").apply { isAccessible = true }.getBoolean(find(a.window.decorView)!!))
        }
        // A free base map of the catalogue is applied to the map; a premium one (unpaid) opens the paywall.
        val map = loadedMap()
        tap("Topo", exact = true)
        var uri: String? = null
        val end = System.currentTimeMillis() + 20_000
        while (uri?.endsWith("/style/topo") != true && System.currentTimeMillis() < end) { idleFor(100); scenario!!.onActivity { uri = map.style?.uri } }
        assertTrue(uri.toString(), uri!!.endsWith("/style/topo"))
        // The sheet stays open after a choice.
        tap("Satellite", exact = true)
        waitFor("Terms of use")
        scenario!!.close()

        // Paid (set by the test), the premium base map is applied.
        backend.userByEmail("layers@test.invalid")!!["product"] = kotlinx.serialization.json.JsonPrimitive("premium")
        launch(link("isomaps://layers"))
        home()
        val paidMap = loadedMap()
        tap("Satellite", exact = true)
        waitUntil("the satellite style is applied") { var u: String? = null; scenario!!.onActivity { u = paidMap.style?.uri }; u?.endsWith("/style/satellite") == true }
        assertFalse(shown("Terms of use"))
    }

    /**
     * The Menu's SOS loads the contacts from user/settings. Without any (the mistake the
     * code checks for) the "no contacts" dialog shows; with two, the countdown names them and its
     * SMS goes out with the position.
     */
    @Test fun sosFromTheMenu() {
        storeSession("sos@test.invalid")
        giveLocation(45.83265, 6.86517)
        launch()
        home()
        tapTab("Menu")
        tap("SOS", exact = true)
        waitFor("No contacts")
        tap("OK", exact = true)

        postContacts(listOf(EmergencyContact("Ada", "ada@test.invalid", "+33611111111"), EmergencyContact("Bob", "bob@test.invalid", "+33622222222")))
        tapTab("Menu")
        tap("SOS", exact = true)
        // The countdown (naming the contacts) runs out under the test clock and forwards to the
        // SMS dialog, as it does when contacts exist (without any it would offer the call).
        waitFor("Send SOS by SMS")
        tap("Send SMS", exact = true)
        val sms = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        val body = sms.getStringExtra("sms_body")!!
        assertTrue(body, body.startsWith("SOS - ") && body.contains("q=45.832650,6.865170"))

        // A server that answers 503 (maintenance): the contacts can't be read, the emergency call is offered
        val down = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        down.createContext("/") { it.sendResponseHeaders(503, -1); it.close() }
        down.start()
        System.setProperty("isomaps.backend", "http://127.0.0.1:${down.address.port}")
        try {
            tapTab("Menu")
            tap("SOS", exact = true)
            waitFor("You are about to call the emergency services.")
        } finally {
            System.setProperty("isomaps.backend", backend.baseUrl)
            down.stop(0)
        }
    }

    /**
     * The Menu's "Share my location": without a fix it says so; with one it shares the position.
     * The live link (the map menu's "Live tracking"): without emergency contacts the sheet says so and
     * can't start; with two, the one left ticked is sent the link (kept by the stand-in), the other not.
     */
    @Test fun shareMyLocationFromTheMenu() {
        storeSession("share@test.invalid")
        launch()
        home()
        tapTab("Menu")
        tap("Share my location")
        idleFor(300)
        assertEquals("No GPS position available", ShadowToast.getTextOfLatestToast())

        scenario!!.close()
        giveLocation(46.2044, 6.1432)
        launch()
        home()
        tapTab("Menu")
        tap("Share my location")
        var chooser: Intent? = null
        val end = System.currentTimeMillis() + 15_000
        while (chooser == null && System.currentTimeMillis() < end) { idleFor(100); chooser = shadowOf(app).nextStartedActivity }
        assertNotNull(chooser)
        val shared = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val text = shared.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("46.2044") && text.contains("6.1432"))

        val start = androidx.compose.ui.test.hasText("Live tracking", substring = false) and androidx.compose.ui.test.hasClickAction()
        fun openLive() {
            launch(); home()
            tap("\uf024")
            tap("Live tracking", exact = true)
            waitUntil("the sheet alone shows the button") { compose.onAllNodes(start).fetchSemanticsNodes().size == 1 }
        }
        openLive()
        waitFor("No contacts")
        assertTrue(compose.onAllNodes(start).onFirst().fetchSemanticsNode().config.contains(SemanticsProperties.Disabled))
        postContacts(listOf(EmergencyContact("Ada", "ada@test.invalid", "+33611111111"), EmergencyContact("Bob", "bob@test.invalid")))
        openLive()
        waitFor("+33611111111")
        waitFor("bob@test.invalid")
        tap("Bob", exact = true)
        compose.onAllNodes(start).onFirst().performClick()
        val uid = backend.userByEmail("share@test.invalid")!!.i("id")!!
        waitUntil("the link is sent") { backend.t("live_sessions").where { it.i("user_id") == uid }.isNotEmpty() }
        assertEquals("[\"ada@test.invalid\"]", backend.t("live_sessions").where { it.i("user_id") == uid }.single()["emails"].toString())
    }

    /** The Menu offers "Peak recognition" only on a device with a gyroscope (the sensors' stand-in). */
    @Test fun peakRecognitionNeedsAGyroscope() {
        storeSession("peaks@test.invalid")
        launch()
        home()
        tapTab("Menu")
        waitFor("Offline maps")
        assertFalse(shown("Peak recognition"))
        scenario!!.close()

        stubs.sensors.StandInSensors.install(app)
        launch()
        home()
        tapTab("Menu")
        waitFor("Peak recognition")
    }

    /**
     * AR peaks (paid), run on: Menu → "Peak recognition" opens the camera view at the
     * device's position (Lac Blanc, 2352 m). The stand-in serves three peaks around it, and the app
     * names those in the camera's field, from the position, the heading of the rotation-vector
     * sensor and the peaks. Pointed at 130° it names the Aiguille Verte only; pointed at 187°, Mont
     * Blanc only. The peaks are asked for at the device's position and eye altitude. The terrain
     * horizon for the ridge calibrator is asked for at the device's position and served from the
     * account's terrain. Unpaid, the paywall shows. Without the location permission (the mistake),
     * the screen asks for it and no peak is asked for.
     */
    @Config(shadows = [stubs.location.ShadowLocationServices::class, stubs.camera.StandInCamera.ShadowProcessCameraProvider::class,
        stubs.camera.StandInCamera.ShadowProcessCameraProviderCompanion::class],
        instrumentedPackages = ["com.google.android.gms.location", "androidx.camera.lifecycle"])
    @Test fun peaksNamedWhereTheCameraPoints() {
        val email = "arpeaks@test.invalid"
        storeSession(email)
        val uid = backend.userByEmail(email)!!["id"].toString().toInt()
        stubs.sensors.StandInSensors.install(app)
        val peaks = listOf(Triple("Mont Blanc", 45.8326 to 6.8652, 4808), Triple("Aiguille Verte", 45.9345 to 6.9707, 4122),
            Triple("Grand Combin", 45.9375 to 7.2989, 4314))
        for ((name, at, alt) in peaks)
            backend.t("peaks").insert(mapOf("name" to j(name), "lat" to j(at.first), "lon" to j(at.second), "altitude" to j(alt)))
        // The account's terrain (the stand-in's horizon): a ridge from Mont Blanc to the Aiguille Verte.
        backend.t("traces").insert(mapOf("user_id" to j(uid), "name" to j("Ridge"), "visibility" to j("private"), "geometry" to j(mapOf("segments" to
            listOf(mapOf("points" to peaks.take(2).map { (_, at, alt) -> mapOf("lat" to at.first, "lon" to at.second, "elevation" to alt.toDouble()) }))))))
        fun openPeaks() { launch(); home(); tapTab("Menu"); tap("Peak recognition") }
        fun asked(path: String) = backend.requests.filter { it.path == path }
        fun query(r: stubs.backend.Logged) = r.query.orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        try {
            openPeaks()
            waitFor("Terms of use")
            scenario!!.close()

            backend.userByEmail(email)!!["product"] = kotlinx.serialization.json.JsonPrimitive("premium")
            openPeaks()
            waitFor("Location permission required")
            assertTrue(asked("/api/visibility").isEmpty())
            scenario!!.close()

            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)
            val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 45.9807; longitude = 6.8903; altitude = 2352.0; time = System.currentTimeMillis(); accuracy = 5f
            })
            for ((bearing, named) in listOf(130.0 to "Aiguille Verte", 187.0 to "Mont Blanc")) {
                openPeaks()
                pointCamera(bearing)
                waitFor(named)
                passTime(200)
                assertEquals(listOf(named), peaks.map { it.first }.filter { shown(it) })
                scenario!!.close()
            }
            val visibility = query(asked("/api/visibility").first())
            assertEquals(45.9807, visibility["lat"]!!.toDouble(), 1e-6)
            assertEquals(6.8903, visibility["lon"]!!.toDouble(), 1e-6)
            assertEquals(2352.0, visibility["alt"]!!.toDouble(), 1e-6)
            // Asked when the screen opened (the screen has closed since).
            assertTrue("the horizon line was not served", asked("/api/2.1/sun/horizon-line").any { it.status == 200 })
            val horizon = asked("/api/2.1/sun/horizon-line").first()
            assertEquals(45.9807, query(horizon)["lat"]!!.toDouble(), 1e-6)
            assertEquals(6.8903, query(horizon)["lng"]!!.toDouble(), 1e-6)
        } finally {
            stubs.camera.StandInCamera.reset()
        }
    }

    /** The rotation-vector sensor's readings for a phone held upright, its back camera level towards [bearingDeg]. */
    private fun pointCamera(bearingDeg: Double) {
        val sm = app.getSystemService(Context.SENSOR_SERVICE) as android.hardware.SensorManager
        val sensor = sm.getDefaultSensor(android.hardware.Sensor.TYPE_ROTATION_VECTOR)
        // A turn of -bearing about the vertical after +90° about east: (x, y, z, w).
        val h = Math.toRadians(bearingDeg) / 2; val s = Math.sqrt(0.5)
        val q = floatArrayOf((Math.cos(h) * s).toFloat(), (-Math.sin(h) * s).toFloat(), (-Math.sin(h) * s).toFloat(), (Math.cos(h) * s).toFloat())
        waitUntil("the AR screen listens to the sensors") {
            shadowOf(sm).listeners.any { it is com.example.isomaps.ui.ARPeaksSensorListener }
        }
        repeat(12) {
            shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(sensor!!).setValues(q.copyOf()).setTimestamp(android.os.SystemClock.elapsedRealtimeNanos()).build())
            // The listener takes one reading each 33 ms of the wall clock.
            Thread.sleep(40)
            passTime(40)
        }
    }

    private fun gpxFile(name: String, points: List<Triple<Double, Double, Double>>): java.io.File =
        java.io.File(app.cacheDir, name).apply {
            writeText("<?xml version=\"1.0\"?><gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\"><trk><name>t</name><trkseg>" +
                points.joinToString("") { (la, lo, e) -> "<trkpt lat=\"$la\" lon=\"$lo\"><ele>$e</ele></trkpt>" } + "</trkseg></trk></gpx>")
        }

    private fun openWith(file: java.io.File) =
        launch(Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(app, AuthActivity::class.java))

    /** Waits until the camera's centre is within the box [south]..[north], [west]..[east] (a track's bounds). */
    private fun cameraOn(map: MapLibreMap, south: Double, west: Double, north: Double, east: Double) = waitUntil("the camera is not on the track") {
        var c: org.maplibre.android.geometry.LatLng? = null
        scenario!!.onActivity { c = map.cameraPosition.target }
        c!!.latitude in south..north && c!!.longitude in west..east
    }

    /** The map's style, read on the main thread. */
    private fun hasStyleSource(map: MapLibreMap, id: String): Boolean {
        var has = false
        scenario!!.onActivity { has = map.style?.getSource(id) != null }
        return has
    }

    /**
     * A GPX and a KML opened with the app ("open with" on AuthActivity) are read and
     * offered in the choice sheet; "Save as trace" posts the trace, "Show on map" draws it and brings
     * the camera onto it (also a TCX, a KMZ and a FIT); a GPX without points only says so, the camera
     * left where it was; "Import as activity" hands the track to the outing form.
     */
    @Test fun trackFilesOpenedWithTheApp() {
        val email = "gpx@test.invalid"
        storeSession(email)
        val uid = backend.userByEmail(email)!!["id"].toString().toInt()
        openWith(gpxFile("Col de Balme.gpx", listOf(Triple(46.0300, 6.9600, 1500.0), Triple(46.0350, 6.9700, 1620.0), Triple(46.0400, 6.9800, 2190.0))))
        // The sheet waits for the map to be the resumed screen (the location primer answered).
        home()
        waitFor("Col de Balme")
        waitFor("Show on map"); waitFor("Import as activity")
        // Distance and climb come from the file's points (3 points, 690 m up).
        waitFor("690 m D+")
        tap("Save as trace", exact = true)
        val end = System.currentTimeMillis() + 20_000
        while (backend.t("traces").all().none { it["name"]?.toString()?.contains("Col de Balme") == true } && System.currentTimeMillis() < end) idleFor(100)
        val saved = backend.t("traces").all().single { it["name"]?.toString()?.contains("Col de Balme") == true }
        assertEquals(uid, saved["user_id"].toString().toInt())
        scenario!!.close()

        val kml = java.io.File(app.cacheDir, "Lac Blanc.kml").apply {
            writeText("<?xml version=\"1.0\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Placemark><LineString><coordinates>" +
                "6.8800,45.9700,2000 6.8850,45.9750,2200 6.8900,45.9800,2352</coordinates></LineString></Placemark></Document></kml>")
        }
        openWith(kml)
        home()
        waitFor("Lac Blanc")
        val map = loadedMap()
        tap("Show on map", exact = true)
        for (i in 0 until 100) { if (hasStyleSource(map, "gpx-source")) break; passTime(200) }
        assertTrue(hasStyleSource(map, "gpx-source"))
        assertFalse(shown("Save as trace"))
        // The camera is brought onto the track.
        cameraOn(map, 45.97, 6.88, 45.98, 6.89)
        scenario!!.close()

        // A TCX (Trackpoint positions in degrees) and a KMZ (a zip holding doc.kml) are drawn too;
        // the panel's climb comes from their points.
        showOnMap(java.io.File(app.cacheDir, "Aiguillette.tcx").apply {
            writeText("<?xml version=\"1.0\"?>\n<TrainingCenterDatabase xmlns=\"http://www.garmin.com/xmlschemas/TrainingCenterDatabase/v2\">\n" +
                "<Activities><Activity Sport=\"Running\"><Id>2026-06-01T08:00:00Z</Id><Lap StartTime=\"2026-06-01T08:00:00Z\"><Track>\n" +
                listOf(Triple(45.9000, 6.8000, 1300), Triple(45.9050, 6.8100, 1450), Triple(45.9100, 6.8200, 1700)).withIndex().joinToString("\n") { (i, p) ->
                    "  <Trackpoint>\n    <Time>2026-06-01T08:0$i:00Z</Time>\n    <Position>\n      <LatitudeDegrees>${p.first}</LatitudeDegrees>\n" +
                        "      <LongitudeDegrees>${p.second}</LongitudeDegrees>\n    </Position>\n    <AltitudeMeters>${p.third}</AltitudeMeters>\n  </Trackpoint>"
                } + "\n</Track></Lap></Activity></Activities></TrainingCenterDatabase>")
        }, "Aiguillette")
        waitFor("\u2191 400 m")
        scenario!!.close()
        showOnMap(java.io.File(app.cacheDir, "Lac de Pormenaz.kmz").apply {
            java.util.zip.ZipOutputStream(outputStream()).use { zip ->
                zip.putNextEntry(java.util.zip.ZipEntry("files/icon.png")); zip.write(byteArrayOf(1, 2, 3)); zip.closeEntry()
                zip.putNextEntry(java.util.zip.ZipEntry("doc.kml"))
                zip.write(("<?xml version=\"1.0\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Placemark><LineString><coordinates>" +
                    "6.9000,46.0000,1800 6.9050,46.0050,1950 6.9100,46.0100,2121</coordinates></LineString></Placemark></Document></kml>").toByteArray())
                zip.closeEntry()
            }
        }, "Lac de Pormenaz")
        waitFor("\u2191 321 m")
        cameraOn(loadedMap(), 46.00, 6.90, 46.01, 6.91)
        scenario!!.close()
        // A FIT file (read by the map parse service): a header, one definition of "record" (global
        // message 20: timestamp, position_lat/long in semicircles, altitude) and its data messages.
        val records = java.io.ByteArrayOutputStream().apply {
            write(byteArrayOf(0x40, 0, 0, 20, 0, 4, 253.toByte(), 4, 0x86.toByte(), 0, 4, 0x85.toByte(), 1, 4, 0x85.toByte(), 2, 2, 0x84.toByte()))
            listOf(Triple(45.8500, 6.7500, 1000), Triple(45.8550, 6.7600, 1200), Triple(45.8600, 6.7700, 1555)).forEachIndexed { i, (la, lo, e) ->
                write(java.nio.ByteBuffer.allocate(15).order(java.nio.ByteOrder.LITTLE_ENDIAN).put(0).putInt(1_100_000_000 + i * 60)
                    .putInt(Math.round(la * 2147483648.0 / 180).toInt()).putInt(Math.round(lo * 2147483648.0 / 180).toInt()).putShort(((e + 500) * 5).toShort()).array())
            }
        }.toByteArray()
        val head = java.nio.ByteBuffer.allocate(12).order(java.nio.ByteOrder.LITTLE_ENDIAN).put(12).put(0x20).putShort(2132).putInt(records.size).put(".FIT".toByteArray()).array()
        showOnMap(java.io.File(app.cacheDir, "Mont Joly.fit").apply { writeBytes((head + records).let { it + fitCrc(it) }) }, "Mont Joly")
        waitFor("\u2191 555 m")
        scenario!!.close()

        openWith(gpxFile("Empty.gpx", emptyList()))
        home()
        val emptyMap = loadedMap()
        idleFor(500)
        var before: org.maplibre.android.geometry.LatLng? = null
        scenario!!.onActivity { before = emptyMap.cameraPosition.target }
        val end3 = System.currentTimeMillis() + 20_000
        while (ShadowToast.getTextOfLatestToast() != "The file contains no track" && System.currentTimeMillis() < end3) idleFor(100)
        assertEquals("The file contains no track", ShadowToast.getTextOfLatestToast())
        assertFalse(shown("Save as trace"))
        // A file without a track leaves the camera where it was.
        scenario!!.onActivity { assertEquals(before, emptyMap.cameraPosition.target) }
        scenario!!.close()

        // "Import as activity" opens the outing form with the file's track and its climb.
        openWith(gpxFile("Col de Balme.gpx", listOf(Triple(46.0300, 6.9600, 1500.0), Triple(46.0350, 6.9700, 1620.0), Triple(46.0400, 6.9800, 2190.0))))
        home()
        tap("Import as activity", exact = true)
        waitFor("Add an outing")
        waitFor("Col de Balme")
        waitFor("D+ 690 m")
    }

    /**
     * "Offline maps" in the Menu is gated (offline_download): unpaid, the paywall; paid (set
     * by the test on the stand-in), home opens the download picker with the catalogue's layers.
     * Download can't be pressed while no layer is ticked. Two zones are downloaded (MapLibre's offline
     * manager played by its stand-in): "Alps" (Topo, 5 km) and "Dolomites" (Map and Topo, 10 km),
     * each region stored complete with the tiles of its area and the size of its layer's style; both
     * zones are listed in the layer sheet's "Hors-ligne" tab and in Settings, where "Alps" is deleted
     * from the device and from MapLibre's offline database.
     */
    @Test fun offlineMapsFromTheMenu() {
        freshOfflineStores()
        val email = "offline@test.invalid"
        storeSession(email)
        launch()
        home()
        tapTab("Menu")
        tap("Offline maps")
        waitFor("Terms of use")
        assertFalse(shown("Choose the layers to download"))
        scenario!!.close()

        backend.userByEmail(email)!!["product"] = kotlinx.serialization.json.JsonPrimitive("premium")
        launch()
        home()
        tapTab("Menu")
        tap("Offline maps")
        waitFor("Choose the layers to download")
        waitFor("Download")
        // A mistake: with no layer ticked, Download can't be pressed
        assertTrue(compose.onAllNodesWithText("Download", substring = false).onFirst().fetchSemanticsNode().config.contains(SemanticsProperties.Disabled))

        val dao = com.example.isomaps.data.OfflineDatabase.getInstance(ctx).offlineRegionDao()
        fun rows() = runBlocking { dao.getAll().first() }.sortedBy { it.id }
        fun download(name: String, radiusKm: Float, vararg layers: String) {
            waitFor("Choose the layers to download")
            layers.forEach { compose.onAllNodes(androidx.compose.ui.test.hasText(it, substring = false) and androidx.compose.ui.test.hasClickAction()).onLast()
                .performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.OnClick) }
            compose.onAllNodes(androidx.compose.ui.test.SemanticsMatcher.keyIsDefined(androidx.compose.ui.semantics.SemanticsActions.SetProgress))
                .onFirst().performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.SetProgress) { it(radiusKm) }
            type("Zone name", name)
            compose.onAllNodesWithText("Download", substring = false).onFirst().performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.OnClick)
            waitUntil("the download of $name did not end: ${rows()}", 60_000) {
                rows().filter { it.name == name }.let { r -> r.size == layers.size && r.all { it.status == com.example.isomaps.model.DownloadStatus.COMPLETED } } &&
                    !shown("Download this area")
            }
        }
        download("Alps", 5f, "Topo")
        tapTab("Menu")
        tap("Offline maps")
        download("Dolomites", 10f, "Map", "Topo")
        val zones = rows()
        assertEquals(listOf("Alps", "Dolomites", "Dolomites"), zones.map { it.name })
        assertTrue(zones.toString(), zones.all { it.status == com.example.isomaps.model.DownloadStatus.COMPLETED && it.downloadedTiles == it.totalTiles })
        // The tiles of a wider area are more; each layer's size is its own style's
        assertTrue(zones.toString(), zones[0].totalTiles in 1 until zones[1].totalTiles && zones[1].totalTiles == zones[2].totalTiles)
        assertTrue(zones.toString(), zones[0].sizeBytes > 0 && zones[0].sizeBytes == zones[2].sizeBytes && zones[1].sizeBytes != zones[2].sizeBytes)
        assertEquals(zones.map { it.mapLibreRegionId }, offlineRegionIds(ctx))

        // Both zones in the layer sheet's offline tab
        compose.onAllNodesWithText("\uf5fd", useUnmergedTree = true).onFirst().performClick()
        tap("Hors-ligne", exact = true)
        waitFor("Alps", exact = true)
        waitFor("Dolomites", exact = true)
        androidx.test.espresso.Espresso.pressBack(); waitGone("Hors-ligne")

        // and in Settings, where Alps is deleted
        tapTab("Menu")
        tap("Settings", exact = true)
        waitFor("Theme")
        compose.onAllNodesWithText("Offline zones", substring = false).onFirst().performScrollTo().performClick()
        waitFor("Alps", exact = true)
        waitFor("Dolomites", exact = true)
        compose.onAllNodesWithText("Alps", substring = false).onFirst().performScrollTo().performClick()
        waitFor("Delete offline zone?")
        tap("Delete", exact = true)
        waitUntil("Alps not deleted") { rows().map { it.name } == listOf("Dolomites", "Dolomites") }
        assertEquals(zones.drop(1).map { it.mapLibreRegionId }, offlineRegionIds(ctx))
        waitGone("Alps", exact = true)
        waitFor("Dolomites", exact = true)
    }

    private fun typeInto(label: String, text: String) {
        compose.onAllNodes(androidx.compose.ui.test.hasSetTextAction() and androidx.compose.ui.test.hasText(label)).onFirst()
            .performTextInput(text)
        compose.waitForIdle()
    }

    /**
     * Settings → "Emergency contacts" (the first commit's pieces: the loader, the contact
     * sheet's save MapScreenClickAction action 4, the edit MapScreenKtExternalSyntheticLambda152 kind 2,
     * the dial code row and its picker): two contacts added through "+" and the sheet (stored in
     * user/settings on the stand-in), the first one's number split back into its country and number
     * when it is edited, then renamed, then removed; a contact with a name but neither e-mail nor
     * phone can't be saved.
     */
    @Test fun emergencyContactsFromSettings() {
        val email = "contacts@test.invalid"
        storeSession(email)
        launch()
        home()
        tapTab("Menu")
        tap("Settings", exact = true)
        waitFor("Theme")
        compose.onAllNodesWithText("Emergency contacts").onFirst().performScrollTo().performClick()
        waitFor("Add emergency contacts to send them an SOS.")
        val save = androidx.compose.ui.test.hasText("Save", substring = false) and androidx.compose.ui.test.hasClickAction()
        fun saveEnabled() = !compose.onAllNodes(save).onFirst().fetchSemanticsNode().config.contains(SemanticsProperties.Disabled)

        tap("+", exact = true)
        waitFor("Country code")
        typeInto("Name", "Ada")
        // A name alone (no e-mail, no phone) can't be saved.
        assertFalse(saveEnabled())
        // The dial code from the picker: searched, then picked
        tap("Country code")
        waitFor("Search a country")
        typeInto("Search a country", "France")
        waitUntil("France alone is listed") { shown("+33", exact = true) && !shown("+49", exact = true) }
        tap("+33", exact = true)
        waitUntil("the picker closed") { !shown("Search a country") }
        assertTrue(shown("+33"))
        typeInto("Phone", "611111111")
        compose.onAllNodes(save).onFirst().performClick()
        waitFor("+33611111111")
        tap("+", exact = true)
        waitFor("Country code")
        typeInto("Name", "Bob")
        typeInto("Email", "bob@test.invalid")
        compose.onAllNodes(save).onFirst().performClick()
        waitFor("bob@test.invalid")

        val uid = backend.userByEmail(email)!!["id"].toString().toInt()
        fun stored() = backend.settingsOf(uid)["emergency_contacts"]?.toString().orEmpty()
        waitUntil("both contacts reached the stand-in") { stored().contains("Bob") }
        assertTrue(stored(), stored().contains("\"Ada\"") && stored().contains("+33611111111") && stored().contains("bob@test.invalid"))

        // Editing Ada: the number is split into its country (+33) and the rest
        tap("Ada", exact = true)
        waitFor("611111111", exact = true)
        assertTrue(shown("+33"))
        compose.onAllNodes(androidx.compose.ui.test.hasSetTextAction() and androidx.compose.ui.test.hasText("Name")).onFirst().performTextReplacement("Ada Lovelace")
        compose.onAllNodes(save).onFirst().performClick()
        waitUntil("the edit reached the stand-in") { stored().contains("Ada Lovelace") }
        assertTrue(stored(), stored().contains("+33611111111") && stored().split("\"name\"").size == 3)

        compose.onAllNodesWithText("✕").onFirst().performClick()
        waitUntil("the removal reached the stand-in") { !stored().contains("Ada") }
        assertTrue(stored(), stored().contains("Bob"))
    }

    /** A long press on the map at [at], as MapLibre's gesture detector reports it to the app's listeners. */
    private fun longPress(at: org.maplibre.android.geometry.LatLng) {
        scenario!!.onActivity { activity ->
            fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            val view = find(activity.window.decorView)!!
            val detector = MapView::class.java.getDeclaredField("mapGestureDetector").apply { isAccessible = true }.get(view)
            @Suppress("UNCHECKED_CAST")
            val listeners = detector.javaClass.getDeclaredField("onMapLongClickListenerList").apply { isAccessible = true }.get(detector) as Collection<MapLibreMap.OnMapLongClickListener>
            listeners.forEach { it.onMapLongClick(at) }
        }
        idleFor(300)
    }

    /**
     * A long press on the map, then the point's "New field report", with the stand-in's catalogue; a
     * category, a type and Publish post the report at the pressed point (stored on the stand-in).
     * Then each report's pin, tapped, opens its detail: on the user's own, a vote and a comment
     * (an empty one can't be sent) are kept by the stand-in and shown back; another user's shows
     * its comment and takes a vote but offers no close; the own one closed leaves the map.
     */
    @Test fun fieldReportFromALongPress() {
        val email = "reports@test.invalid"
        storeSession("ben.reports@test.invalid")
        val ben = backend.userByEmail("ben.reports@test.invalid")!!.i("id")!!
        storeSession(email)
        launch()
        home()
        loadedMap()
        longPress(org.maplibre.android.geometry.LatLng(45.8326, 6.8652))
        // The point's sheet first; its "New field report" opens the form.
        tap("New field report")
        tap("Trail", exact = true)
        tap("Fallen tree", exact = true)
        waitFor("45.83260, 6.86520")
        // The button sits below the sheet's fold: scrolled to first, as a user does.
        compose.onAllNodesWithText("Publish").onFirst().performScrollTo().performClick()
        val uid = backend.userByEmail(email)!!["id"].toString().toInt()
        val end = System.currentTimeMillis() + 15_000
        while (backend.t("field_reports").all().none { it["user_id"].toString() == uid.toString() } && System.currentTimeMillis() < end) idleFor(100)
        val r = backend.t("field_reports").all().single { it["user_id"].toString() == uid.toString() }
        assertEquals("fallen_tree", r["type_key"]!!.toString().trim('"'))
        assertEquals(45.8326, r["lat"].toString().trim('"').toDouble(), 1e-6)
        assertEquals(6.8652, r["lng"].toString().trim('"').toDouble(), 1e-6)

        // Another user's report, stored as the app posts it (the stand-in labels a type by its key).
        val other = backend.t("field_reports").insert(mapOf("uuid" to j("ben-rockfall"), "user_id" to j(ben), "status" to j("active"),
            "type_key" to j("rockfall"), "lat" to j(45.9500), "lng" to j(6.9500), "comment" to j("Stones on the path"), "photos" to j(emptyList<String>())))
        try {
            val map = loadedMap()
            // The camera is brought over the pin (each stop reloads the reports around it), then the pin is tapped.
            fun moveTo(at: org.maplibre.android.geometry.LatLng) {
                scenario!!.onActivity { map.moveCamera(org.maplibre.android.camera.CameraUpdateFactory.newLatLngZoom(at, 14.0)) }
                passTime(400)
            }
            fun openPin(lat: Double, lng: Double, label: String) {
                val at = org.maplibre.android.geometry.LatLng(lat, lng)
                val until = System.currentTimeMillis() + 30_000
                while (!shown(label, exact = true) && System.currentTimeMillis() < until) { moveTo(at); tapMap(at) }
                waitFor(label, exact = true)
            }
            openPin(45.8326, 6.8652, "fallen_tree")
            waitFor("Close report")
            val send = androidx.compose.ui.test.hasText("\uF1D8") and androidx.compose.ui.test.hasClickAction()
            assertTrue(compose.onAllNodes(send).onFirst().fetchSemanticsNode().config.contains(SemanticsProperties.Disabled))
            tap("Confirm", exact = true)
            waitFor("1 confirmations")
            type("Add a comment", "Cleared by noon")
            press("\uF1D8")
            waitUntil("the comment is kept") { r["_comments"].toString().contains("Cleared by noon") }
            waitUntil("the comment is listed, the field cleared") {
                shown("Cleared by noon", exact = true) && compose.onAllNodes(androidx.compose.ui.test.hasSetTextAction() and androidx.compose.ui.test.hasText("Cleared by noon")).fetchSemanticsNodes().isEmpty()
            }
            assertTrue(r["_votes"].toString(), r["_votes"].toString().contains("\"vote\":\"confirm\""))

            openPin(45.9500, 6.9500, "rockfall")
            waitFor("Stones on the path")
            assertFalse(shown("Close report"))
            tap("Deny", exact = true)
            waitUntil("the vote is kept") { other["_votes"].toString().contains("\"user_id\":$uid,\"vote\":\"deny\"") }

            openPin(45.8326, 6.8652, "fallen_tree")
            tap("Close report")
            waitUntil("the report is closed") { r["status"].toString().trim('"') == "closed" }
            waitGone("Close report")
            // The map's reports loaded again (the closed one is no longer served); then its place opens nothing.
            val own = r["uuid"].toString().trim('"')
            waitUntil("the closed report leaves the map") {
                moveTo(org.maplibre.android.geometry.LatLng(45.8326, 6.8652))
                var uuids = listOf<String?>("?")
                scenario!!.onActivity { uuids = map.style?.getSourceAs<org.maplibre.android.style.sources.GeoJsonSource>("field-reports")
                    ?.querySourceFeatures(null)?.map { it.getStringProperty("uuid") } ?: listOf("?") }
                own !in uuids && "?" !in uuids
            }
            tapMap(org.maplibre.android.geometry.LatLng(45.8326, 6.8652))
            idleFor(1000)
            assertFalse(shown("fallen_tree", exact = true))
        } finally {
            backend.t("field_reports").delete(other.i("id")!!)
        }
    }

    /** The search field of the natural-language search dialog: its text replaced by [q], then submitted. */
    private fun search(q: String) {
        val field = compose.onAllNodes(androidx.compose.ui.test.hasSetTextAction()).onFirst()
        field.performTextReplacement(q)
        field.performImeAction()
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
    }

    /**
     * Natural-language search (`isomaps://search?q=`): unpaid, the stand-in refuses and the
     * paywall shows; paid (set by the test), the answers are computed from the query and what the
     * account holds: "lac" finds the user's trace, activity and friend named so (not the third item), a query
     * matching nothing says so, a stored place's name moves the map there, "sos" runs the SOS action
     * (no contacts: its dialog).
     */
    @Test fun searchFromALink() {
        val email = "search@test.invalid"
        // A friend whose public name holds the query's word (her session is stored first, then ours).
        storeSession("ada.search@test.invalid")
        val ada = backend.userByEmail("ada.search@test.invalid")!!
        ada["public_name"] = j("Ada Lacroix")
        storeSession(email)
        val uid = backend.userByEmail(email)!!.i("id")!!
        backend.t("friendships").insert(mapOf("a" to j(uid), "b" to j(ada.i("id")!!)))
        backend.t("traces").insert(mapOf("user_id" to j(uid), "name" to j("Lac Blanc loop"), "visibility" to j("private")))
        backend.t("traces").insert(mapOf("user_id" to j(uid), "name" to j("Aiguillette des Houches"), "visibility" to j("private")))
        backend.t("activities").insert(mapOf("user_id" to j(uid), "name" to j("Lac de Cheserys"), "visibility" to j("private")))
        backend.t("weather_places").insert(mapOf("name" to j("Chamonix"), "lat" to j(45.9237), "lon" to j(6.8694), "asl" to j(1035), "country" to j("France")))

        launch(link("isomaps://search?q=lac"))
        waitFor("Terms of use")
        assertFalse(shown("Lac Blanc loop"))
        scenario!!.close()

        backend.userByEmail(email)!!["product"] = kotlinx.serialization.json.JsonPrimitive("premium")
        launch(link("isomaps://search?q=lac"))
        waitFor("Lac Blanc loop")
        waitFor("Lac de Cheserys")
        waitFor("Ada Lacroix")
        assertFalse(shown("Aiguillette des Houches"))

        search("zzqx")
        waitFor("No results")

        val map = loadedMap()
        search("Chamonix")
        val end = System.currentTimeMillis() + 30_000
        var target: org.maplibre.android.geometry.LatLng? = null
        while (System.currentTimeMillis() < end) {
            passTime(200)
            scenario!!.onActivity { target = map.cameraPosition.target }
            if (target != null && Math.abs(target!!.latitude - 45.9237) < 0.01 && Math.abs(target!!.longitude - 6.8694) < 0.01) break
        }
        assertEquals(45.9237, target!!.latitude, 0.01)
        assertEquals(6.8694, target!!.longitude, 0.01)

        search("sos")
        waitFor("No contacts")
    }

    /**
     * Long press, the point's sheet: the point's coordinates, its altitude (the elevation
     * service, from a stored trace's point there) and sunrise/sunset (the sun service's place), a
     * share link to the point; a second point with no sun data shows a dash; "Sunrise and sunset"
     * asks the search for the point, which an unpaid account can't use (paywall) and a paid one
     * answers with the point's sun times; "Route to" shows the nearest transit stop, or no results.
     */
    @Test fun pointSheetFromALongPress() {
        val email = "point@test.invalid"
        storeSession(email)
        val uid = backend.userByEmail(email)!!.i("id")!!
        backend.t("traces").insert(mapOf("user_id" to j(uid), "name" to j("La Flégère"), "visibility" to j("private"),
            "geometry" to j(mapOf("segments" to listOf(mapOf("points" to listOf(mapOf("lat" to 45.8326, "lon" to 6.8652, "elevation" to 2352.0))))))))
        backend.t("sun_places").insert(mapOf("lat" to j(45.8326), "lon" to j(6.8652),
            "sunrise" to j("2026-12-16T08:12:00+01:00"), "sunset" to j("2026-12-16T16:51:00+01:00")))
        launch()
        home()
        loadedMap()
        longPress(org.maplibre.android.geometry.LatLng(45.8326, 6.8652))
        waitFor("45.83260, 6.86520")
        waitFor("2352 m")
        val end = System.currentTimeMillis() + 15_000
        while (allTexts().none { Regex("\\d{2}:\\d{2} · \\d{2}:\\d{2}").matches(it) } && System.currentTimeMillis() < end) idleFor(100)
        assertTrue(allTexts().toString(), allTexts().any { Regex("\\d{2}:\\d{2} · \\d{2}:\\d{2}").matches(it) })
        waitFor("Route to 45.83260, 6.86520")
        tap("Share", exact = true)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val url = (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(url, url.contains("lat=45.83260&lon=6.86520"))

        longPress(org.maplibre.android.geometry.LatLng(46.2044, 6.1432))
        waitFor("46.20440, 6.14320")
        idleFor(1000)
        assertTrue(allTexts().toString(), allTexts().contains("—"))
        tap("Sunrise and sunset", exact = true)
        waitFor("Terms of use")
        scenario!!.close()

        // Paid (set by the test): the point's sun times come back from the search, as chips.
        backend.userByEmail(email)!!["product"] = kotlinx.serialization.json.JsonPrimitive("premium")
        launch()
        home()
        loadedMap()
        longPress(org.maplibre.android.geometry.LatLng(45.8326, 6.8652))
        tap("Sunrise and sunset", exact = true)
        waitFor("Sunrise 08:12")
        waitFor("Sunset 16:51")
        scenario!!.close()

        // "Route to" asks the search for the nearest transit stop (stops filled by the test): the
        // nearer of two is shown; a point with no stop near gets the search's "No results".
        backend.t("transit_stops").insert(mapOf("name" to j("Arrêt Les Praz"), "lat" to j(45.8400), "lon" to j(6.8700)))
        backend.t("transit_stops").insert(mapOf("name" to j("Arrêt Argentière"), "lat" to j(45.8700), "lon" to j(6.8900)))
        for ((point, answer) in listOf(org.maplibre.android.geometry.LatLng(45.8326, 6.8652) to "Arrêt Les Praz", org.maplibre.android.geometry.LatLng(46.2044, 6.1432) to "No results")) {
            launch()
            home()
            loadedMap()
            longPress(point)
            tap(String.format(java.util.Locale.US, "Route to %.5f, %.5f", point.latitude, point.longitude))
            waitFor(answer)
            assertFalse(shown("Argentière"))
            scenario!!.close()
        }
    }

    /**
     * Overlays (the layer sheet's "Superpositions" tab): unpaid, a premium overlay shows its
     * lock and opens the paywall; paid (set by the test), "Snow depth" and "Slopes" switched on are
     * drawn on the map (their style's layers added) with their opacity, and two active overlays offer
     * their display order; one switched off again leaves the map.
     */
    @Test fun overlaysFromTheLayerSheet() {
        val email = "overlays@test.invalid"
        storeSession(email)
        launch(link("isomaps://layers"))
        home()
        tap("Superpositions", exact = true)
        waitFor("Snow depth")
        assertTrue(compose.onAllNodes(androidx.compose.ui.test.isToggleable()).fetchSemanticsNodes().isEmpty())
        scenario!!.close()

        backend.userByEmail(email)!!["product"] = kotlinx.serialization.json.JsonPrimitive("premium")
        launch(link("isomaps://layers"))
        home()
        val map = loadedMap()
        val before = styleLayerCount(map)
        tap("Superpositions", exact = true)
        waitFor("Snow depth")
        val switches = compose.onAllNodes(androidx.compose.ui.test.isToggleable())
        // The first switch is the segments row's, then one per overlay in catalogue order.
        switches[1].performClick(); idleFor(500)
        waitFor("Opacity: 100%")
        switches[2].performClick(); idleFor(500)
        waitFor("Ordre d'affichage")
        assertTrue(styleLayerCount(map) > before)
        val withBoth = styleLayerCount(map)
        switches[1].performClick(); idleFor(500)
        val end = System.currentTimeMillis() + 10_000
        while (styleLayerCount(map) >= withBoth && System.currentTimeMillis() < end) idleFor(100)
        assertTrue(styleLayerCount(map) < withBoth)
        assertFalse(shown("Ordre d'affichage"))
    }

    private fun styleLayerCount(map: MapLibreMap): Int {
        var n = 0
        scenario!!.onActivity { n = map.style?.layers?.size ?: 0 }
        return n
    }

    /**
     * The search's commands, run by the first commit's handler (SettingsScreenKtExternalSyntheticLambda14
     * id 1): unpaid, "route to Argentiere" is refused (paywall); paid,
     * add_favorite ("add Argentiere to favourites") stores the place among the favourite cities
     * under its first name part ("Argentiere, France" → "Argentiere", id from the rounded
     * coordinates) with a toast, and an unknown place stores nothing. (The route drawn: the test
     * routeAskedForInTheSearchIsDrawn.)
     */
    @Test fun searchCommandsRunByTheFirstHandler() {
        val email = "route@test.invalid"
        storeSession(email)
        backend.t("weather_places").insert(mapOf("name" to j("Argentiere"), "lat" to j(45.9827), "lon" to j(6.9270), "asl" to j(1252), "country" to j("France")))
        launch(link("isomaps://search?q=route%20to%20Argentiere"))
        waitFor("Terms of use")
        scenario!!.close()

        backend.userByEmail(email)!!["product"] = kotlinx.serialization.json.JsonPrimitive("premium")
        val favourites = com.example.isomaps.widget.data.FavoriteCitiesStore(app)
        launch(link("isomaps://search?q=add%20Nowhere%20to%20favourites"))
        home()
        idleFor(2000)
        assertTrue(favourites.getCities().none { it.name == "Nowhere" })
        scenario!!.close()

        launch(link("isomaps://search?q=add%20Argentiere%20to%20favourites"))
        home()
        for (i in 0 until 100) { if (favourites.getCities().isNotEmpty()) break; passTime(200) }
        val city = favourites.getCities().single()
        assertEquals("Argentiere", city.name)
        assertEquals("45.9827_6.9270", city.id)
        assertEquals("Argentiere added to favourites", ShadowToast.getTextOfLatestToast())
    }

    /** The map camera's target, read on the main thread. */
    private fun cameraTarget(map: MapLibreMap): org.maplibre.android.geometry.LatLng {
        var t: org.maplibre.android.geometry.LatLng? = null
        scenario!!.onActivity { t = map.cameraPosition.target }
        return t!!
    }

    /** Waits until [map]'s camera is within 0.01° of ([lat], [lng]) (the route framed), or fails. */
    private fun waitCamera(map: MapLibreMap, lat: Double, lng: Double) {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            val t = cameraTarget(map)
            if (Math.abs(t.latitude - lat) < 0.01 && Math.abs(t.longitude - lng) < 0.01) return
            passTime(200)
        }
        throw AssertionError("camera at ${cameraTarget(map)}, not near $lat, $lng")
    }

    /**
     * A route asked for in the search (`isomaps://search?q=route to X`, paid): the first
     * commit's handler sets the pending route and MapScreen routes it from the device's position
     * (the stand-in's straight line, decoded) and draws it: the "navroute" source and layer are on
     * the map and the camera frames the route (the midpoint of position and place). Two places
     * give two routes; without a position fix (the mistake) the app says so and draws nothing.
     */
    @Config(shadows = [stubs.location.ShadowLocationServices::class], instrumentedPackages = ["com.google.android.gms.location"])
    @Test fun routeAskedForInTheSearchIsDrawn() {
        val email = "route2@test.invalid"
        storeSession(email)
        backend.userByEmail(email)!!["product"] = kotlinx.serialization.json.JsonPrimitive("premium")
        backend.t("weather_places").insert(mapOf("name" to j("Argentiere"), "lat" to j(45.9827), "lon" to j(6.9270), "asl" to j(1252), "country" to j("France")))
        backend.t("weather_places").insert(mapOf("name" to j("Les Houches"), "lat" to j(45.8906), "lon" to j(6.7983), "asl" to j(1008), "country" to j("France")))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        // No position fix yet: "No GPS position available", no route.
        launch(link("isomaps://search?q=route%20to%20Argentiere"))
        home()
        var map = loadedMap()
        val end = System.currentTimeMillis() + 30_000
        while (ShadowToast.getTextOfLatestToast() != "No GPS position available" && System.currentTimeMillis() < end) passTime(200)
        assertEquals("No GPS position available", ShadowToast.getTextOfLatestToast())
        assertFalse(hasStyleSource(map, "navroute-source"))
        scenario!!.close()

        giveLocation(45.9237, 6.8694)
        for ((q, mid) in listOf("Argentiere" to (45.9532 to 6.8982), "Les%20Houches" to (45.90715 to 6.83385))) {
            launch(link("isomaps://search?q=route%20to%20$q"))
            home()
            map = loadedMap()
            for (i in 0 until 150) { if (hasStyleSource(map, "navroute-source")) break; passTime(200) }
            assertTrue(hasStyleSource(map, "navroute-source"))
            var layer = false
            scenario!!.onActivity { layer = map.style?.getLayer("navroute-layer") != null }
            assertTrue(layer)
            waitCamera(map, mid.first, mid.second)
            scenario!!.close()
        }
    }

    /**
     * The bell on the home map: two unread notifications on the stand-in → the map's bell
     * shows "2"; a tap opens the notifications inbox.
     */
    @Test fun bellOnTheMapOpensTheInbox() {
        val email = "bell@test.invalid"
        storeSession(email)
        val uid = backend.userByEmail(email)!!.i("id")!!
        with(backend) {
            notify(uid, "new_follower", mapOf("from" to "Ben Alp"))
            notify(uid, "friend_request", mapOf("from" to "Anna Alp"))
        }
        launch()
        home()
        waitFor("2", exact = true)
        tap("2", exact = true)
        waitFor("Mark all as read")
    }

    /** Whether [map]'s style holds each of [ids] as a layer. */
    private fun hasLayers(map: MapLibreMap, vararg ids: String): Boolean {
        var has = false
        scenario!!.onActivity { has = ids.all { map.style?.getLayer(it) != null } }
        return has
    }

    /**
     * Personal segments on the map, paid: the layer sheet's segments switch loads the
     * account's segments map (two stored segments, one active, one proposed; a hidden one is left
     * out by the server) and draws it ("user-segments" source, casing, active and proposed layers);
     * switched off, the layers and source leave the map. Switched on again, a tap on each segment opens
     * its pick sheet (its name; its record, or "Proposed" and Confirm, which activates it on the server); a
     * tap beside them (where the hidden one lies) opens none; the sheet's row opens the segment's detail
     * with its leaderboard.
     */
    @Test fun segmentsOverlayFromTheLayerSheet() {
        val email = "segments@test.invalid"
        storeSession(email)
        backend.userByEmail(email)!!["product"] = kotlinx.serialization.json.JsonPrimitive("premium")
        val uid = backend.userByEmail(email)!!.i("id")!!
        val ids = listOf(Triple("Montée du Brévent", "active", 6.85), Triple("Col des Montets", "proposed", 6.95), Triple("Old one", "hidden", 6.895)).map { (name, status, lng) ->
            backend.t("segments").insert(mapOf("user_id" to j(uid), "name" to j(name), "status" to j(status),
                "points" to j(listOf(listOf(lng, lng - 6.85 + 45.93), listOf(lng + 0.01, lng - 6.85 + 45.94)))))["id"].toString().toInt()
        }
        backend.t("segment_efforts").insert(mapOf("segment_id" to j(ids[0]), "user_id" to j(uid), "elapsed_time_s" to j(1325.0)))
        launch(link("isomaps://layers"))
        home()
        val map = loadedMap()
        tap("Superpositions", exact = true)
        waitFor("Snow depth")
        assertFalse(hasStyleSource(map, "user-segments"))
        compose.onAllNodes(androidx.compose.ui.test.isToggleable())[0].performClick()
        for (i in 0 until 100) { if (hasStyleSource(map, "user-segments") && hasLayers(map, "user-segments-selected")) break; passTime(200) }
        assertTrue(hasStyleSource(map, "user-segments"))
        assertTrue(hasLayers(map, "user-segments-casing", "user-segments-active", "user-segments-proposed", "user-segments-selected"))
        compose.onAllNodes(androidx.compose.ui.test.isToggleable())[0].performClick()
        for (i in 0 until 100) { if (!hasStyleSource(map, "user-segments")) break; passTime(200) }
        assertFalse(hasStyleSource(map, "user-segments"))
        assertFalse(hasLayers(map, "user-segments-active"))

        compose.onAllNodes(androidx.compose.ui.test.isToggleable())[0].performClick()
        for (i in 0 until 100) { if (hasStyleSource(map, "user-segments")) break; passTime(200) }
        scenario!!.onActivity { map.moveCamera(org.maplibre.android.camera.CameraUpdateFactory.newLatLngZoom(org.maplibre.android.geometry.LatLng(45.96, 6.90), 12.0)) }
        passTime(400)
        tapMap(org.maplibre.android.geometry.LatLng(45.98, 6.90))
        idleFor(1000)
        assertFalse(allTexts().toString(), shown("Old one") || shown("Proposed") || shown("Record"))
        tapMap(org.maplibre.android.geometry.LatLng(46.035, 6.955))
        waitFor("Col des Montets")
        waitFor("Proposed")
        tap("Confirm", exact = true)
        waitUntil("the proposed segment is confirmed") { backend.t("segments").find(ids[1])["status"].toString().trim('"') == "active" }
        tapMap(org.maplibre.android.geometry.LatLng(45.935, 6.855))
        waitFor("Record 22:05")
        waitGone("Col des Montets")
        tap("Montée du Brévent")
        waitFor("Leaderboard")
        waitFor("Record · 0:22:05")
    }

    /** Opens [file] with the app and shows it on the map from the choice sheet; the panel's texts then wait. */
    private fun showOnMap(file: java.io.File, name: String) {
        openWith(file)
        home()
        waitFor(name)
        val map = loadedMap()
        tap("Show on map", exact = true)
        // The track is drawn little by little over 2-6 s of wall time (delays of 16 ms on the
        // composition's clock between frames), then its end marker is added and the panel shows.
        val end = System.currentTimeMillis() + 30_000
        while (!hasStyleSource(map, "gpx-end-source") && System.currentTimeMillis() < end) { passTime(100); Thread.sleep(20) }
        passTime(200)
    }

    /**
     * The profile panel of a track shown on the map: after "Show on map" the panel shows
     * the track's name, its distance and its climb computed from the file's points (two tracks);
     * a track without elevations (the case the panel checks) shows its distance and no climb.
     */
    @Test fun profilePanelOfATrackShownOnTheMap() {
        storeSession("profile@test.invalid")
        showOnMap(gpxFile("Col de Balme.gpx", listOf(Triple(46.0300, 6.9600, 1500.0), Triple(46.0350, 6.9700, 1620.0), Triple(46.0400, 6.9800, 2190.0))), "Col de Balme")
        waitFor("1.9 km  \u2191 690 m")
        scenario!!.close()

        showOnMap(gpxFile("Lac Cornu.gpx", listOf(Triple(45.9600, 6.8300, 2100.0), Triple(45.9650, 6.8350, 2250.0), Triple(45.9700, 6.8400, 2276.0), Triple(45.9650, 6.8450, 2200.0))), "Lac Cornu")
        waitFor("\u2191 176 m")
        scenario!!.close()

        val flat = java.io.File(app.cacheDir, "Flat.kml").apply {
            writeText("<?xml version=\"1.0\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Placemark><LineString><coordinates>" +
                "6.8800,45.9700 6.8850,45.9750 6.8900,45.9800</coordinates></LineString></Placemark></Document></kml>")
        }
        showOnMap(flat, "Flat")
        waitFor("1.4 km")
        assertTrue(allTexts().toString(), allTexts().none { it.contains("\u2191") })
    }

    // map features

    /** A tap on the map at [at], as MapLibre's gesture detector reports it to the app's listeners. */
    private fun tapMap(at: org.maplibre.android.geometry.LatLng) {
        scenario!!.onActivity { activity ->
            fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            val detector = MapView::class.java.getDeclaredField("mapGestureDetector").apply { isAccessible = true }.get(find(activity.window.decorView)!!)
            @Suppress("UNCHECKED_CAST")
            val listeners = detector.javaClass.getDeclaredField("onMapClickListenerList").apply { isAccessible = true }.get(detector) as Collection<MapLibreMap.OnMapClickListener>
            listeners.forEach { it.onMapClick(at) }
        }
        idleFor(300)
    }

    /** A hut as the map provider and refuges.info hold it (the stand-in's table "huts"); its id. */
    private fun storeHut(name: String, lat: Double, lng: Double, altitude: Int, places: Int, kind: String, massif: String): Int =
        backend.t("huts").insert(mapOf("name" to j(name), "lat" to j(lat), "lng" to j(lng), "altitude" to j(altitude),
            "places" to j(places), "kind" to j(kind), "massif" to j(massif)))["id"].toString().toInt()

    /**
     * Tap map features: the base map draws two huts; a tap on empty ground opens nothing,
     * a tap on each hut resolves its refuges.info id (bbox) and opens that hut's card (refuges/detail).
     * An overlay with click fields ("Springs", its vector tiles from the stand-in's table "springs"):
     * a tap on each of its features shows the feature's fields (OverlayViewModel.handleOverlayTap's
     * sheet), a tap beside them shows nothing.
     */
    @Test fun tapOnHutsOfTheBaseMap() {
        storeHut("Refuge du Couvercle", 45.9047, 6.9731, 2687, 120, "Refuge gardé", "Mont Blanc")
        storeHut("Cabane d'Orny", 46.0120, 7.0770, 2826, 80, "Cabane", "Trient")
        storeSession("huts@test.invalid")
        launch()
        home()
        loadedMap()
        tapMap(org.maplibre.android.geometry.LatLng(45.9300, 6.9300))
        idleFor(1500)
        assertFalse(allTexts().toString(), shown("Confirm") || shown("Refuge du Couvercle") || shown("Cabane d'Orny"))
        tapMap(org.maplibre.android.geometry.LatLng(45.9047, 6.9731))
        waitFor("Refuge du Couvercle")
        waitFor("2687 m")
        assertFalse(shown("Cabane d'Orny"))
        tapMap(org.maplibre.android.geometry.LatLng(46.0120, 7.0770))
        waitFor("Cabane d'Orny")
        waitFor("2826 m")
        assertFalse(shown("Refuge du Couvercle"))

        // The overlay "Springs" (paid) has click fields: a tap on each of its springs shows that
        // spring's fields in the overlay's template; a tap beside them shows none.
        backend.t("springs").insert(mapOf("name" to j("Source du Lavancher"), "lat" to j(45.95), "lng" to j(6.90), "flow" to j("12")))
        backend.t("springs").insert(mapOf("name" to j("Fontaine d'Orny"), "lat" to j(45.99), "lng" to j(7.03), "flow" to j("3")))
        backend.userByEmail("huts@test.invalid")!!["product"] = kotlinx.serialization.json.JsonPrimitive("premium")
        launch(link("isomaps://layers"))
        home()
        val map = loadedMap()
        // Zoomed in on the springs, as a user does.
        scenario!!.onActivity { map.moveCamera(org.maplibre.android.camera.CameraUpdateFactory.newLatLngZoom(org.maplibre.android.geometry.LatLng(45.96, 6.95), 12.0)) }
        tap("Superpositions", exact = true)
        waitFor("Springs")
        compose.onAllNodes(androidx.compose.ui.test.isToggleable()).onLast().performClick()
        waitUntil("the overlay's layer is on the map") { hasLayers(map, "springs-points") }
        tapMap(org.maplibre.android.geometry.LatLng(45.97, 6.96))
        idleFor(1500)
        assertFalse(allTexts().toString(), shown("Flow:"))
        tapMap(org.maplibre.android.geometry.LatLng(45.95, 6.90))
        waitFor("Flow: 12 l/min")
        assertTrue(shown("Source du Lavancher"))
        tapMap(org.maplibre.android.geometry.LatLng(45.99, 7.03))
        waitFor("Flow: 3 l/min")
        assertTrue(shown("Fontaine d'Orny"))
        assertFalse(shown("Source du Lavancher"))
    }

    /**
     * The conditions card, here a refuge's: the card shows the hut's name, kind, massif,
     * altitude and places; its community part takes a vote and a comment, kept by the stand-in and
     * shown back; an empty comment can't be sent.
     */
    @Test fun conditionsCardOfARefuge() {
        // A field report posted by an earlier test of the class lies 8 km away: at a low zoom the tap would land on it.
        backend.t("field_reports").all().forEach { backend.t("field_reports").delete(it.i("id")!!) }
        val id = storeHut("Refuge de Tré-la-Tête", 45.8063, 6.7669, 1970, 75, "Refuge gardé", "Contamines")
        val email = "card@test.invalid"
        storeSession(email)
        launch()
        home()
        loadedMap()
        tapMap(org.maplibre.android.geometry.LatLng(45.8063, 6.7669))
        waitFor("Refuge de Tré-la-Tête")
        for (t in listOf("Refuge gardé", "Contamines", "1970 m", "75 places")) assertTrue("$t in ${allTexts()}", shown(t))
        tap("Confirm")
        waitFor("Confirm (1)")
        val uid = backend.userByEmail(email)!!["id"].toString().toInt()
        fun community() = backend.t("refuge_community").all().single { it["refuge"].toString().trim('"') == "refuge:$id" }
        assertTrue(community()["_votes"].toString(), community()["_votes"].toString().contains("\"user_id\":$uid"))
        val send = androidx.compose.ui.test.hasText("\uF1D8") and androidx.compose.ui.test.hasClickAction()
        assertTrue(compose.onAllNodes(send).onFirst().fetchSemanticsNode().config.contains(SemanticsProperties.Disabled))
        type("Add a comment", "Water at the spring")
        press("\uF1D8")
        waitUntil("the comment is kept") { community()["_comments"].toString().contains("Water at the spring") }
        waitFor("Water at the spring")
    }

    /** The profile's "My code" sheet, on its "Scan a code" tab, with the camera's analyser bound. */
    private fun openScanner() {
        stubs.camera.StandInCamera.reset()
        tap("My code", exact = true)
        tap("Scan a code", exact = true)
        waitUntil("the scanner binds the camera") { stubs.camera.StandInCamera.isBound() }
    }

    /** The sheet's "My code" tab, then "Scan a code" again: a new scanner, bound anew. */
    private fun scanAgain() {
        tap("My code", exact = true, last = true)
        stubs.camera.StandInCamera.reset()
        tap("Scan a code", exact = true)
        waitUntil("the scanner binds again") { stubs.camera.StandInCamera.isBound() }
    }

    /**
     * QR scanner, friend codes: Profile → Friends list → My code → Scan a code; the camera
     * is off until allowed ("Enable the camera"). Two friends' codes (…/r/<code>) read by the
     * camera each offer an invitation, sent with OK (kept by the stand-in); a code that is no
     * friend link is refused ("Invalid QR code"), and the user's own code is recognised.
     */
    @Config(shadows = [stubs.camera.StandInCamera.ShadowProcessCameraProvider::class, stubs.camera.StandInCamera.ShadowProcessCameraProviderCompanion::class,
        stubs.camera.StandInCamera.ShadowBarcodeScanning::class], instrumentedPackages = ["androidx.camera.lifecycle", "com.google.mlkit.vision.barcode"])
    @Test fun friendCodesReadByTheCamera() {
        fun codeOf(email: String): String { storeSession(email); return "ISO" + backend.userByEmail(email)!!["id"].toString().padStart(4, '0') }
        val ben = codeOf("ben.qr@test.invalid")
        val cara = codeOf("cara.qr@test.invalid")
        val email = "ana.qr@test.invalid"
        val mine = codeOf(email)
        val uid = backend.userByEmail(email)!!["id"].toString().toInt()
        fun invited() = backend.t("invites").where { it["inviter_id"].toString() == "$uid" }.map { it["email"].toString().trim('"') }
        try {
            launch()
            home()
            tapTab("Menu"); tap("View profile")
            tap("Friends list")
            tap("My code", exact = true)
            tap("Scan a code", exact = true)
            tap("Enable the camera")
            scenario!!.close()

            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            launch()
            home()
            tapTab("Menu"); tap("View profile")
            tap("Friends list")
            openScanner()
            assertEquals(1, stubs.camera.StandInCamera.show("https://www.trailapp.example/r/$ben"))
            waitFor("Friend invitations")
            tap("OK", exact = true)
            waitUntil("Ben is invited") { invited() == listOf("ben.qr@test.invalid") }

            openScanner()
            stubs.camera.StandInCamera.show("https://www.example.com/hello")
            waitFor("Invalid QR code")
            // A new look (the tab opened again) reads the next code: the user's own, then Cara's.
            scanAgain()
            stubs.camera.StandInCamera.show("https://www.trailapp.example/r/$mine")
            waitFor("This is your own code")
            scanAgain()
            stubs.camera.StandInCamera.show("https://www.trailapp.example/r/${cara.lowercase()}?s=qr")
            waitFor("Friend invitations")
            tap("OK", exact = true)
            waitUntil("Cara is invited") { invited() == listOf("ben.qr@test.invalid", "cara.qr@test.invalid") }
        } finally {
            stubs.camera.StandInCamera.reset()
        }
    }

    // ------------------------------------------------------------------ follow a route

    private var trackingService: org.robolectric.android.controller.ServiceController<com.example.isomaps.services.TrackingForegroundService>? = null

    @org.junit.After fun stopTrackingService() { trackingService?.destroy(); trackingService = null }

    /** The shapes ([lat, lon] each) that the app posted to the follow-route service, oldest first. */
    private fun followRouteShapes(): List<List<List<Double>>> = backend.requests.filter { it.path == "/v1/map/follow-route" }.map { r ->
        kotlinx.serialization.json.Json.parseToJsonElement(r.body).let { it as kotlinx.serialization.json.JsonObject }["shape"]
            .let { it as kotlinx.serialization.json.JsonArray }.map { pt -> (pt as kotlinx.serialization.json.JsonArray).map { it.toString().toDouble() } }
    }

    /**
     * An activity of [email] whose track is [points] (lat, lng), followed from its detail's menu "→"
     * (it becomes the reference trace), then the recording panel's Start, with the GPS service
     * started as the system would.
     */
    private fun followAndStart(email: String, name: String, points: List<Pair<Double, Double>>) {
        storeSession(email)
        val id = storeFollowed(email, name, points)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        openDetailMenu(id, name)
        tap("→", exact = true, last = true)
        waitFor("In the past")
        tap("Start", exact = true)
        val intent = shadowOf(app).nextStartedService
        assertEquals(com.example.isomaps.services.TrackingForegroundService::class.java.name, intent?.component?.className)
        trackingService = org.robolectric.Robolectric.buildService(com.example.isomaps.services.TrackingForegroundService::class.java, intent).create().startCommand(0, 1)
    }

    /** An activity of [email] whose track is [points] (lat, lng), stored as the app posts it; its id. */
    private fun storeFollowed(email: String, name: String, points: List<Pair<Double, Double>>): Int =
        backend.t("activities").insert(mapOf(
            "user_id" to j(backend.userByEmail(email)!!.i("id")), "name" to j(name), "activity_id" to j(1),
            "hike_date" to j("2026-07-03T07:00:00+02:00"), "distance_km" to j(0.8), "elevation_gain" to j(40.0),
            "estimated_duration" to j(1800.0), "visibility" to j("public"),
            "points" to j(points.mapIndexed { i, (lat, lng) -> mapOf("lat" to lat, "lng" to lng, "elevation" to 1400.0 + i * 5, "time" to 1_700_000_000_000 + i * 60_000L) }),
        )).i("id")!!

    /** The activity's detail from its deep link, with its overflow menu open (the top bar's last button, on the Back button's row). */
    private fun openDetailMenu(id: Int, name: String) {
        launch(link("isomaps://activity?id=$id"))
        waitFor(name, 60_000)
        waitUntil("the Back button") { compose.onAllNodesWithContentDescription("Back").fetchSemanticsNodes().isNotEmpty() }
        val backRow = compose.onAllNodesWithContentDescription("Back").onFirst().fetchSemanticsNode().boundsInRoot
        val more = compose.onAllNodes(androidx.compose.ui.test.hasClickAction()).fetchSemanticsNodes()
            .filter { kotlin.math.abs(it.boundsInRoot.center.y - backRow.center.y) < 4f }.maxBy { it.boundsInRoot.right }
        compose.onAllNodes(androidx.compose.ui.test.isRoot()).onFirst().performTouchInput { click(more.boundsInRoot.center) }
        idleFor(200)
    }

    /** GPS fixes at [points] (lat, lng), 10 s apart, played one by one as the platform reports them (fast enough not to be smoothed). */
    private fun walk(points: List<Pair<Double, Double>>) {
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        for ((lat, lng) in points) {
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
            walkClock += 10_000L
            shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = lng; accuracy = 5f; altitude = 1400.0; time = walkClock; speed = 12f
                elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
            })
            idleFor(150)
        }
    }
    private var walkClock = System.currentTimeMillis()

    /** The banner's distance line ("170 m to Turn right."): its metres. */
    private fun bannerMetres(instruction: String): Int {
        waitFor(" m to $instruction")
        return allTexts().first { it.endsWith(" m to $instruction") }.substringBefore(" m").toInt()
    }

    /**
     * Follow a route: an activity going 445 m north, then east (a right turn), followed from
     * its detail; once the recording starts its track is posted to the follow-route service and the
     * recording panel's banner shows the coming turn and its distance, which shrinks as the walker
     * goes north; walking west off the track shows OFF COURSE, and past 150 m the route is asked for
     * again from that fix (the reroute), whose first turn (left, back to the track) the banner shows;
     * off course again within 30 s, no second reroute is asked for.
     */
    @Test fun followAnActivity_turnsOffCourseAndReroute() {
        val before = followRouteShapes().size
        val track = (0..4).map { 45.800 + it * 0.001 to 6.100 } + (1..3).map { 45.804 to 6.100 + it * 0.001 }
        followAndStart("follow22@test.invalid", "Boucle du Semnoz", track)
        waitUntil("the track posted to the follow-route service") { followRouteShapes().size == before + 1 }
        assertEquals(track.map { listOf(it.first, it.second) }, followRouteShapes().last())
        // North along the track, 30 m a fix (the first only anchors the recording).
        walk((0..5).map { 45.800 + it * 0.00027 to 6.100 })
        waitFor("TURN RIGHT.")
        val far = bannerMetres("Turn right.")
        assertTrue("$far m to the turn after 135 m of 445", far in 280..320)
        walk((6..9).map { 45.800 + it * 0.00027 to 6.100 })
        waitUntil("the turn draws nearer") { bannerMetres("Turn right.") < far }
        val near = bannerMetres("Turn right.")
        assertTrue("$near m to the turn after 243 m of 445", near in 150..200)
        // West, off the track: more than 50 m away the banner says so, and no route is asked for yet.
        val lat = 45.800 + 9 * 0.00027
        walk((1..3).map { lat to 6.100 - it * 0.00038 })
        waitFor("OFF COURSE")
        walk((4..5).map { lat to 6.100 - it * 0.00038 })
        assertEquals(before + 1, followRouteShapes().size)
        // Past 150 m: the route is asked for again from this fix, ahead along the rest of the track.
        walk(listOf(lat to 6.100 - 6 * 0.00038))
        waitUntil("the reroute posted") { followRouteShapes().size == before + 2 }
        val reroute = followRouteShapes().last()
        fun at(p: List<Double>, la: Double, lo: Double) = kotlin.math.abs(p[0] - la) < 1e-9 && kotlin.math.abs(p[1] - lo) < 1e-9
        assertTrue("the reroute starts at ${reroute.first()}", at(reroute.first(), lat, 6.100 - 6 * 0.00038))
        assertTrue("the reroute ends at ${reroute.last()}", at(reroute.last(), 45.804, 6.103))
        waitFor("TURN LEFT.")
        assertTrue(allTexts().none { it == "OFF COURSE" })
        // Off this new route too, past 150 m, within 30 s of the reroute: off course, but no new reroute yet (throttled).
        walk((7..12).map { lat to 6.100 - it * 0.00038 })
        waitFor("OFF COURSE")
        idleFor(500)
        assertEquals(before + 2, followRouteShapes().size)
    }

    /**
     * A harmless mistake: an activity of one point has no route to follow, so its menu
     * offers no "→" (the detail checks for two points) and nothing is asked of the follow-route
     * service.
     */
    @Test fun onePointActivityOffersNoFollow() {
        val before = followRouteShapes().size
        storeSession("lone22@test.invalid")
        val id = storeFollowed("lone22@test.invalid", "Sommet seul", listOf(45.9 to 6.2))
        openDetailMenu(id, "Sommet seul")
        waitFor("Save as trace")
        assertFalse(shown("→", exact = true))
        assertEquals(before, followRouteShapes().size)
    }

    /**
     * An error path: past the end of the followed track and then 150 m away, the reroute
     * has nothing left ahead and posts the walker's fix alone, which the follow-route service
     * refuses (422); the banner stays off course and the recording goes on.
     */
    @Test fun rerouteRefusedPastTheEnd_recordingGoesOn() {
        val before = followRouteShapes().size
        followAndStart("end22@test.invalid", "Petit tour", listOf(46.000 to 6.000, 46.001 to 6.000, 46.001 to 6.0015))
        waitUntil("the track posted to the follow-route service") { followRouteShapes().size == before + 1 }
        walk((0..3).map { 46.000 + it * 0.00025 to 6.000 })
        waitFor("TURN RIGHT.")
        // At the turn and east of it, the destination is what comes next; then on east, past the end.
        walk(listOf(46.001 to 6.000) + (1..3).map { 46.001 to 6.000 + it * 0.00039 })
        waitFor("YOU HAVE ARRIVED AT YOUR DESTINATION.")
        walk((4..8).map { 46.001 to 6.000 + it * 0.00039 })
        waitFor("OFF COURSE")
        assertEquals(before + 1, followRouteShapes().size)
        walk(listOf(46.001 to 6.000 + 9 * 0.00039))
        waitUntil("the reroute posted") { followRouteShapes().size == before + 2 }
        assertEquals(1, followRouteShapes().last().size)
        waitUntil("the reroute answered") { backend.requests.last { it.path == "/v1/map/follow-route" }.status == 422 }
        val distance = allTexts().first { Regex("\\d+\\.\\d\\d").matches(it) }
        walk(listOf(46.001 to 6.000 + 10 * 0.00039))
        waitFor("OFF COURSE")
        waitUntil("the recording goes on") { allTexts().first { Regex("\\d+\\.\\d\\d").matches(it) } != distance }
    }

    /** The frame of the radar timeline on [map] (TimelineManager's "timeline-src-<slug>" source): each cell's time and level. */
    private fun radarOnMap(map: MapLibreMap): List<Pair<String?, Double?>> {
        var cells = emptyList<Pair<String?, Double?>>()
        scenario!!.onActivity {
            cells = map.style?.getSourceAs<org.maplibre.android.style.sources.GeoJsonSource>("timeline-src-rain_radar")
                ?.querySourceFeatures(null)?.map { f -> f.getStringProperty("time") to f.getNumberProperty("level")?.toDouble() }.orEmpty()
        }
        return cells
    }

    /**
     * Weather timeline: the catalogue's "Rain radar" (is_timeline, its url_timeline on the
     * stand-in) picked in the layer sheet: its three stored frames (an hour apart) show in the
     * timeline control, the one nearest to now is drawn on the map (its cells, from the stand-in's
     * "radar_frames"); the play button moves to another frame, whose cells replace them. A layer
     * without a timeline (Topo, the mistake) takes the control away.
     */
    @Test fun radarTimelineFromTheLayerSheet() {
        val now = java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).truncatedTo(java.time.temporal.ChronoUnit.MINUTES)
        val fmt = java.time.format.DateTimeFormatter.ofPattern("yyyy_MM_dd'T'HH_mm_ss'Z'")
        val times = listOf(now.minusHours(1), now, now.plusHours(1))
        // Frame i holds i + 1 cells of level 1, 5 or 12.
        val levels = listOf(1.0, 5.0, 12.0)
        times.forEachIndexed { i, t ->
            backend.t("radar_frames").insert(mapOf("layer" to j("rain_radar"), "time" to j(t.format(fmt)),
                "cells" to j((0..i).map { k -> mapOf("lat" to 45.9 + k * 0.2, "lon" to 6.9, "level" to levels[i]) })))
        }
        fun frame(i: Int) = List(i + 1) { times[i].format(fmt) to levels[i] }
        // Lightning: two frames (half an hour apart), of one strike and of two.
        val strikes = listOf(listOf(45.95 to 6.95), listOf(46.0 to 7.0, 46.05 to 7.05))
        strikes.forEachIndexed { i, frameStrikes ->
            backend.t("radar_frames").insert(mapOf("layer" to j("lightning"), "time" to j(now.minusMinutes(30L - 30 * i).format(fmt)),
                "cells" to j(frameStrikes.map { (lat, lon) -> mapOf("lat" to lat, "lon" to lon) })))
        }
        network(true)
        storeSession("radar@test.invalid")
        launch(link("isomaps://layers"))
        home()
        val map = loadedMap()
        tap("Rain radar", exact = true)
        // The control's header: the frame's time in Paris.
        fun header(t: java.time.LocalDateTime) = java.time.format.DateTimeFormatter.ofPattern("EEEE d MMM, HH:mm", java.util.Locale.getDefault())
            .format(t.atOffset(java.time.ZoneOffset.UTC).atZoneSameInstant(java.time.ZoneId.of("Europe/Paris"))).replaceFirstChar { it.titlecase(java.util.Locale.getDefault()) }
        // The timeline is built a moment after the layer's style has loaded (the test's clock is let run).
        for (i in 0 until 60) { if (shown(header(now))) break; passTime(250) }
        waitFor(header(now))
        waitUntil("the frame nearest to now is drawn") { radarOnMap(map) == frame(1) }
        // Played, the control moves on a frame a second.
        press("\uf04b")
        for (i in 0 until 40) { if (radarOnMap(map) != frame(1)) break; passTime(250) }
        waitUntil("another frame is drawn") { radarOnMap(map).let { it == frame(0) || it == frame(2) } }
        press("\uf04c")
        // Paused, the map shows the control's frame.
        waitUntil("the map shows the control's frame") {
            times.indices.any { i -> radarOnMap(map) == frame(i) && shown(header(times[i])) }
        }
        // Lightning, a vector timeline (VectorFrameStore, ImageTimelineRenderer): the strikes of the
        // frame nearest to now are drawn, then played, the other frame's.
        tap("Lightning", exact = true)
        for (i in 0 until 60) { if (strikesOnMap(map) == strikes[1]) break; passTime(250) }
        waitUntil("the lightning frame nearest to now is drawn") { strikesOnMap(map) == strikes[1] }
        press("\uf04b")
        for (i in 0 until 40) { if (strikesOnMap(map) != strikes[1]) break; passTime(250) }
        waitUntil("the other lightning frame is drawn") { strikesOnMap(map) == strikes[0] }
        press("\uf04c")
        waitFor(header(now.minusMinutes(30)))
        tap("Topo", exact = true)
        waitGone(header(now.minusMinutes(30)))
        assertTrue(strikesOnMap(map).isEmpty())
        assertFalse(shown("\uf04b") || shown("\uf04c"))
    }

    /** The lightning strikes that the timeline's vector source holds (lat, lon). */
    private fun strikesOnMap(map: MapLibreMap): List<Pair<Double, Double>> {
        var strikes = emptyList<Pair<Double, Double>>()
        scenario!!.onActivity {
            strikes = map.style?.getSourceAs<org.maplibre.android.style.sources.GeoJsonSource>("imgtl_vec_src")?.querySourceFeatures(null)
                ?.map { (it.geometry() as org.maplibre.geojson.Point).let { p -> p.latitude() to p.longitude() } }.orEmpty()
        }
        return strikes
    }

    /** No frames published yet: the radar's control says so ("Nothing here yet") and nothing is drawn. */
    @Test fun radarWithoutFramesSaysSo() {
        backend.t("radar_frames").all().forEach { backend.t("radar_frames").delete(it.i("id")!!) }
        storeSession("noradar@test.invalid")
        launch(link("isomaps://layers"))
        home()
        val map = loadedMap()
        tap("Rain radar", exact = true)
        // The timeline was asked for, and answered an empty list.
        for (i in 0 until 60) { if (backend.requests.any { it.path == "/api/timeline/rain_radar/timeline.json" && it.status != 0 }) break; passTime(250) }
        assertTrue(backend.requests.any { it.path == "/api/timeline/rain_radar/timeline.json" && it.status == 200 })
        passTime(1000)
        waitFor("Nothing here yet")
        assertTrue(radarOnMap(map).isEmpty())
        assertFalse(shown("\uf04b"))
    }

    /**
     * "draw_named_route" (paid; the stand-in answers "draw X" with the points of the
     * user's trace X): the first commit's handler sets the pending named line and MapScreen draws
     * it (the "navroute" source holds those points as a line, the camera frames it), for two
     * traces; a trace of one point (the mistake: a route needs two) draws nothing.
     */
    @Test fun aNamedRouteFromTheSearchIsDrawn() {
        val email = "named@test.invalid"
        storeSession(email)
        backend.userByEmail(email)!!["product"] = kotlinx.serialization.json.JsonPrimitive("premium")
        val uid = backend.userByEmail(email)!!.i("id")!!
        val routes = mapOf(
            "Tour des Aiguilles" to listOf(45.90 to 6.85, 45.92 to 6.88, 45.94 to 6.86),
            "Aiguille du Tour" to listOf(46.02 to 6.96, 46.03 to 6.98, 46.05 to 6.99),
            "Lone cairn" to listOf(45.80 to 6.80),
        )
        for ((name, pts) in routes) backend.t("traces").insert(mapOf("user_id" to j(uid), "name" to j(name), "visibility" to j("private"),
            "geometry" to j(mapOf("segments" to listOf(mapOf("points" to pts.map { mapOf("lat" to it.first, "lon" to it.second) }))))))

        launch(link("isomaps://search?q=draw%20Lone%20cairn"))
        home()
        var map = loadedMap()
        idleFor(2000)
        assertFalse(hasStyleSource(map, "navroute-source"))
        scenario!!.close()

        for (name in listOf("Tour des Aiguilles", "Aiguille du Tour")) {
            launch(link("isomaps://search?q=draw%20" + Uri.encode(name)))
            home()
            map = loadedMap()
            for (i in 0 until 150) { if (hasStyleSource(map, "navroute-source")) break; passTime(200) }
            var line: List<org.maplibre.geojson.Point>? = null
            scenario!!.onActivity {
                val src = map.style!!.getSourceAs<org.maplibre.android.style.sources.GeoJsonSource>("navroute-source")!!
                line = (src.querySourceFeatures(null).single().geometry() as org.maplibre.geojson.LineString).coordinates()
            }
            assertEquals(routes[name]!!, line!!.map { it.latitude() to it.longitude() })
            val lats = routes[name]!!.map { it.first }; val lngs = routes[name]!!.map { it.second }
            waitCamera(map, (lats.min() + lats.max()) / 2, (lngs.min() + lngs.max()) / 2)
            scenario!!.close()
        }
    }

    /**
     * The map link (isomaps://map?lat=..&lng=..&label=..): the map shows the link's
     * search marker at its place with its label; a second link, while the app runs, replaces it
     * (one marker); a link with a bad latitude (the handler's check) leaves it as it was.
     */
    @Test fun mapLinkShowsItsSearchMarker() {
        storeSession("marker@test.invalid")
        var launchIntent: Intent? = null
        try {
            launch(link("isomaps://map?lat=45.92&lng=6.87&label=Caf%C3%A9%20des%20Guides"))
            home()
            fun markers(): List<Triple<Double, Double, String?>> {
                val map = loadedMap()
                var m: List<Triple<Double, Double, String?>> = emptyList()
                scenario!!.onActivity { m = map.markers.map { Triple(it.position.latitude, it.position.longitude, it.title) } }
                return m
            }
            fun waitMarkers(expected: List<Triple<Double, Double, String?>>) {
                for (i in 0 until 100) { if (markers() == expected) return; passTime(200) }
                assertEquals(expected, markers())
            }
            waitMarkers(listOf(Triple(45.92, 6.87, "Café des Guides")))
            // As the system delivers a link to the running activity (singleTop): its own onNewIntent
            scenario!!.onActivity { launchIntent = it.intent }
            fun deliver(uri: String) {
                scenario!!.onActivity { a ->
                    AuthActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }.invoke(a, link(uri))
                }
                idleFor(500)
            }
            deliver("isomaps://map?lat=46.01&lng=7.02&label=Lac%20Bleu")
            waitMarkers(listOf(Triple(46.01, 7.02, "Lac Bleu")))
            deliver("isomaps://map?lat=abc&lng=7.5&label=Nowhere")
            passTime(2000)
            assertEquals(listOf(Triple(46.01, 7.02, "Lac Bleu")), markers())
        } finally {
            launchIntent?.let { i -> scenario?.onActivity { it.intent = i } }
            com.example.isomaps.ui.screens.PendingMapNavigation.searchMarker = null
        }
    }

    /**
     * A layer asked for by a map link (`isomaps://map?…&layer=`) or by the
     * search ("show_layer") is applied as the layer sheet applies it (MapScreen reads
     * PendingMapNavigation.pendingShowLayer): an unknown layer ("nope", the mistake) is dropped and
     * changes nothing; "topo" applies the Topo style; paid, "show snow depth at 40%" switches the
     * Snow depth overlay on (its layer on the map) at 40%.
     */
    @Test fun aLayerAskedForByALinkOrTheSearchIsApplied() {
        val email = "showlayer@test.invalid"
        storeSession(email)
        fun styleUri(map: MapLibreMap): String? { var uri: String? = null; scenario!!.onActivity { uri = map.style?.uri }; return uri }
        launch(link("isomaps://map?lat=45.92&lng=6.87&layer=nope"))
        home()
        var map = loadedMap()
        idleFor(2000)
        assertFalse(styleUri(map).toString(), styleUri(map)!!.endsWith("/style/topo"))
        assertEquals(null, com.example.isomaps.ui.screens.PendingMapNavigation.pendingShowLayer)
        scenario!!.close()

        launch(link("isomaps://map?lat=45.92&lng=6.87&layer=topo"))
        home()
        map = loadedMap()
        waitUntil("the Topo style was never applied") { styleUri(map)?.endsWith("/style/topo") == true }
        scenario!!.close()

        backend.userByEmail(email)!!["product"] = kotlinx.serialization.json.JsonPrimitive("premium")
        launch(link("isomaps://search?q=" + Uri.encode("show snow depth at 40%")))
        home()
        map = loadedMap()
        for (i in 0 until 150) { if (hasLayers(map, "snow_depth")) break; passTime(200) }
        assertTrue(hasLayers(map, "snow_depth"))
        val snow = overlayStates()["4"]!!
        assertTrue(snow.isActive)
        assertEquals(40f, snow.opacity)
        com.example.isomaps.ui.screens.PendingMapNavigation.searchMarker = null
    }

    /**
     * The overlay states of home's OverlayViewModel (in its back stack entry's store, kept by the
     * NavControllerViewModel of the inner NavHost): after the search's return to home the map's
     * entry is not resumed, so its layer sheet can't be opened to show them (see the report).
     */
    private fun overlayStates(): Map<String, com.example.isomaps.viewmodel.OverlayViewModel.OverlayState> {
        fun models(st: androidx.lifecycle.ViewModelStore): List<Any> = st.keys().mapNotNull { st[it] }.flatMap { vm ->
            if (vm.javaClass.simpleName != "NavControllerViewModel") listOf(vm)
            else (vm.javaClass.getDeclaredField("viewModelStores").apply { isAccessible = true }.get(vm) as Map<*, *>)
                .values.flatMap { models(it as androidx.lifecycle.ViewModelStore) }
        }
        var states = emptyMap<String, com.example.isomaps.viewmodel.OverlayViewModel.OverlayState>()
        scenario!!.onActivity { a -> states = models(a.viewModelStore).filterIsInstance<com.example.isomaps.viewmodel.OverlayViewModel>().single().overlayStates.value }
        return states
    }

    /** The FIT CRC-16 of [bytes], little-endian, as it ends a FIT file. */
    private fun fitCrc(bytes: ByteArray): ByteArray {
        val table = intArrayOf(0x0000, 0xCC01, 0xD801, 0x1400, 0xF001, 0x3C00, 0x2800, 0xE401, 0xA001, 0x6C00, 0x7800, 0xB401, 0x5000, 0x9C01, 0x8801, 0x4400)
        var crc = 0
        for (x in bytes) for (nibble in intArrayOf(x.toInt() and 0xF, (x.toInt() shr 4) and 0xF)) {
            val tmp = table[crc and 0xF]
            crc = ((crc shr 4) and 0x0FFF) xor tmp xor table[nibble]
        }
        return byteArrayOf(crc.toByte(), (crc shr 8).toByte())
    }
}
