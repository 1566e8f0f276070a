package com.example.isomaps.viewmodel

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.example.isomaps.model.CreateGroupBody
import com.example.isomaps.model.TrackingPoint
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.SecurePrefs
import com.isomaps.R
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStandIn
import stubs.backend.j
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The rules the view models rest on, through the view models against the backend
 * stand-in: the access level computed from the profile the API returns, the one-time-code
 * cooldown, and what the view models serve from their caches when the backend can't be reached.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewModelRulesTest {
    private lateinit var server: BackendStandIn
    private lateinit var relay: Relay
    private lateinit var ctx: Application

    /**
     * Test-only: sits between the app and the stand-in and passes every request on, except the
     * answers [edit] replaces. It is how these tests make "the server" answer a trial or a
     * refusal the unpaid stand-in never gives.
     */
    class Relay(private val upstream: String) : AutoCloseable {
        class Answer(val status: Int, val body: String, val headers: Map<String, String> = emptyMap())
        @Volatile var edit: (path: String, upstream: () -> Answer) -> Answer = { _, up -> up() }
        val paths = CopyOnWriteArrayList<String>()
        private val client = OkHttpClient()
        private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex ->
                val path = ex.requestURI.path
                paths += path
                val body = ex.requestBody.readBytes()
                val answer = edit(path) {
                    val rb = if (ex.requestMethod in setOf("GET", "HEAD")) null else body.toRequestBody()
                    val req = Request.Builder().url(upstream + ex.requestURI.toString()).method(ex.requestMethod, rb)
                    ex.requestHeaders.forEach { (k, v) -> if (k != null && !k.equals("Host", true) && !k.equals("Content-Length", true)) req.header(k, v.joinToString(",")) }
                    client.newCall(req.build()).execute().use { r -> Answer(r.code, r.body?.string().orEmpty(), r.headers.toMap()) }
                }
                answer.headers.forEach { (k, v) -> if (!k.equals("Content-Length", true) && !k.equals("Transfer-Encoding", true)) ex.responseHeaders.add(k, v) }
                ex.responseHeaders.set("Content-Type", "application/json")
                val bytes = answer.body.toByteArray()
                ex.sendResponseHeaders(answer.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) } else ex.close()
            }
            start()
        }
        val baseUrl get() = "http://127.0.0.1:${http.address.port}"
        override fun close() = http.stop(0)
    }

    @Before fun setUp() {
        stubs.keystore.FakeAndroidKeyStore.install()
        SecurePrefs.instance = null
        server = BackendStandIn(0, log = {}).start()
        relay = Relay(server.baseUrl)
        System.setProperty("isomaps.backend", relay.baseUrl)
        ctx = ApplicationProvider.getApplicationContext()
        WorkManager.initialize(ctx, Configuration.Builder().build())
    }

    @After fun tearDown() {
        System.clearProperty("isomaps.backend")
        relay.close()
        server.close()
        // The client-side 429 cooldown is static: a refusal seen here must not block the next test.
        ApiService::class.java.getDeclaredField("cooldownUntil").apply { isAccessible = true }.setLong(null, 0L)
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Signs in with the one-time code the stand-in printed and stores the token as the app does. */
    private fun logIn(email: String) = runBlocking {
        val auth = ApiService(ctx).authApi
        assertTrue(auth.otpSend(mapOf("email" to email)).isSuccess)
        val login = auth.otpVerify(mapOf("email" to email, "code" to server.lastCodeFor(email)!!, "uuid" to "device-1")).getOrThrow()
        SecurePrefs.get(ctx).edit().putString("authToken", login.token).commit()
    }

    /** Runs the main looper (where view-model coroutines resume) until [cond] holds. */
    private fun waitUntil(what: String, cond: () -> Boolean) {
        repeat(400) {
            if (cond()) return
            ShadowLooper.idleMainLooper()
            Thread.sleep(25)
        }
        assertTrue("timed out waiting for $what", cond())
    }

    private fun serverDate(t: Instant) = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(t)

    /** The profile answers of the server with [product] and no explicit is_premium flag. */
    private fun profileWith(product: JsonObject) {
        relay.edit = { path, up ->
            val a = up()
            if (!path.endsWith("/me2") || a.status != 200) a
            else Relay.Answer(200, JsonObject(Json.parseToJsonElement(a.body).jsonObject - "is_premium" + ("product" to product)).toString())
        }
    }

    private fun restoredAccess(): AccessLevel {
        val vm = AuthenticationViewModel(ctx)
        vm.restoreSession(ctx)
        waitUntil("the session to be restored") { vm.isSessionReady.value && vm.userState.value != null }
        return vm.accessLevel.value
    }

    @Test fun accessLevelFollowsTheProfileTheServerReturns() {
        logIn("level@test.invalid")
        // The stand-in's unpaid account.
        assertEquals(AccessLevel.FREE, restoredAccess())
        // A trial running for three more days, then one that ended yesterday.
        profileWith(JsonObject(mapOf("productName" to JsonPrimitive("free"), "trialEndsAt" to JsonPrimitive(serverDate(Instant.now().plus(3, ChronoUnit.DAYS))))))
        assertEquals(AccessLevel.TRIAL, restoredAccess())
        profileWith(JsonObject(mapOf("productName" to JsonPrimitive("free"), "trialEndsAt" to JsonPrimitive(serverDate(Instant.now().minus(1, ChronoUnit.DAYS))))))
        assertEquals(AccessLevel.FREE, restoredAccess())
        // A paid subscription that has ended gives no access either.
        profileWith(JsonObject(mapOf("productName" to JsonPrimitive("pro"), "subEndsAt" to JsonPrimitive(serverDate(Instant.now().minus(1, ChronoUnit.DAYS))))))
        assertEquals(AccessLevel.FREE, restoredAccess())
        // The account made paid on the stand-in's side (test code only): its profile says premium.
        relay.edit = { _, up -> up() }
        server.userByEmail("level@test.invalid")!!["product"] = j("premium")
        assertEquals(AccessLevel.PREMIUM, restoredAccess())
    }

    @Test fun oneTimeCodeCooldownCountsDownAndRefusesASecondSend() {
        val vm = AuthenticationViewModel(ctx)
        vm.email.value = "coder@test.invalid"
        // The server refuses: the wait in its body wins over its Retry-After header.
        relay.edit = { path, up ->
            if (path.endsWith("otp/send")) Relay.Answer(429, """{"message":"Too many codes, wait.","retry_after":45}""", mapOf("Retry-After" to "120")) else up()
        }
        vm.sendOTP(ctx)
        waitUntil("the refusal") { vm.showingAlert.value }
        assertEquals("Too many codes, wait.", vm.alertMessage.value)
        assertEquals(45, vm.otpCooldownSeconds.value)
        assertFalse(vm.otpSent.value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(35, vm.otpCooldownSeconds.value)

        // A second send inside the cooldown is refused on the device: it never reaches the server.
        relay.edit = { _, up -> up() }
        val sends = relay.paths.count { it.endsWith("otp/send") }
        vm.showingAlert.value = false
        vm.sendOTP(ctx)
        waitUntil("the second refusal") { vm.showingAlert.value }
        assertEquals(sends, relay.paths.count { it.endsWith("otp/send") })
        assertEquals(ctx.getString(R.string.auth_error_tooManyRequests), vm.alertMessage.value)
        assertFalse(vm.otpSent.value)
        assertTrue(vm.otpCooldownSeconds.value > 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(vm.otpCooldownSeconds.value.toLong()))
        assertEquals(0, vm.otpCooldownSeconds.value)
    }

    @Test fun sessionAndProfileComeFromTheCacheWhenTheBackendIsUnreachable() {
        logIn("offline@test.invalid")
        profileWith(JsonObject(mapOf("productName" to JsonPrimitive("free"), "trialEndsAt" to JsonPrimitive(serverDate(Instant.now().plus(5, ChronoUnit.DAYS))))))
        // Online: the profile is fetched and kept on the device.
        val online = ProfileViewModel(ctx)
        online.fetchUserProfile()
        waitUntil("the profile to be cached") { SecurePrefs.get(ctx).getString("userData", null) != null }

        System.setProperty("isomaps.backend", "http://127.0.0.1:1")
        val auth = AuthenticationViewModel(ctx)
        auth.restoreSession(ctx)
        waitUntil("the offline restore") { auth.isSessionReady.value && auth.userState.value != null }
        // The stored session is kept and the access level is the cached profile's.
        assertTrue(auth.isAuthenticated.value)
        assertEquals("offline@test.invalid", auth.userState.value?.email)
        assertEquals(AccessLevel.TRIAL, auth.accessLevel.value)
        val profile = ProfileViewModel(ctx)
        profile.loadUser(false)
        waitUntil("the cached profile") { profile.user.value != null }
        assertEquals("offline@test.invalid", profile.user.value?.email)
    }

    /** The sports catalogue can't be had (no copy on the device): the restore still syncs the settings. */
    @Test fun restoreSyncsTheSettingsWhenTheSportsCatalogueFails() {
        logIn("catalogue@test.invalid")
        com.example.isomaps.data.SportsCatalog::class.java.getDeclaredField("cached").apply { isAccessible = true }.set(null, null)
        relay.edit = { path, up -> if (path == "/api/activities") Relay.Answer(500, """{"message":"Server error"}""") else up() }
        val vm = AuthenticationViewModel(ctx)
        vm.restoreSession(ctx)
        waitUntil("the settings sync") { "/api/user/settings" in relay.paths }
        assertTrue("/api/activities" in relay.paths)
    }

    @Test fun chatConversationsStayOnScreenWhenTheBackendIsUnreachable() {
        logIn("chatter@test.invalid")
        runBlocking { ApiService(ctx).chatApi.createGroup(CreateGroupBody("Ridge team", emptyList())) }
        val online = ChatViewModel(ApiService(ctx))
        online.fetchConversations()
        waitUntil("the conversations") { online.conversations.value.isNotEmpty() && !online.isLoadingConversations.value }
        assertEquals(listOf("Ridge team"), online.conversations.value.map { it.name })

        System.setProperty("isomaps.backend", "http://127.0.0.1:1")
        val offline = ChatViewModel(ApiService(ctx))
        // Shown from the device before any request, and kept when the refresh fails.
        assertEquals(listOf("Ridge team"), offline.conversations.value.map { it.name })
        offline.fetchConversations()
        waitUntil("the failed refresh") { !offline.isLoadingConversations.value }
        assertEquals(listOf("Ridge team"), offline.conversations.value.map { it.name })
        assertNotNull(ctx.getSharedPreferences("chat_cache", Context.MODE_PRIVATE).getString("conversations", null))
    }

    /** A privacy choice the server refuses is taken back: the screen shows what the server still holds. */
    @Test fun privacyChoiceRefusedByTheServerIsTakenBack() {
        logIn("private@test.invalid")
        val vm = PrivacySettingsViewModel(ApiService(ctx))
        waitUntil("the settings") { !vm.isLoading.value }
        assertEquals("friends", vm.defaultActivityVisibility.value)
        // The save is refused by the server; the requests after it pass.
        val refused = AtomicBoolean(false)
        relay.edit = { path, up -> if (path.endsWith("user/settings") && refused.compareAndSet(false, true)) Relay.Answer(500, """{"message":"Server error"}""") else up() }
        vm.saveMyActivitiesVisibility("public")
        waitUntil("the refused choice taken back") { refused.get() && !vm.isLoading.value && vm.defaultActivityVisibility.value == "friends" }
    }

    /**
     * Live sync: the terrain elevations the server sends back for a slice recorded out of time
     * order go to their own points, and every point stays where it was.
     */
    @Test fun liveSyncElevationsGoToTheirOwnPoints() {
        logIn("tracker@test.invalid")
        relay.edit = { path, up -> if (path.endsWith("/sync")) Relay.Answer(200, """{"received":2,"total":2,"dem_elevations":[150.0]}""") else up() }
        val vm = TrackingViewModel(ctx)
        val late = TrackingPoint(45.1, 6.1, 1_700_000_002_000L)
        val early = TrackingPoint(45.2, 6.2, 1_700_000_001_000L)
        vm._uiState.update { it.copy(trackingPoints = listOf(late, early)) }
        vm.syncActivityId = 7
        assertTrue(runBlocking { vm.syncPoints() })
        assertEquals(listOf(late, early.copy(altitude = 150.0)), vm._uiState.value.trackingPoints)
    }
}
