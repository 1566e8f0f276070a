// STAND-IN (test scope only): no Google account service (Play services' Credential Manager
// provider) runs on a Linux JVM, and under Robolectric SDK 35 the framework's
// android.credentials.CredentialManager never answers. This Robolectric shadow of its
// getCredential plays the Google account chooser for the app's own Credential Manager request
// (GetGoogleIdOption, then GetSignInWithGoogleOption): it answers a Google ID-token credential for
// the account on the device, its ID token signed as Google signs one (RS256 by the issuer that this
// file plays, audience = the server client id that the request names), or "no credential" when the
// device has no account (the sign-in option then "adds" [added]), or the user's cancellation.
// Tests enable it with @Config(shadows = [ShadowCredentialManager::class]).
package stubs.credentials

import android.content.Context
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64
import java.util.concurrent.Executor
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = CredentialManager::class, minSdk = 34)
class ShadowCredentialManager {
    /** A Google account: its e-mail and display name. */
    class Account(val email: String, val name: String)

    companion object {
        const val ISSUER = "https://accounts.google.com"
        private const val KEY = "com.google.android.libraries.identity.googleid."

        /** The Google accounts already on the device (the ID-token option answers the first). */
        @JvmStatic val accounts = mutableListOf<Account>()
        /** The account that the user adds in the sign-in flow; null: the user closes it. */
        @JvmStatic var added: Account? = null
        /** True: the user closes the account chooser. */
        @JvmStatic var cancel = false
        /** Seconds until the tokens expire (negative: already expired). */
        @JvmStatic var lifetime = 3600L
        /** The options asked, in order: "id_token" or "sign_in_with_google". */
        @JvmStatic val asked = mutableListOf<String>()
        /** The issuer's key: tokens are signed with its private half, checked with the public one. */
        @JvmStatic val keys: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()

        @JvmStatic fun reset() {
            accounts.clear(); added = null; cancel = false; lifetime = 3600L; asked.clear()
        }

        private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

        /** An ID token (JWT, RS256) for [account], for the client [audience]. */
        @JvmStatic fun idToken(account: Account, audience: String): String {
            val now = System.currentTimeMillis() / 1000
            val head = b64(JSONObject().put("alg", "RS256").put("typ", "JWT").toString().toByteArray())
            val claims = JSONObject().put("iss", ISSUER).put("aud", audience).put("azp", audience)
                .put("sub", account.email.hashCode().toUInt().toString()).put("email", account.email)
                .put("email_verified", true).put("name", account.name).put("iat", now).put("exp", now + lifetime)
            val body = b64(claims.toString().toByteArray())
            val sig = Signature.getInstance("SHA256withRSA").run {
                initSign(keys.private); update("$head.$body".toByteArray()); sign()
            }
            return "$head.$body.${b64(sig)}"
        }
    }

    @Implementation
    protected fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        val data = request.credentialOptions.first().credentialRetrievalData
        val signIn = data.getString(KEY + "BUNDLE_KEY_GOOGLE_ID_TOKEN_SUBTYPE") == KEY + "TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL"
        val clientId = data.getString(if (signIn) KEY + "siwg.BUNDLE_KEY_SERVER_CLIENT_ID" else KEY + "BUNDLE_KEY_SERVER_CLIENT_ID").orEmpty()
        asked += if (signIn) "sign_in_with_google" else "id_token"
        val account = if (signIn) added else accounts.firstOrNull()
        executor.execute {
            when {
                cancel || (signIn && account == null) -> callback.onError(
                    GetCredentialException(GetCredentialException.TYPE_USER_CANCELED, "Google sign-in was cancelled."))
                account == null -> callback.onError(
                    GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No Google account on this device."))
                else -> {
                    val credential = GoogleIdTokenCredential.Builder().setId(account.email)
                        .setIdToken(idToken(account, clientId)).setDisplayName(account.name).build()
                    callback.onResult(GetCredentialResponse(Credential(credential.type, credential.data)))
                }
            }
        }
    }
}
