/*
 * STAND-IN: this is not the isomaps backend. The real server can't be had here, so this small HTTP
 * server on 127.0.0.1 plays it for the tests and the start command. It keeps what the app posts in
 * memory and answers from that (no canned answers). It answers as for an UNPAID account: the
 * profile says is_premium=false, product "free", no trial, role "user"; the endpoints the app
 * treats as premium-only answer 403 {"code":"premium_required"}. Nothing (no start option, setting
 * or request) makes it answer paid. The one-time login code a real server would e-mail is printed
 * to this stand-in's log. Paths are the real ones (/api/..., /v1/..., /storage/...), so pointing the
 * app's scheme+host at http://127.0.0.1:PORT is enough.
 *
 * This file: the HTTP engine, the store, log-in, profile, settings, limits, update-config,
 * telemetry, app launch, layers and style. StandInResources.kt: the other resources.
 * Start by hand: run stubs.backend.BackendStandInKt [port] (test class path).
 */
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import java.io.ByteArrayInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream

/** A stored record: a mutable JSON object. */
typealias Rec = MutableMap<String, JsonElement>

fun Map<String, JsonElement>.s(k: String): String? = (this[k] as? JsonPrimitive)?.contentOrNull
fun Map<String, JsonElement>.i(k: String): Int? = s(k)?.toDoubleOrNull()?.toInt()
fun Map<String, JsonElement>.d(k: String): Double? = (this[k] as? JsonPrimitive)?.doubleOrNull
fun Map<String, JsonElement>.b(k: String): Boolean? = (this[k] as? JsonPrimitive)?.let { it.booleanOrNull ?: it.contentOrNull?.let { c -> c == "1" } }
fun Map<String, JsonElement>.arr(k: String): JsonArray = this[k] as? JsonArray ?: JsonArray(emptyList())
fun Map<String, JsonElement>.ints(k: String): List<Int> = arr(k).mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.toDoubleOrNull()?.toInt() }

/** Any Kotlin value (null, String, Number, Boolean, Map, Iterable, JsonElement) as JSON. */
fun j(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.filter { it.value != null }.associate { it.key.toString() to j(it.value) })
    is Iterable<*> -> JsonArray(v.map { j(it) })
    else -> JsonPrimitive(v.toString())
}

/** A JSON object; null values are left out (the app decodes missing keys as their defaults). */
fun obj(vararg pairs: Pair<String, Any?>): JsonObject = j(linkedMapOf(*pairs)) as JsonObject

class Part(val name: String, val filename: String?, val type: String?, val data: ByteArray) {
    val text: String get() = String(data, Charsets.UTF_8)
}

class Res(val status: Int, val body: ByteArray, val type: String = "application/json", val headers: Map<String, String> = emptyMap())

/** Null members are left out of answers, as the app reads a missing key and a null alike. */
fun stripNulls(e: JsonElement): JsonElement = when (e) {
    is JsonObject -> JsonObject(e.filterValues { it !is JsonNull }.mapValues { stripNulls(it.value) })
    is JsonArray -> JsonArray(e.map { stripNulls(it) })
    else -> e
}

fun ok(body: JsonElement, status: Int = 200) = Res(status, stripNulls(body).toString().toByteArray())
fun ok(vararg pairs: Pair<String, Any?>) = ok(obj(*pairs))
fun fail(status: Int, message: String, code: String? = null, vararg extra: Pair<String, Any?>) =
    ok(obj("message" to message, "code" to code, *extra), status)

/** Thrown by handlers to answer with an error. */
class Refusal(val res: Res) : RuntimeException(res.status.toString())

fun refuse(status: Int, message: String, code: String? = null): Nothing = throw Refusal(fail(status, message, code))

class Req(val ex: HttpExchange, val method: String, val path: String, val query: Map<String, String>, val body: ByteArray) {
    val params = HashMap<String, String>()
    var user: Rec? = null
    val me: Rec get() = user ?: refuse(401, "Unauthenticated.", "token_missing")
    val uid: Int get() = me.i("id")!!
    fun header(name: String): String? = ex.requestHeaders.getFirst(name)
    fun p(name: String): String = params[name]!!
    fun pi(name: String): Int = params[name]!!.toIntOrNull() ?: refuse(404, "Not found.")
    fun q(name: String): String? = query[name]?.takeIf { it.isNotEmpty() }
    fun qi(name: String): Int? = q(name)?.toIntOrNull()
    val contentType: String get() = header("Content-Type") ?: ""
    val parts: List<Part> by lazy { if (contentType.startsWith("multipart/")) parseMultipart(contentType, body) else emptyList() }
    /** The body as a JSON element: JSON, or the text fields of a multipart / url-encoded form. */
    val bodyEl: JsonElement by lazy {
        when {
            contentType.startsWith("multipart/") -> j(parts.filter { it.filename == null }.associate { it.name to it.text })
            contentType.startsWith("application/x-www-form-urlencoded") -> j(parseQuery(String(body)))
            body.isEmpty() -> JsonObject(emptyMap())
            else -> try { Json.parseToJsonElement(String(body, Charsets.UTF_8)) } catch (e: Exception) { refuse(400, "Malformed JSON: ${e.message}") }
        }
    }
    val json: JsonObject get() = bodyEl as? JsonObject ?: refuse(422, "A JSON object was expected.")
    /** scheme://host:port of this server as the client addressed it, for URLs in answers. */
    val origin: String get() = "http://" + (header("Host") ?: "127.0.0.1")
}

fun parseQuery(q: String?): Map<String, String> = q.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
    URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
}

fun parseMultipart(contentType: String, body: ByteArray): List<Part> {
    val boundary = contentType.substringAfter("boundary=", "").substringBefore(';').trim('"')
    if (boundary.isEmpty()) return emptyList()
    val text = String(body, Charsets.ISO_8859_1)
    val out = ArrayList<Part>()
    for (chunk in text.split("--$boundary").drop(1)) {
        if (chunk.startsWith("--")) break
        val c = chunk.removePrefix("\r\n")
        val head = c.substringBefore("\r\n\r\n")
        val data = c.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        val disp = head.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: continue
        fun attr(n: String) = Regex("""$n="([^"]*)"""").find(disp)?.groupValues?.get(1)
        val type = head.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim()
        out += Part(attr("name") ?: continue, attr("filename"), type, data.toByteArray(Charsets.ISO_8859_1))
    }
    return out
}

/** One table of records with its own ids. */
class Table {
    // Tests read the tables while the server's threads write them: a map that may be read while it
    // changes, in id order (the order of insertion)
    val rows: MutableMap<Int, Rec> = java.util.concurrent.ConcurrentSkipListMap()
    private var next = 1
    fun insert(fields: Map<String, JsonElement>): Rec {
        val id = next++
        val r: Rec = LinkedHashMap(fields)
        r["id"] = JsonPrimitive(id)
        r.putIfAbsent("created_at", JsonPrimitive(BackendStandIn.now()))
        r["updated_at"] = r["created_at"]!!
        rows[id] = r
        return r
    }
    operator fun get(id: Int): Rec? = rows[id]
    fun find(id: Int): Rec = rows[id] ?: refuse(404, "Not found.")
    fun all(): List<Rec> = rows.values.toList()
    fun where(f: (Rec) -> Boolean) = rows.values.filter(f)
    fun delete(id: Int) = rows.remove(id)
}

/** The request log entry kept for tests: method, path, query, headers, body text, status. */
class Logged(val method: String, val path: String, val query: String?, val headers: Map<String, String>, val body: String, var status: Int = 0)

class BackendStandIn(
    private val requestedPort: Int = 0,
    /** Where the stand-in writes its log (the one-time codes among it). */
    private val log: (String) -> Unit = { System.err.println(it) },
    /** Free-plan limits reported by 2.1/me/limits and enforced on create (null = no limit). */
    val freeTraceLimit: Int? = 10,
    val freeActivityLimit: Int? = 50,
) : AutoCloseable {
    private class Route(val method: String, val parts: List<String>, val auth: Boolean, val h: (Req) -> Res) {
        val literals = parts.count { !it.startsWith("{") }
    }

    private val routes = ArrayList<Route>()
    private var server: HttpServer? = null
    private var executor: java.util.concurrent.ExecutorService? = null
    private val lock = Any()
    private val random = SecureRandom()

    val tables = HashMap<String, Table>()
    fun t(name: String): Table = tables.getOrPut(name) { Table() }
    val users get() = t("users")
    /** Bearer token -> user id. */
    val tokens = HashMap<String, Int>()
    /** e-mail -> pending one-time code. */
    private class Otp(val code: String, val expires: Long, var attempts: Int = 0, var used: Boolean = false)
    private val otps = HashMap<String, Otp>()
    private val lastCodes = HashMap<String, String>()
    /** Uploaded files served back under /storage/. */
    val blobs = HashMap<String, Pair<String, ByteArray>>()
    val requests = CopyOnWriteArrayList<Logged>()
    val telemetry = CopyOnWriteArrayList<JsonObject>()
    val logLines = CopyOnWriteArrayList<String>()
    /** What update-config.json answers for Android (StandInUpdate.kt). */
    val androidUpdate = AndroidUpdate()

    val port: Int get() = server?.address?.port ?: error("not started")
    /** For the app's backend override, e.g. -Disomaps.backend=<baseUrl>. */
    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun say(line: String) {
        val l = "[backend stand-in] $line"
        logLines += l
        log(l)
    }

    /** Test helper: the last one-time code this stand-in printed for [email] (null if none). */
    fun lastCodeFor(email: String): String? = synchronized(lock) { lastCodes[email.trim().lowercase()] }

    fun start(): BackendStandIn {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0)
        s.createContext("/") { ex -> handle(ex) }
        val pool = java.util.concurrent.Executors.newFixedThreadPool(4) { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        executor = pool
        s.executor = pool
        s.start()
        server = s
        say("listening on $baseUrl")
        return this
    }

    override fun close() {
        server?.stop(0)
        server = null
        executor?.shutdownNow()
        executor = null
    }

    // ---------------------------------------------------------------- routing

    fun route(method: String, pattern: String, auth: Boolean = true, h: (Req) -> Res) {
        routes += Route(method, pattern.trim('/').split('/'), auth, h)
    }

    /** A route under /api/. */
    fun api(method: String, path: String, auth: Boolean = true, h: (Req) -> Res) = route(method, "/api/$path", auth, h)

    /** A route the app treats as premium-only: refused unless the account is paid (never, here). */
    fun premium(method: String, path: String) = route(method, path) { req ->
        if (!isPaid(req.me)) fail(403, "This feature requires a premium subscription.", "premium_required")
        else fail(501, "Not available in the stand-in.")
    }

    private fun handle(ex: HttpExchange) {
        val rawPath = ex.requestURI.rawPath
        val path = "/" + rawPath.split('/').filter { it.isNotEmpty() }.joinToString("/") { URLDecoder.decode(it, "UTF-8") }
        var body = ex.requestBody.readBytes()
        if (ex.requestHeaders.getFirst("Content-Encoding")?.contains("gzip") == true && body.isNotEmpty()) {
            body = GZIPInputStream(ByteArrayInputStream(body)).readBytes()
        }
        val entry = Logged(ex.requestMethod, path, ex.requestURI.rawQuery,
            ex.requestHeaders.entries.associate { it.key to it.value.joinToString(",") },
            if (body.size < 20000) String(body, Charsets.UTF_8) else "<${body.size} bytes>")
        requests += entry
        val req = Req(ex, ex.requestMethod.uppercase(), path, parseQuery(ex.requestURI.rawQuery), body)
        val res = try {
            synchronized(lock) { dispatch(req) }
        } catch (r: Refusal) {
            r.res
        } catch (e: Exception) {
            say("error on ${req.method} $path: $e")
            fail(500, "Server error: ${e.message}")
        }
        entry.status = res.status
        say("${req.method} $path -> ${res.status}")
        res.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        req.user?.s("collect_logs")?.let { ex.responseHeaders.add("X-Collect-Logs", it) }
        if (res.body.isNotEmpty()) ex.responseHeaders.add("Content-Type", res.type)
        val noBody = res.status == 204 || res.status == 304 || req.method == "HEAD"
        ex.sendResponseHeaders(res.status, if (noBody) -1 else res.body.size.toLong())
        if (!noBody) ex.responseBody.use { it.write(res.body) } else ex.close()
    }

    private fun dispatch(req: Req): Res {
        if (androidUpdate.refuses(req.header("X-App-Version"))) return fail(426, "This version of the app is no longer supported.", "upgrade_required")
        if (req.path.startsWith("/storage/")) {
            val (type, data) = blobs[req.path.removePrefix("/storage/")] ?: return fail(404, "Not found.")
            return Res(200, data, type)
        }
        val segs = req.path.trim('/').split('/')
        val matching = routes.filter { r -> r.parts.size == segs.size && r.parts.indices.all { r.parts[it].startsWith("{") || r.parts[it] == segs[it] } }
        if (matching.isEmpty()) return fail(404, "Not found.")
        val r = matching.filter { it.method == req.method }.maxByOrNull { it.literals }
            ?: return fail(405, "Method not allowed.")
        r.parts.forEachIndexed { idx, p -> if (p.startsWith("{")) req.params[p.trim('{', '}')] = segs[idx] }
        val auth = req.header("Authorization")
        if (auth != null && auth.startsWith("Bearer ", true)) {
            req.user = tokens[auth.substring(7).trim()]?.let { users[it] }
            if (req.user == null && r.auth) return fail(401, "Unauthenticated.", null, "error_code" to "token_invalid")
        } else if (r.auth) {
            return fail(401, "Unauthenticated.", null, "error_code" to "token_missing")
        }
        return r.h(req)
    }

    // ---------------------------------------------------------------- accounts

    /** Whether the account is paid. Only "free" products exist here and no request changes it. */
    fun isPaid(u: Rec): Boolean = u.s("product") != "free"

    fun userByEmail(email: String): Rec? = users.where { it.s("email") == email.trim().lowercase() }.firstOrNull()

    fun displayName(u: Rec): String = u.s("public_name")?.takeIf { it.isNotBlank() } ?: u.s("name") ?: ""

    /** The public card of a user (FriendUser, Liker, organizer...). */
    fun card(u: Rec): JsonObject = obj(
        "id" to u.i("id"), "user_id" to u.i("id"), "name" to displayName(u), "public_name" to u.s("public_name"),
        "bio" to u.s("bio"), "avatar_url" to u.s("avatar_url"), "avatar_hash" to u.s("avatar_hash"),
        "initial" to displayName(u).take(1).uppercase(),
    )

    fun mine(table: String, req: Req) = t(table).where { it.i("user_id") == req.uid }

    /** The profile (model User) computed from the account and what it owns. */
    fun profile(u: Rec): JsonObject {
        val acts = t("activities").where { it.i("user_id") == u.i("id") }
        val settings = settingsOf(u.i("id")!!)
        return obj(
            "id" to u.i("id"), "name" to u.s("name"), "public_name" to u.s("public_name"), "bio" to u.s("bio"),
            "email" to u.s("email"),
            "product" to obj("productName" to u.s("product"), "subEndsAt" to null, "trialEndsAt" to null),
            "avatar_url" to u.s("avatar_url"), "avatar_hash" to u.s("avatar_hash"),
            "stats" to obj(
                "totalHikes" to acts.size,
                "totalDistance" to acts.sumOf { it.d("distance_km") ?: 0.0 },
                "totalElevation" to acts.sumOf { it.d("elevation_gain") ?: 0.0 }.toInt(),
            ),
            // The services linked through OAuth ({provider, type}; StandInAccount.kt keeps them in "_services").
            "connected_services" to u.arr("_services").map { (it as JsonObject).s("provider") },
            "connected_services_detail" to u.arr("_services"),
            "providers" to emptyMap<String, Boolean>(),
            // The route generation activities of the account (the route editor's routing modes), when set on it.
            "features_available" to obj("auto_route_generation" to isPaid(u), "auto_route_generation_activities" to (u["_route_activities"] ?: JsonNull)),
            "is_premium" to isPaid(u), "is_guest" to 0, "is_admin" to 0, "role" to u.s("role"),
            "launch_app_count" to (u.i("launch_app_count") ?: 0),
            "app_language" to settings.s("app_language"),
            "needs_discovery_survey" to (u["discovery_source"] == null),
            // The minimum app versions, the same as update-config.json's
            "min_version" to obj("android" to androidUpdate.minimumRequiredVersion, "ios" to "0.0.0"),
        )
    }

    val settingsByUser = HashMap<Int, Rec>()
    fun settingsOf(uid: Int): Rec = settingsByUser.getOrPut(uid) {
        linkedMapOf("profile_visibility" to j("friends"), "default_activity_visibility" to j("friends"))
    }

    fun newToken(uid: Int): String {
        val b = ByteArray(24).also { random.nextBytes(it) }
        val tok = "$uid|" + b.joinToString("") { "%02x".format(it) }
        tokens[tok] = uid
        return tok
    }

    private fun authRoutes() {
        // otp/send: creates the account if new and prints the code (where a real server e-mails it).
        api("POST", "otp/send", auth = false) { req ->
            // The SMS fallback sends the phone number in "email": the code goes to the account
            // that has this number (none: 422).
            val sent = req.json.s("email")?.trim().orEmpty()
            if (sent.startsWith("+")) {
                val owner = users.where { it.s("phone")?.filter { c -> c.isDigit() } == sent.filter { c -> c.isDigit() } }.firstOrNull()
                    ?: return@api fail(422, "No account uses this phone number.")
                val code = (random.nextInt(900000) + 100000).toString()
                otps[owner.s("email")!!] = Otp(code, System.currentTimeMillis() + 10 * 60_000)
                lastCodes[owner.s("email")!!] = code
                say("one-time code by SMS to $sent for ${owner.s("email")}: $code")
                return@api ok("message" to "A code was sent by SMS.", "phone" to owner.s("phone"))
            }
            val email = req.json.s("email")?.trim()?.lowercase().orEmpty()
            if (!Regex("^\\S+@\\S+\\.\\S+$").matches(email)) {
                return@api fail(422, "The email field must be a valid email address.")
            }
            val user = userByEmail(email) ?: users.insert(mapOf(
                "email" to j(email), "name" to j(email.substringBefore('@')), "product" to j("free"), "role" to j("user"),
                "verified" to j(false), "launch_app_count" to j(0),
            )).also { say("account created for $email (id ${it.i("id")})") }
            val code = (random.nextInt(900000) + 100000).toString()
            otps[email] = Otp(code, System.currentTimeMillis() + 10 * 60_000)
            lastCodes[email] = code
            req.json.s("phone")?.let { user["phone"] = j(it) }
            say("one-time code for $email: $code")
            ok("message" to "A code was sent to $email.")
        }
        // otp/verify: checks the code; 401 for a wrong, expired or used code; answers LoginResponse.
        api("POST", "otp/verify", auth = false) { req ->
            val b = req.json
            val email = b.s("email")?.trim()?.lowercase().orEmpty()
            val code = b.s("code")?.trim().orEmpty()
            val otp = otps[email]
            val user = userByEmail(email)
            when {
                otp == null || user == null -> return@api fail(401, "Invalid code.")
                otp.used -> return@api fail(401, "This code has already been used.")
                System.currentTimeMillis() > otp.expires -> return@api fail(401, "The code has expired.")
                otp.code != code -> {
                    otp.attempts++
                    if (otp.attempts >= 5) { otps.remove(email); return@api fail(401, "Invalid code. Too many attempts: the code has expired.") }
                    return@api fail(401, "Invalid code.")
                }
            }
            otp!!.used = true
            val isNew = user!!.b("verified") != true
            user["verified"] = j(true)
            if (isNew) {
                b.s("name")?.takeIf { it.isNotBlank() }?.let { user["name"] = j(it) }
                b.s("default_activity_visibility")?.let { settingsOf(user.i("id")!!)["default_activity_visibility"] = j(it) }
            }
            b.s("phone")?.let { user["phone"] = j(it) }
            b.s("uuid")?.let { uuid -> registerDevice(user, uuid, b.s("fcm_token")) }
            b["attribution"]?.let { user["attribution"] = it }
            ok("token" to newToken(user.i("id")!!), "user" to profile(user), "is_new_account" to isNew)
        }
        api("POST", "logout", auth = false) { req ->
            req.header("Authorization")?.substringAfter(' ')?.trim()?.let { tokens.remove(it) }
            ok("message" to "Logged out.")
        }
        // Device / push token sync (SyncDeviceTokenRequest{uuid, fcm_token}).
        api("POST", "device-token") { req ->
            val b = req.json
            registerDevice(req.me, b.s("uuid") ?: b.s("deviceId") ?: "unknown", b.s("fcm_token") ?: b.s("token") ?: b.s("firebaseToken"))
            ok("message" to "Device token saved.")
        }
        api("POST", "mobile/sso/start") { req ->
            val to = req.json.s("redirect_to") ?: "/"
            val once = newToken(req.uid).substringAfter('|').take(16)
            ok("url" to "${req.origin}/sso/login?token=$once&redirect_to=${java.net.URLEncoder.encode(to, "UTF-8")}")
        }
    }

    internal fun registerDevice(u: Rec, uuid: String, fcm: String?) {
        val devices = u.arr("devices").map { it as JsonObject }.filter { it.s("uuid") != uuid }
        u["devices"] = j(devices + obj("uuid" to uuid, "fcm_token" to fcm, "updated_at" to now()))
    }

    // ---------------------------------------------------------------- profile, settings, limits

    private fun profileRoutes() {
        api("GET", "me2") { req -> ok(observed(req, profile(req.me))) }
        api("GET", "user/subscription") { req -> ok(profile(req.me)) }
        api("GET", "user/settings") { req -> ok(j(settingsOf(req.uid))) }
        api("POST", "user/settings") { req ->
            val s = settingsOf(req.uid)
            req.json.forEach { (k, v) -> if (v !is JsonNull) s[k] = v }
            ok("message" to "Settings updated.")
        }
        api("POST", "user/profile") { req ->
            val u = req.me
            val fields = req.bodyEl as? JsonObject ?: JsonObject(emptyMap())
            fields.s("public_name")?.let { u["public_name"] = j(it) }
            fields.s("bio")?.let { u["bio"] = j(it) }
            fields.s("name")?.let { u["name"] = j(it) }
            req.parts.firstOrNull { it.name == "avatar" && it.filename != null }?.let { p ->
                val hash = MessageDigest.getInstance("SHA-1").digest(p.data).joinToString("") { "%02x".format(it) }.take(12)
                val key = "avatars/${req.uid}.jpg"
                blobs[key] = (p.type ?: "image/jpeg") to p.data
                u["avatar_url"] = j("${req.origin}/storage/$key")
                u["avatar_hash"] = j(hash)
            }
            ok("message" to "Profile updated.", "user" to profile(u))
        }
        api("GET", "2.1/me/limits") { req ->
            val paid = isPaid(req.me)
            ok("is_premium" to paid, "limits" to obj(
                "traces" to obj("used" to mine("traces", req).size, "max" to if (paid) null else freeTraceLimit),
                "activities" to obj("used" to mine("activities", req).size, "max" to if (paid) null else freeActivityLimit),
            ))
        }
        // app-launch: counts launches and remembers the app version the device reported.
        api("POST", "app-launch") { req ->
            val u = req.me
            u["launch_app_count"] = j((u.i("launch_app_count") ?: 0) + 1)
            u["last_app_version"] = j(req.header("X-App-Version"))
            u["last_app_os"] = j(req.header("X-App-OS"))
            ok("launch_app_count" to u.i("launch_app_count"))
        }
        api("POST", "user/discovery-source") { req ->
            req.me["discovery_source"] = req.json
            ok("message" to "Recorded.", "success" to true)
        }
        api("GET", "user/favorite-activities") { req -> ok(req.me["favorite_activities"] ?: JsonArray(emptyList())) }
        api("PUT", "user/favorite-activities") { req ->
            val ids = req.json.ints("activity_ids").ifEmpty { req.json.ints("ids") }
            req.me["favorite_activities"] = j(ids.mapNotNull { id -> sports.firstOrNull { it.i("id") == id } })
            ok("message" to "Saved.")
        }
        api("GET", "activities", auth = false) { ok("activities" to sports, "metric_defs" to emptyMap<String, Any>()) }
        api("POST", "logs") { req -> t("logs").insert(mapOf("user_id" to j(req.uid), "payload" to req.bodyEl)); ok("message" to "Logs received.") }
        api("POST", "2.1/paywall-event") { req -> t("paywall_events").insert(req.json + ("user_id" to j(req.uid))); ok("message" to "Recorded.") }
    }

    /** The sports catalogue (server reference data). */
    val sports: List<JsonObject> = listOf(
        Triple(1, "Hiking", "hiking"), Triple(2, "Trail running", "trail-running"), Triple(3, "Running", "running"),
        Triple(4, "Cycling", "cycling"), Triple(5, "Mountain biking", "mountain-biking"), Triple(6, "Ski touring", "ski-touring"),
    ).map { (id, name, slug) -> obj("id" to id, "name" to name, "slug" to slug, "requires_gps" to true, "uses_pace" to (slug.endsWith("running")),
        "live_metrics" to liveMetricsOf(slug), "family_slug" to familyOf(slug).first, "family_name" to familyOf(slug).second) }

    /** A sport's family (slug and name), by which the app groups the sports and picks the goals' metrics. */
    private fun familyOf(slug: String): Pair<String, String> = when {
        slug.endsWith("running") || slug == "hiking" -> "foot" to "On foot"
        slug.endsWith("cycling") || slug == "mountain-biking" -> "cycling" to "Bike"
        else -> "ski" to "Ski"
    }

    /** The metrics that a sport's live tracking pages may show (the keys of the metric catalogue). */
    private fun liveMetricsOf(slug: String): List<String> = when {
        slug.endsWith("running") -> listOf("duration", "distance", "pace", "avg_pace", "elevation_gain", "altitude", "heart_rate", "cadence_spm")
        slug.endsWith("cycling") || slug == "mountain-biking" ->
            listOf("duration", "distance", "speed", "avg_speed", "max_speed", "elevation_gain", "altitude", "slope", "heart_rate", "cadence_rpm", "power")
        else -> listOf("duration", "distance", "speed", "avg_speed", "elevation_gain", "elevation_loss", "altitude", "slope", "heart_rate")
    }

    // ---------------------------------------------------------------- start-up endpoints without auth

    private fun configRoutes() {
        // update-config.json: force_update stays on (minimum 0.0.0 unless a test sets androidUpdate,
        // so any version passes the comparison) and the premium-stats lock is "all", so the app's
        // checks stay in force.
        api("GET", "update-config.json", auth = false) { req ->
            ok("locale" to (req.q("locale") ?: "en"),
                "android" to obj("force_update" to true, "minimum_required_version" to androidUpdate.minimumRequiredVersion,
                    "store_url" to "https://play.google.com/store/apps/details?id=com.isomaps",
                    "versions" to androidUpdate.versions),
                "ios" to obj("force_update" to true, "minimum_required_version" to "0.0.0"),
                "features" to obj("baro_storm_alert_mode" to androidUpdate.baroStormAlertMode, "enforce_premium_stats_mode" to "all",
                    "trace_draw_max_m" to 30000, "map_raster_max_ram_mb" to 0))
        }
        // telemetry/batch: keeps the events; a batch without session or events is refused (4xx).
        api("POST", "telemetry/batch", auth = false) { req ->
            val b = req.json
            val events = b["events"] as? JsonArray
            if (b.s("session_id") == null || events == null) return@api fail(422, "session_id and events are required.")
            events.forEach { e -> telemetry += JsonObject((e as? JsonObject ?: obj("value" to e)) + ("session_id" to j(b.s("session_id")))) }
            ok(obj("accepted" to events.size), 202)
        }
        // The layer catalogue (LayerApi.getLayers*, @Url): grouped by category, with an ETag.
        for (p in listOf("layers", "2.1/layers")) api("GET", p, auth = false) { req ->
            val grouped = layerCatalogue(req.origin)
            val etag = "\"" + MessageDigest.getInstance("SHA-1").digest(grouped.toString().toByteArray()).joinToString("") { "%02x".format(it) }.take(16) + "\""
            if (req.header("If-None-Match") == etag) Res(304, ByteArray(0), headers = mapOf("ETag" to etag))
            else Res(200, grouped.toString().toByteArray(), headers = mapOf("ETag" to etag))
        }
        // A style document per slug (MapLibre style v8), pointing at this server's tiles.
        api("GET", "style/{slug}", auth = false) { req ->
            val slug = req.p("slug")
            val color = "#" + MessageDigest.getInstance("MD5").digest(slug.toByteArray()).take(3).joinToString("") { "%02x".format(it) }
            // A clickable overlay's style is its vector tiles (StandInClickOverlay.kt).
            layerCatalogue(req.origin).values.flatMap { it as JsonArray }.map { it as JsonObject }
                .firstOrNull { it.s("slug") == slug && it.s("onclick_layer_name") != null }?.let { return@api clickOverlayStyle(req.origin, it) }
            // An overlay's style is its raster tiles (one source, one layer), drawn over the base map.
            val overlay = layerCatalogue(req.origin).values.flatMap { it as JsonArray }.any { (it as JsonObject).s("slug") == slug && it.b("is_overlay") == true }
            if (overlay) return@api ok("version" to 8, "name" to slug,
                "sources" to mapOf(slug to obj("type" to "raster", "tileSize" to 256, "tiles" to listOf("${req.origin}/api/tiles/$slug/{z}/{x}/{y}.png"))),
                "layers" to listOf(obj("id" to slug, "type" to "raster", "source" to slug)))
            // A base map draws its huts (StandInRefuges.kt) over the background; the satellite
            // imagery and the topo map are raster tiles between them (the layer 3D terrain is laid on).
            val (hutSources, hutLayers) = baseMapHuts()
            val imagery = if (slug !in setOf("satellite", "topo")) emptyMap() else mapOf(slug to obj("type" to "raster", "tileSize" to 256, "tiles" to listOf("${req.origin}/api/tiles/$slug/{z}/{x}/{y}.png")))
            ok("version" to 8, "name" to slug, "sources" to hutSources + imagery,
                "layers" to listOf(obj("id" to "background", "type" to "background", "paint" to obj("background-color" to color))) +
                    imagery.keys.map { obj("id" to it, "type" to "raster", "source" to it) } + hutLayers)
        }
    }

    fun layerCatalogue(origin: String): JsonObject {
        fun layer(id: Int, name: String, slug: String, premium: Boolean, overlay: Boolean, cat: String) = obj(
            "id" to id.toString(), "name" to name, "slug" to slug, "url" to "$origin/api/style/$slug",
            "is_premium" to premium, "is_overlay" to overlay, "is_download" to if (premium) 0 else 1,
            "category" to cat, "category_label" to cat.replaceFirstChar { it.uppercase() }, "zoom" to 12.0)
        val all = listOf(
            layer(1, "Map", "map", false, false, "Maps"), layer(2, "Topo", "topo", false, false, "Maps"),
            layer(3, "Satellite", "satellite", true, false, "Maps"), layer(4, "Snow depth", "snow_depth", true, true, "overlays"),
            layer(5, "Slopes", "slopes", true, true, "overlays"),
        ) + timelineLayers(origin) + clickOverlayLayers(origin)
        return JsonObject(all.groupBy { it.s("category")!! }.mapValues { JsonArray(it.value) })
    }

    init {
        authRoutes()
        profileRoutes()
        configRoutes()
        resourceRoutes()
    }

    companion object {
        private val FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
        /** Server-side time stamps use the app's "yyyy-MM-dd HH:mm:ss" UTC format. */
        fun now(): String = FMT.format(Instant.now())
    }
}

/** The start command's entry point: `BackendStandInKt [port]`. Runs until killed. */
fun main(args: Array<String>) {
    val server = BackendStandIn(args.firstOrNull()?.toInt() ?: 0).start()
    println("BACKEND_STAND_IN=${server.baseUrl}")
    Thread.currentThread().join()
}
