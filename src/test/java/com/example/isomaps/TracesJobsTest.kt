package com.example.isomaps

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.click
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.example.isomaps.model.FolderCreateBody
import com.example.isomaps.model.FolderItemBody
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.backend.arr
import stubs.backend.d
import stubs.backend.i
import stubs.backend.ints
import stubs.backend.s

/**
 * Traces, folders and sharing, run from AuthActivity signed
 * in on the backend stand-in: the bottom bar's Menu → Traces → My traces / Draw a trace.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TracesJobsTest : AppHarness() {

    private fun tapDescription(description: String) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isEmpty()) idleFor(100)
        compose.onAllNodesWithContentDescription(description).onFirst().performClick()
        idleFor(200)
    }

    /** The clickable node at the right end of the row that shows [text] (an icon button without a label). */
    private fun tapRowAction(text: String) {
        waitFor(text, exact = true)
        val label = compose.onAllNodesWithText(text, substring = false, useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        val clickables = compose.onAllNodes(hasClickAction(), useUnmergedTree = true).fetchSemanticsNodes()
        val action = clickables.filter { it.boundsInRoot.left > label.right && it.boundsInRoot.top <= label.center.y && it.boundsInRoot.bottom >= label.center.y }
            .maxByOrNull { it.boundsInRoot.left } ?: throw AssertionError("no action on the row of '$text'")
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { click(action.boundsInRoot.center) }
        idleFor(200)
    }

    private fun pressBack() {
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        idleFor(300)
    }

    private fun openTracesMenu() { tapTab("Menu"); tap("Traces", exact = true) }
    private fun openMyTraces() { openTracesMenu(); tap("My traces"); waitFor("My folders") }

    private val api get() = ApiService(ApplicationProvider.getApplicationContext())

    /** A trace as the editor posts it: the record, then its geometry. */
    private fun postTrace(name: String, km: Double): Int = runBlocking {
        val id = api.hikeApi.createTrace(com.example.isomaps.model.TraceCreateRequest(name, 3, km * 1000, 120.0, 110.0, 0, 900.0, 1020.0))
            .body()!!.traceId
        // Its geometry: a straight line north over about [km] (1 degree of latitude is about 111.2 km).
        val points = listOf(
            com.example.isomaps.model.SegPointReq(45.0, 6.0, 900.0),
            com.example.isomaps.model.SegPointReq(45.0 + km / 111.2, 6.0, 1020.0),
        )
        api.hikeApi.uploadTraceGeometry(id, com.example.isomaps.model.SegmentsRequest(listOf(com.example.isomaps.model.SegmentReq(points)), 3, name))
        id
    }

    /** The distance as the app prints it ("12.3 km"), from what the stand-in computed of the geometry. */
    private fun kmOf(id: Int) = String.format(java.util.Locale.ROOT, "%.1f km", backend.t("traces")[id]!!.d("distance_km"))

    private fun postFolder(name: String, visibility: String = "private"): Int = runBlocking {
        api.foldersApi.createFolder(FolderCreateBody(name = name, visibility = visibility))
        api.foldersApi.getFolders().data.last { it.name == name }.id
    }

    /** Waits until the stand-in holds what [check] looks for. */
    private fun serverHas(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && !check()) idleFor(100)
        assertTrue("the stand-in never got it; the screen shows ${allTexts()}", check())
    }

    private fun traceRow(name: String) = backend.t("traces").where { it.s("name") == name }.firstOrNull()

    /** The traces list, its three tabs, creating a folder (a blank name can't be), deleting one. */
    @Test fun myTracesListsFoldersAndSharesAndCreatesAndDeletesAFolder() {
        // Another user's public folder and a trace shared with this user.
        storeSession("other50@test.invalid")
        postFolder("Alps classics", "public")
        val sharedId = postTrace("Lake loop", 8.5)
        backend.t("traces")[sharedId]!!["visibility"] = JsonPrimitive("public")
        runBlocking { api.sharesApi.createShare(com.example.isomaps.model.ShareBody("trace", sharedId, recipient_email = "me50@test.invalid")) }
        storeSession("me50@test.invalid")
        postFolder("Weekend rides")
        postFolder("Winter walks")
        launch()
        home()
        openMyTraces()
        waitFor("Weekend rides"); waitFor("Winter walks")
        // Public folders: the other user's public folder.
        tap("Public", exact = true)
        waitFor("Alps classics")
        // Shared with me: the trace shared by the other user (pending); a tap opens its detail.
        tap("Shared")
        tap("pending")
        waitFor("Lake loop")
        waitFor(kmOf(sharedId))
        compose.onAllNodesWithContentDescription("Back").onFirst()
        pressBack()
        tap("My folders", exact = true)
        waitFor("Weekend rides")
        // A new folder: the button stays off while the name is blank.
        tapDescription("Create")
        waitFor("New folder")
        val create = compose.onAllNodesWithText("Create", substring = false)
        create[create.fetchSemanticsNodes().size - 1].performClick()
        idleFor(300)
        waitFor("New folder")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Spring hikes")
        tap("Create", exact = true, last = true)
        waitGone("New folder", exact = true)
        waitFor("Spring hikes")
        serverHas { backend.t("folders").where { it.s("name") == "Spring hikes" }.isNotEmpty() }
        // Delete a folder: asked first, then gone from the list and the server.
        tapRowAction("Winter walks")
        waitFor("Delete folder?")
        tap("Delete", exact = true, last = true)
        waitGone("Winter walks", exact = true)
        serverHas { backend.t("folders").where { it.s("name") == "Winter walks" }.isEmpty() }
    }

    private fun addToFolder(folderId: Int, traceId: Int) = runBlocking { api.foldersApi.addItem(folderId, FolderItemBody("trace", traceId)) }

    /** A folder opens with its traces; a long press likes one; a trace opens its detail. */
    @Test fun folderOpensWithItsTracesAndOpensATrace() {
        val email = "me53@test.invalid"
        storeSession(email)
        val (a, b) = folderWithTraces("Pyrenees", "Col d'Aubisque" to 12.3, "Lac d'Oo" to 6.0)
        postFolder("Empty one")
        launch()
        home()
        openMyTraces()
        // An empty folder opens empty (no rows), then back to the list.
        tap("Empty one", exact = true)
        waitFor("Empty one")
        idleFor(500)
        assertFalse(shown("Col d'Aubisque"))
        tapDescription("Back")
        tap("Pyrenees", exact = true)
        waitFor("Col d'Aubisque"); waitFor("Lac d'Oo")
        waitFor(kmOf(a)); waitFor(kmOf(b))
        // A long press likes the trace on the server (its star fills).
        compose.onAllNodesWithText("Lac d'Oo", substring = false).onFirst().performTouchInput { longClick() }
        val uid = backend.userByEmail(email)!!.i("id")!!
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && uid !in backend.t("traces")[b]!!.ints("_liked_by")) idleFor(100)
        assertTrue(uid in backend.t("traces")[b]!!.ints("_liked_by"))
        // A tap opens the trace detail with its figures.
        tap("Col d'Aubisque", exact = true)
        waitFor("Distance")
        waitFor(kmOf(a))
    }

    /**
     * The trace detail's map draws the trace with the camera on it (a trace of one point
     * draws nothing); the detail renames (a blank name can't be sent), likes, copies and deletes a trace.
     */
    @Test fun traceDetailRenamesLikesCopiesAndDeletes() {
        val email = "me51@test.invalid"
        storeSession(email)
        val (a, b) = folderWithTraces("Vosges", "Ballon ridge" to 15.2, "Hohneck loop" to 9.4)
        // A trace of a single point, in the same folder.
        runBlocking {
            val lone = api.hikeApi.createTrace(com.example.isomaps.model.TraceCreateRequest("Lone cairn", 3, 0.0, 0.0, 0.0, 0, 900.0, 900.0)).body()!!.traceId
            api.hikeApi.uploadTraceGeometry(lone, com.example.isomaps.model.SegmentsRequest(listOf(com.example.isomaps.model.SegmentReq(listOf(com.example.isomaps.model.SegPointReq(45.5, 6.5, 900.0)))), 3, "Lone cairn"))
            addToFolder(api.foldersApi.getFolders().data.single { it.name == "Vosges" }.id, lone)
        }
        openTraceInFolder("Vosges", "Ballon ridge")
        waitFor("Distance")
        waitFor(kmOf(a))
        // Its map draws its line, the camera on it.
        lineAndCameraOn(45.0 + 15.2 / 111.2)
        // Like: the server counts it.
        tapDescription("Likes")
        val uid = backend.userByEmail(email)!!.i("id")!!
        var end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && uid !in backend.t("traces")[a]!!.ints("_liked_by")) idleFor(100)
        assertTrue(uid in backend.t("traces")[a]!!.ints("_liked_by"))
        // Rename: OK is off while the name is blank; the new name reaches the server and the title.
        tapDescription("More")
        tap("Rename", exact = true)
        val field = compose.onAllNodes(hasSetTextAction()).onFirst()
        field.performTextClearance()
        idleFor(200)
        tap("OK", exact = true, last = true)
        assertTrue(shown("OK", exact = true))
        field.performTextInput("Grand Ballon ridge")
        tap("OK", exact = true, last = true)
        waitFor("Grand Ballon ridge")
        end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && backend.t("traces")[a]!!.s("name") != "Grand Ballon ridge") idleFor(100)
        assertEquals("Grand Ballon ridge", backend.t("traces")[a]!!.s("name"))
        // Delete: asked first, then gone from the server, back on the folder.
        tapDescription("More")
        tap("Delete", exact = true)
        waitFor("Delete trace?")
        tap("Delete", exact = true, last = true)
        end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && backend.t("traces")[a] != null) idleFor(100)
        assertTrue(backend.t("traces")[a] == null)
        // Back on the traces list, where the other traces stay in their folder, which counts two.
        waitFor("2 · private")
        assertFalse(shown("3 · private"))
        tap("Vosges", exact = true)
        waitFor("Hohneck loop")
        assertFalse(shown("Grand Ballon ridge"))
        // The other trace's map draws its own line, the camera on it.
        tap("Hohneck loop", exact = true)
        waitFor(kmOf(b))
        lineAndCameraOn(45.0 + 9.4 / 111.2)
        // A trace of one point draws nothing and leaves the camera where it was.
        pressBack()
        tap("Vosges", exact = true)
        tap("Lone cairn", exact = true)
        waitFor("Distance")
        val map = detailMap()
        var before: org.maplibre.android.camera.CameraPosition? = null
        scenario!!.onActivity { before = map.cameraPosition }
        idleFor(1000)
        scenario!!.onActivity {
            assertEquals(null, map.style!!.getSource("activity-route-source"))
            assertEquals(before, map.cameraPosition)
        }
    }

    /** The trace detail's map (the MapView shown), once its style has loaded. */
    private fun detailMap(): org.maplibre.android.maps.MapLibreMap {
        var map: org.maplibre.android.maps.MapLibreMap? = null
        waitUntil("the trace detail's map has no loaded style") {
            for (v in viewsOf(org.maplibre.android.maps.MapView::class.java)) scenario!!.onActivity { v.getMapAsync { if (it.style?.isFullyLoaded == true) map = it } }
            map != null
        }
        return map!!
    }

    /** The trace detail's map draws the line of a trace from (45.0, 6.0) north to [north], and its camera is on the line's middle. */
    private fun lineAndCameraOn(north: Double) {
        val map = detailMap()
        val end = System.currentTimeMillis() + 30_000
        var seen = ""
        var ok = false
        while (!ok && System.currentTimeMillis() < end) {
            idleFor(100)
            scenario!!.onActivity {
                val line = (map.style?.getSourceAs<org.maplibre.android.style.sources.GeoJsonSource>("activity-route-source")
                    ?.querySourceFeatures(null)?.singleOrNull()?.geometry() as? org.maplibre.geojson.LineString)?.coordinates()
                val cam = map.cameraPosition
                seen = "line $line, camera $cam"
                ok = line?.map { it.latitude() to it.longitude() } == listOf(45.0 to 6.0, north to 6.0) &&
                    Math.abs(cam.target!!.latitude - (45.0 + north) / 2) < 0.005 && Math.abs(cam.target!!.longitude - 6.0) < 0.001 && cam.zoom > 5
            }
        }
        assertTrue("no line to $north with the camera on it: $seen", ok)
    }

    /**
     * Drawing a route is a premium feature: the paywall for a free account, the editor once
     * paid; its drawing coach; a stroke longer than allowed is refused; a stroke is snapped on the
     * stand-in, undone and redone.
     */
    @Test fun drawATraceIsGatedForAFreeAccountAndOpensTheEditorWhenPaid() {
        val email = "me48@test.invalid"
        storeSession(email)
        launch()
        home()
        openTracesMenu()
        tap("Draw a trace")
        waitFor("Try free for 7 days")
        scenario?.close()
        backend.userByEmail(email)!!["product"] = JsonPrimitive("premium")
        launch()
        home()
        openTracesMenu()
        tap("Draw a trace")
        idleFor(2000)
        assertFalse(allTexts().toString(), shown("Try free for 7 days"))
        // The editor's help starts the drawing coach, whose bubble says "Draw".
        tapSlot(editorActionBar().last())
        waitFor("Draw", exact = true)
        // A stroke of some 40 km (the map zoomed out) is refused: the trace is longer than allowed.
        zoomMap(8.0)
        tapDescription("Draw")
        stroke(0.2f to 0.3f, 0.5f to 0.4f, 0.8f to 0.3f)
        waitFor("Trace too long", exact = true)
        tap("OK", exact = true, last = true)
        assertFalse(slotEnabled(6))
        // At a walking scale the stroke is snapped on the stand-in: done (and undo) come on; undo
        // takes the stroke back (done off), redo brings it again.
        zoomMap(14.0)
        tapDescription("Draw")
        stroke(0.25f to 0.25f, 0.5f to 0.45f, 0.75f to 0.25f)
        waitUntil { slotEnabled(6) && slotEnabled(3) }
        tapSlot(editorActionBar()[3])
        waitUntil { !slotEnabled(6) && slotEnabled(4) }
        tapSlot(editorActionBar()[4])
        waitUntil { slotEnabled(6) }
    }

    private fun tapSlot(slot: SemanticsNode) {
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { click(slot.boundsInRoot.center) }
        idleFor(300)
    }

    private fun slotEnabled(index: Int) =
        editorActionBar()[index].config.getOrNull(SemanticsProperties.Disabled) == null

    /** The map at [zoom] over [at], the Mont Blanc massif unless told (a user's pinch: the shadowed map takes no gestures). */
    private fun zoomMap(zoom: Double, at: org.maplibre.android.geometry.LatLng = org.maplibre.android.geometry.LatLng(45.92, 6.87)) {
        for (map in viewsOf(org.maplibre.android.maps.MapView::class.java)) map.getMapAsync {
            it.moveCamera(org.maplibre.android.camera.CameraUpdateFactory.newLatLngZoom(at, zoom))
        }
        idleFor(500)
    }

    /**
     * The route editor's action bar: its eight 40 dp slots (pen, magnet, handles, undo, redo,
     * import, done, help), left to right.
     */
    private fun editorActionBar(): List<SemanticsNode> {
        val clickables = compose.onAllNodes(hasClickAction(), useUnmergedTree = true).fetchSemanticsNodes()
        return clickables.groupBy { it.boundsInRoot.top }.values.firstOrNull { it.size == 8 }?.sortedBy { it.boundsInRoot.left }
            ?: throw AssertionError("no action bar: ${clickables.map { it.boundsInRoot }} ${allTexts()}")
    }

    private fun <T : android.view.View> viewsOf(type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        fun walk(v: android.view.View) {
            if (type.isInstance(v)) found += type.cast(v)!!
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        scenario!!.onActivity { walk(it.window.decorView) }
        return found
    }

    /**
     * A finger stroke on the editor's drawing overlay through the points (fractions of its size),
     * as the touch screen delivers it: down, moves every few pixels, up.
     */
    private fun stroke(vararg at: Pair<Float, Float>) {
        val overlay = viewsOf(com.example.isomaps.components.TraceDrawingOverlayView::class.java).single()
        scenario!!.onActivity {
            val t0 = android.os.SystemClock.uptimeMillis()
            var t = t0
            fun send(action: Int, x: Float, y: Float) {
                val e = android.view.MotionEvent.obtain(t0, t, action, x * overlay.width, y * overlay.height, 0)
                overlay.dispatchTouchEvent(e)
                e.recycle()
                t += 16
            }
            send(android.view.MotionEvent.ACTION_DOWN, at[0].first, at[0].second)
            for ((a, b) in at.toList().zipWithNext()) for (i in 1..20) {
                send(android.view.MotionEvent.ACTION_MOVE, a.first + (b.first - a.first) * i / 20, a.second + (b.second - a.second) * i / 20)
            }
            send(android.view.MotionEvent.ACTION_UP, at.last().first, at.last().second)
        }
        idleFor(300)
    }

    /**
     * A trace drawn in the editor is saved under a name into a folder created in the save
     * sheet (the Save button stays off without a name, then without a folder); the stand-in holds
     * the trace with the stroke's route, in that folder only. The editor's done button is premium:
     * the account is paid by test code.
     */
    @Test fun aDrawnTraceIsSavedIntoAFolderCreatedInTheSaveSheet() {
        val email = "me49@test.invalid"
        storeSession(email)
        backend.userByEmail(email)!!["product"] = JsonPrimitive("premium")
        val jura = postFolder("Jura")
        postFolder("Vercors")
        launch()
        home()
        openTracesMenu()
        tap("Draw a trace")
        idleFor(2000)
        // The stroke is snapped on the stand-in, then the done button opens the save sheet.
        strokeToTheSaveSheet()
        waitFor("Jura", exact = true)
        waitFor("Vercors", exact = true)
        // No name yet: Save does nothing.
        val tracesBefore = backend.t("traces").all().size
        tap("Save", exact = true, last = true)
        assertEquals(tracesBefore, backend.t("traces").all().size)
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Aiguilles rouges")
        idleFor(200)
        // A name but no folder: still nothing.
        tap("Save", exact = true, last = true)
        assertEquals(tracesBefore, backend.t("traces").all().size)
        tap("Create a new folder")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Mont Blanc")
        idleFor(200)
        // The check beside the folder name (an icon button without a label, in the sheet's window).
        val field = compose.onAllNodes(hasSetTextAction())[1].fetchSemanticsNode().boundsInRoot
        val clickables = compose.onAllNodes(hasClickAction(), useUnmergedTree = true)
        val check = clickables.fetchSemanticsNodes().withIndex()
            .filter { (_, n) -> n.boundsInRoot.left >= field.right && n.boundsInRoot.center.y in field.top..field.bottom }
            .minByOrNull { it.value.boundsInRoot.left }?.index ?: throw AssertionError("no check beside the folder name: ${allTexts()}")
        clickables[check].performClick()
        idleFor(300)
        waitFor("Mont Blanc", exact = true)
        serverHas { backend.t("folders").where { it.s("name") == "Mont Blanc" }.isNotEmpty() }
        val montBlanc = backend.t("folders").where { it.s("name") == "Mont Blanc" }.first().i("id")!!
        tap("Save", exact = true, last = true)
        // "Trace … saved" shows in the shell's banner at the top (the top toast), which hides itself.
        var toastSeen = false
        fun saved() = "Trace Aiguilles rouges saved"
        serverHas { toastSeen = toastSeen || shown(saved()); traceRow("Aiguilles rouges") != null && backend.t("folders")[montBlanc]!!.arr("_items").isNotEmpty() }
        val trace = traceRow("Aiguilles rouges")!!
        val items = backend.t("folders")[montBlanc]!!.arr("_items").map { it as JsonObject }
        assertEquals(listOf(trace.i("id")), items.map { it.i("ref_id") })
        assertTrue(backend.t("folders")[jura]!!.arr("_items").isEmpty())
        serverHas { toastSeen = toastSeen || shown(saved()); toastSeen }
        // It hides itself after 3 s (the test's clock is moved on).
        compose.mainClock.advanceTimeBy(3_500)
        waitGone(saved())
        // The stroke's three corners came back from the snap and were stored as the route.
        fun pointsOf(id: Int) = (backend.t("traces")[id]!!["geometry"] as? JsonObject)?.arr("segments")?.flatMap { (it as JsonObject).arr("points") }?.size ?: 0
        serverHas { pointsOf(trace.i("id")!!) == 3 }
        waitGone("Elevation gain", exact = true)
        // A second stroke with the magnet off is kept as drawn (a point every 25 m or so, no snap)
        // and the trace, now both strokes, is saved into an existing folder.
        tapSlot(editorActionBar()[1])
        tapDescription("Draw")
        stroke(0.3f to 0.35f, 0.6f to 0.45f)
        // The sheet is opened once the second stroke is in (the summary no longer shows 0.8 km).
        val end2 = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end2 && !(shown("Elevation gain") && !shown("0.8 km", exact = true))) {
            if (shown("Elevation gain")) { tap("Cancel", exact = true, last = true); waitGone("Elevation gain", exact = true) }
            idleFor(500)
            tapSlot(editorActionBar()[6])
            idleFor(300)
        }
        assertFalse(allTexts().toString(), shown("0.8 km", exact = true))
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Lac Blanc")
        tap("Jura", exact = true)
        tap("Save", exact = true, last = true)
        serverHas { traceRow("Lac Blanc") != null && backend.t("folders")[jura]!!.arr("_items").isNotEmpty() }
        val second = traceRow("Lac Blanc")!!.i("id")!!
        assertEquals(listOf(second), backend.t("folders")[jura]!!.arr("_items").map { (it as JsonObject).i("ref_id") })
        assertEquals(listOf(trace.i("id")), backend.t("folders")[montBlanc]!!.arr("_items").map { (it as JsonObject).i("ref_id") })
        serverHas { pointsOf(second) > 10 }
    }

    /** A trace is shared with a friend by e-mail from its detail (not without an '@'). */
    @Test fun shareATraceByEmailFromItsDetail() {
        storeSession("friend54@test.invalid")
        val email = "me54@test.invalid"
        storeSession(email)
        val (a) = folderWithTraces("Jura", "Creux du Van" to 11.0)
        openTraceInFolder("Jura", "Creux du Van")
        waitFor("Distance")
        waitFor(kmOf(a))
        openShareSheet()
        waitFor("or by email")
        val field = compose.onAllNodes(hasSetTextAction()).onFirst()
        field.performTextInput("friend54.test.invalid")
        idleFor(200)
        tap("Send", exact = true, last = true)
        idleFor(500)
        assertTrue(traceShares(a).isEmpty())
        field.performTextClearance()
        field.performTextInput("friend54@test.invalid")
        tap("Send", exact = true, last = true)
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && traceShares(a).isEmpty()) idleFor(100)
        val share = traceShares(a).single()
        assertEquals(a, share.i("shareable_id"))
        assertEquals("friend54@test.invalid", share.s("recipient_email"))
        waitFor("friend54@test.invalid")
    }

    /** An activity posted as the app posts one (createHike, then its geometry): three points. */
    private fun postActivity(name: String): Int = runBlocking {
        val track = listOf(45.0 to 6.0, 45.05 to 6.01, 45.1 to 6.02).map { (la, lo) -> com.example.isomaps.model.HikePoint(lat = la, lng = lo, lon_raw = lo, elevation = 900.0) }
        val created = api.hikeApi.createHike(com.example.isomaps.model.Hike(name = name, points = track)).body()!!.activityId!!
        val points = listOf(
            com.example.isomaps.model.SegPointReq(45.0, 6.0, 900.0),
            com.example.isomaps.model.SegPointReq(45.05, 6.01, 950.0),
            com.example.isomaps.model.SegPointReq(45.1, 6.02, 1000.0),
        )
        api.hikeApi.uploadHikeGeometry(created, com.example.isomaps.model.SegmentsRequest(listOf(com.example.isomaps.model.SegmentReq(points))))
        created
    }

    private fun openActivityMenu(id: Int, name: String) {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        launch(android.content.Intent(ctx, AuthActivity::class.java).setAction(android.content.Intent.ACTION_VIEW).setData(android.net.Uri.parse("isomaps://activity/$id")))
        waitFor(name, timeout = 60_000)
        tapRowAction(name)
    }

    /** The next activity that the app started (its own, or the application's). */
    private fun nextStarted(): android.content.Intent? {
        val ctx = ApplicationProvider.getApplicationContext<android.app.Application>()
        val end = System.currentTimeMillis() + 15_000
        var started: android.content.Intent? = null
        while (System.currentTimeMillis() < end && started == null) {
            idleFor(100)
            scenario!!.onActivity { started = org.robolectric.Shadows.shadowOf(it).nextStartedActivity }
            if (started == null) started = org.robolectric.Shadows.shadowOf(ctx).nextStartedActivity
        }
        return started
    }

    /**
     * An activity exported as GPX from its detail's menu ("Export GPX"): the file that the
     * user picks in the system's document picker receives a <trk> of the activity's points.
     */
    @Test fun exportAnActivityAsGpxIntoThePickedFile() {
        storeSession("me55@test.invalid")
        val id = postActivity("Evening ride")
        openActivityMenu(id, "Evening ride")
        tap("Export GPX", exact = true)
        // The document picker (CreateDocument): the user picks a file.
        var request: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end && request == null) {
            idleFor(100)
            scenario!!.onActivity { request = org.robolectric.Shadows.shadowOf(it).nextStartedActivityForResult }
        }
        assertEquals(android.content.Intent.ACTION_CREATE_DOCUMENT, request?.intent?.action)
        assertEquals("application/gpx+xml", request!!.intent.type)
        val picked = java.io.File.createTempFile("picked", ".gpx")
        scenario!!.onActivity {
            org.robolectric.Shadows.shadowOf(it).receiveResult(request!!.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(picked)))
        }
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until && picked.length() == 0L) idleFor(100)
        val gpx = picked.readText()
        assertTrue(gpx, gpx.contains("<trk") && gpx.contains("45.05") && gpx.contains("45.1"))
    }

    /**
     * The share-card image: the activity detail's "Share as story" shows the activity's
     * share images (story and square); Share writes the picked one as a PNG and offers it through
     * the FileProvider.
     */
    @Test fun anActivitySharedAsAStoryImage() {
        storeSession("me54s@test.invalid")
        val id = postActivity("Morning climb")
        openActivityMenu(id, "Morning climb")
        tap("Share as story", exact = true)
        waitFor("Story", exact = true)
        waitFor("Square", exact = true)
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && compose.onAllNodesWithContentDescription("share image 3").fetchSemanticsNodes().isEmpty()) idleFor(200)
        tap("Share", exact = true, last = true)
        val started = nextStarted()
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        val file = java.io.File(java.io.File(ctx.cacheDir, "share"), "activity_${id}_share.png")
        assertTrue(allTexts().toString(), file.exists())
        val image = file.readBytes().let { android.graphics.BitmapFactory.decodeByteArray(it, 0, it.size) }
        // The story format: taller than wide (1080 x 1920).
        assertTrue("${image.width} x ${image.height}", image.height > image.width)
        assertEquals(android.content.Intent.ACTION_CHOOSER, started?.action)
        val send = started!!.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals("image/png", send.type)
    }

    /** Public folders of others, made a favourite with the row's star; a folder shared with me opens with its traces. */
    @Test fun publicFoldersFavouriteAndASharedFolderOpens() {
        val email = "me52@test.invalid"
        storeSession(email)
        storeSession("other52@test.invalid")
        postFolder("Cevennes", "public")
        postFolder("Corsica GR20", "public")
        val shared = postFolder("Vercors", "public")
        val t = postTrace("Glandasse plateau", 14.0)
        backend.t("traces")[t]!!["visibility"] = JsonPrimitive("public")
        addToFolder(shared, t)
        runBlocking { api.sharesApi.createShare(com.example.isomaps.model.ShareBody("folder", shared, recipient_email = email)) }
        storeSession(email)
        launch()
        home()
        openMyTraces()
        tap("Public", exact = true)
        waitFor("Cevennes"); waitFor("Corsica GR20")
        // The star of a row makes it a favourite on the server.
        tapRowAction("Corsica GR20")
        val uid = backend.userByEmail(email)!!.i("id")!!
        val corsica = backend.t("folders").where { it.s("name") == "Corsica GR20" }.single()
        serverHas { uid in corsica.ints("_favorited_by") }
        // The folder shared with me opens in place with its trace.
        tap("Shared")
        tap("pending")
        waitFor("Glandasse plateau")
        waitFor(kmOf(t))
    }

    /**
     * Traces shared between two accounts. The sender's sheet lists both shares and
     * revokes one; the friend's Shared tab then lists only the other, which opens and is accepted
     * from the received list. The trace detail's "Share the GPX file" writes the trace's points to a
     * GPX file and offers it.
     */
    @Test fun sharesAreRevokedBySenderAndAcceptedByFriendAndTheGpxFileIsShared() {
        val friend = "friend54b@test.invalid"
        storeSession(friend)
        val email = "me54b@test.invalid"
        storeSession(email)
        val (a, b) = folderWithTraces("Jura", "Creux du Van" to 11.0, "Chasseral" to 7.0)
        // Private: the friend reads them as shared with it; shared as the sheet posts a share.
        for (id in listOf(a, b)) {
            backend.t("traces")[id]!!["visibility"] = JsonPrimitive("private")
            runBlocking { api.sharesApi.createShare(com.example.isomaps.model.ShareBody("trace", id, "read", null, friend)) }
        }
        fun shareOf(id: Int) = traceShares(id).single()
        openTraceInFolder("Jura", "Creux du Van")
        waitFor(kmOf(a))
        // The GPX file of the trace: written to the cache, then offered.
        tapDescription("More")
        tap("Share the GPX file", exact = true)
        val send = nextStarted()
        val gpx = java.io.File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "share/trace_$a.gpx")
        assertTrue(gpx.exists())
        val text = gpx.readText()
        assertTrue(text, "<name>Creux du Van</name>" in text && Regex("<trkpt").findAll(text).count() == 2)
        assertEquals(android.content.Intent.ACTION_CHOOSER, send?.action)
        val inner = send!!.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals("application/gpx+xml", inner.type)
        // The sender's sheet lists both shares; the second one's cross revokes it on the stand-in.
        openShareSheet()
        waitFor("Sent", exact = true)
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && compose.onAllNodesWithText(friend).fetchSemanticsNodes().size < 2) idleFor(100)
        assertEquals(2, compose.onAllNodesWithText(friend).fetchSemanticsNodes().size)
        val shares = runBlocking { api.sharesApi.getSentShares().data }
        assertEquals(listOf(a, b), shares.map { it.shareable_id })
        compose.onAllNodesWithText("✕", substring = false)[1].performClick()
        serverHas { shareOf(b).s("status") == "revoked" }
        assertEquals("pending", shareOf(a).s("status"))
        waitUntil { compose.onAllNodesWithText(friend).fetchSemanticsNodes().size == 1 }
        // The friend: only the share left is listed; it opens the trace, whose sheet accepts it.
        scenario?.close()
        storeSession(friend)
        launch()
        home()
        openMyTraces()
        tap("Shared")
        waitFor("pending")
        assertEquals(1, compose.onAllNodesWithText("pending", substring = true).fetchSemanticsNodes().size)
        tap("pending")
        waitFor(kmOf(a))
        waitFor("Creux du Van")
        openShareSheet()
        waitFor("Sent", exact = true)
        tap("Received")
        tap("Accept", exact = true)
        serverHas { shareOf(a).s("status") == "accepted" }
        assertEquals(backend.userByEmail(friend)!!.i("id"), shareOf(a).i("recipient_user_id"))
        waitGone("Accept", exact = true)
    }

    /**
     * The editor's elevation panel (shown once a stroke has its profile, folded and unfolded
     * by its toggle), the magnet's message, and the waypoint handles: the end waypoint dragged
     * lengthens the route, the middle one held down is deleted ("Point deleted").
     */
    @Test fun elevationPanelAndWaypointHandlesDragAndDelete() {
        val email = "me48b@test.invalid"
        storeSession(email)
        backend.userByEmail(email)!!["product"] = JsonPrimitive("premium")
        launch()
        home()
        openTracesMenu()
        tap("Draw a trace")
        idleFor(2000)
        // Zoom 13, so that the stroke is longer than the panel's shortest distance (1 km).
        zoomMap(13.0)
        tapDescription("Draw")
        stroke(0.25f to 0.25f, 0.5f to 0.45f, 0.75f to 0.25f)
        // The panel: distance, ascent, descent, highest point of the snapped stroke.
        waitFor("Max altitude")
        val km = Regex("""\d+\.\d km""")
        fun distance() = allTexts().firstOrNull { km.matches(it) }
        val before = distance()!!
        tapDescription("Hide elevation profile")
        waitGone("Max altitude", exact = true)
        tapDescription("Show elevation profile")
        waitFor("Max altitude")
        // The magnet says what it does.
        tapSlot(editorActionBar()[1])
        serverHas { org.robolectric.shadows.ShadowToast.showedToast("Snap to paths off") }
        tapSlot(editorActionBar()[1])
        serverHas { org.robolectric.shadows.ShadowToast.showedToast("Snap to paths on") }
        // Handles: the stroke's end dragged further out (up and right) makes the route longer.
        tapSlot(editorActionBar()[2])
        waitUntil { viewsOf(com.example.isomaps.components.TraceDrawingOverlayView::class.java).isNotEmpty() }
        stroke(0.75f to 0.25f, 0.95f to 0.05f)
        waitUntil { distance() != null && distance() != before }
        val dragged = distance()!!
        assertTrue("$before -> $dragged", dragged.substringBefore(' ').toDouble() > before.substringBefore(' ').toDouble())
        // A long press on the corner deletes that waypoint.
        holdOnOverlay(0.5f, 0.45f)
        serverHas { org.robolectric.shadows.ShadowToast.showedToast("Point deleted") }
    }

    /** A finger held still on the editor's drawing overlay at [x], [y] (fractions of its size) for a second. */
    private fun holdOnOverlay(x: Float, y: Float) {
        val overlay = viewsOf(com.example.isomaps.components.TraceDrawingOverlayView::class.java).single()
        val t0 = android.os.SystemClock.uptimeMillis()
        fun send(action: Int) = scenario!!.onActivity {
            val e = android.view.MotionEvent.obtain(t0, android.os.SystemClock.uptimeMillis(), action, x * overlay.width, y * overlay.height, 0)
            overlay.dispatchTouchEvent(e)
            e.recycle()
        }
        send(android.view.MotionEvent.ACTION_DOWN)
        idleFor(1000)
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS)
        send(android.view.MotionEvent.ACTION_UP)
        idleFor(300)
    }

    /**
     * The magic loop: Menu → Traces → "Generate a loop" is gated for a free account; paid,
     * the editor opens its loop sheet. Without a start point the sheet can't generate; a tap on the
     * map sets it, the stand-in draws five loops over the sheet's default range (8-15 km), and the
     * third one picked becomes the editor's trace, saved into a folder.
     */
    @Test fun magicLoopIsGatedThenGeneratedFromATappedStartAndSavedAsATrace() {
        val email = "me28@test.invalid"
        storeSession(email)
        val folder = postFolder("Boucles")
        try { magicLoop(email, folder) } finally {
            // The editor keeps the generated loops process-wide (to show them again): not for the next test.
            com.example.isomaps.ui.screens.PendingMapNavigation.generatedLoopsMemory = null
        }
    }

    private fun magicLoop(email: String, folder: Int) {
        launch()
        home()
        openTracesMenu()
        tap("Generate a loop")
        waitFor("Try free for 7 days")
        scenario?.close()
        backend.userByEmail(email)!!["product"] = JsonPrimitive("premium")
        launch()
        home()
        openTracesMenu()
        tap("Generate a loop")
        waitFor("Tap the map to choose a starting point")
        // No start point yet: the generate button is off.
        fun generateOff() = compose.onAllNodesWithText("Generate loops").onFirst().fetchSemanticsNode().config.getOrNull(SemanticsProperties.Disabled) != null
        assertTrue(generateOff())
        tapMap(org.maplibre.android.geometry.LatLng(45.92, 6.87))
        waitFor("45.92000, 6.87000")
        assertFalse(generateOff())
        tap("Generate loops")
        for (k in 1..5) waitFor("Loop $k", exact = true)
        tap("Loop 3", exact = true)
        waitGone("Loop 5", exact = true)
        // The loop is the editor's trace now: its panel and the done button's save sheet.
        waitFor("Max altitude")
        openTheSaveSheet()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Boucle du Brévent")
        tap("Boucles", exact = true)
        tap("Save", exact = true, last = true)
        serverHas { traceRow("Boucle du Brévent") != null && backend.t("folders")[folder]!!.arr("_items").isNotEmpty() }
        val trace = traceRow("Boucle du Brévent")!!
        // The third loop of five over 8-15 km is the 11.5 km circle of 25 points around the start.
        val points = (trace["geometry"] as? JsonObject)?.arr("segments")?.flatMap { (it as JsonObject).arr("points") } ?: emptyList()
        assertEquals(25, points.size)
        assertTrue(trace.toString(), Math.abs((trace.d("distance_km") ?: 0.0) - 11.5) < 1.0)
    }

    /** A tap on the map at [at], as MapLibre's gesture detector reports it to the app's listeners. */
    private fun tapMap(at: org.maplibre.android.geometry.LatLng) {
        for (view in viewsOf(org.maplibre.android.maps.MapView::class.java)) scenario!!.onActivity {
            val detector = org.maplibre.android.maps.MapView::class.java.getDeclaredField("mapGestureDetector").apply { isAccessible = true }.get(view) ?: return@onActivity
            @Suppress("UNCHECKED_CAST")
            val listeners = detector.javaClass.getDeclaredField("onMapClickListenerList").apply { isAccessible = true }.get(detector) as Collection<org.maplibre.android.maps.MapLibreMap.OnMapClickListener>
            listeners.toList().forEach { it.onMapClick(at) }
        }
        idleFor(500)
    }

    /** A folder [name] holding traces posted as the app posts them ([traces]: name to km), in order; their ids. */
    private fun folderWithTraces(name: String, vararg traces: Pair<String, Double>): List<Int> {
        val folder = postFolder(name)
        return traces.map { (trace, km) -> postTrace(trace, km).also { addToFolder(folder, it) } }
    }

    /** From the app's start: Menu → Traces → My traces → [folder] → [trace], whose detail opens. */
    private fun openTraceInFolder(folder: String, trace: String) {
        launch()
        home()
        openMyTraces()
        tap(folder, exact = true)
        tap(trace, exact = true)
    }

    /** The trace detail's Share button (below the map and the stats: scrolled to first) opens the shares sheet. */
    private fun openShareSheet() {
        compose.onAllNodesWithText("Share", substring = false).onFirst().performScrollTo().performClick()
        idleFor(200)
    }

    /** The shares of trace [id] on the stand-in. */
    private fun traceShares(id: Int) = backend.t("shares").where { it.i("shareable_id") == id && it.s("shareable_type") == "trace" }

    /** The route editor's snap requests that reached the stand-in. */
    private fun snapRequests() = backend.requests.filter { it.path.contains("snap-to-route") }

    /**
     * The editor's routing mode selector lists the account's route generation activities
     * (set on the stand-in's account by test code); the mode picked is the profile that the next
     * stroke is snapped with on the stand-in. A single tap with the pen (a stroke of one point)
     * draws nothing and asks the stand-in for nothing.
     */
    @Test fun theRoutingModePickedIsTheProfileAStrokeIsSnappedWith() {
        val email = "me48c@test.invalid"
        storeSession(email)
        backend.userByEmail(email)!!["product"] = JsonPrimitive("premium")
        backend.userByEmail(email)!!["_route_activities"] = kotlinx.serialization.json.JsonArray(listOf(JsonPrimitive("trail"), JsonPrimitive("bike")))
        launch()
        home()
        openTracesMenu()
        tap("Draw a trace")
        idleFor(2000)
        zoomMap(14.0)
        val before = snapRequests().size
        tapDescription("Draw")
        stroke(0.5f to 0.3f)
        idleFor(1000)
        assertEquals(before, snapRequests().size)
        assertFalse(slotEnabled(6))
        // The selector shows the editor's own profile; its menu the account's two modes.
        tap("hiking", exact = true)
        waitFor("Trail", exact = true)
        tap("Bike", exact = true)
        waitGone("Trail", exact = true)
        tapDescription("Draw")
        stroke(0.25f to 0.25f, 0.5f to 0.45f, 0.75f to 0.25f)
        waitUntil("no snap request") { snapRequests().size == before + 1 }
        assertTrue(snapRequests().last().body, "\"profile\":\"bike\"" in snapRequests().last().body)
        waitUntil { slotEnabled(6) }
        tap("Bike", exact = true)
        tap("Trail", exact = true)
        waitGone("Bike", exact = true)
        tapDescription("Draw")
        stroke(0.3f to 0.6f, 0.6f to 0.5f)
        waitUntil("no second snap request") { snapRequests().size == before + 2 }
        assertTrue(snapRequests().last().body, "\"profile\":\"trail\"" in snapRequests().last().body)
    }

    /**
     * Overwrite: a saved trace's "Edit the route" (its detail's menu) opens the route editor
     * with the trace's route, through the map. A stroke is added; the save sheet knows the trace and
     * overwrites it (no folder to pick; Save does nothing while the name is blank): the stand-in
     * holds the same trace, renamed, with its route and the stroke; no trace is added.
     */
    @Test fun editTheRouteOfASavedTraceOverwritesIt() {
        val email = "me49b@test.invalid"
        storeSession(email)
        backend.userByEmail(email)!!["product"] = JsonPrimitive("premium")
        val (id, other) = folderWithTraces("Jura", "Dent de Vaulion" to 4.0, "Suchet" to 6.0)
        val km = backend.t("traces")[id]!!.d("distance_km")!!
        val traces = backend.t("traces").all().size
        try { editTheRoute(id, km, other, traces) } finally {
            // The request is process-wide: not handed to the next test if this one stops early.
            com.example.isomaps.ui.screens.PendingMapNavigation.pendingEditTrace = null
        }
    }

    private fun editTheRoute(id: Int, km: Double, other: Int, traces: Int) {
        openTraceInFolder("Jura", "Dent de Vaulion")
        waitFor(kmOf(id))
        editTheRouteFromTheDetail()
        strokeAfterTheRoute(4.0)
        // The sheet starts with the trace's name; blank, Save does nothing.
        val field = compose.onAllNodes(hasSetTextAction()).onFirst()
        assertEquals("Dent de Vaulion", field.fetchSemanticsNode().config.getOrNull(SemanticsProperties.EditableText)?.text)
        val puts = backend.requests.count { it.method == "PUT" }
        field.performTextClearance()
        idleFor(200)
        tap("Save", exact = true, last = true)
        idleFor(500)
        assertEquals(puts, backend.requests.count { it.method == "PUT" })
        field.performTextInput("Dent de Vaulion loop")
        tap("Save", exact = true, last = true)
        serverHas { backend.t("traces")[id]!!.s("name") == "Dent de Vaulion loop" && tracePoints(id).size == 5 }
        assertTrue(backend.t("traces")[id]!!.toString(), backend.t("traces")[id]!!.d("distance_km")!! > km + 0.3)
        // The route kept its altitudes (the stand-in's, from the trace's own points) ahead of the stroke.
        assertEquals(listOf(900.0, 1020.0), tracePoints(id).take(2).map { it.d("elevation") })
        assertEquals(traces, backend.t("traces").all().size)
        assertEquals("Suchet", backend.t("traces")[other]!!.s("name"))
        assertEquals(2, tracePoints(other).size)
    }

    /** The points of trace [id]'s geometry on the stand-in. */
    private fun tracePoints(id: Int) =
        (backend.t("traces")[id]!!["geometry"] as? JsonObject)?.arr("segments")?.flatMap { (it as JsonObject).arr("points").map { p -> p as JsonObject } } ?: emptyList()

    /** The open trace detail's More → "Edit the route": the route editor opens (through the map). */
    private fun editTheRouteFromTheDetail() {
        val lookups = backend.requests.count { it.path.contains("/v1/map/elevation") }
        tapDescription("More")
        tap("Edit the route", exact = true)
        waitUntil("no route editor: ${allTexts()}") { runCatching { editorActionBar() }.isSuccess }
        // The editor looks up the route's altitudes on the stand-in, then takes the route.
        waitUntil("no elevation request") { backend.requests.count { it.path.contains("/v1/map/elevation") } > lookups }
        idleFor(500)
    }

    /** A stroke at the end of the edited route (a trace posted by [postTrace], [km] long), then the save sheet. */
    private fun strokeAfterTheRoute(km: Double) = strokeToTheSaveSheet(org.maplibre.android.geometry.LatLng(45.0 + km / 111.2, 6.0))

    /** A stroke over [at] at a walking scale (zoom 14), then the done button until the save sheet shows. */
    private fun strokeToTheSaveSheet(at: org.maplibre.android.geometry.LatLng = org.maplibre.android.geometry.LatLng(45.92, 6.87)) {
        zoomMap(14.0, at)
        tapDescription("Draw")
        stroke(0.25f to 0.25f, 0.5f to 0.45f, 0.75f to 0.25f)
        openTheSaveSheet()
    }

    /** The done button (slot 6) until the save sheet shows: it comes on once the trace is snapped. */
    private fun openTheSaveSheet() {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && !shown("Elevation gain")) {
            tapSlot(editorActionBar()[6])
            idleFor(200)
        }
        waitFor("Elevation gain")
    }

    /**
     * A refused overwrite: a public trace that another account shared is edited from its
     * detail, but the stand-in refuses to save over it (not the owner): the sheet says so and the
     * trace stays as it was.
     */
    @Test fun aTraceOfAnotherAccountIsNotOverwritten() {
        val email = "me49c@test.invalid"
        storeSession(email)
        backend.userByEmail(email)!!["product"] = JsonPrimitive("premium")
        storeSession("other49c@test.invalid")
        val (id) = folderWithTraces("Jura", "Mont Tendre" to 5.0)
        backend.t("traces")[id]!!["visibility"] = JsonPrimitive("public")
        runBlocking { api.sharesApi.createShare(com.example.isomaps.model.ShareBody("trace", id, "read", null, email)) }
        storeSession(email)
        try {
            launch()
            home()
            openMyTraces()
            tap("Shared")
            tap("pending")
            waitFor(kmOf(id))
            editTheRouteFromTheDetail()
            strokeAfterTheRoute(5.0)
            tap("Save", exact = true, last = true)
            waitFor("Could not save the trace")
            assertEquals("Mont Tendre", backend.t("traces")[id]!!.s("name"))
            assertEquals(2, tracePoints(id).size)
        } finally {
            com.example.isomaps.ui.screens.PendingMapNavigation.pendingEditTrace = null
        }
    }

    /**
     * The magic loop asked in the search (`isomaps://search?q=`, paid): "loop of N km from X" is the
     * search's "magic_loop" action, which keeps the request (PendingMapNavigation.pendingMagicLoop)
     * and opens the editor; the editor generates the loops from X through the first commit's
     * handlePendingMagicLoop, over N ± 2 km (10 km when no distance is said). A place that the
     * search does not know (the mistake) opens the editor with no loop asked.
     */
    @Test fun loopAskedInTheSearchIsGeneratedFromItsPlace() {
        val email = "loops30@test.invalid"
        storeSession(email)
        backend.userByEmail(email)!!["product"] = JsonPrimitive("premium")
        for ((name, at) in listOf("Argentiere" to (45.9827 to 6.9270), "Les Houches" to (45.8906 to 6.7983)))
            backend.t("weather_places").insert(mapOf("name" to JsonPrimitive(name), "lat" to JsonPrimitive(at.first),
                "lon" to JsonPrimitive(at.second), "country" to JsonPrimitive("France")))
        fun asked() = backend.requests.filter { it.path == "/api/2.1/loops/generate" }
        try {
            for ((q, expected) in listOf("loop of 15 km from Argentiere" to listOf(45.9827, 13.0, 17.0), "loop from Les Houches" to listOf(45.8906, 8.0, 12.0))) {
                val before = asked().size
                launch(link("isomaps://search?q=" + android.net.Uri.encode(q)))
                waitUntil("the loops of '$q' were asked", 60_000) { asked().size > before }
                val body = kotlinx.serialization.json.Json.parseToJsonElement(asked().last().body) as JsonObject
                assertEquals(expected[0], body.d("origin_lat")!!, 1e-6)
                assertEquals(expected[1], body.d("distance_min")!!, 1e-6)
                assertEquals(expected[2], body.d("distance_max")!!, 1e-6)
                for (k in 1..5) waitFor("Loop $k", exact = true)
                scenario?.close()
                com.example.isomaps.ui.screens.PendingMapNavigation.generatedLoopsMemory = null
            }
            val before = asked().size
            launch(link("isomaps://search?q=" + android.net.Uri.encode("loop from Nowhere")))
            waitUntil("the search was asked", 60_000) { backend.requests.any { it.path == "/api/2.1/search/interpret" && it.body.contains("Nowhere") } }
            idleFor(3000)
            assertEquals(before, asked().size)
            assertFalse(shown("Loop 1", exact = true))
        } finally {
            com.example.isomaps.ui.screens.PendingMapNavigation.generatedLoopsMemory = null
            com.example.isomaps.ui.screens.PendingMapNavigation.pendingMagicLoop = null
        }
    }
}
