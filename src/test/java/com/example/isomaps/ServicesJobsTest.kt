package com.example.isomaps

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.pinch
import androidx.compose.ui.layout.LayoutInfo
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.example.isomaps.data.SportsCatalog
import com.example.isomaps.services.TrackingForegroundService
import com.example.isomaps.util.NetworkUtils
import com.example.isomaps.util.SecurePrefs
import com.isomaps.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPowerManager
import java.util.Locale

/** The app's services (start-up, recording, onboarding, photos, offline sync), signed in on the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServicesJobsTest : AppHarness() {

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private fun gpsRequests() =
        shadowOf(app.getSystemService(LocationManager::class.java)).getLocationRequests(LocationManager.GPS_PROVIDER)

    /**
     * Starting a recording runs the GPS service in the foreground with its quiet, ongoing
     * notification (a tap opens the app), a wake lock and GPS updates; stopping the recording stops
     * the service, which lets all of it go. A sticky restart without its intent takes 10 m, and
     * removing the task stops the capture. (The first commit's notification carries no pause or stop
     * button: pause and stop are the recording panel's.)
     */
    @Test fun recordingServiceNotificationWakeLockAndStop() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS)
        storeSession("gps.service@example.com")
        launch()
        home()
        tapTab("Menu")
        tap("Start an activity")
        waitUntil("no sport list") { shown("Hiking") }
        tap("Start", exact = true)
        var started: Intent? = null
        waitUntil("the app started no service") {
            started = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == TrackingForegroundService::class.java.name }
            started != null
        }
        // The map's location puck asks the GPS too while the map view runs: the service's requests are the others.
        val puck = gpsRequests().toSet()
        fun gpsRequests() = this.gpsRequests() - puck
        val controller = Robolectric.buildService(TrackingForegroundService::class.java, started).create().startCommand(0, 1)
        val service = controller.get()

        // The foreground notification: the tracking channel (quiet, no badge), ongoing, its tap opens the app.
        val n = shadowOf(service).lastForegroundNotification!!
        assertEquals(TrackingForegroundService.NOTIF_ID, shadowOf(service).lastForegroundNotificationId)
        assertEquals(TrackingForegroundService.CHANNEL_ID, n.channelId)
        val channel = app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(TrackingForegroundService.CHANNEL_ID)
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.importance)
        assertFalse(channel.canShowBadge())
        assertEquals(app.getString(R.string.tracking_notification_title), n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.tracking_notification_text), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertTrue(n.flags and Notification.FLAG_ONGOING_EVENT != 0)
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(AuthActivity::class.java.name, open.component!!.className)
        assertTrue(open.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0)
        assertTrue(shadowOf(n.contentIntent).isActivity)

        // Hiking on the stand-in carries no distance filter (0): the service takes 5 m, one fix a second, GPS only.
        val request = gpsRequests().single()
        assertEquals(5f, request.minUpdateDistanceMeters)
        assertEquals(1_000L, request.intervalMillis)
        assertTrue(gpsRequests().isNotEmpty())
        val lock = ShadowPowerManager.getLatestWakeLock()!!
        assertTrue(lock.isHeld)

        // Stop from the recording panel: the app stops the service; the system then destroys it.
        tap("Stop", exact = true)
        waitUntil("no stop dialog") { shown("Stop recording?") }
        compose.onAllNodesWithText("Stop", substring = false)[1].performClick()
        waitUntil("the app did not stop the service") {
            generateSequence { shadowOf(app).nextStoppedService }.any { it.component?.className == TrackingForegroundService::class.java.name }
        }
        controller.destroy()
        assertFalse(lock.isHeld)
        assertTrue(gpsRequests().isEmpty())

        // A sticky restart hands no intent: 10 m. Removing the task stops the capture and the service.
        val restarted = Robolectric.buildService(TrackingForegroundService::class.java).create()
        assertEquals(Service.START_STICKY, restarted.get().onStartCommand(null, 0, 2))
        assertEquals(10f, gpsRequests().single().minUpdateDistanceMeters)
        restarted.get().onTaskRemoved(null)
        assertTrue(gpsRequests().isEmpty())
        assertTrue(shadowOf(restarted.get()).isStoppedBySelf)
        restarted.destroy()
    }

    /** Menu → Offline maps, the Topo layer picked, then its Download button. */
    private fun downloadTopoFromOfflineMaps() {
        tapTab("Menu")
        tap("Offline maps")
        waitUntil("no Topo layer") { shown("Topo", exact = true) }
        compose.onAllNodesWithText("Topo", substring = false).onLast().performClick()
        idleFor(300)
        compose.onAllNodesWithText("Download", substring = false).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    private fun resetSportsCatalog() {
        for (name in listOf("cached", "cachedLang")) {
            SportsCatalog::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    private fun catalogRequests(lang: String) = backend.requests.count { it.path == "/api/activities" && it.query.orEmpty().contains("lang=$lang") }

    /**
     * Each start of the process (IsomapsApp.onCreate, run again here as a new process would)
     * makes the chat channel, watches the network, prewarms the sports catalogue in the app's
     * language, and drops once an "fr" fallback the user never chose on a device whose language
     * the app does not offer; an explicit choice stays, and the migration never runs twice.
     */
    @Test fun startUpHousekeeping() {
        val isomaps = app as IsomapsApp
        val prefs = SecurePrefs.get(app)
        val deviceLocale = Locale.getDefault()
        Locale.setDefault(Locale("pt", "PT"))
        try {
            // First start on a Portuguese device with the old default "fr".
            prefs.edit().remove("languageFallbackMigratedToEn").remove("userLanguageChosenExplicitly")
                .putString("userLanguageOverride", "fr").commit()
            NetworkUtils.registered = false
            isomaps.onCreate()
            assertTrue(prefs.getBoolean("languageFallbackMigratedToEn", false))
            assertNull(prefs.getString("userLanguageOverride", null))
            val chat = app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("isomaps_chat")!!
            assertEquals(NotificationManager.IMPORTANCE_HIGH, chat.importance)
            assertTrue(NetworkUtils.registered)
            assertTrue(shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.isNotEmpty())

            // Second start: the user chose French: it stays.
            prefs.edit().remove("languageFallbackMigratedToEn").putBoolean("userLanguageChosenExplicitly", true).putString("userLanguageOverride", "fr").commit()
            resetSportsCatalog()
            isomaps.onCreate()
            assertEquals("fr", prefs.getString("userLanguageOverride", null))
            // The catalogue is prewarmed in the app's language.
            waitUntil("no French catalogue asked for", 60_000) { catalogRequests("fr") > 0 }

            // Third start: the migration is done; an "fr" not chosen explicitly is no longer removed.
            prefs.edit().putBoolean("userLanguageChosenExplicitly", false).commit()
            isomaps.onCreate()
            assertEquals("fr", prefs.getString("userLanguageOverride", null))
        } finally {
            Locale.setDefault(deviceLocale)
            prefs.edit().remove("userLanguageOverride").remove("userLanguageChosenExplicitly").commit()
            resetSportsCatalog()
        }
    }

    /** Hands the system picker's answer back to the launcher that the app registered (its result callback). */
    private fun answerPicker(result: Int, data: Intent?): Intent {
        var asked: Intent? = null
        waitUntil("the app opened no picker") {
            scenario!!.onActivity { a -> shadowOf(a).nextStartedActivityForResult?.let { asked = it.intent } }
            asked != null
        }
        scenario!!.onActivity { a -> shadowOf(a).receiveResult(asked, result, data) }
        ShadowLooper.idleMainLooper()
        return asked!!
    }

    private fun pressAddPhoto() {
        val label = app.getString(R.string.dashboard_widget_add_photo)
        runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(label)) }
        waitUntil("no '$label' card") { shown(label, exact = true) }
        compose.onAllNodes(hasText(label) and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
    }

    /**
     * The dashboard's "Add a photo" opens the system picker for an image; each picture
     * handed back is read and uploaded (two pictures, two photos on the server, a tick each time).
     * A cancelled picker uploads nothing; an empty picture goes out empty, the server refuses it and
     * the card shows a cross.
     */
    @Test fun dashboardPhotosPickedAndUploaded() {
        val email = "photos@example.com"
        storeSession(email)
        val uid = backend.userByEmail(email)!!["id"].toString().toInt()
        fun mine() = backend.t("photos").where { it["user_id"].toString() == uid.toString() }
        val first = java.io.File(app.cacheDir, "summit.jpg").apply { writeBytes(ByteArray(1500) { (it % 251).toByte() }) }
        val second = java.io.File(app.cacheDir, "lake.jpg").apply { writeBytes(ByteArray(2600) { (it % 13).toByte() }) }
        launch()
        home()
        tapTab("My map")
        pressAddPhoto()
        val asked = answerPicker(android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(first)))
        assertEquals(Intent.ACTION_GET_CONTENT, asked.action)
        assertEquals("image/*", asked.type)
        waitUntil("the first photo did not reach the server") { mine().size == 1 }
        waitUntil("no tick") { shown("✓", exact = true) }
        pressAddPhoto()
        answerPicker(android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(second)))
        waitUntil("the second photo did not reach the server") { mine().size == 2 }
        assertEquals(listOf("1500", "2600"), mine().map { it["bytes"].toString() })
        assertTrue(mine().all { it["title"].toString().contains(app.getString(R.string.dashboard_widget_add_photo)) })
        assertEquals(java.time.LocalDate.now().toString(), mine().last()["date"].toString().trim('"'))
        assertTrue(backend.blobs.values.any { it.second.contentEquals(second.readBytes()) })

        // Cancelled: nothing goes out.
        pressAddPhoto()
        answerPicker(android.app.Activity.RESULT_CANCELED, null)
        idleFor(1_000)
        assertEquals(2, mine().size)
        // An empty picture goes out empty and the server refuses it.
        val gone = java.io.File(app.cacheDir, "empty.jpg").apply { writeBytes(ByteArray(0)) }
        pressAddPhoto()
        answerPicker(android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(gone)))
        waitUntil("no cross") { shown("✗", exact = true) }
        assertEquals(2, mine().size)
        assertEquals(422, backend.requests.last { it.path == "/api/photos" }.status)
    }
    /** Where the lightbox draws its picture: the layer that zooms and pans (its top-left corner moves with the zoom and the pan). */
    private fun lightboxLayer(): LayoutInfo {
        val dialog = compose.onAllNodes(isDialog()).onLast().fetchSemanticsNode().layoutInfo
        fun children(n: LayoutInfo): List<LayoutInfo> =
            @Suppress("UNCHECKED_CAST") (n.javaClass.getMethod("getChildrenInfo").invoke(n) as List<LayoutInfo>)
        fun find(n: LayoutInfo): LayoutInfo? =
            if (n.getModifierInfo().any { it.modifier.javaClass.simpleName.contains("GraphicsLayer") }) n
            else children(n).firstNotNullOfOrNull { find(it) }
        return find(dialog) ?: throw AssertionError("no zoom layer in the lightbox")
    }

    private fun lightboxOrigin(): Offset = lightboxLayer().coordinates.localToRoot(Offset.Zero)

    /**
     * A photo of a conversation's shared media opens full screen; a double tap zooms to 2x
     * about the centre, a drag then pans it, a second double tap goes back to 1x and recentres; a
     * pinch smaller than 1x stays at 1x and does not move it. Run on both shared photos.
     */
    @Test fun lightboxZoomsAndPansTheSharedPhotos() {
        val ada = "ada124@example.com"; val bob = "bob124@example.com"
        storeSession(bob)
        storeSession(ada)
        fun uid(e: String) = backend.userByEmail(e)!!["id"].toString().toInt()
        val c = backend.t("conversations").insert(mapOf("type" to JsonPrimitive("direct"),
            "member_ids" to JsonArray(listOf(JsonPrimitive(uid(ada)), JsonPrimitive(uid(bob)))), "owner_id" to JsonPrimitive(uid(bob))))["id"].toString().toInt()
        fun att(id: Int, name: String) = JsonObject(mapOf("id" to JsonPrimitive(id), "file_name" to JsonPrimitive(name),
            "mime" to JsonPrimitive("image/jpeg"), "size" to JsonPrimitive(2048), "url" to JsonPrimitive("${backend.baseUrl}/api/chat/attachment/$id")))
        for ((id, name) in listOf(1241 to "aiguille.jpg", 1242 to "glacier.jpg")) {
            backend.t("messages").insert(mapOf("conversation_id" to JsonPrimitive(c), "user_id" to JsonPrimitive(uid(bob)),
                "attachments" to JsonArray(listOf(att(id, name)))))
        }
        launch(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("isomaps://chat?conversation_id=$c")).setClass(app, AuthActivity::class.java))
        waitUntil("no Info button") { compose.onAllNodesWithContentDescription("Info").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithContentDescription("Info").onFirst().performClick()
        waitUntil("no media tabs") { shown("Photos", exact = true) && shown("Files", exact = true) }
        val tiles = hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())
        waitUntil("no shared photos") { compose.onAllNodes(tiles).fetchSemanticsNodes().size == 2 }
        // A first start may show its location primer as a sheet: the lightbox is the dialog opened last.
        fun dialogs() = compose.onAllNodes(isDialog()).fetchSemanticsNodes().size
        for (i in 0 until 2) {
            val before = dialogs()
            compose.onAllNodes(tiles)[i].performClick()
            waitUntil("the lightbox did not open") { dialogs() > before }
            val box = compose.onAllNodes(isDialog()).onLast()
            val size = lightboxLayer().coordinates.size
            val start = lightboxOrigin()
            box.performTouchInput { doubleClick(center) }
            compose.waitForIdle()
            // 2x about the centre: the corner moves out by half the picture.
            val zoomed = lightboxOrigin()
            assertEquals(start.x - size.width / 2f, zoomed.x, 2f)
            assertEquals(start.y - size.height / 2f, zoomed.y, 2f)
            box.performTouchInput { swipe(center, center + Offset(200f, 120f), 400) }
            compose.waitForIdle()
            val panned = lightboxOrigin()
            assertTrue("panned to $panned from $zoomed", panned.x > zoomed.x + 100f && panned.y > zoomed.y + 50f)
            box.performTouchInput { doubleClick(center) }
            compose.waitForIdle()
            assertEquals(start, lightboxOrigin())
            // Pinching in at 1x: the zoom stays at 1x and the picture stays put.
            box.performTouchInput { pinch(center - Offset(300f, 0f), center - Offset(60f, 0f), center + Offset(300f, 0f), center + Offset(60f, 0f), 400) }
            compose.waitForIdle()
            assertEquals(start, lightboxOrigin())
            // Back on the lightbox's own window closes it.
            scenario!!.onActivity { org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed() }
            waitUntil("the lightbox did not close") { dialogs() == before }
        }
    }

    // ------------------------------------------------------------------

    /** Welcome → "Get started" → e-mail → the code the stand-in sent: signed in. */
    private fun signInThroughTheApp(email: String) {
        launch()
        fun press(text: String) {
            waitUntil("'$text' not shown") { shown(text) }
            val node = compose.onAllNodesWithText(text, substring = true).onFirst()
            runCatching { node.performScrollTo() }
            node.performClick()
            ShadowLooper.idleMainLooper()
            compose.waitForIdle()
        }
        press("Get started")
        press("Use email instead")
        waitUntil("no e-mail field") { compose.onAllNodes(androidx.compose.ui.test.hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(androidx.compose.ui.test.hasSetTextAction() and hasText("Email", substring = true)).onFirst()
            .performTextInput(email)
        press("Send verification code")
        waitUntil("no code screen") { shown("A code was sent to $email") }
        compose.onAllNodes(androidx.compose.ui.test.hasSetTextAction() and hasText("Enter the code", substring = true)).onFirst()
            .performTextInput(backend.lastCodeFor(email)!!)
        homeShown()
    }

    /**
     * The sports picked in the onboarding questionnaire (kept in "discovery_prefs" under
     * the keys that OnboardingScreen writes) become the account's favourite sports when the user
     * signs in (PUT user/favorite-activities, the body of ChannelFlowCollect2 classId 17); what is
     * not a number is dropped ("3, x,5" gives 3 and 5). A sign-in with nothing picked sends nothing.
     * (Nothing in the built navigation opens the onboarding itself.)
     */
    @Test fun onboardingSportsBecomeTheFavouritesAtSignIn() {
        val prefs = app.getSharedPreferences("discovery_prefs", android.content.Context.MODE_PRIVATE)
        prefs.edit().putString("onboardingActivities", "running,mountain-biking").putString("onboardingActivityIds", "3, x,5").commit()
        signInThroughTheApp("picker@test.invalid")
        fun favourites(email: String) = (backend.userByEmail(email)!!["favorite_activities"] as? JsonArray).orEmpty()
            .map { (it as JsonObject)["name"].toString().trim('"') }
        waitUntil("no favourites on the stand-in") { favourites("picker@test.invalid").isNotEmpty() }
        assertEquals(listOf("Running", "Mountain biking"), favourites("picker@test.invalid"))
        val put = backend.requests.single { it.method == "PUT" && it.path == "/api/user/favorite-activities" }
        assertEquals("{\"activity_ids\":[3,5]}", put.body.replace(" ", ""))

        // Nothing picked: nothing is sent
        scenario?.close()
        SecurePrefs.get(app).edit().clear().commit()
        prefs.edit().clear().commit()
        signInThroughTheApp("nopick@test.invalid")
        idleFor(1500)
        assertEquals(1, backend.requests.count { it.path == "/api/user/favorite-activities" && it.method == "PUT" })
        assertTrue(favourites("nopick@test.invalid").isEmpty())
    }

    // ------------------------------------------------------------------

    /**
     * Unpaid, "Offline maps" opens the paywall. A paid account downloads an area
     * (Menu → Offline maps → a layer → Download): the progress panel shows; "OK" sends the download to the background with its ongoing
     * notification (4201), whose tap (the `offline_foreground` extra, delivered to the running
     * AuthActivity) brings the panel back and takes the notification away. An intent without the
     * extra (the check the code makes) changes nothing. The panel counts the region's tiles (MapLibre's
     * offline manager played by its stand-in, held slow); its cancel deletes the region from the device
     * and from MapLibre's offline database. A second download sent to the background ends its
     * notification when it completes, and the "Download complete" one is posted.
     */
    @Test fun offlineDownloadToTheBackgroundAndBack() {
        freshOfflineStores()
        stubs.maplibre.offlineTilesPerSecond = 10
        val email = "zone@test.invalid"
        storeSession(email)
        // Unpaid, "Offline maps" opens the paywall instead of the download picker
        launch()
        home()
        tapTab("Menu")
        tap("Offline maps")
        waitUntil("no paywall") { shown("Try free for 7 days") }
        assertFalse(shown("Choose the layers to download"))
        scenario!!.close()
        backend.userByEmail(email)!!["product"] = JsonPrimitive("premium")
        launch()
        // ActivityScenario follows its activity by the launch intent (filterEquals); the app's
        // onNewIntent replaces it (setIntent), so it is put back before the scenario closes.
        var launchIntent: Intent? = null
        scenario!!.onActivity { launchIntent = it.intent }
        try {
            home()
            tapTab("Menu")
            tap("Offline maps")
            waitUntil("no download picker") { shown("Choose the layers to download") }
            waitUntil("no Topo layer") { shown("Topo", exact = true) }
            compose.onAllNodesWithText("Topo", substring = false).onLast().performClick()
            idleFor(300)
            // The button's own click action: the sheet may still be settling, and a touch would land beside it
            compose.onAllNodesWithText("Download", substring = false).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            idleFor(300)
            waitUntil("no progress panel") { shown("Download this area") }
            val nm = app.getSystemService(NotificationManager::class.java)!!
            assertNull(shadowOf(nm).getNotification(4201))

            compose.onAllNodesWithText("\u2714  OK", substring = false).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            waitUntil("the panel stayed") { !shown("Download this area") }
            val notification = shadowOf(nm).getNotification(4201) ?: throw AssertionError("no notification 4201: " +
                shadowOf(nm).allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) })
            assertTrue((notification.flags and Notification.FLAG_ONGOING_EVENT) != 0)
            val tapIntent = shadowOf(notification.contentIntent).savedIntent
            assertEquals(AuthActivity::class.java.name, tapIntent.component?.className)
            assertTrue(tapIntent.getBooleanExtra("offline_foreground", false))

            fun deliver(intent: Intent) {
                // As the system delivers it to the running activity (singleTop): its own onNewIntent
                scenario!!.onActivity { a ->
                    AuthActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }.invoke(a, intent)
                }
                idleFor(500)
            }
            // Mistake: the app opened without the extra leaves the download in the background
            deliver(Intent(app, AuthActivity::class.java))
            assertFalse(shown("Download this area"))
            assertTrue(shadowOf(nm).getNotification(4201) != null)

            deliver(tapIntent)
            waitUntil("the panel did not come back") { shown("Download this area") }
            assertNull(shadowOf(nm).getNotification(4201))
            assertFalse(tapIntent.hasExtra("offline_foreground"))

            // The panel counts the region's tiles as they come; its cancel deletes the region
            val dao = com.example.isomaps.data.OfflineDatabase.getInstance(ctx).offlineRegionDao()
            fun rows() = kotlinx.coroutines.runBlocking { dao.getAll().first() }
            waitUntil("no tile counted") { rows().singleOrNull()?.let { it.totalTiles > 0 && shown("/${it.totalTiles}") } == true }
            val cancelled = rows().single()
            assertEquals(listOf(cancelled.mapLibreRegionId), offlineRegionIds(ctx))
            compose.onAllNodesWithText("Resume", substring = false).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            waitUntil("the cancelled zone stayed") { rows().isEmpty() && offlineRegionIds(ctx).isEmpty() }
            assertFalse(shown("Download this area"))

            // A second one, sent to the background, ends its notification once complete
            downloadTopoFromOfflineMaps()
            waitUntil("no progress panel") { shown("Download this area") }
            compose.onAllNodesWithText("\u2714  OK", substring = false).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            waitUntil("no notification 4201") { shadowOf(nm).getNotification(4201) != null }
            stubs.maplibre.offlineTilesPerSecond = 2000
            waitUntil("the download did not end", 60_000) { rows().singleOrNull()?.status == com.example.isomaps.model.DownloadStatus.COMPLETED }
            waitUntil("its notification stayed") { shadowOf(nm).getNotification(4201) == null }
            val done = shadowOf(nm).getNotification(4202) ?: throw AssertionError("no notification 4202")
            assertEquals("Download complete", done.extras.getString(Notification.EXTRA_TITLE))
            assertTrue(rows().single().let { it.downloadedTiles == it.totalTiles && it.mapLibreRegionId in offlineRegionIds(ctx) })
        } finally {
            scenario!!.onActivity { it.intent = launchIntent }
            // The zone stores are process-wide: the next test gets its own.
            freshOfflineStores()
        }
    }

    /** A download that gets no new tile for 30 s (the offline manager's stand-in held) stops, kept as failed, not complete. */
    @Test fun offlineDownloadThatStallsIsKeptAsFailed() {
        freshOfflineStores()
        stubs.maplibre.offlineTilesPerSecond = 0
        val email = "stall@test.invalid"
        storeSession(email)
        backend.userByEmail(email)!!["product"] = JsonPrimitive("premium")
        try {
            launch()
            home()
            downloadTopoFromOfflineMaps()
            val dao = com.example.isomaps.data.OfflineDatabase.getInstance(ctx).offlineRegionDao()
            fun row() = kotlinx.coroutines.runBlocking { dao.getAll().first() }.singleOrNull()
            val running = setOf(com.example.isomaps.model.DownloadStatus.PENDING, com.example.isomaps.model.DownloadStatus.DOWNLOADING)
            waitUntil("the stalled download did not stop", 60_000) { row()?.status.let { it != null && it !in running } }
            assertEquals(com.example.isomaps.model.DownloadStatus.ERROR, row()!!.status)
        } finally {
            freshOfflineStores()
        }
    }

    /** The app's map view, once its style has loaded (the field report form needs the map's point sheet). */
    private fun mapView(): org.maplibre.android.maps.MapView {
        var found: org.maplibre.android.maps.MapView? = null
        waitUntil("no map with a loaded style", 60_000) {
            scenario!!.onActivity { activity ->
                fun find(v: android.view.View): org.maplibre.android.maps.MapView? = v as? org.maplibre.android.maps.MapView
                    ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
                find(activity.window.decorView)?.let { view -> view.getMapAsync { if (it.style?.isFullyLoaded == true) found = view } }
            }
            found != null
        }
        return found!!
    }

    /** A long press on the map at [lat], [lng], as MapLibre's gesture detector reports it to the app's listeners. */
    private fun longPressMap(lat: Double, lng: Double) {
        val view = mapView()
        val detector = org.maplibre.android.maps.MapView::class.java.getDeclaredField("mapGestureDetector").apply { isAccessible = true }.get(view)
        @Suppress("UNCHECKED_CAST")
        val listeners = detector.javaClass.getDeclaredField("onMapLongClickListenerList").apply { isAccessible = true }
            .get(detector) as Collection<org.maplibre.android.maps.MapLibreMap.OnMapLongClickListener>
        scenario!!.onActivity { listeners.forEach { it.onMapLongClick(org.maplibre.android.geometry.LatLng(lat, lng)) } }
        idleFor(300)
    }

    /**
     * Two field reports published from the map (long press → "New field report") while
     * the server can't be reached and the device is offline are kept in the app's outbox (the
     * form says so); once the network is back, the outbox worker sends both, oldest first, and
     * empties the outbox. A report published while the server is up goes straight out and is
     * never queued.
     */
    @Test fun fieldReportsMadeOfflineAreSentByTheOutboxOnceOnline() {
        val email = "outbox@test.invalid"
        storeSession(email)
        network(validated = true)
        launch()
        home()
        val uid = backend.userByEmail(email)!!["id"].toString().toInt()
        fun mine() = backend.t("field_reports").all().filter { it["user_id"].toString() == uid.toString() }
        val dao = com.example.isomaps.data.OfflineDatabase.getInstance(ctx).queuedFieldReportDao()
        fun queued() = kotlinx.coroutines.runBlocking { dao.getAll() }
        val queuedText = ctx.getString(R.string.field_report_publish_queued)
        fun report(lat: Double, lng: Double, category: String, type: String, offline: Boolean) {
            longPressMap(lat, lng)
            tap("New field report")
            // The catalogue arrives on an OkHttp thread (the test host's effect dispatcher): once an
            // earlier test of this JVM started Compose's global snapshot manager on its own main
            // looper, that write reaches the screen only when its changes are applied
            waitUntil("no catalogue") {
                androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
                shown(category, exact = true)
            }
            tap(category, exact = true)
            tap(type, exact = true)
            waitFor(String.format(Locale.US, "%.5f, %.5f", lat, lng))
            if (offline) {
                // The server can't be reached and the device has no validated network
                System.setProperty("isomaps.backend", "http://127.0.0.1:1")
                network(validated = false)
            }
            compose.onAllNodesWithText("Publish").onFirst().performScrollTo().performClick()
            idleFor(500)
        }
        try {
            // A report while the server is up goes straight out
            report(45.8100, 6.8400, "Water", "Spring flowing", offline = false)
            waitUntil("the direct report was not sent") { mine().size == 1 }
            assertTrue(queued().isEmpty())
            // Two reports while offline: both are kept in the outbox, and the form says so
            report(45.8326, 6.8652, "Trail", "Fallen tree", offline = true)
            waitUntil("the first report was not queued") { queued().size == 1 }
            assertEquals(queuedText, org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
            // The server is back for the form's catalogue only; the device stays offline
            System.setProperty("isomaps.backend", backend.baseUrl)
            report(45.8400, 6.8800, "Water", "Dry spring", offline = true)
            waitUntil("the second report was not queued") { queued().size == 2 }
            assertEquals(1, mine().size)
            assertEquals(listOf("fallen_tree", "spring_dry"), queued().map { it.typeKey })
        } finally {
            System.setProperty("isomaps.backend", backend.baseUrl)
        }
        // Online again: the outbox sends both (a failed run retries after its back-off, which
        // passes on Robolectric's clock)
        network(validated = true)
        waitUntil("the outbox did not send the queued reports", 60_000) {
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS)
            mine().size == 3 && queued().isEmpty()
        }
        assertEquals(listOf("spring_ok", "fallen_tree", "spring_dry"), mine().map { it["type_key"].toString().trim('"') })
        assertEquals(45.84, mine().last()["lat"].toString().trim('"').toDouble(), 1e-6)
    }

    /**
     * Two activities saved while the server can't be reached (the device stays online, so
     * no network return drains them) are kept in the phone's queue, and the save schedules the
     * activity sync worker; its first run fails and retries after its back-off (Robolectric's
     * clock), and once the server answers again the retry sends both and empties the queue.
     * (Pending activities of an earlier session are sent by the session restore at the next start,
     * before a recording's start could schedule the worker.)
     */
    @Test fun activitiesSavedWhileTheServerIsDownAreSentByTheSyncWorker() {
        val email = "sync.worker@example.com"
        storeSession(email)
        network(validated = true)
        launch()
        home()
        val wm = androidx.work.WorkManager.getInstance(app)
        fun syncWork() = wm.getWorkInfosForUniqueWork(com.example.isomaps.worker.ActivitySyncWorker.UNIQUE_WORK).get()
        val me = backend.userByEmail(email)!!["id"].toString().toInt()
        fun mine() = backend.t("activities").all().filter { it["user_id"].toString() == me.toString() }.map { it["name"].toString().trim('"') }
        assertTrue(syncWork().isEmpty())
        val points = listOf(com.example.isomaps.model.HikePoint(lat = 45.0, lng = 6.0, elevation = 1000.0),
            com.example.isomaps.model.HikePoint(lat = 45.001, lng = 6.001, elevation = 1010.0))
        System.setProperty("isomaps.backend", "http://127.0.0.1:1")
        try {
            kotlinx.coroutines.runBlocking {
                for (name in listOf("Pending ridge", "Pending lake"))
                    assertFalse(com.example.isomaps.repo.ActivitySaver(com.example.isomaps.network.ApiService(app))
                        .saveActivity(points, app, name, null, 1, 150.0, 10.0, 0.0, 60.0, "2026-05-01 08:00:00", null, null))
            }
            assertEquals(2, com.example.isomaps.data.OfflineHikeQueue.size(app))
            assertTrue(syncWork().isNotEmpty())
            idleFor(1_000)
            assertTrue(mine().isEmpty())
        } finally {
            System.setProperty("isomaps.backend", backend.baseUrl)
        }
        waitUntil("the sync worker did not send the activities", 60_000) {
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS)
            com.example.isomaps.data.OfflineHikeQueue.size(app) == 0
        }
        waitUntil("the sync work did not succeed") { syncWork().any { it.state == androidx.work.WorkInfo.State.SUCCEEDED } }
        assertEquals(listOf("Pending ridge", "Pending lake"), mine())
    }

    /**
     * A field report's photo (the field report form): "Add a photo" opens the camera app on a
     * file of the app's cache, handed over through the app's FileProvider under the authority the
     * form names ("<package>.fileprovider"; without it the tap threw). The camera is left without
     * a picture: the form stays and the report is published without a photo.
     * (Reading the picture back goes through a ParcelFileDescriptor, which Robolectric can't close
     * on this JDK without `--add-opens java.base/java.io`: not run here.)
     */
    @Test fun fieldReportCameraOpensOnTheAppsFileProvider() {
        val email = "camera@test.invalid"
        storeSession(email)
        network(validated = true)
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.CAMERA)
        launch()
        home()
        val uid = backend.userByEmail(email)!!["id"].toString().toInt()
        longPressMap(45.9200, 6.9100)
        tap("New field report")
        waitUntil("no catalogue") {
            androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
            shown("Water", exact = true)
        }
        tap("Water", exact = true)
        tap("Spring flowing", exact = true)
        waitFor(String.format(Locale.US, "%.5f, %.5f", 45.92, 6.91))
        compose.onAllNodesWithText("Add a photo").onFirst().performScrollTo().performClick()
        idleFor(300)
        var asked: Intent? = null
        scenario!!.onActivity { a -> asked = shadowOf(a).nextStartedActivityForResult?.intent }
        val capture = asked ?: throw AssertionError("the camera was not opened")
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        @Suppress("DEPRECATION")
        val target = capture.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        assertEquals("${ctx.packageName}.fileprovider", target.authority)
        // The provider's "cache" root is the app's cache directory
        assertEquals("cache", target.pathSegments.first())
        assertTrue(target.lastPathSegment!!, target.lastPathSegment!!.startsWith("field_report_"))
        assertTrue(java.io.File(ctx.cacheDir, target.lastPathSegment!!).exists())
        // The camera app is left without a picture
        scenario!!.onActivity { a -> shadowOf(a).receiveResult(capture, android.app.Activity.RESULT_CANCELED, null) }
        idleFor(500)
        compose.onAllNodesWithText("Publish").onFirst().performScrollTo().performClick()
        waitUntil("the report was not sent") { backend.t("field_reports").all().any { it["user_id"].toString() == uid.toString() } }
        val report = backend.t("field_reports").all().single { it["user_id"].toString() == uid.toString() }
        assertEquals("spring_ok", report["type_key"].toString().trim('"'))
        assertEquals(45.92, report["lat"].toString().toDouble(), 1e-6)
    }
}
