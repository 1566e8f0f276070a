package com.example.isomaps

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import com.example.isomaps.data.AuthRepository
import com.example.isomaps.data.OfflineHikeQueue
import com.example.isomaps.model.Hike
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.InviteRequest
import com.example.isomaps.model.ShareBody
import com.example.isomaps.network.ApiService
import com.example.isomaps.repo.ActivitySaver
import com.example.isomaps.services.IsomapsFcmService
import com.example.isomaps.util.NetworkUtils
import com.google.firebase.messaging.RemoteMessage
import com.example.isomaps.util.SecurePrefs
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaType
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.i
import stubs.backend.j
import stubs.backend.s

/** Shell jobs: app links, push token, diagnostics, external links. */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest : AppHarness() {

    private fun postActivity(name: String): Int = runBlocking {
        ApiService(ctx).hikeApi.createHike(Hike(name = name, date = "2026-12-01", distance = 5200.0)).body()!!.activityId!!
    }

    /** https://<host>/s/{token} is resolved on the server and opens the shared activity; a revoked link opens nothing. */
    @Test fun shareLinkOpensTheSharedActivity() {
        storeSession("links@example.com")
        postActivity("Col du Lac")
        val shared = postActivity("Crete Nord")
        val share = runBlocking { ApiService(ctx).sharesApi.createShare(ShareBody("activity", shared)) }
        launch(link("https://www.app.example/s/${share.token}"))
        waitFor("Crete Nord", 60_000)
        assertTrue(allTexts().none { it == "Col du Lac" })
        scenario?.close()

        val revoked = runBlocking { ApiService(ctx).sharesApi.createShare(ShareBody("activity", postActivity("Lac Bleu"))) }
        runBlocking { ApiService(ctx).sharesApi.revokeShare(revoked.id) }
        launch(link("https://www.app.example/s/${revoked.token}"))
        homeShown()
        idleFor(2_000)
        assertTrue(allTexts().none { it == "Lac Bleu" })
        assertEquals(410, backend.requests.last { it.path == "/api/shares/token/${revoked.token}" }.status)
        scenario?.close()

        // Orienteering app links: a wrong code fails; each next link, sent to the running app, opens its own event
        backend.t("orienteering_events").insert(mapOf("qr_token" to j("LENS-3"), "name" to j("Lens night sprint"), "status" to j("open"),
            "control_points" to kotlinx.serialization.json.JsonArray(emptyList())))
        backend.t("orienteering_events").insert(mapOf("qr_token" to j("SION-4"), "name" to j("Sion old town"), "status" to j("open"),
            "control_points" to kotlinx.serialization.json.JsonArray(emptyList())))
        launch(link("https://www.app.example/o/BAD-999"))
        var launchIntent: Intent? = null
        scenario!!.onActivity { launchIntent = it.intent }
        try {
            waitFor("Failed to load event", exact = true)
            idleFor(2_000)
            assertEquals(1, backend.requests.count { it.path == "/api/2.1/orienteering/events/BAD-999" })
            for ((code, name) in listOf("LENS-3" to "Lens night sprint", "SION-4" to "Sion old town")) {
                // As the system delivers it to the running activity (singleTop): its own onNewIntent
                scenario!!.onActivity { a ->
                    AuthActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }.invoke(a, link("https://www.app.example/o/$code"))
                }
                waitFor(name, 30_000)
                assertTrue(backend.requests.any { it.path == "/api/2.1/orienteering/events/$code" })
            }
            waitGone("Lens night sprint", exact = true)
        } finally {
            // ActivityScenario follows its activity by the launch intent, which onNewIntent replaced
            launchIntent?.let { i -> scenario?.onActivity { it.intent = i } }
        }
    }

    /** The cached push token reaches the server at start, and a new token replaces it. */
    @Test fun pushTokenIsSentAtStartAndOnRefresh() {
        storeSession("push@example.com")
        SecurePrefs.get(ctx).edit().putString("fcm_token", "token-one").commit()
        launch()
        homeShown()
        fun tokens() = backend.userByEmail("push@example.com")!!["devices"].toString()
        val end = System.currentTimeMillis() + 20_000
        while ("token-one" !in tokens() && System.currentTimeMillis() < end) idleFor(200)
        assertTrue(tokens(), "token-one" in tokens())

        Robolectric.setupService(IsomapsFcmService::class.java).onNewToken("token-two")
        val end2 = System.currentTimeMillis() + 20_000
        while ("token-two" !in tokens() && System.currentTimeMillis() < end2) Thread.sleep(100)
        assertTrue(tokens(), "token-two" in tokens() && "token-one" !in tokens())
    }

    /** When the server asks for logs (X-Collect-Logs), the app uploads them once for that request id. */
    @Test fun logsAreUploadedWhenTheServerAsks() {
        storeSession("logs@example.com")
        // The app's log-in keeps the session in the auth store too; the upload worker reads it there.
        runBlocking { AuthRepository(ctx).saveToken(SecurePrefs.get(ctx).getString("authToken", null)!!) }
        backend.userByEmail("logs@example.com")!!["collect_logs"] = j("req-42")
        launch()
        homeShown()
        val end = System.currentTimeMillis() + 30_000
        while (backend.t("diagnostics").all().isEmpty() && System.currentTimeMillis() < end) { network(validated = true); idleFor(200) }
        val upload = backend.t("diagnostics").all().singleOrNull()
            ?: throw AssertionError("no upload; work: " + androidx.work.WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("diag-upload-req-42").get())
        assertEquals("req-42", upload.s("request_id"))
        assertTrue(upload.s("meta")!!.contains("req-42"))
        assertNull(backend.userByEmail("logs@example.com")!!["collect_logs"])
        assertTrue(ctx.getSharedPreferences("diagnostics", 0).getStringSet("completed_ids", emptySet())!!.contains("req-42"))
    }

    /** isomaps://external-url opens the browser at the signed-in page that the server returns for the path. */
    @Test fun externalLinkOpensTheServersSsoPage() {
        storeSession("web@example.com")
        launch(link("isomaps://external-url?path=/dashboard"))
        homeShown()
        var started: Intent? = null
        val end = System.currentTimeMillis() + 20_000
        while (started == null && System.currentTimeMillis() < end) {
            idleFor(200)
            started = generateSequence { shadowOf(ctx as android.app.Application).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW && it.data?.scheme?.startsWith("http") == true }
        }
        val sso = backend.requests.last { it.path == "/api/mobile/sso/start" }
        assertTrue(sso.body, sso.body.contains("/dashboard"))
        assertTrue(started.toString(), started!!.data.toString().startsWith(backend.baseUrl))
    }

    /** The shell's banner follows the network; hikes saved offline go out when it returns, and the banner counts them. */
    @Test fun bannerFollowsTheNetworkAndQueuedHikesGoOut() {
        // The class's stand-in keeps the activities earlier tests posted; this test counts all of them.
        backend.t("activities").all().forEach { backend.t("activities").delete(it.i("id")!!) }
        storeSession("banner@example.com")
        launch()
        homeShown()
        // The network callback is a process-wide singleton that an earlier test registered with its own shadow.
        NetworkUtils.registered = false
        NetworkUtils.registerCallback(ctx)
        network(validated = true)
        waitFor("Back online")
        network(validated = false)
        waitFor("You are offline")
        // Saved while the server can't be reached: both are queued.
        System.setProperty("isomaps.backend", "http://127.0.0.1:1")
        val points = listOf(HikePoint(lat = 45.0, lng = 6.0, elevation = 1000.0), HikePoint(lat = 45.001, lng = 6.001, elevation = 1010.0))
        runBlocking {
            for (name in listOf("Ridge", "Lake")) {
                assertFalse(ActivitySaver(ApiService(ctx)).saveActivity(points, ctx, name, null, 1, 150.0, 10.0, 0.0, 60.0, "2026-05-01 08:00:00", null, null))
            }
        }
        assertEquals(2, OfflineHikeQueue.size(ctx))
        System.setProperty("isomaps.backend", backend.baseUrl)
        network(validated = true)
        waitFor("2 uploads synced")
        assertEquals(setOf("Ridge", "Lake"), backend.t("activities").all().map { it.s("name") }.toSet())
        assertEquals(0, OfflineHikeQueue.size(ctx))
    }

    /** A friend-request push posts a notification whose tap opens the received invitations; a data-only update posts none. */
    @Test fun friendRequestPushOpensTheReceivedInvites() {
        storeSession("inviter.one@example.com")
        runBlocking { ApiService(ctx).friendsApi.sendInvite(InviteRequest(email = "invitee@example.com")) }
        storeSession("inviter.two@example.com")
        runBlocking { ApiService(ctx).friendsApi.sendInvite(InviteRequest(email = "invitee@example.com")) }
        storeSession("invitee@example.com")
        val service = Robolectric.setupService(IsomapsFcmService::class.java)
        val nm = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("type" to "chat_pin", "conversation_id" to "3", "message_id" to "9", "is_pinned" to "true")).build())
        assertTrue(nm.allNotifications.isEmpty())
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("type" to "friend_request", "title" to "Isomaps", "body" to "inviter.two wants to be your friend")).build())
        launch(shadowOf(nm.allNotifications.single().contentIntent).savedIntent)
        waitFor("inviter.one", 60_000)
        waitFor("inviter.two")
    }

    /** The second scheme reaches the app (manifest) and opens the activity that its id names. */
    @Test fun secondSchemeOpensTheActivity() {
        storeSession("scheme@example.com")
        postActivity("Pointe Percee")
        val id = postActivity("Aiguille Rouge")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("iso-maps://activity?id=$id"))
        assertEquals(AuthActivity::class.java.name, ctx.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        launch(link.setClass(ctx, AuthActivity::class.java))
        waitFor("Aiguille Rouge", 60_000)
        assertTrue(allTexts().none { it == "Pointe Percee" })
    }

    /** What the app records (here a deep link opened) reaches the server's telemetry in a batch. */
    @Test fun openedDeepLinkReachesTelemetry() {
        storeSession("metrics@example.com")
        launch(link("isomaps://connect-services"))
        fun sent() = backend.telemetry.filter { it.s("signal") == "deeplink.opened" }.map { it["properties"].toString() }
        // The client sends its buffer every 30 s, and when the app comes to the foreground or goes to the background.
        val end = System.currentTimeMillis() + 60_000
        while (sent().none { "connect_services" in it } && System.currentTimeMillis() < end) idleFor(500)
        assertTrue(sent().toString(), sent().any { "connect_services" in it && "scheme" in it })
    }

    /** The bottom bar's tab [item]: its icon takes the tap (its label below is not clickable). */
    private fun tabIcon(item: com.example.isomaps.navigation.BottomNavItem) {
        compose.onAllNodesWithText(item.faIcon!!).onFirst().performClick()
        idleFor(300)
    }

    /**
     * An admin's observation session that the server ends (its token answers 401) falls back
     * to the admin's own session, which stays signed in on the map; once the admin's own session
     * expires too, with no session left to fall back to, the next call signs out to the welcome.
     */
    @Test fun expiredObservationFallsBackThenAnExpiredSessionSignsOut() {
        com.example.isomaps.util.ImpersonationLocalState.observingCache = null
        try {
            storeSession("watched9@example.com")
            backend.userByEmail("watched9@example.com")!!["public_name"] = j("Wanda Watched")
            val observedId = backend.userByEmail("watched9@example.com")!!.i("id")!!
            storeSession("admin9@example.com")
            backend.userByEmail("admin9@example.com")!!["role"] = j("admin")
            val prefs = SecurePrefs.get(ctx)
            val adminToken = prefs.getString("authToken", null)!!
            val observing = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder()
                .url("${backend.baseUrl}/api/admin/users/$observedId/observe")
                .header("Authorization", "Bearer $adminToken").header("Accept", "application/json")
                .post(ByteArray(0).toRequestBody(null)).build()).execute()
                .use { org.json.JSONObject(it.body!!.string()).getString("token") }
            prefs.edit().putString("authToken", observing).putString("authToken.beforeImpersonation", adminToken).commit()
            launch()
            waitFor("Viewing as Wanda Watched", 60_000)

            // The server ends the observation: the next call answers 401 and the admin's session is back
            backend.tokens.remove(observing)
            tabIcon(com.example.isomaps.navigation.BottomNavItem.Activities)
            waitUntil("the admin's session did not come back") { SecurePrefs.get(ctx).getString("authToken", null) == adminToken }
            assertNull(SecurePrefs.get(ctx).getString("authToken.beforeImpersonation", null))
            idleFor(1_000)
            assertFalse(shown("Get started"))
            assertEquals(adminToken, SecurePrefs.get(ctx).getString("authToken", null))

            // The admin's own session expires: nothing to fall back to, so the app signs out
            backend.tokens.remove(adminToken)
            tabIcon(com.example.isomaps.navigation.BottomNavItem.Dashboard)
            waitFor("Get started", 60_000)
            assertNull(SecurePrefs.get(ctx).getString("authToken", null))
        } finally {
            com.example.isomaps.util.ImpersonationLocalState.observingCache = null
        }
    }

    /**
     * The server raises the Android minimum version above the installed 1.0 (the app's
     * hourly update-config check is not due): the profile that the app loads carries it
     * (min_version), and the shell blocks with "Update required", whose only button opens the
     * store. A minimum equal to the installed version shows nothing.
     */
    @Test fun minimumVersionOfTheProfileBlocksTheApp() {
        IsomapsApp.forceUpdateRequired = false
        try {
            backend.androidUpdate.minimumRequiredVersion = "1.0"
            storeSession("minimum@example.com")
            launch()
            home()
            idleFor(2_000)
            assertFalse(shown("Update required"))

            backend.androidUpdate.minimumRequiredVersion = "1.2.0"
            launch()
            waitFor("Update required", 60_000)
            waitFor("Please update the app to keep using it.")
            assertFalse(IsomapsApp.forceUpdateRequired)
            while (shadowOf(ctx as android.app.Application).nextStartedActivity != null) Unit
            compose.onAllNodesWithText("Update", substring = false).onFirst().performClick()
            idleFor(300)
            val store = shadowOf(ctx as android.app.Application).nextStartedActivity
            assertEquals(Uri.parse("market://details?id=com.isomaps"), store.data)
            waitFor("Update required")
        } finally {
            backend.androidUpdate.minimumRequiredVersion = "0.0.0"
            IsomapsApp.forceUpdateRequired = false
        }
    }

    /**
     * The other kinds that the push service routes, each posted as a notification whose
     * tap opens its screen: a chat message (on the chat channel; its picture, an attachment on the
     * API, fetched with the session's bearer token) opens its conversation; a ticket reply opens
     * the ticket; an outing reminder the outing; the "open_paywall" action the web subscription
     * page (the app's paywall link). A push without a body posts nothing. (The service is called on
     * a worker thread, as FCM calls it: it loads the picture blocking.)
     */
    @Test fun chatTicketOutingAndPaywallPushesOpenTheirScreens() {
        storeSession("reader118@example.com")
        val reader = SecurePrefs.get(ctx).getString("authToken", null)!!
        val readerId = backend.userByEmail("reader118@example.com")!!.i("id")!!
        storeSession("writer118@example.com")
        val writer = SecurePrefs.get(ctx).getString("authToken", null)!!
        val http = okhttp3.OkHttpClient()
        fun post(token: String, path: String, body: okhttp3.RequestBody) = http.newCall(okhttp3.Request.Builder()
            .url("${backend.baseUrl}/api/$path").header("Authorization", "Bearer $token").header("Accept", "application/json")
            .post(body).build()).execute().use { org.json.JSONObject(it.body!!.string()).getJSONObject("data") }
        val json = "application/json".toMediaType()
        // The writer opens a conversation with the reader and sends a photo with a word
        val conversation = post(writer, "chat/conversations", """{"user_id":$readerId}""".toRequestBody(json)).getInt("id")
        val photo = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val message = post(writer, "chat/conversations/$conversation/messages", okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
            .addFormDataPart("body", "Summit at noon")
            .addFormDataPart("attachments[]", "summit.png", photo.toRequestBody("image/png".toMediaType())).build())
        val picture = message.getJSONArray("attachments").getJSONObject(0).getString("url")
        // The writer shares an activity and a trace of its own, private, with the reader
        val sharedActivity = postActivity("Arete des Cosmiques")
        val sharedTrace = runBlocking { ApiService(ctx).hikeApi.createTrace(com.example.isomaps.model.TraceCreateRequest("Tour des Fiz", 9000.0)) }.body()!!.traceId
        for ((type, id) in listOf("activity" to sharedActivity, "trace" to sharedTrace)) {
            backend.t(if (type == "trace") "traces" else "activities")[id]!!["visibility"] = j("private")
            runBlocking { ApiService(ctx).sharesApi.createShare(ShareBody(type, id, recipient_user_id = readerId)) }
        }
        // The reader's ticket and an outing that the reader plans
        SecurePrefs.get(ctx).edit().putString("authToken", reader).putString("jwtToken", reader).commit()
        val ticket = runBlocking { ApiService(ctx).supportApi.createTicket(com.example.isomaps.model.CreateTicketRequest("Offline maps vanish", "They are gone after an update")) }.body()!!.data.id
        val outing = runBlocking { ApiService(ctx).outingApi.planOuting(com.example.isomaps.model.PlanOutingRequest(title = "Tour du Mont Joly",
            date = java.time.LocalDate.now().plusDays(3).toString(), activityTypeId = 1)) }.body()!!.data.id

        val service = Robolectric.setupService(IsomapsFcmService::class.java)
        val nm = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        fun push(vararg data: Pair<String, String>): android.app.Notification {
            val earlier = nm.allNotifications.toSet()
            // The service names each notification and its tap by the time: pushes come a second apart
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            // On a worker thread, as FCM delivers it: the service loads the picture blocking
            val delivery = Thread { service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build()) }
            delivery.start()
            while (delivery.isAlive) idleFor(50)
            return nm.allNotifications.filter { it !in earlier }.single()
        }
        fun open(n: android.app.Notification, text: String) {
            launch(shadowOf(n.contentIntent).savedIntent)
            waitFor(text, 60_000)
        }
        // A push without a body posts nothing
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf("type" to "outing_reminder", "outing_id" to "$outing")).build())
        assertTrue(nm.allNotifications.isEmpty())

        val chat = push("type" to "chat_message", "conversation_id" to "$conversation", "title" to "writer118", "body" to "Summit at noon",
            "image_url" to picture, "has_attachment" to "true")
        assertEquals("isomaps_chat", chat.channelId)
        assertTrue(backend.requests.any { it.path == java.net.URI(picture).path && it.status == 200 && it.headers.entries.any { (k, v) -> k.equals("Authorization", true) && v == "Bearer $reader" } })
        open(chat, "Summit at noon")

        open(push("type" to "ticket_reply", "ticket_id" to "$ticket", "title" to "Support", "body" to "We answered your ticket"), "Offline maps vanish")
        open(push("type" to "outing_reminder", "outing_id" to "$outing", "title" to "Tomorrow", "body" to "Tour du Mont Joly starts soon"), "Tour du Mont Joly")
        // The paywall action opens the web subscription page, signed in through the server's SSO start
        while (shadowOf(ctx as android.app.Application).nextStartedActivity != null) Unit
        launch(shadowOf(push("action" to "open_paywall", "title" to "Isomaps", "body" to "Try premium").contentIntent).savedIntent)
        var page: Intent? = null
        waitUntil("the subscription page was not opened", 60_000) {
            page = page ?: shadowOf(ctx as android.app.Application).nextStartedActivity?.takeIf { it.dataString.orEmpty().contains("redirect_to=%2Fdashboard%2Fsubscriptions") }
            page != null
        }
        assertTrue(page!!.dataString!!.startsWith(backend.baseUrl + "/sso/login?token="))
        // A share received opens what was shared (the reader may read it); a type spelt otherwise opens none
        fun shared(type: String, id: Int) = push("type" to "share_received", "shareable_type" to type, "shareable_id" to "$id", "title" to "writer118", "body" to "shared with you")
        open(shared("Activity", sharedActivity), "Arete des Cosmiques")
        open(shared("Trace", sharedTrace), "Tour des Fiz")
        launch(shadowOf(shared("activity", sharedActivity).contentIntent).savedIntent)
        homeShown()
        idleFor(2_000)
        assertFalse(shown("Arete des Cosmiques"))
    }

    /**
     * The API's own refusal: every request carries the installed version (X-App-Version,
     * 1.0). While the stand-in's API serves 1.0 the app runs with no prompt; once it serves 1.1 and
     * up only, the next call answers 426 and the shell blocks with "Update required" (the profile's
     * minimum and the update-config stay at 0.0.0, so the dialog comes from the 426).
     */
    @Test fun anApiThatNoLongerServesTheVersionAsksForAnUpdate() {
        IsomapsApp.forceUpdateRequired = false
        try {
            backend.androidUpdate.minimumApiVersion = "1.0"
            storeSession("api426@example.com")
            launch()
            home()
            tapTab("Menu")
            idleFor(1_000)
            assertFalse(shown("Update required"))
            val sent = backend.requests.filter { it.path.startsWith("/api/") }
            assertTrue(sent.isNotEmpty() && sent.all { it.status != 426 })
            assertTrue(sent.any { r -> r.headers.entries.any { (k, v) -> k.equals("X-App-Version", true) && v == "1.0" } })

            backend.androidUpdate.minimumApiVersion = "1.1"
            tapTab("My map")
            tapTab("Menu")
            waitFor("Update required", 60_000)
            waitFor("Please update the app to keep using it.")
            assertTrue(backend.requests.any { it.status == 426 && it.headers.entries.any { (k, v) -> k.equals("X-App-Version", true) && v == "1.0" } })
            assertFalse(IsomapsApp.forceUpdateRequired)
        } finally {
            backend.androidUpdate.minimumApiVersion = null
            IsomapsApp.forceUpdateRequired = false
        }
    }

    /**
     * The shell's sheet and the map's watermark: on the bar's routes the watermark is lifted
     * above the sheet's peek (the first commit's applyWatermarkBottomInset: the peek above the
     * navigation bar, at least 92 dp), on the home map and on the dashboard; on a route without the
     * bar (Settings) it goes back to the map's bottom edge.
     */
    @Test fun watermarkIsLiftedAboveTheSheetOnTheBarsRoutes() {
        storeSession("watermark@test.invalid")
        fun inset() = org.maplibre.android.maps.IsomapsWatermark.getBottomInset()
        launch()
        home()
        val least = with(compose.density) { androidx.compose.ui.unit.Dp(92f).roundToPx() }
        waitUntil("the watermark lifted on the map: ${inset()}") { inset() >= least }
        tapTab("My map")
        idleFor(500)
        assertTrue("the watermark lifted on the dashboard: ${inset()}", inset() >= least)
        launch(link("isomaps://settings"))
        waitFor("Use imperial units", timeout = 60_000)
        waitUntil("the watermark back at the bottom: ${inset()}") { inset() == 0 }
    }
}
