package com.example.isomaps.stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import stubs.backend.BackendStandIn
import java.net.HttpURLConnection
import java.net.URL

/** Log-in through the backend stand-in with plain HTTP: otp/send, the printed code, otp/verify, me2. */
class BackendStandInTest {
    private fun call(base: String, method: String, path: String, body: String? = null, token: String? = null): Pair<Int, JsonObject> {
        val c = URL(base + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Accept", "application/json")
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        val code = c.responseCode
        val text = (if (code < 400) c.inputStream else c.errorStream).bufferedReader().use { it.readText() }
        return code to Json.parseToJsonElement(text).jsonObject
    }

    @Test
    fun otpLogInThenProfileIsUnpaid() {
        BackendStandIn().start().use { server ->
            val base = server.baseUrl
            assertEquals(200, call(base, "POST", "/api/otp/send", """{"email":"walker@test.invalid"}""").first)
            val code = server.lastCodeFor("walker@test.invalid")
            assertNotNull(code)
            assertEquals(true, server.logLines.any { it.contains("walker@test.invalid: $code") })

            val wrong = if (code == "000000") "111111" else "000000"
            assertEquals(401, call(base, "POST", "/api/otp/verify", """{"email":"walker@test.invalid","code":"$wrong"}""").first)

            val (status, login) = call(base, "POST", "/api/otp/verify", """{"email":"walker@test.invalid","code":"$code","uuid":"dev-1"}""")
            assertEquals(200, status)
            val token = login["token"]!!.jsonPrimitive.content
            assertEquals("true", login["is_new_account"]!!.jsonPrimitive.content)

            assertEquals(401, call(base, "GET", "/api/me2").first)
            val (meStatus, me) = call(base, "GET", "/api/me2", token = token)
            assertEquals(200, meStatus)
            assertEquals("walker@test.invalid", me["email"]!!.jsonPrimitive.content)
            assertEquals("false", me["is_premium"]!!.jsonPrimitive.content)
            assertEquals("free", me["product"]!!.jsonObject["productName"]!!.jsonPrimitive.content)
            val (premiumStatus, refusal) = call(base, "POST", "/api/2.1/loops/generate", "{}", token)
            assertEquals(403, premiumStatus)
            assertEquals("premium_required", refusal["code"]!!.jsonPrimitive.content)
        }
    }
}
