/*
 * STAND-IN (test scope): the Google sign-in route of the backend stand-in (see BackendStandIn.kt).
 * POST google/login takes GoogleAuthRequest{id_token, uuid, fcm_token, attribution,
 * default_activity_visibility} and checks the ID token as a server checks Google's: the RS256
 * signature of the Google issuer (played by stubs/host/credentials, whose public key it uses), the
 * issuer, the audience (the app's web client id, BuildConfig.WEB_CLIENT), the expiry and a verified
 * e-mail; anything else answers 401. The account of that e-mail signs in (created when new,
 * verified, named after the token) and the answer is LoginResponse{token, user, is_new_account},
 * as otp/verify answers.
 */
package stubs.backend

import java.security.Signature
import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import stubs.credentials.ShadowCredentialManager

internal fun BackendStandIn.googleRoutes() {
    api("POST", "google/login", auth = false) { req ->
        val b = req.json
        val claims = googleClaims(b.s("id_token").orEmpty()) ?: return@api fail(401, "Invalid Google token.")
        val email = claims.s("email").orEmpty().trim().lowercase()
        val existing = userByEmail(email)
        val user = existing ?: users.insert(mapOf(
            "email" to j(email), "name" to j(claims.s("name").orEmpty().ifBlank { email.substringBefore('@') }),
            "product" to j("free"), "role" to j("user"), "verified" to j(false), "launch_app_count" to j(0),
        )).also { say("account created for $email by Google sign-in (id ${it.i("id")})") }
        val isNew = user.b("verified") != true
        user["verified"] = j(true)
        user["google_sub"] = j(claims.s("sub"))
        if (isNew) b.s("default_activity_visibility")?.let { settingsOf(user.i("id")!!)["default_activity_visibility"] = j(it) }
        b.s("uuid")?.let { uuid -> registerDevice(user, uuid, b.s("fcm_token")) }
        b["attribution"]?.let { user["attribution"] = it }
        ok("token" to newToken(user.i("id")!!), "user" to profile(user), "is_new_account" to isNew)
    }
}

/** The claims of a Google ID token that passes every check, or null. */
private fun googleClaims(token: String): JsonObject? {
    val parts = token.split('.')
    if (parts.size != 3) return null
    val dec = Base64.getUrlDecoder()
    return runCatching {
        val head = Json.parseToJsonElement(String(dec.decode(parts[0]))) as JsonObject
        val claims = Json.parseToJsonElement(String(dec.decode(parts[1]))) as JsonObject
        val signed = Signature.getInstance("SHA256withRSA").run {
            initVerify(ShadowCredentialManager.keys.public); update("${parts[0]}.${parts[1]}".toByteArray()); verify(dec.decode(parts[2]))
        }
        claims.takeIf {
            signed && head.s("alg") == "RS256" &&
                it.s("iss") in setOf(ShadowCredentialManager.ISSUER, "accounts.google.com") &&
                it.s("aud") == com.isomaps.BuildConfig.WEB_CLIENT &&
                (it.s("exp")?.toLongOrNull() ?: 0L) > System.currentTimeMillis() / 1000 &&
                it.b("email_verified") == true && !it.s("email").isNullOrBlank()
        }
    }.getOrNull()
}
