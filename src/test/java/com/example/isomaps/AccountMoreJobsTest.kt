package com.example.isomaps

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertIsNotEnabled
import com.example.isomaps.util.SecurePrefs
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.coroutines.flow.first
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
import stubs.backend.i
import stubs.backend.s

/** Profile, settings and account, the jobs that AccountJobsTest leaves, from AuthActivity on the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountMoreJobsTest : AppHarness() {
    /** A second account with [name] as its public name, made a friend of [me]. */
    private fun friend(me: Int, mail: String, name: String): Int {
        storeSession(mail)
        val other = backend.userByEmail(mail)!!
        other["public_name"] = JsonPrimitive(name)
        backend.t("friendships").insert(mapOf("a" to JsonPrimitive(me), "b" to JsonPrimitive(other.i("id")!!)))
        return other.i("id")!!
    }

    /**
     * The profile's groups tab lists the user's groups as the server has them (name and
     * member count); also, lightly: a friend opened from the profile's friends list shows its
     * name and "Latest activities of <name>", not "?" and the bare format.
     */
    @Test fun groupsTabAndFriendProfileName() {
        val email = "groups@test.invalid"
        storeSession(email)
        val me = backend.userByEmail(email)!!.i("id")!!
        val ann = friend(me, "gann@test.invalid", "Ann Ridge")
        val bob = friend(me, "gbob@test.invalid", "Bob Summit")
        fun group(name: String, members: List<Int>) = backend.t("friend_groups").insert(mapOf(
            "user_id" to JsonPrimitive(me), "name" to JsonPrimitive(name),
            "member_ids" to kotlinx.serialization.json.JsonArray(members.map { JsonPrimitive(it) })))
        group("Sunday hikers", listOf(ann, bob))
        group("Alps 2027", listOf(bob))
        storeSession(email)
        launch(link("isomaps://profile"))
        waitFor("My groups", timeout = 60_000)
        tap("My groups", exact = true)
        waitFor("Sunday hikers"); waitFor("Alps 2027")
        assertTrue(backend.requests.any { it.path == "/api/friend-groups" })
        // each group's member count, from its members
        waitFor("2", exact = true); waitFor("1", exact = true)

        tap("Friends list", exact = true)
        tap("Bob Summit", exact = true)
        waitFor("Latest activities of Bob Summit", timeout = 30_000)
        assertFalse(shown("?", exact = true))
        assertFalse(shown("%1\$s"))
    }

    /**
     * An admin observing an account (an observation session opened on the stand-in by
     * test code) sees the "Viewing as" banner; "Exit" brings the admin's own session back and the
     * banner goes.
     */
    @Test fun observeAsUserBannerAndExit() {
        val adminMail = "admin@test.invalid"
        storeSession("observed@test.invalid")
        backend.userByEmail("observed@test.invalid")!!["public_name"] = JsonPrimitive("Olga Watched")
        val observedId = backend.userByEmail("observed@test.invalid")!!.i("id")!!
        storeSession(adminMail)
        val prefs = SecurePrefs.get(ctx)
        val adminToken = prefs.getString("authToken", null)!!
        val http = okhttp3.OkHttpClient()
        fun observe(token: String) = http.newCall(okhttp3.Request.Builder()
            .url("${backend.baseUrl}/api/admin/users/$observedId/observe")
            .header("Authorization", "Bearer $token").header("Accept", "application/json")
            .post(ByteArray(0).let { okhttp3.RequestBody.create(null, it) }).build()).execute()
        // Not an admin: refused
        observe(adminToken).use { assertEquals(403, it.code) }
        backend.userByEmail(adminMail)!!["role"] = JsonPrimitive("admin")
        val observing = observe(adminToken).use { org.json.JSONObject(it.body!!.string()).getString("token") }
        prefs.edit().putString("authToken", observing).putString("authToken.beforeImpersonation", adminToken).commit()

        launch()
        waitFor("Viewing as Olga Watched", timeout = 60_000)
        tap("Exit", exact = true)
        waitUntil("the banner stays") { !shown("Viewing as") }
        assertEquals(adminToken, SecurePrefs.get(ctx).getString("authToken", null))
        assertNull(SecurePrefs.get(ctx).getString("authToken.beforeImpersonation", null))
    }

    /**
     * Play's FakeAppUpdateManager, handed to the activity before its onCreate, offers a
     * flexible update; while it downloads the progress bar shows, once downloaded the bar goes
     * and "Update available" shows with "Update now", which installs it. With no update
     * published, no flow starts.
     */
    @Test fun flexibleUpdateDownloadedThenInstalled() {
        storeSession("update@test.invalid")
        // In-app updates run only with Google Play services on the device
        shadowOf(ctx.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.google.android.gms" })
        var fake = com.google.android.play.core.appupdate.testing.FakeAppUpdateManager(ctx)
        val handIn = androidx.test.runner.lifecycle.ActivityLifecycleCallback { activity, stage ->
            if (stage == androidx.test.runner.lifecycle.Stage.PRE_ON_CREATE && activity is AuthActivity) activity.updateHelper.controller = fake
        }
        val registry = androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
        registry.addLifecycleCallback(handIn)
        try {
            // No update published: nothing is offered
            launch()
            waitFor("Menu", exact = true, timeout = 60_000)
            idleFor(1000)
            assertFalse(fake.isConfirmationDialogVisible)
            scenario!!.close()

            fake = com.google.android.play.core.appupdate.testing.FakeAppUpdateManager(ctx).apply {
                setUpdateAvailable(9999, com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE)
            }
            launch()
            waitUntil("no update flow") { ShadowLooper.idleMainLooper(); fake.isConfirmationDialogVisible }
            assertEquals(com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE, fake.typeForUpdateInProgress)
            fake.userAcceptsUpdate()
            fake.downloadStarts()
            idleFor(300)
            val bar = { compose.onAllNodes(androidx.compose.ui.test.SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isNotEmpty() }
            assertTrue("no progress bar while downloading", bar())
            fake.downloadCompletes()
            waitFor("Update available", timeout = 60_000)
            assertFalse("the progress bar runs on after the download", bar())
            tap("Update now", exact = true)
            waitUntil("the update isn't installed") { ShadowLooper.idleMainLooper(); fake.isInstallSplashScreenVisible }
        } finally {
            registry.removeLifecycleCallback(handIn)
        }
    }

    /**
     * The settings cards that a paid account opens (set by the test): storm alerts ask
     * the location disclosure first (declined: nothing saved), allowed with the location granted
     * they are saved on the server and schedule the position work; the offline zones card lists
     * the two zones stored on the device with their sizes, and a zone's deletion, confirmed,
     * removes it from the device and the list.
     */
    @Test fun stormAlertsAndOfflineZonesOfAPaidAccount() {
        val email = "zones@test.invalid"
        storeSession(email)
        backend.userByEmail(email)!!["product"] = JsonPrimitive("premium")
        val uid = backend.userByEmail(email)!!.i("id")!!
        fun server(k: String) = backend.settingsOf(uid)[k]?.toString()?.trim('"')
        val app = ctx as android.app.Application
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // The zones database and its manager are process singletons: this test starts them afresh
        com.example.isomaps.data.OfflineDatabase.INSTANCE = null
        com.example.isomaps.manager.OfflineMapManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        val dao = com.example.isomaps.data.OfflineDatabase.getInstance(ctx).offlineRegionDao()
        fun zone(id: Long, name: String, bytes: Long) = com.example.isomaps.model.OfflineRegion(
            id = id, layerId = "topo", name = name, centerLat = 45.9, centerLng = 6.9, north = 46.0, south = 45.8, east = 7.0, west = 6.8,
            minZoom = 8, maxZoom = 14, status = com.example.isomaps.model.DownloadStatus.COMPLETED, sizeBytes = bytes)
        kotlinx.coroutines.runBlocking { dao.insert(zone(1, "Chamonix", 3L * 1024 * 1024)); dao.insert(zone(2, "Zermatt", 1024L * 1024)) }
        try {
            launch(Intent(Intent.ACTION_VIEW, Uri.parse("isomaps://settings")).setClass(ctx, AuthActivity::class.java))
            waitFor("Storm alerts", exact = true, timeout = 60_000)
            // The first start's location primer, answered later
            idleFor(1000)
            if (shown("Later", exact = true)) tap("Later", exact = true)
            fun scrollTap(label: String) {
                compose.onAllNodesWithText(label, substring = false, useUnmergedTree = true).onLast().performScrollTo()
                compose.onAllNodesWithText(label, substring = false).onLast().performClick()
                idleFor(300)
            }
            scrollTap("Storm alerts")
            waitFor("Isomaps uses your location in the background")
            tap("Decline", exact = true)
            idleFor(300)
            assertEquals(null, server("storm_alerts_enabled"))
            scrollTap("Storm alerts")
            tap("Allow", exact = true)
            waitUntil("storm alerts not saved") { server("storm_alerts_enabled") == "true" }
            waitUntil("storm alerts work not scheduled") {
                androidx.work.WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("storm_alerts_position").get()
                    .any { it.state == androidx.work.WorkInfo.State.ENQUEUED || it.state == androidx.work.WorkInfo.State.RUNNING }
            }

            // The stored size of both zones, then the list under the header
            waitFor("4.0 MB")
            scrollTap("Offline zones")
            waitFor("Zermatt", exact = true); waitFor("Chamonix", exact = true)
            assertTrue(allTexts().contains("1.0 MB") && allTexts().contains("3.0 MB"))
            scrollTap("Zermatt")
            waitFor("Delete offline zone?")
            tap("Delete", exact = true)
            waitUntil("zone not deleted") { kotlinx.coroutines.runBlocking { dao.getAll().first() }.map { it.name } == listOf("Chamonix") }
            idleFor(500)
            assertFalse(shown("Zermatt", exact = true))
            waitFor("Chamonix", exact = true)

            // Language: German chosen in the picker is stored as the override and named on its row;
            // the system language removes the override
            compose.onAllNodesWithText("Language", substring = false, useUnmergedTree = true).onFirst().performScrollTo()
            tap("Language", exact = true)
            waitFor("Deutsch", exact = true)
            tap("Deutsch", exact = true)
            waitUntil("language not stored") { SecurePrefs.get(ctx).getString("userLanguageOverride", null) == "de" }
            idleFor(500)
            assertFalse(shown("Cancel", exact = true))
            waitFor("Deutsch", exact = true)
            tap("Language", exact = true)
            waitFor("Cancel", exact = true)
            compose.onAllNodesWithText("System language", substring = false).onLast().performClick()
            waitUntil("override not removed") { SecurePrefs.get(ctx).getString("userLanguageOverride", null) == null }
        } finally {
            com.example.isomaps.data.OfflineDatabase.INSTANCE?.close()
            com.example.isomaps.data.OfflineDatabase.INSTANCE = null
            com.example.isomaps.manager.OfflineMapManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * The register screen, opened by a route intent (an app shortcut's "route" extra):
     * without a name the account can't be created; with a name and an address, the code sent to
     * that address creates the account under that name and opens its session.
     */
    @Test fun registerCreatesTheNamedAccount() {
        storeSession("host@test.invalid")
        launch(Intent(ctx, AuthActivity::class.java).putExtra("route", "register"))
        waitFor("Sign up", timeout = 60_000)
        type("Email", "nora@test.invalid")
        // No name yet: nothing can be sent
        compose.onAllNodesWithText("Create an account").onFirst().assertIsNotEnabled()
        assertNull(backend.userByEmail("nora@test.invalid"))
        type("Name", "Nora New")
        tap("Create an account", exact = true)
        waitFor("A code was sent to nora@test.invalid")
        val code = backend.lastCodeFor("nora@test.invalid")!!
        type("Enter the code", code)
        waitUntil("the account isn't verified") { backend.userByEmail("nora@test.invalid")?.get("verified")?.toString() == "true" }
        assertEquals("Nora New", backend.userByEmail("nora@test.invalid")!!.s("name"))
        val nora = backend.userByEmail("nora@test.invalid")!!.i("id")
        waitUntil("the new account's session isn't stored") { backend.tokens[SecurePrefs.get(ctx).getString("authToken", null)] == nora }
    }

    private var service: org.robolectric.android.controller.ServiceController<com.example.isomaps.services.TrackingForegroundService>? = null

    @org.junit.After fun stopService() {
        service?.destroy(); service = null
    }

    private fun fix(lat: Double, lon: Double, t: Long) = android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; accuracy = 5f; altitude = 1000.0; time = t; speed = 1.5f
        elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
    }

    /**
     * On a Xiaomi phone, starting a recording brings the OEM battery dialog ("Never"
     * stores the choice); saving the recording with notifications off brings the push primer,
     * whose "Later" closes it.
     */
    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun oemBatteryDialogThenPushPrimerAfterASave() {
        // ShadowBuild's values are reset after the test
        org.robolectric.shadows.ShadowBuild.setManufacturer("Xiaomi")
        org.robolectric.shadows.ShadowBuild.setBrand("Redmi")
        val app = ctx as android.app.Application
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).setNotificationsEnabled(false)
        val email = "xiaomi@test.invalid"
        storeSession(email)
        launch()
        homeShown()
        tapTab("Menu")
        tap("Start an activity")
        waitFor("Hiking")
        tap("Start", exact = true)
        val intent = shadowOf(app).nextStartedService
        service = Robolectric.buildService(com.example.isomaps.services.TrackingForegroundService::class.java, intent).create().startCommand(0, 1)
        waitFor("Battery optimisation", timeout = 30_000)
        waitFor("Xiaomi may stop Isomaps in the background")
        tap("Do not ask again", exact = true)
        assertTrue(SecurePrefs.get(ctx).getBoolean("oem_battery_guidance_dismissed", false))
        val lm = app.getSystemService(android.content.Context.LOCATION_SERVICE) as android.location.LocationManager
        val t0 = System.currentTimeMillis()
        for (i in 0 until 4) {
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
            shadowOf(lm).simulateLocation(fix(45.0 + i * 0.00027, 6.0, t0 + i * 10_000L))
            idleFor(150)
        }
        tap("Stop", exact = true)
        waitFor("Stop recording?")
        compose.onAllNodesWithText("Stop", substring = false)[1].performClick()
        waitFor("Give your activity a name")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Col du Primer")
        idleFor(200)
        compose.onAllNodes(hasText("Save activity") and androidx.compose.ui.test.hasClickAction()).onFirst().performClick()
        waitFor("Stay informed", timeout = 30_000)
        waitFor("Get told about invitations")
        tap("Later", exact = true)
        waitUntil("the primer stays") { !shown("Stay informed") }
        assertEquals(1, ctx.getSharedPreferences("permission_primers", 0).getInt("pushPrimerShownCount", 0))
    }

    /**
     * Google credential: "Continue with Google" asks the Credential Manager (its stand-in)
     * for a Google ID token and sends it to the backend (google/login). The user closes the
     * chooser: its message, still on the welcome; an expired token: the server refuses it, nobody
     * is signed in; no account on the device: the first commit's fallback (sign in with Google)
     * adds one, which the server creates and signs in: home, with that account's session.
     */
    @Test @org.robolectric.annotation.Config(shadows = [stubs.credentials.ShadowCredentialManager::class])
    fun googleSignInFromTheWelcome() {
        val chooser = stubs.credentials.ShadowCredentialManager
        chooser.reset()
        chooser.accounts += stubs.credentials.ShadowCredentialManager.Account("gina.glacier@gmail.test", "Gina Glacier")
        launch()
        tap("Get started")
        chooser.cancel = true
        tap("Continue with Google")
        waitFor("Google sign-in was cancelled.")
        tap("OK", exact = true)
        waitFor("Continue with Google")
        assertNull(backend.userByEmail("gina.glacier@gmail.test"))
        // A token that has expired: the server's check refuses it
        chooser.cancel = false
        chooser.lifetime = -60
        tap("Continue with Google")
        waitFor("Invalid Google token.")
        tap("OK", exact = true)
        waitFor("Continue with Google")
        assertNull(backend.userByEmail("gina.glacier@gmail.test"))
        assertNull(SecurePrefs.get(ctx).getString("authToken", null))
        // No Google account on the device: the sign-in option adds one
        chooser.lifetime = 3600
        chooser.accounts.clear()
        chooser.added = stubs.credentials.ShadowCredentialManager.Account("paul.pic@gmail.test", "Paul Pic")
        tap("Continue with Google")
        homeShown()
        assertEquals(listOf("id_token", "id_token", "id_token", "sign_in_with_google"), chooser.asked)
        val paul = backend.userByEmail("paul.pic@gmail.test")!!
        assertEquals("Paul Pic", paul.s("name"))
        assertEquals("true", paul["verified"].toString())
        waitUntil("Paul's session isn't stored") { backend.tokens[SecurePrefs.get(ctx).getString("authToken", null)] == paul.i("id") }
    }

    /** Answers the photo picker that the app started: [file] picked, or cancelled when null. */
    private fun answerPicker(file: java.io.File?) {
        var asked: android.content.Intent? = null
        waitUntil("no picker started") {
            scenario!!.onActivity { a -> shadowOf(a).nextStartedActivityForResult?.let { asked = it.intent } }
            asked != null
        }
        assertEquals(android.provider.MediaStore.ACTION_PICK_IMAGES, asked!!.action)
        scenario!!.onActivity { a ->
            if (file == null) shadowOf(a).receiveResult(asked, android.app.Activity.RESULT_CANCELED, null)
            else shadowOf(a).receiveResult(asked, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        idleFor(300)
    }

    private fun replace(label: String, value: String) {
        waitFor(label)
        val field = compose.onAllNodes(hasSetTextAction() and hasText(label, substring = true)).onFirst()
        runCatching { field.performScrollTo() }
        field.performTextClearance()
        field.performTextInput(value)
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
    }

    /**
     * Bio and avatar: "Edit profile" (from isomaps://profile) saves the bio with the
     * name; a photo picked in the photo picker (answered here) is uploaded as the avatar (JPEG),
     * and a second edit changes the bio only; a cancelled picker sends no photo. The bio's length
     * against 300 follows it.
     */
    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun bioAndAvatarFromThePhotoPicker() {
        val email = "portrait@test.invalid"
        storeSession(email)
        val u = backend.userByEmail(email)!!
        u["public_name"] = JsonPrimitive("Iris Peak")
        launch(link("isomaps://profile"))
        waitFor("Iris Peak", timeout = 60_000)
        tap("Edit profile")
        waitFor("Bio")
        // The form holds the loaded name
        waitFor("Iris Peak")
        // The picker is closed without a photo
        tap("Change", exact = true)
        answerPicker(null)
        replace("Bio", "Ridge walker from Annecy")
        // The bio's length against 300 shows before it
        waitFor("24/300", exact = true)
        tap("Save", exact = true)
        waitUntil("the bio isn't saved") { u.s("bio") == "Ridge walker from Annecy" }
        assertNull(u.s("avatar_url"))
        assertEquals("Iris Peak", u.s("public_name"))
        waitGone("Bio")
        // A photo this time, and another bio
        val photo = java.io.File(ctx.cacheDir, "portrait.png")
        android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.rgb(30, 120, 200)) }
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, photo.outputStream())
        tap("Edit profile")
        waitFor("Ridge walker from Annecy")
        tap("Change", exact = true)
        answerPicker(photo)
        waitFor("24/300", exact = true)
        replace("Bio", "Ski tourer")
        waitFor("10/300", exact = true)
        assertFalse(shown("24/300", exact = true))
        tap("Save", exact = true)
        waitUntil("the avatar isn't uploaded") { u.s("bio") == "Ski tourer" && u.s("avatar_url") != null }
        val (type, bytes) = backend.blobs["avatars/${u.i("id")}.jpg"]!!
        assertEquals("image/jpeg", type)
        assertEquals(0xFF.toByte(), bytes[0]); assertEquals(0xD8.toByte(), bytes[1])
        assertEquals("Iris Peak", u.s("public_name"))
    }
}
