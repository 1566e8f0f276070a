package com.example.isomaps

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.backend.i

/** The home tab: MapScreen on the MapLibre stand-in, from AuthActivity, signed in. */
@RunWith(RobolectricTestRunner::class)
class MapTabTest : AppHarness() {

    /** The MapView that home shows, once its map has a loaded style (the stand-in's camera is read from it). */
    private fun loadedMap(timeout: Long = 60_000): MapLibreMap {
        val end = System.currentTimeMillis() + timeout
        var seen = "no MapView"
        while (System.currentTimeMillis() < end) {
            var map: MapLibreMap? = null
            scenario!!.onActivity { activity ->
                fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
                val view = find(activity.window.decorView)
                if (view != null) seen = "MapView ${view.width}x${view.height}, map not ready"
                view?.getMapAsync {
                    seen = "map ready, style=${it.style?.uri} loaded=${it.style?.isFullyLoaded}"
                    if (it.style?.isFullyLoaded == true) map = it
                }
            }
            map?.let { return it }
            idleFor(100)
        }
        throw AssertionError("no map with a loaded style ($seen); screen shows: ${allTexts()}")
    }

    private fun camera(map: MapLibreMap): CameraPosition {
        var cp: CameraPosition? = null
        scenario!!.onActivity { cp = map.cameraPosition }
        return cp!!
    }

    /** Waits until the map's camera satisfies [ok] (the app moves it from the main looper). */
    private fun awaitCamera(map: MapLibreMap, what: String, ok: (CameraPosition) -> Boolean): CameraPosition {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            camera(map).let { if (ok(it)) return it }
            idleFor(100)
        }
        throw AssertionError("camera never $what; it is ${camera(map)}; camera_prefs ${cameraPrefs.all}")
    }

    private val cameraPrefs get() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("camera_prefs", Context.MODE_PRIVATE)

    /**
     * A pan as the user makes it (moveCamera ends in "camera idle"), repeated until the app's idle
     * listener has stored it: it saves nothing until the first style's restore has run.
     */
    private fun panUntilSaved(map: MapLibreMap, target: CameraPosition) {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            scenario!!.onActivity { map.moveCamera(CameraUpdateFactory.newCameraPosition(target)) }
            idleFor(200)
            if (cameraPrefs.getFloat("zoom", -1f) == target.zoom.toFloat()) return
        }
        throw AssertionError("the camera was never saved; camera_prefs holds ${cameraPrefs.all}")
    }

    private fun relaunch() {
        scenario!!.close()
        ShadowLooper.idleMainLooper()
        launch()
        homeShown()
    }

    /** The location primer sheet that home opens first ("Where are you?") is put off. */
    private fun laterToLocationPrimer() {
        waitFor("Where are you?")
        tap("Later")
    }

    @Test fun homeTabShowsTheMapControls() {
        storeSession("map@test.invalid")
        launch()
        homeShown()
        loadedMap()
        laterToLocationPrimer()
        // The scale bar once the style has loaded (MapLibre's own compass: MapToolsJobsTest).
        waitFor(" km")
        // The icon strip's menu button (its flag glyph) opens the overflow menu.
        tap("\uf024")
        for (item in listOf("Download for offline use", "Load from my traces", "Load a GPX", "Take a photo", "SOS")) waitFor(item)
    }

    @Test fun cameraSavedBeforeRestartIsRestored() {
        storeSession("camera@test.invalid")
        launch()
        homeShown()
        val chamonix = CameraPosition.Builder().target(LatLng(45.92, 6.87)).zoom(12.5).bearing(30.0).tilt(20.0).build()
        panUntilSaved(loadedMap(), chamonix)

        relaunch()
        val restored = awaitCamera(loadedMap(), "restored") { kotlin.math.abs(it.target!!.latitude - 45.92) < 1e-4 }
        assertEquals(6.87, restored.target!!.longitude, 1e-4)
        assertEquals(12.5, restored.zoom, 1e-4)
        assertEquals(30.0, restored.bearing, 1e-3)
        assertEquals(20.0, restored.tilt, 1e-3)
    }

    /** A camera at (almost exactly) 0,0 is the map's unset camera: its target is not stored, the view is. */
    @Test fun cameraAtNullIslandKeepsTheSavedTarget() {
        storeSession("island@test.invalid")
        launch()
        homeShown()
        val map = loadedMap()
        panUntilSaved(map, CameraPosition.Builder().target(LatLng(45.92, 6.87)).zoom(12.0).build())
        panUntilSaved(map, CameraPosition.Builder().target(LatLng(0.00005, -0.00002)).zoom(8.0).build())

        relaunch()
        val restored = awaitCamera(loadedMap(), "restored") { kotlin.math.abs(it.target!!.latitude - 45.92) < 1e-4 }
        assertEquals(6.87, restored.target!!.longitude, 1e-4)
        assertEquals(8.0, restored.zoom, 1e-4)
    }

    /**
     * Natural-language search (`isomaps://search?q=`, paid by the test): each result kind
     * opens what it names. "weather X" with a stored place X is the weather answer: the dialog
     * closes and the map goes to X; a weather place the stand-in doesn't know (the mistake) moves
     * nothing and leaves the dialog open. A word naming an outing and a folder of the user lists
     * both, with the FAQ entries whose question holds it (question and answer shown); a tap on the
     * outing opens its detail (GET outings/{id}), then one on the folder opens the folder (GET folders/{id}).
     */
    @Test fun resultKindsOpenTheirScreens() {
        val email = "kinds@test.invalid"
        storeSession(email)
        val me = backend.userByEmail(email)!!
        me["product"] = stubs.backend.j("premium")
        val uid = me.i("id")!!
        backend.t("weather_places").insert(mapOf("name" to stubs.backend.j("Chamonix"), "lat" to stubs.backend.j(45.9237),
            "lon" to stubs.backend.j(6.8694), "asl" to stubs.backend.j(1035), "country" to stubs.backend.j("France")))
        val outing = backend.t("outings").insert(mapOf("user_id" to stubs.backend.j(uid), "title" to stubs.backend.j("Lac Noir outing"),
            "date" to stubs.backend.j("2027-03-14"), "status" to stubs.backend.j("scheduled"))).i("id")!!
        val folder = backend.t("folders").insert(mapOf("user_id" to stubs.backend.j(uid), "name" to stubs.backend.j("Lac walks"),
            "visibility" to stubs.backend.j("private"))).i("id")!!
        backend.t("faq_sections").insert(mapOf("lang" to stubs.backend.j("en"), "key" to stubs.backend.j("maps"), "icon" to stubs.backend.j("maps"),
            "title" to stubs.backend.j("Maps"), "items" to stubs.backend.j(listOf(mapOf("question" to "Which lac layers are free?", "answer" to "The base map and the lakes.")))))
        fun near(map: MapLibreMap, lat: Double, lng: Double) = camera(map).target!!.let { Math.abs(it.latitude - lat) < 0.01 && Math.abs(it.longitude - lng) < 0.01 }
        fun passTime(ms: Long) {
            for (i in 0 until ms / 20) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
                compose.mainClock.advanceTimeBy(20)
                compose.waitForIdle()
            }
        }

        launch(link("isomaps://search?q=weather%20Nowhere"))
        waitUntil("the search was asked", 60_000) { backend.requests.any { it.path.endsWith("search/interpret") && it.body.contains("Nowhere") } }
        var map = loadedMap()
        passTime(2000)
        assertFalse(near(map, 45.9237, 6.8694))
        assertTrue(shown("weather Nowhere"))
        scenario!!.close()

        launch(link("isomaps://search?q=weather%20Chamonix"))
        map = loadedMap()
        for (i in 0 until 150) { if (near(map, 45.9237, 6.8694)) break; passTime(200) }
        assertTrue("camera at ${camera(map).target}", near(map, 45.9237, 6.8694))
        waitGone("weather Chamonix")
        scenario!!.close()

        launch(link("isomaps://search?q=lac"))
        waitFor("Lac walks", 60_000)
        waitFor("Which lac layers are free?")
        waitFor("The base map and the lakes.")
        tap("Lac Noir outing")
        waitUntil("the outing was opened") { backend.requests.any { it.method == "GET" && it.path.endsWith("/outings/$outing") } }
        tap("Lac walks")
        waitUntil("the folder was opened") { backend.requests.any { it.method == "GET" && it.path.endsWith("/folders/$folder") } }
    }
}
