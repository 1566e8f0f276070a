/*
 * Runs the app's sign-in flows and shows their progress to the UI through state flows: email
 * one-time-code login, a Google ID token helper, logout and session restore. A successful code
 * check writes the token to SecurePrefs, then loads the profile, uploads onboarding activities and
 * calls restoreSession, which rebuilds the authentication flag, user and access level from those
 * prefs and then raises isSessionReady. API errors become localized alert text by setting
 * alertMessage and showingAlert together. The suspend sync helpers reconcile server settings with
 * local stores: a server value overwrites the device, and a missing one lets the device push its
 * own non-default value.
 */
package com.example.isomaps.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCustomCredentialOption
import androidx.credentials.exceptions.NoCredentialException
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.example.isomaps.components.settings.SettingsRepository
import com.example.isomaps.data.GoalsStore
import com.example.isomaps.data.TrackingScreenConfigStore
import com.example.isomaps.model.AttributionPayload
import com.example.isomaps.model.DeviceIds
import com.example.isomaps.model.FavoriteCityDto
import com.example.isomaps.model.GoogleAuthRequest
import com.example.isomaps.model.LoginResponse
import com.example.isomaps.model.OtpSendResponse
import com.example.isomaps.model.SyncDeviceTokenRequest
import com.example.isomaps.model.User
import com.example.isomaps.model.UserSettings
import com.example.isomaps.model.UserSettingsUpdateRequest
import com.example.isomaps.model.OtpSendRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.AuthApi
import com.example.isomaps.network.UserApi
import com.example.isomaps.model.UserLimitsResponse
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.ImpersonationLocalState
import com.example.isomaps.util.InstallReferrerHelper
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.widget.data.FavoriteCitiesStore
import com.example.isomaps.widget.model.FavoriteCity
import com.example.isomaps.worker.StormAlertsWorker
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.messaging.FirebaseMessaging
import com.isomaps.BuildConfig
import com.isomaps.R
import java.time.Duration
import java.time.Instant
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.serialization.json.Json
import org.json.JSONObject
import retrofit2.HttpException
import com.example.isomaps.viewmodel.restoreSession as restoreSessionFromServer

/**
 * Gère l'authentification utilisateur (OTP, Google, déconnexion) et la synchronisation du profil et des réglages.
 */
class AuthenticationViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Form inputs bound by the UI; sendOTP and verifyOTP read email and trim it before use.
     */
    val email = MutableStateFlow("")
    val password = MutableStateFlow("")
    val confirmPassword = MutableStateFlow("")
    val name = MutableStateFlow("")
    /**
     * Only changed by restoreSession, which sets it from whether an authToken is stored, and by
     * logout, which sets it to false.
     */
    val isAuthenticated = MutableStateFlow(false)
    /**
     * Copy of the stored authToken, kept in step by restoreSession and cleared by logout.
     */
    var token: String? = null
    /**
     * Private mirror of userState, written only through setUser so the two never diverge.
     */
    internal var user: User? = null

    /**
     * Alert text and its visibility flag are always set as a pair; the UI shows the message while
     * showingAlert is true.
     */
    val alertMessage: MutableStateFlow<String> = MutableStateFlow("")
    val showingAlert = MutableStateFlow(false)
    val alertIsError = MutableStateFlow(true)
    val isLoading = MutableStateFlow(false)

    /**
     * otpSent switches the UI from email entry to code entry; resetOTPFlow puts it back.
     */
    val otpCode = MutableStateFlow("")
    val otpSent = MutableStateFlow(false)
    val isSendingOTP = MutableStateFlow(false)

    /**
     * Seconds left before a new code may be requested; 0 means no countdown is running.
     */
    val otpCooldownSeconds = MutableStateFlow(0)
    private var cooldownJob: Job? = null

    /**
     * Phone and SMS-fallback state; resetOTPFlow clears all of it along with the code state.
     */
    val otpSavedPhone = MutableStateFlow<String?>(null)
    val showSmsFallback = MutableStateFlow(false)
    private var smsFallbackJob: Job? = null

    val otpPhoneInput = MutableStateFlow("")
    val showPhoneDialog = MutableStateFlow(false)

    /**
     * Profile observed by the UI; null means no user is loaded.
     */
    val userState = MutableStateFlow<User?>(null)
    /**
     * Starts at FREE and is recomputed from the cached or restored profile in init and
     * restoreSession.
     */
    val accessLevel = MutableStateFlow(AccessLevel.FREE)
    /**
     * Whole days left in the trial, clamped to zero by daysLeft.
     */
    val trialDaysLeft = MutableStateFlow(0L)
    val userLimits = MutableStateFlow<UserLimitsResponse?>(null)

    /**
     * The application context is used because the view model can outlive any single activity.
     */
    private val context = getApplication<Application>().applicationContext
    /**
     * One ApiService is built per view model and shared by the profile, limits and OTP calls.
     */
    private val apiService = ApiService(context)
    internal val userApi: UserApi = apiService.userApi
    private val authApi: AuthApi = apiService.authApi

    /**
     * Becomes true only at the end of restoreSession, whether or not the cached profile could be
     * decoded.
     */
    val isSessionReady = MutableStateFlow(false)
    val alertShowContactSupport = MutableStateFlow(false)
    // Indique si un utilisateur est reconnu (authentifié ou profil chargé).
    val hasAccountState: StateFlow<Boolean> = combine(isAuthenticated, userState) { auth, user ->
        auth || user != null
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Runs before any network call, so the access level and trial days reflect the last cached
     * profile as soon as the screen opens; userState itself is not set here.
     */
    init {
        // Restaure le niveau d'accès depuis le profil mis en cache.
        try {
            val encrypted = SecurePrefs.get(context)
            val cachedUser = encrypted.getString("userData", null)
            cachedUser?.let {
                // ignoreUnknownKeys lets profiles with extra server fields still decode; any
                // decode or storage failure is swallowed and leaves the FREE default.
                val json = Json { ignoreUnknownKeys = true }
                val u = json.decodeFromString(User.serializer(), it)
                accessLevel.value = computeAccessLevel(u)
                trialDaysLeft.value = daysLeft(u.product?.trialEndsAt)
            }
        } catch (_: Exception) {}
        // A 401 from the API (its interceptor has already dropped the token) ends the session;
        // subscribed here, before any request of this session can answer
        viewModelScope.launch {
            com.example.isomaps.data.SessionEvent.logoutRequired.collect { if (isAuthenticated.value) logout(context) }
        }
    }

    /** Supprime le profil mis en cache dans le store chiffré. */
    internal fun clearUserDataCache(context: Context) {
        // Removes only the profile; tokens and other keys stay in place.
        SecurePrefs.get(context).edit().remove("userData").apply()
    }

    /**
     * Détermine le niveau d'accès : drapeau premium explicite, puis rôle, puis abonnement actif, puis essai.
     */
    internal fun computeAccessLevel(user: User): AccessLevel {
        // An explicit is_premium wins over everything else, whether true or false; only a null
        // flag falls through to the role, subscription and trial checks.
        if (user.is_premium == false) return AccessLevel.FREE
        if (user.is_premium == true) return AccessLevel.PREMIUM

        // The role is lowercased with Locale.ROOT so "Premium" or "CONCOURS" match regardless of
        // the device language.
        val premiumRoles = listOf("premium", "concours")
        val role = user.role
        if (!role.isNullOrBlank() && premiumRoles.contains(role.lowercase(Locale.ROOT))) {
            return AccessLevel.PREMIUM
        }

        val productName = user.product?.productName
        // A named product other than "free" counts only while its subscription end date is still
        // in the future; an unparseable end date gives no premium.
        if (!productName.isNullOrBlank() && productName != "free") {
            val subEnd = parseTrialEnd(user.product?.subEndsAt)
            if (subEnd != null && Instant.now().isBefore(subEnd)) return AccessLevel.PREMIUM
        }

        // With no premium source left, a trial end date still in the future gives TRIAL; otherwise
        // FREE.
        val trialEnd = parseTrialEnd(user.product?.trialEndsAt)
        if (trialEnd != null && Instant.now().isBefore(trialEnd)) return AccessLevel.TRIAL
        return AccessLevel.FREE
    }

    /** Nombre de jours restants jusqu'à la date ISO-8601 donnée, jamais négatif. */
    internal fun daysLeft(endsAt: String?): Long {
        // Instant.parse needs a full ISO-8601 instant with a zone, so a missing or malformed value
        // returns 0.
        if (endsAt == null) return 0L
        val end = runCatching { Instant.parse(endsAt) }.getOrNull() ?: return 0L
        // toDays truncates: 36 hours remaining gives 1, and an end already passed gives a negative
        // count that is clamped to 0.
        val days = Duration.between(Instant.now(), end).toDays()
        return if (days >= 0L) days else 0L
    }

    /** Convertit une date serveur « yyyy-MM-dd HH:mm:ss » (UTC) en [Instant]. */
    private fun parseTrialEnd(value: String?): Instant? {
        if (value.isNullOrBlank()) return null
        // The space becomes "T" and "Z" is appended, so "yyyy-MM-dd HH:mm:ss" turns into an ISO
        // instant read as UTC; any other shape returns null.
        return runCatching { Instant.parse(value.replace(" ", "T") + "Z") }.getOrNull()
    }

    /** Affiche une alerte d'erreur puis notifie l'appelant de l'échec. */
    private fun showError(message: String, completion: (Boolean) -> Unit) {
        // Sets the alert and reports failure to the caller in one step, so the completion always
        // runs after the message is set.
        alertMessage.value = message
        showingAlert.value = true
        completion(false)
    }

    /** Extrait le champ `message` du corps JSON d'une erreur HTTP. */
    internal fun parseErrorMessage(e: HttpException): String? {
        // Reads the error body and returns its "message" field; a missing body, invalid JSON or a
        // missing field all give null.
        return try {
            val body = e.response()?.errorBody()?.string()
            body?.let { JSONObject(it).optString("message", null) }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Validates the trimmed email locally before any request, so invalid input never reaches the
     * server.
     */
    fun sendOTP(context: Context) {
        val cleanEmail = email.value.trim()
        val emailPattern = Pattern.compile("^\\S+@\\S+\\.\\S+$")
        if (!emailPattern.matcher(cleanEmail).matches()) {
            alertMessage.value = context.getString(R.string.auth_error_invalidEmailFormat)
            showingAlert.value = true
            return
        }
        // Sends the request in viewModelScope so it is cancelled with the view model; the flag
        // drives the send button's busy state.
        isSendingOTP.value = true
        viewModelScope.launch {
            // otpSend returns a Result, so success and failure are handled in the chained
            // callbacks rather than with try/catch.
            authApi.otpSend(mapOf("email" to cleanEmail))
                .onSuccess {
                    isLoading.value = false
                    // A success, not an error: the alert shows without the "Error" title.
                    alertIsError.value = false
                    alertMessage.value = context.getString(R.string.auth_otp_sent)
                    showingAlert.value = true
                    // Switching otpSent moves the UI to code entry, and the SMS fallback timer is
                    // restarted for this new code.
                    otpSent.value = true
                    isSendingOTP.value = false
                    startSmsFallbackTimer()
                }
                .onFailure { e ->
                    isLoading.value = false
                    isSendingOTP.value = false
                    // HTTP errors carry a status, body and Retry-After header that handleOtpError
                    // turns into a cooldown and a message; anything else, such as no network,
                    // shows the generic connection error.
                    when (e) {
                        is HttpException -> {
                            val code = e.code()
                            val errorBody = try { e.response()?.errorBody()?.string() } catch (_: Exception) { null }
                            val retryAfterHeader = e.response()?.headers()?.get("Retry-After")
                            handleOtpError(errorBody, code, context, retryAfterHeader)
                        }
                        else -> {
                            alertMessage.value = context.getString(R.string.auth_error_connectionError)
                            showingAlert.value = true
                        }
                    }
                }
            isSendingOTP.value = false
        }
    }

    /**
     * Traite les erreurs HTTP renvoyées par `/otp/send/` et pilote le cooldown UI.
     *
     * @param errorBody Corps JSON brut de la réponse.
     * @param code Code HTTP retourné par le serveur.
     * @param context Contexte utilisé pour les traductions localisées.
     * @param retryAfterHeader Valeur de l'en-tête Retry-After lorsque présente.
     */
    internal fun handleOtpError(errorBody: String?, code: Int, context: Context, retryAfterHeader: String?) {
        // Reads retry_after and message from the error body when it matches OtpSendResponse; any
        // mismatch yields null and the fallbacks below are used.
        val parsed: OtpSendResponse? = try {
            // Un corps absent est traité comme vide : le décodage échoue et on retombe sur les valeurs par défaut.
            Json { ignoreUnknownKeys = true }.decodeFromString(OtpSendResponse.serializer(), errorBody ?: "")
        } catch (_: Exception) {
            null
        }

        // Priority is body, then header, then a 180-second default only for 429. Body retry_after
        // 60 with header "120" gives 60; a 429 with neither gives 180; a 500 with neither gives
        // null and no cooldown.
        val retryAfterSeconds = parsed?.retry_after
            ?: retryAfterHeader?.toIntOrNull()
            ?: if (code == 429) 180 else null

        // Zero or negative waits are ignored, so only a positive value starts the countdown.
        retryAfterSeconds?.takeIf { it > 0 }?.let { startCooldown(it) }

        // The server's own message wins; otherwise a 429 gets the rate-limit text and any other
        // status a generic message that includes the code.
        val message = parsed?.message
            ?: if (code == 429) context.getString(R.string.auth_error_tooManyRequests)
            else context.getString(R.string.auth_error_errorWithCode, code)

        alertMessage.value = message
        showingAlert.value = true
    }

    /**
     * Only a trimmed code of exactly six characters is sent; any other length shows an alert
     * without a request.
     */
    fun verifyOTP(context: Context) {
        val code = otpCode.value.trim()
        if (code.length != 6) {
            alertMessage.value = context.getString(R.string.auth_error_enterCode)
            showingAlert.value = true
            return
        }
        isLoading.value = true
        viewModelScope.launch {
            // The name typed on the register screen names a new account (OtpVerifyRequest.name)
            val fields = mapOf("email" to email.value.trim(), "code" to code) +
                (name.value.trim().takeIf { it.isNotEmpty() }?.let { mapOf("name" to it) } ?: emptyMap())
            authApi.otpVerify(fields)
                .onSuccess { authResponse ->
                    isLoading.value = false
                    startSession(context, authResponse)
                }
                .onFailure { e ->
                    isLoading.value = false
                    when (e) {
                        is HttpException -> {
                            val errorCode = e.code()
                            val errorBody = try { e.response()?.errorBody()?.string() } catch (_: Exception) { null }
                            // Prefers the JSON "detail" field, then "message", then the raw body;
                            // non-JSON bodies are used as they are, and an empty body gives an
                            // empty string.
                            val detailMsg = errorBody?.let { body ->
                                try {
                                    val json = JSONObject(body)
                                    json.optString("detail", json.optString("message", body))
                                } catch (_: Exception) { body }
                            } ?: ""
                            alertMessage.value = when {
                                // Matching is case-insensitive and checked in order: any text
                                // containing "expir" maps to the expired message first, then the
                                // French or English "already used" wording, and anything else
                                // falls back to the status code message.
                                detailMsg.contains("expir", ignoreCase = true) ->
                                    context.getString(R.string.auth_error_codeExpiredOrInvalid)
                                detailMsg.contains("déjà utilisé", ignoreCase = true) ||
                                detailMsg.contains("already used", ignoreCase = true) ->
                                    context.getString(R.string.auth_error_codeAlreadyUsed)
                                else ->
                                    context.getString(R.string.auth_error_errorWithCode, errorCode)
                            }
                        }
                        else -> alertMessage.value = context.getString(R.string.auth_error_connectionError)
                    }
                    // Set once after either branch, so every failure shows an alert.
                    showingAlert.value = true
                }
        }
    }

    /** Opens the session that the code check or the Google sign-in answered with. */
    private fun startSession(context: Context, authResponse: LoginResponse) {
        // The same token is stored under both authToken and jwtToken; restoreSession
        // reads authToken.
        SecurePrefs.get(context).edit()
            .putString("authToken", authResponse.token)
            .putString("jwtToken", authResponse.token)
            .putString("userEmail", authResponse.user.email)
            .apply()

        // The three calls below each start their own coroutine and do not wait for one
        // another.
        fetchUserProfile(context)
        syncOnboardingSports()
        // apply updates the in-memory preferences at once, so restoreSession already
        // sees the token written just above and sets isAuthenticated to true.
        restoreSession(context)
    }

    internal fun startSmsFallbackTimer() {
        smsFallbackJob?.cancel()
        showSmsFallback.value = false
        smsFallbackJob = viewModelScope.launch {
            // The timer of the SMS fallback: "Try another way" shows after its delay
            showSmsFallbackAfterDelay()
        }
    }

    /**
     * Bloque le bouton de renvoi OTP pendant un compte à rebours.
     * @param seconds durée d'attente avant de pouvoir redemander un code
     */
    fun startCooldown(seconds: Int) {
        // Cancelling the previous job keeps two countdowns from writing to otpCooldownSeconds at
        // the same time.
        cooldownJob?.cancel()
        cooldownJob = viewModelScope.launch {
            // Counts down once per second: seconds = 3 shows 3, 2, 1, then 0 after about three
            // seconds.
            for (remaining in seconds downTo 1) {
                otpCooldownSeconds.value = remaining
                delay(1000L)
            }
            otpCooldownSeconds.value = 0
        }
    }

    /**
     * Connexion Google (« Continuer avec Google ») : le jeton d'identité du Credential Manager est
     * envoyé au backend, qui ouvre la session comme la vérification du code. Un refus ou une
     * annulation affiche son message ; le drapeau de chargement est remis à false.
     */
    suspend fun signIn(context: Context) {
        try {
            val idToken = fetchGoogleIdToken(context)
            val request = GoogleAuthRequest(
                id_token = idToken,
                uuid = DeviceIds.getOrCreateUUID(context),
                fcm_token = getOrFetchFcmToken(context),
                attribution = getAttribution(),
            )
            // Nothing of a previous account's cached profile survives the new session.
            clearUserDataCache(context)
            startSession(context, authApi.googleLogin(request))
        } catch (e: HttpException) {
            alertShowContactSupport.value = false
            alertMessage.value = parseErrorMessage(e) ?: context.getString(R.string.auth_error_errorWithCode, e.code())
            showingAlert.value = true
        } catch (e: Exception) {
            // The Credential Manager's refusal or the user's cancellation, or no network
            alertShowContactSupport.value = false
            alertMessage.value = e.localizedMessage ?: context.getString(R.string.auth_error_connectionError)
            showingAlert.value = true
        } finally {
            isLoading.value = false
        }
    }

    /** Demande l'envoi du code par SMS au numéro saisi ; [email] identifie le compte. */
    suspend fun sendPhoneOTP(context: Context, email: String, phone: String) {
        AppLog.push("D", "OTP", "sms fallback for ${email.substringAfter('@')}", null)
        // Body from kotlinx/coroutines/flow/internal/ChannelFlowCollect2.kt (sendOtp, classId 16).
        try {
            val response = ApiService(context).authApi.sendOtp(OtpSendRequest(phone))
            if (response.isSuccessful) {
                otpSent.value = true
                val body = response.body()
                // A retry_after value starts the cooldown; a phone number returned by the server
                // replaces both the saved phone and the input.
                body?.retry_after?.let { wait -> startCooldown(wait) }
                body?.phone?.let { serverPhone ->
                    otpSavedPhone.value = serverPhone
                    otpPhoneInput.value = serverPhone
                }
                startSmsFallbackTimer()
            } else {
                handleOtpError(response.errorBody()?.string(), response.code(), context, response.headers()["Retry-After"])
            }
        } catch (e: Exception) {
            alertMessage.value = e.localizedMessage ?: context.getString(R.string.auth_error_sendCode)
            showingAlert.value = true
        } finally {
            isSendingOTP.value = false
        }
    }

    /** Propose l'autre canal : la saisie du numéro pour recevoir le code par SMS. */
    fun tryAnotherWay() {
        otpPhoneInput.value = otpSavedPhone.value ?: otpPhoneInput.value
        showPhoneDialog.value = true
    }

    /** Revient à la saisie de l'email pour en utiliser un autre. */
    fun useDifferentEmail() {
        resetOTPFlow()
        email.value = ""
    }

    /** Réinitialise l'état du flux OTP pour revenir à la saisie de l'email. */
    fun resetOTPFlow() {
        // Cancels both running timers before clearing their values, so no countdown writes a stale
        // number after the reset.
        otpSent.value = false
        otpCode.value = ""
        isSendingOTP.value = false
        cooldownJob?.cancel()
        otpCooldownSeconds.value = 0
        smsFallbackJob?.cancel()
        showSmsFallback.value = false
        showPhoneDialog.value = false
        otpPhoneInput.value = ""
        otpSavedPhone.value = null
    }

    /**
     * Interroge d'abord les comptes Google déjà présents, puis retombe sur l'ajout de compte
     * lorsque l'appareil n'en contient aucun.
     */
    private suspend fun fetchGoogleIdToken(context: Context): String {
        // Two options are tried in turn: all Google accounts on the device, then the add-account
        // sign-in flow.
        val credentialManager = CredentialManager.create(context)

        // Both attempts share this helper, which sends one option and reads the ID token from the
        // returned credential data.
        suspend fun requestWith(option: GetCustomCredentialOption): String {
            val credentialResponse = credentialManager
                .getCredential(context, GetCredentialRequest.Builder().addCredentialOption(option).build())
            return GoogleIdTokenCredential.createFrom(credentialResponse.credential.data).idToken
        }

        return try {
            // setFilterByAuthorizedAccounts(false) offers every account on the device, not only
            // ones used before, and auto-select is off so the user always picks one.
            val getGoogleIdOption = GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setServerClientId(BuildConfig.WEB_CLIENT)
                .setAutoSelectEnabled(false)
                .build()

            // Only NoCredentialException triggers the fallback; cancellation and any other error
            // reach the caller unchanged.
            requestWith(getGoogleIdOption)
        } catch (e: NoCredentialException) {
            // Appareil sans compte Google enregistré : on passe par l'ajout de compte.
            AppLog.w("GOOGLE_AUTH", "aucun compte Google enregistre, bascule sur l'ajout de compte")
            val signInOption = GetSignInWithGoogleOption.Builder(BuildConfig.WEB_CLIENT).build()
            requestWith(signInOption)
        }
    }

    /**
     * Récupère les paramètres UTM déposés par le Play Install Referrer.
     *
     * @return `AttributionPayload` si l'origine est connue, sinon `null`.
     */
    internal fun getAttribution(): AttributionPayload? {
        // Reads the raw referrer string saved under "install_referrer"; with nothing saved there
        // is no attribution.
        val prefs = context.getSharedPreferences("install_referrer", Context.MODE_PRIVATE)
        val raw = prefs.getString("referrer_raw", null) ?: return null
        // Les referrers organiques ne portent aucune attribution de campagne.
        if (InstallReferrerHelper.ORGANIC_REFERRERS.any { raw.startsWith(it) }) return null

        val params = try {
            // The raw referrer is appended as a query string so Uri can split its key-value pairs:
            // "utm_source=a&utm_medium=b" yields source "a", medium "b", and campaign null.
            val uri = Uri.parse("https://x/?$raw")
            uri.queryParameterNames.associateWith { uri.getQueryParameter(it) }
        } catch (_: Exception) {
            return null
        }
        val source = params["utm_source"]
        val medium = params["utm_medium"]
        val campaign = params["utm_campaign"]
        // Returns null unless at least one of source, medium or campaign is set; content and term
        // alone are not enough.
        if (source == null && medium == null && campaign == null) return null

        val a = InstallReferrerHelper.Attribution(
            source,
            medium,
            campaign,
            params["utm_content"],
            params["utm_term"],
        )
        return AttributionPayload(
            source = a.source,
            medium = a.medium,
            campaign = a.campaign,
            content = a.content,
            term = a.term,
        )
    }

    /**
     * Déconnecte l'utilisateur : trace l'événement puis efface la session locale.
     *
     * @param context Contexte utilisé pour accéder aux préférences chiffrées.
     */
    fun logout(context: Context) {
        // The telemetry event is queued before the session is cleared.
        TelemetryClient.enqueue("auth.logout")
        viewModelScope.launch {
            // Removes tokens, profile, id and email; fcm_token and the other keys are left as they
            // are.
            SecurePrefs.get(context).edit()
                .remove("authToken")
                .remove("jwtToken")
                .remove("userData")
                .remove("userId")
                .remove("userEmail")
                .apply()
            isAuthenticated.value = false
            token = null
            // Goes through setUser so both userState and the private user field become null.
            setUser(null)
        }
    }

    /** Définit manuellement l'utilisateur et met à jour [userState]. */
    fun setUser(user: User?) {
        this.user = user
        this.userState.value = user
    }

    /** Récupère le profil complet depuis l'API et met à jour l'état. */
    fun fetchUserProfile(context: Context) {
        // A failed request leaves the current user and cache unchanged.
        viewModelScope.launch {
            try {
                val response = userApi.getMe()
                // The fresh profile is published to the UI before it is written to the cache.
                setUser(response)
                // Met à jour le cache avec les données fraîches.
                SecurePrefs.get(context).edit()
                    .putString("userData", Json.encodeToString(User.serializer(), response))
                    .apply()
            } catch (_: Exception) {}
        }
    }

    /** Charge les limites de l'utilisateur. */
    fun fetchLimits() {
        // A failed request keeps the previous limits.
        viewModelScope.launch {
            try {
                val responseBody = userApi.getLimits()
                userLimits.value = responseBody
            } catch (_: Exception) {}
        }
    }

    /** Envoie le jeton FCM de l'appareil au backend. */
    internal suspend fun syncPushTokenIfNeeded(context: Context) {
        // Every failure here is logged rather than thrown, so callers are never interrupted by a
        // failed push-token sync.
        try {
            val fcmToken = getOrFetchFcmToken(context)
            if (fcmToken == null) {
                AppLog.w("FCM", "syncPushToken skipped — no FCM token available")
                return
            }

            val uuid = DeviceIds.getOrCreateUUID(context)
            // Only the first characters of the device id and the token are logged.
            AppLog.d("FCM", "syncPushToken → uuid=${uuid.take(8)}... fcm=${fcmToken.take(12)}...")

            // Builds its own ApiService from the given context instead of using the view model's
            // one.
            val api = ApiService(context).authApi
            api.syncDeviceToken(
                SyncDeviceTokenRequest(uuid = uuid, fcm_token = fcmToken)
            )
            AppLog.d("FCM", "syncPushToken OK")
        } catch (e: Exception) { AppLog.e("FCM", "syncPushToken failed: ${e.message}") }
    }

    /**
     * Lit le jeton FCM mis en cache ou demande un nouveau jeton à Firebase Messaging.
     *
     * @param context Contexte utilisé pour accéder à [SecurePrefs].
     * @return Le jeton push, ou `null` en cas d'échec.
     */
    suspend fun getOrFetchFcmToken(context: Context): String? {
        val prefs = SecurePrefs.get(context)

        // 1) Jeton déjà en cache
        val cached = prefs.getString("fcm_token", null)
        // Once a token is cached it is returned without contacting Firebase.
        if (cached != null) {
            AppLog.d("FCM", "Token from cache: ${cached.take(12)}...")
            return cached
        }

        // 2) Nouveau jeton depuis Firebase
        try {
            // await suspends until the Firebase task finishes and rethrows its failure, which is
            // caught below and turned into null.
            val token = FirebaseMessaging.getInstance().token.await()

            if (token != null) {
                AppLog.d("FCM", "Token fetched from Firebase: ${token.take(12)}...")
                // Caches the new token so later calls take the fast path above.
                prefs.edit().putString("fcm_token", token).apply()
                return token
            }
            AppLog.e("FCM", "Firebase returned null token")
            return null
        } catch (e: Exception) {
            AppLog.e("FCM", "Failed to fetch token: ${e.message}")
            return null
        }
    }

    /**
     * Relit la session stockée localement pour restaurer l'état d'authentification.
     */
    fun restoreSession(context: Context) {
        AppLog.d("LOGINLOG", "restore viewModel")
        viewModelScope.launch {
            val prefs = SecurePrefs.get(context)
            // A missing authToken marks the user as signed out; the token field is updated to the
            // same value.
            val authToken = prefs.getString("authToken", null)
            token = authToken
            isAuthenticated.value = authToken != null

            // The profile is restored only if the cached JSON decodes; otherwise the current user
            // and access level stay as they are.
            prefs.getString("userData", null)?.let { data ->
                try {
                    val json = Json { ignoreUnknownKeys = true }
                    val restored = json.decodeFromString(User.serializer(), data)
                    setUser(restored)
                    accessLevel.value = computeAccessLevel(restored)
                    trialDaysLeft.value = daysLeft(restored.product?.trialEndsAt)
                } catch (_: Exception) {}
            }

            // Then the profile and access level from the server, with the cached profile kept offline.
            restoreSessionFromServer(context)
            // Always reached, so screens waiting on isSessionReady are released even with no
            // session or a corrupt cache.
            isSessionReady.value = true
        }
    }

    /**
     * Synchronise les réglages de suivi entre le serveur et l'appareil : pause auto, écrans de suivi,
     * alertes tempête, préférences d'affichage, villes favorites et objectifs.
     */
    internal suspend fun syncTrackingSettings(context: Context, service: ApiService) {
        // If the settings cannot be fetched, nothing is synced, and goals are not loaded either.
        val settings: UserSettings = try {
            service.userApi.getUserSettings()
        } catch (_: Exception) {
            return
        }

        settings.autoPauseEnabled?.let { enabled ->
            try {
                SettingsRepository(context).setAutoPauseEnabled(enabled)
            } catch (_: Exception) {}
        }

        // Configuration des écrans de suivi : le serveur prime, sinon on pousse la config locale.
        val configStore = TrackingScreenConfigStore(context)
        val remoteConfigs = settings.trackingScreenConfigs
        // Any non-empty server list replaces the local configs; an empty or missing one lets the
        // device push its non-empty configs.
        if (!remoteConfigs.isNullOrEmpty()) {
            configStore.saveAll(remoteConfigs)
        } else {
            val localConfigs = configStore.allConfigs()
            if (localConfigs.isNotEmpty()) {
                try {
                    service.userApi.updateUserSettings(
                        UserSettingsUpdateRequest(trackingScreenConfigs = localConfigs)
                    )
                } catch (_: Exception) {}
            }
        }

        val repository = SettingsRepository(context)
        val stormAlertsEnabled = settings.stormAlertsEnabled
        // A server value is saved locally and also schedules or cancels the background worker to
        // match it.
        if (stormAlertsEnabled != null) {
            try {
                repository.setStormAlertsEnabled(stormAlertsEnabled)
            } catch (_: Exception) {}
            val workManager = WorkManager.getInstance(context)
            if (stormAlertsEnabled) {
                // Runs every 15 minutes; the KEEP policy leaves an already scheduled worker with
                // this name running instead of replacing it.
                val request = PeriodicWorkRequest.Builder(StormAlertsWorker::class.java, 15L, TimeUnit.MINUTES)
                    .build()
                workManager.enqueueUniquePeriodicWork(
                    "storm_alerts_position",
                    ExistingPeriodicWorkPolicy.KEEP,
                    request,
                )
            } else {
                workManager.cancelUniqueWork("storm_alerts_position")
            }
        } else {
            // With no server value, only a locally enabled setting is pushed; a read failure
            // counts as disabled.
            val localEnabled = try {
                repository.stormAlertsEnabled.first() ?: false
            } catch (_: Exception) {
                false
            }
            if (localEnabled) {
                try {
                    service.userApi.updateUserSettings(UserSettingsUpdateRequest(stormAlertsEnabled = true))
                } catch (_: Exception) {}
            }
        }

        // The preference and favorite-city syncs reuse the settings fetched above rather than
        // calling the server again.
        syncPreferenceSettings(context, service, settings)
        syncFavoriteCities(context, service, settings)

        try {
            // Catches Throwable so no failure while loading goals escapes the sync.
            GoalsStore(context).loadFromApi()
        } catch (_: Throwable) {}
    }

    /**
     * Fusionne les villes favorites du serveur avec celles de l'appareil, ou pousse les villes locales
     * lorsque le serveur n'en a aucune.
     */
    suspend fun syncFavoriteCities(context: Context, service: ApiService, settings: UserSettings) {
        // Every failure, local or remote, is swallowed, so this sync never throws.
        try {
            val store = FavoriteCitiesStore(context)
            val cities = store.getCities()
            val favoriteCities = settings.favoriteCities

            // En observation d'un autre compte, on reflète strictement les villes du serveur.
            if (ImpersonationLocalState.isObserving(context)) {
                store.saveCities(
                    (favoriteCities ?: emptyList()).map { dto ->
                        FavoriteCity(dto.id, dto.name, dto.lat, dto.lon, dto.asl)
                    }
                )
                return
            }

            // Any non-null server list, even an empty one, is merged into the local store and
            // nothing is pushed back.
            if (favoriteCities != null) {
                val remote = favoriteCities.map { dto ->
                    FavoriteCity(dto.id, dto.name, dto.lat, dto.lon, dto.asl)
                }
                // Dédoublonnage par coordonnées arrondies, les villes locales gardant la priorité.
                val merged = LinkedHashMap<String, FavoriteCity>()
                // Local cities come first and putIfAbsent keeps the first entry for each key, so
                // on a match the local city wins.
                for (city in cities + remote) {
                    // Coordinates rounded to four decimals form the key, with Locale.US forcing a
                    // dot: latitudes 45.12341 and 45.12339 both give "45.1234" and count as the
                    // same city.
                    merged.putIfAbsent(String.format(Locale.US, "%.4f_%.4f", city.lat, city.lon), city)
                }
                store.saveCities(merged.values.toList())
                return
            }

            // The local list is pushed only when the server has none at all, and only if it is not
            // empty.
            if (cities.isEmpty()) return

            service.userApi.updateUserSettings(
                UserSettingsUpdateRequest(
                    favoriteCities = cities.map { city ->
                        FavoriteCityDto(city.id, city.name, city.lat, city.lon, city.asl)
                    }
                )
            )
        } catch (_: Exception) {}
    }

    /**
     * Applique les préférences d'affichage du serveur en local ; pour chaque valeur absente côté serveur,
     * pousse la valeur locale si elle diffère de la valeur par défaut.
     */
    suspend fun syncPreferenceSettings(context: Context, service: ApiService, settings: UserSettings) {
        // Each setting below follows the same rule: a server value overwrites the local one, and a
        // missing server value pushes the local value only when it differs from its default.
        val repository = SettingsRepository(context)

        val routeColor = settings.routeColor
        if (routeColor != null) {
            try {
                repository.setRouteColor(routeColor)
            } catch (_: Exception) {}
        } else {
            // A read failure falls back to the default color, which then matches the comparison
            // below and pushes nothing.
            val localRouteColor = try {
                repository.routeColorHex.first() ?: "#116CA9"
            } catch (_: Exception) {
                "#116CA9"
            }
            // Compared without case, so "#116ca9" also counts as the default.
            if (!localRouteColor.equals("#116CA9", ignoreCase = true)) {
                try {
                    service.userApi.updateUserSettings(UserSettingsUpdateRequest(routeColor = localRouteColor))
                } catch (_: Exception) {}
            }
        }

        val liveTrackColor = settings.liveTrackColor
        if (liveTrackColor != null) {
            try {
                repository.setTrackColor(liveTrackColor)
            } catch (_: Exception) {}
        } else {
            val localTrackColor = try {
                repository.trackColorHex.first() ?: "#EC672E"
            } catch (_: Exception) {
                "#EC672E"
            }
            if (!localTrackColor.equals("#EC672E", ignoreCase = true)) {
                try {
                    service.userApi.updateUserSettings(UserSettingsUpdateRequest(liveTrackColor = localTrackColor))
                } catch (_: Exception) {}
            }
        }

        val appColorScheme = settings.appColorScheme
        if (appColorScheme != null) {
            // Server values are mapped case-insensitively: "DARK" becomes "Dark", and any unknown
            // value becomes "System".
            val scheme = when (appColorScheme.lowercase(Locale.ROOT)) {
                "light" -> "Light"
                "dark" -> "Dark"
                else -> "System"
            }
            try {
                repository.setColorScheme(scheme)
            } catch (_: Exception) {}
        } else {
            val localScheme = try {
                repository.colorScheme.first() ?: "System"
            } catch (_: Exception) {
                "System"
            }
            if (!localScheme.equals("System", ignoreCase = true)) {
                try {
                    service.userApi.updateUserSettings(
                        UserSettingsUpdateRequest(appColorScheme = localScheme.lowercase(Locale.ROOT))
                    )
                } catch (_: Exception) {}
            }
        }

        val usesImperial = settings.usesImperial
        if (usesImperial != null) {
            try {
                repository.setUsesImperial(usesImperial)
            } catch (_: Exception) {}
        } else {
            val localImperial = try {
                repository.usesImperial.first() ?: false
            } catch (_: Exception) {
                false
            }
            // Imperial defaults to false, so only true is ever pushed; the Fahrenheit block below
            // follows the same rule.
            if (localImperial) {
                try {
                    service.userApi.updateUserSettings(UserSettingsUpdateRequest(usesImperial = true))
                } catch (_: Exception) {}
            }
        }

        val usesFahrenheit = settings.usesFahrenheit
        if (usesFahrenheit != null) {
            try {
                repository.setUsesFahrenheit(usesFahrenheit)
            } catch (_: Exception) {}
        } else {
            val localFahrenheit = try {
                repository.usesFahrenheit.first() ?: false
            } catch (_: Exception) {
                false
            }
            if (localFahrenheit) {
                try {
                    service.userApi.updateUserSettings(UserSettingsUpdateRequest(usesFahrenheit = true))
                } catch (_: Exception) {}
            }
        }

        val nluSearchEnabled = settings.nluSearchEnabled
        if (nluSearchEnabled != null) {
            try {
                repository.setNluSearchEnabled(nluSearchEnabled)
            } catch (_: Exception) {}
            // This return only skips the push below, since NLU search is the last setting handled.
            return
        }
        val localNlu = try {
            repository.nluSearchEnabled.first() ?: true
        } catch (_: Exception) {
            // NLU search defaults to enabled, so a read failure pushes nothing and only a locally
            // disabled value is sent.
            true
        }
        if (!localNlu) {
            try {
                service.userApi.updateUserSettings(UserSettingsUpdateRequest(nluSearchEnabled = false))
            } catch (_: Exception) {}
        }
    }

    /**
     * Envoie au serveur les activités choisies dans le questionnaire d'onboarding.
     */
    internal fun syncOnboardingSports() {
        // Reads the ids saved during onboarding from plain SharedPreferences rather than
        // SecurePrefs.
        val prefs = context.getSharedPreferences("discovery_prefs", Context.MODE_PRIVATE)
        val stored = prefs.getString("onboardingActivityIds", null)
        // The stored value is split on commas and anything that is not an integer is dropped: "3,
        // x,5" gives [3, 5], and an empty or missing value sends nothing.
        val ids = stored?.split(",")?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList()
        if (ids.isEmpty()) return

        // Body from kotlinx/coroutines/flow/internal/ChannelFlowCollect2.kt (syncFavoriteActivities,
        // classId 17): the ids become the account's favourite sports.
        viewModelScope.launch {
            // The request runs in viewModelScope and a failed sync is only logged and is not
            // retried, so the login flow does not depend on it.
            runCatching {
                userApi.setFavoriteActivities(com.example.isomaps.model.FavoriteActivitiesRequest(ids))
            }.exceptionOrNull()?.let { e ->
                AppLog.e("ONBOARDING", "Failed to sync sports: ${e.message}", null)
            }
        }
    }
}
