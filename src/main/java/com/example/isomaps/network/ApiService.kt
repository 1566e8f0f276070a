package com.example.isomaps.network

import android.content.Context
import android.util.Log
import com.example.isomaps.data.ImpersonationEvent
import com.example.isomaps.data.SportsCatalog
import com.example.isomaps.data.PremiumEvent
import com.example.isomaps.data.SessionEvent
import com.example.isomaps.model.FinalizeRequest
import com.example.isomaps.model.Activity
import com.example.isomaps.model.ChatLinksResponse
import com.example.isomaps.model.EditOutingRequest
import com.example.isomaps.model.GearCreateRequest
import com.example.isomaps.model.GroupDetailResponse
import com.example.isomaps.model.Hike
import com.example.isomaps.model.UnreadCountResponse
import com.example.isomaps.model.UserGear
import com.example.isomaps.model.UserSettings
import com.example.isomaps.model.UserSettingsUpdateRequest
import com.example.isomaps.model.OfflineHike
import com.example.isomaps.model.SyncPoint
import com.example.isomaps.model.TrackingPoint
import com.example.isomaps.model.toPayload
import com.example.isomaps.model.toSegmentsRequestCleaned
import com.example.isomaps.model.toSegmentsRequestFromTrackCleaned
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.HikeRepository
import com.example.isomaps.util.ImpersonationLocalState
import com.example.isomaps.util.NetworkUtils
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.TrackingPointsPersistence
import com.example.isomaps.util.computeElevationStats
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonElement
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

/**
 * Builds every HTTP client, Retrofit instance and API interface once per instance. The 429
 * cooldown is the only state shared across instances.
 */
class ApiService(internal val context: Context) {

    // Interceptor de logging (transmet la requête telle quelle)
    private val loggingInterceptor = Interceptor { chain ->
        chain.proceed(chain.request())
    }

    /**
     * Injecte le token Bearer partout.
     */
    private val authInterceptor = Interceptor { chain ->
        val token = SecurePrefs.get(context).getString("authToken", null)
        // The token is read on every request, so a login, logout or impersonation swap applies
        // without rebuilding the client.
        val builder = chain.request().newBuilder()
        builder.addHeader("Accept", "application/json")
        // A null or empty token sends the request with no Authorization header at all.
        if (!token.isNullOrEmpty()) {
            builder.addHeader("Authorization", "Bearer $token")
        }
        chain.proceed(builder.build())
    }

    /**
     * Déclenche un logout forcé uniquement pour les 401 sur les routes /api/
     * (hors login, logout, register et vérification OTP). Les autres 401 ne
     * déconnectent pas l'utilisateur.
     */
    private val unauthorizedInterceptor = Interceptor { chain ->
        val request = chain.request()
        // The request always proceeds. This interceptor only reacts to the response and returns it
        // to the caller unchanged.
        val response = chain.proceed(request)

        val path = request.url.encodedPath
        // Only paths starting with /api/ can force a logout. A 401 on any other path leaves the
        // token in place.
        val isApiAuthRoute = path.startsWith("/api/")
        // These are suffix matches, so any path ending in these segments is exempt, whatever its
        // prefix.
        val isAuthCall = path.endsWith("/login") ||
            path.endsWith("/logout") ||
            path.endsWith("/register") ||
            path.endsWith("/otp/verify")

        // The 401 body may carry an error_code that picks the logout reason. A missing code,
        // unknown code or non-JSON body leaves UNKNOWN.
        if (response.code == 401 && isApiAuthRoute && !isAuthCall) {
            var reason = SessionEvent.Reason.UNKNOWN
            try {
                // peekBody reads at most 1 024 bytes without consuming the body, so the caller can
                // still read the error response.
                val peeked = response.peekBody(1024).string()
                val json = JSONObject(peeked)
                when (json.optString("error_code", "")) {
                    "token_missing" -> reason = SessionEvent.Reason.TOKEN_MISSING
                    "token_invalid" -> reason = SessionEvent.Reason.TOKEN_INVALID
                    "token_expired" -> reason = SessionEvent.Reason.TOKEN_EXPIRED
                }
            } catch (_: Exception) {
            }

            // 💜 Session d'observation : au 401, on revient à la session précédente
            // au lieu de déconnecter.
            val prefs = SecurePrefs.get(context)
            // The token saved before impersonation is written back and its backup removed in the
            // same edit. A later 401 therefore can't restore it twice.
            val guestToken = prefs.getString("authToken.beforeImpersonation", null)
            if (guestToken != null && ImpersonationLocalState.isObserving(context)) {
                AppLog.w("HTTP_401", "Observation expirée → retour à la session précédente")
                prefs.edit()
                    .putString("authToken", guestToken)
                    .remove("authToken.beforeImpersonation")
                    .apply()
                ImpersonationLocalState.setObserving(context, false)
                ImpersonationLocalState.restore(context)
                // An expired observation session restores the previous session and skips the
                // logout event. The failed call still gets its 401.
                return@Interceptor response
            }

            // Efface uniquement le token
            prefs.edit()
                .remove("authToken")
                .apply()

            // Only the token is removed here. Other prefs are left as they are, and tryEmit sends
            // the reason without suspending the OkHttp thread.
            AppLog.w("HTTP_401", "Unauthorized (${reason.name}) → forcing logout")

            // Émet la raison (_logoutRequired est le MutableSharedFlow interne accessible ici)
            SessionEvent._logoutRequired.tryEmit(reason)
        } else if (response.code == 401) {
            // A 401 outside /api/, or on a login/logout/register/OTP call, fails only that call.
            AppLog.w("HTTP_401", "401 hors session sur $path — appel echoue, session conservee")
        }

        response
    }

    private val premiumInterceptor = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        // A 403 with a body that is not JSON, or has no matching code, is passed on without any
        // event.
        if (response.code == 403) {
            try {
                // The peek is capped at 2 048 bytes, and the body stays readable for the caller.
                val body = response.peekBody(2048).string()
                val json = JSONObject(body)
                val code = json.optString("code", "")
                val msg = json.optString("message", "")
                // The read-only check comes first, so a read-only impersonation block never opens
                // the premium prompt.
                if (code == "impersonation_read_only") {
                    // Mode lecture seule : pas de popup Premium
                    ImpersonationEvent._readOnlyBlocked.tryEmit(Unit)
                } else if (code == "premium_required" || msg.contains("unauthorized", ignoreCase = true)) {
                    // Any 403 whose message contains "unauthorized" without the premium_required
                    // code is reported as limit_reached.
                    val upgradeType = if (code == "premium_required") "premium_required" else "limit_reached"
                    PremiumEvent.emit(upgradeType, msg)
                }
            } catch (_: Exception) { }
        }
        response
    }

    // 🌐 Interceptor de localisation backend
    private val localeInterceptor = LocaleInterceptor(context)

    // OkHttpClient dédié aux images (locale + auth, log de l'URL)
    val imageHttpClient: OkHttpClient = OkHttpClient.Builder()
        .certificatePinner(CertPinning.pinner)
        .addInterceptor(BackendHost.interceptor)
        .addInterceptor(localeInterceptor)
        .addInterceptor(authInterceptor)
        .addInterceptor(Interceptor { chain ->
            val req = chain.request()
            // Logs only whether an Authorization header is present, never its value. This client
            // has no unauthorized or throttle interceptor, so image 401s and 429s don't affect the
            // session or the cooldown.
            AppLog.push("D", "IMG_AUTH", "url=${req.url} auth=${req.header("Authorization") != null}")
            chain.proceed(req)
        })
        .build()

    private val perfInterceptor = Interceptor { chain ->
        val request = chain.request()
        val startTime = System.currentTimeMillis()
        val response = chain.proceed(request)
        val duration = System.currentTimeMillis() - startTime
        // Peeking with Long.MAX_VALUE buffers the whole body to measure it. The size is rounded
        // down in KB: 1 500 bytes logs 0 KB.
        val sizeKb = response.peekBody(Long.MAX_VALUE).contentLength() / 1024

        val tag = when {
            // Calls over 1 000 ms get a separate tag so slow calls can be filtered in the log.
            duration > 1000 -> "API_PERF_SLOW"
            else -> "API_PERF"
        }
        AppLog.push("D", tag, "${request.method} ${request.url.encodedPath} → ${response.code} ${duration}ms ${sizeKb}KB")

        response
    }

    // 🔁 Cooldown 429 côté client — partagé par toutes les instances (companion = static).
    // Après un 429, les requêtes suivantes sont court-circuitées localement
    // jusqu'à l'expiration du cooldown.
    companion object {
        /**
         * Epoch millis until which requests are answered locally with 429. Zero means no cooldown.
         * Volatile so every OkHttp thread sees a new deadline at once.
         */
        @Volatile private var cooldownUntil = 0L

        private val _updateRequired = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
        private val _serverUnreachable = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

        /** The API answered 426: this app version is no longer supported. */
        val updateRequired: SharedFlow<Unit> = _updateRequired.asSharedFlow()

        /** The server could not be reached (or its proxy answered 502/503/504) while online. */
        val serverUnreachable: SharedFlow<Unit> = _serverUnreachable.asSharedFlow()
    }

    /**
     * Passes every response on unchanged and reports server-wide states to the UI through the
     * companion flows. A cancelled call is not a connection failure.
     */
    private val serverStateInterceptor = Interceptor { chain ->
        val response = try {
            chain.proceed(chain.request())
        } catch (e: java.io.IOException) {
            if (!chain.call().isCanceled() && NetworkUtils.isConnected.value == true) {
                _serverUnreachable.tryEmit(Unit)
            }
            throw e
        }
        when (response.code) {
            426 -> _updateRequired.tryEmit(Unit)
            502, 503, 504 -> _serverUnreachable.tryEmit(Unit)
        }
        response
    }

    /**
     * Added after the unauthorized and premium interceptors, so its local 429 still passes back
     * through them. The perf and log interceptors never see a blocked request.
     */
    private val throttleInterceptor = Interceptor { chain ->
        val now = System.currentTimeMillis()
        if (now < cooldownUntil) {
            // Whole seconds, rounded down: 2 500 ms left logs "2s".
            val remainSec = (cooldownUntil - now) / 1000
            AppLog.w("API_THROTTLE", "BLOCKED ${chain.request().url.encodedPath} — cooldown ${remainSec}s remaining")
            // The locally built response has an empty zero-length body and never reaches the
            // network. Request, protocol, code and message are all required by Response.Builder.
            return@Interceptor Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(429)
                .message("Rate limited (client cooldown)")
                .body(okio.Buffer().writeUtf8("").asResponseBody(null, 0))
                .build()
        }
        val response = chain.proceed(chain.request())
        if (response.code == 429) {
            // Only the delta-seconds form is read. An HTTP-date or missing header falls back to 30
            // s.
            val retryAfter = response.header("Retry-After")?.toLongOrNull() ?: 30L
            // The wait is never shorter than 30 s. Retry-After 5 gives 30 000 ms, and 120 gives
            // 120 000 ms.
            val waitMs = (retryAfter.coerceAtLeast(30L)) * 1000L
            // A later 429 replaces the deadline outright, even if it is shorter than the one
            // already set.
            cooldownUntil = System.currentTimeMillis() + waitMs
            AppLog.w("API_THROTTLE", "429 on ${chain.request().url.encodedPath} — cooldown ${retryAfter}s activated")
        }
        response
    }

    // OkHttpClient principal pour l'API REST (avec auth + logs)
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .certificatePinner(CertPinning.pinner)
        .addInterceptor(BackendHost.interceptor)
        .addInterceptor(localeInterceptor)
        .addInterceptor(authInterceptor)
        .addInterceptor(loggingInterceptor)
        .addInterceptor(unauthorizedInterceptor)
        .addInterceptor(premiumInterceptor)
        .addInterceptor(serverStateInterceptor)
        .addInterceptor(throttleInterceptor) // 🔁 client-side 429 cooldown — stops requests before wire
        .addInterceptor(perfInterceptor) // ⚡ Performance metrics
        .addInterceptor(CollectLogsInterceptor(context))
        .build()

    // 🎤 Client DÉDIÉ à la transcription : mêmes réglages que le client principal,
    // avec des timeouts d'appel/lecture/écriture élargis.
    val transcribeHttpClient: OkHttpClient = okHttpClient.newBuilder()
        .callTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
        .readTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
        .writeTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
        .build()

    /**
     * Unknown fields are ignored. With coerceInputValues, a null or unknown enum value for a
     * non-null field with a default takes the default. With explicitNulls off, null properties are
     * left out when encoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = true
        explicitNulls = false
        coerceInputValues = true
    }

    // Retrofit client principal pour l'API REST
    private val retrofit = Retrofit.Builder()
        .baseUrl(BackendHost.url("https://www.hikeroute.example/api/"))
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .client(okHttpClient)
        .build()

    // Retrofit Gson (recherche, météo, itinéraire)
    private val retrofitGson = Retrofit.Builder()
        .baseUrl(BackendHost.url("https://www.hikeroute.example/api/"))
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpClient)
        .build()

    // 🎤 Retrofit Gson DÉDIÉ transcription (client aux timeouts élargis)
    private val retrofitTranscribe = Retrofit.Builder()
        .baseUrl(BackendHost.url("https://www.hikeroute.example/api/"))
        .addConverterFactory(GsonConverterFactory.create())
        .client(transcribeHttpClient)
        .build()

    // Retrofit Gson → domaine api
    private val retrofitIso = Retrofit.Builder()
        .baseUrl(BackendHost.url("https://api.hikeroute.example/"))
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpClient)
        .build()

    // Retrofit client APIs
    val authApi: AuthApi = retrofit.create(AuthApi::class.java)
    val layerApi: LayerApi = retrofit.create(LayerApi::class.java)
    val userApi: UserApi = retrofit.create(UserApi::class.java)
    val activityApi: ActivityApi = retrofit.create(ActivityApi::class.java)
    val hikeApi: HikeApi = retrofit.create(HikeApi::class.java)
    val weatherApi: WeatherApi = retrofit.create(WeatherApi::class.java)
    val faqApi: FaqApi = retrofit.create(FaqApi::class.java)
    val fieldReportsApi: FieldReportsApi = retrofit.create(FieldReportsApi::class.java)
    val searchApi: SearchApi = retrofitGson.create(SearchApi::class.java)
    // 🎤 SearchApi dédié transcription — Retrofit Gson avec client dédié
    // (timeouts élargis).
    val searchTranscribeApi: SearchApi = retrofitTranscribe.create(SearchApi::class.java)
    val weatherApiForecast: WeatherApiMB = retrofitGson.create(WeatherApiMB::class.java)
    val weatherApiLocation: LocationApiMB = retrofitGson.create(LocationApiMB::class.java)
    // 🆕 kotlinx.serialization sur le domaine api
    private val retrofitIsoKx: Retrofit = Retrofit.Builder()
        .baseUrl(BackendHost.url("https://api.hikeroute.example/"))
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .client(okHttpClient)
        .build()
    val elevationApi: ElevationApi = retrofitIso.create(ElevationApi::class.java)
    // 📍 Suivi d'itinéraire
    val followRouteApi: FollowRouteApi = retrofitIsoKx.create(FollowRouteApi::class.java)
    val routeForecastApi: RouteForecastApi = retrofit.create(RouteForecastApi::class.java)
    val snowPathApi: SnowPathApi = retrofitIsoKx.create(SnowPathApi::class.java)
    val waterAlongApi: WaterAlongApi = retrofitIsoKx.create(WaterAlongApi::class.java)
    val routeAttributesApi: RouteAttributesApi = retrofitIsoKx.create(RouteAttributesApi::class.java)
    val ssoApi: SsoApi = retrofit.create(SsoApi::class.java)
    val traceService: TraceGpxService = retrofitIso.create(TraceGpxService::class.java)
    // ⛰️ Nom des pics
    val peaksApi: PeaksApi = retrofit.create(PeaksApi::class.java)
    val lightningApi: LightningApi = retrofit.create(LightningApi::class.java)

    // 📡 Alertes
    val alertsApi: AlertsApi = retrofit.create(AlertsApi::class.java)
    // 🛣️ Itinéraire (Gson)
    val routeApi: RouteApi = retrofitGson.create(RouteApi::class.java)

    // 🎁 Parrainage
    val referralApi: ReferralApi = retrofit.create(ReferralApi::class.java)

    // 📷 Partage social — photos
    val photoApi: PhotoApi = retrofit.create(PhotoApi::class.java)

    // 📸 Médias récents
    val recentMediaApi: RecentMediaApi = retrofit.create(RecentMediaApi::class.java)

    // 📊 Statistiques personnelles d'une activité
    val activityStatsApi: ActivityStatsApi = retrofit.create(ActivityStatsApi::class.java)
    // 📊 Statistiques avancées
    val advancedStatsApi: AdvancedStatsApi = retrofit.create(AdvancedStatsApi::class.java)

    // 👥 Social / Groupes
    val friendsApi: FriendsApi = retrofit.create(FriendsApi::class.java)
    // 🗺️ "Découvrir des amis"
    val friendDiscoveryApi: FriendDiscoveryApi = retrofit.create(FriendDiscoveryApi::class.java)
    val groupsApi: GroupsApi = retrofit.create(GroupsApi::class.java)
    val commentsApi: CommentsApi = retrofit.create(CommentsApi::class.java)
    val likesApi: LikesApi = retrofit.create(LikesApi::class.java)
    val foldersApi: FoldersApi = retrofit.create(FoldersApi::class.java)
    val notificationsApi: NotificationsApi = retrofit.create(NotificationsApi::class.java)
    val chatApi: ChatApi = retrofit.create(ChatApi::class.java)
    val communityApi: CommunityApi = retrofit.create(CommunityApi::class.java)

    // 🎒 Sorties organisées
    val outingApi: OutingApi = retrofit.create(OutingApi::class.java)

    // 🔗 Partages publics
    val sharesApi: SharesApi = retrofit.create(SharesApi::class.java)

    // 🔴 Live tracking
    val liveApi: LiveApi = retrofit.create(LiveApi::class.java)

    // 🎯 Objectifs
    val goalsApi: GoalsApi = retrofit.create(GoalsApi::class.java)

    // 🎒 Suivi du matériel
    val gearApi: GearApi = retrofit.create(GearApi::class.java)

    // 🏆 Segments personnels
    val segmentApi: PersonalSegmentApi = retrofit.create(PersonalSegmentApi::class.java)

    // 🔎 Géocodage
    val geocodeApi: GeocodeApi = retrofit.create(GeocodeApi::class.java)

    // 🚗 Covoiturage — réglages
    val carpoolSettingsApi: CarpoolSettingsApi = retrofit.create(CarpoolSettingsApi::class.java)

    // 🆘 Support
    val supportApi: SupportApi = retrofit.create(SupportApi::class.java)

    // 🔄 Boucles
    val loopsApi: LoopsApi = retrofit.create(LoopsApi::class.java)

    // 🚇 Transports
    val transitApi: TransitApi = retrofit.create(TransitApi::class.java)

    // 🧭 Course d'orientation
    val orienteeringApi: OrienteeringApi = retrofit.create(OrienteeringApi::class.java)

    // 🎞️ Flyover vidéo
    val flyoverVideoApi: FlyoverVideoApi = retrofit.create(FlyoverVideoApi::class.java)
    // 🎬 Film drone
    val flyoverFilmApi: FlyoverFilmApi = retrofit.create(FlyoverFilmApi::class.java)

    /**
     * Created on first access, so it shares this instance's hikeApi and main client.
     */
    val hikeRepository: HikeRepository by lazy { createLazyValue() }

    /** Builds the repository behind [hikeRepository] (also SyntheticLambda1's branch 13). */
    fun createLazyValue(): HikeRepository = HikeRepository(hikeApi, context, okHttpClient)

    // ── Accessors in the form some callers use (api.getXxxApi()) ──
    @JvmName("authApiOf") fun getAuthApi(): AuthApi = authApi
    @JvmName("userApiOf") fun getUserApi(): UserApi = userApi
    @JvmName("hikeApiOf") fun getHikeApi(): HikeApi = hikeApi
    @JvmName("searchApiOf") fun getSearchApi(): SearchApi = searchApi
    @JvmName("fieldReportsApiOf") fun getFieldReportsApi(): FieldReportsApi = fieldReportsApi
    @JvmName("elevationApiOf") fun getElevationApi(): ElevationApi = elevationApi
    @JvmName("referralApiOf") fun getReferralApi(): ReferralApi = referralApi
    @JvmName("advancedStatsApiOf") fun getAdvancedStatsApi(): AdvancedStatsApi = advancedStatsApi
    @JvmName("friendsApiOf") fun getFriendsApi(): FriendsApi = friendsApi
    @JvmName("friendDiscoveryApiOf") fun getFriendDiscoveryApi(): FriendDiscoveryApi = friendDiscoveryApi
    @JvmName("foldersApiOf") fun getFoldersApi(): FoldersApi = foldersApi
    @JvmName("notificationsApiOf") fun getNotificationsApi(): NotificationsApi = notificationsApi
    @JvmName("chatApiOf") fun getChatApi(): ChatApi = chatApi
    @JvmName("outingApiOf") fun getOutingApi(): OutingApi = outingApi
    @JvmName("sharesApiOf") fun getSharesApi(): SharesApi = sharesApi
    @JvmName("liveApiOf") fun getLiveApi(): LiveApi = liveApi
    @JvmName("segmentApiOf") fun getSegmentApi(): PersonalSegmentApi = segmentApi
    @JvmName("geocodeApiOf") fun getGeocodeApi(): GeocodeApi = geocodeApi
    @JvmName("loopsApiOf") fun getLoopsApi(): LoopsApi = loopsApi
    @JvmName("orienteeringApiOf") fun getOrienteeringApi(): OrienteeringApi = orienteeringApi
    @JvmName("contextOf") fun getContext(): Context = context
    @JvmName("imageHttpClientOf") fun getImageHttpClient(): OkHttpClient = imageHttpClient

    // ── Notifications ──
    /** Unread notifications and unread chat conversations, as the badges show them. */
    suspend fun getUnreadCounts(): UnreadCountResponse = notificationsApi.getUnreadCounts()

    // ── Activities, traces, folders ──
    /** The sports catalogue (cached by SportsCatalog). */
    suspend fun getActivities(): List<Activity> = SportsCatalog.activities(this)

    /** The sports catalogue as activity types (id, name, slug, pace, icon). */
    suspend fun getActivityTypes(): List<com.example.isomaps.model.HikeActivityType> =
        SportsCatalog.activities(this).map {
            com.example.isomaps.model.HikeActivityType(it.id, it.name, it.slug, it.usesPace, it.icon_unicode)
        }

    /**
     * Page [page] of the activities list (GET 2.1/activities); [additionalParams] go into the
     * query as they are, null values left out.
     */
    suspend fun getActivities(page: Int, additionalParams: Map<String, *>): ActivitiesPage =
        ActivitiesPage(hikeApi.getActivitiesPage(page, additionalParams.queryValues()))

    /**
     * The people whose activities the list shows for [params] (for example mode), each once in the
     * order the list gives them, read from the first 100 activities.
     */
    suspend fun getPeopleList(params: Map<String, String>): PeopleList {
        val hikes = hikeApi.getActivitiesPage(1, params + ("per_page" to "100")).data
        return PeopleList(
            hikes.filter { it.user_id != null }.distinctBy { it.user_id }.map {
                com.example.isomaps.viewmodel.FilterPerson(it.user_id!!, it.user_public_name ?: "", it.userAvatarUrlWithHash)
            }
        )
    }

    private fun Map<String, *>.queryValues(): Map<String, String> =
        entries.filter { it.value != null && it.value != Unit }.associate { it.key to it.value.toString() }

    suspend fun getHike(traceId: Int): Hike = hikeApi.getTrace(traceId).data

    suspend fun deleteHike(hikeId: Int): Boolean = hikeApi.deleteHike(hikeId).isSuccessful

    suspend fun removeHikeFromFolder(folderId: Int, hikeId: Int): Boolean =
        foldersApi.removeItem(folderId, hikeId).isSuccessful

    /** The friend group, with the HTTP status kept for the caller (an HTTP error is not thrown). */
    @Suppress("UNCHECKED_CAST")
    suspend fun getGroupDetail(id: Int): retrofit2.Response<GroupDetailResponse> = try {
        retrofit2.Response.success(groupsApi.getGroupDetail(id))
    } catch (e: HttpException) {
        e.response() as retrofit2.Response<GroupDetailResponse>
    }

    /** The years that hold at least one of the user's activities, newest first. */
    suspend fun getAvailableYears(): List<Int> = hikeApi.getActivityYears(mode = 1).years ?: emptyList()

    // ── Settings (privacy, notifications) ──
    suspend fun getMySettings(): UserSettings = userApi.getUserSettings()

    /** Sends only the non-null fields of [patch]; an HTTP error is thrown. */
    suspend fun updateMySettings(patch: UserSettingsUpdateRequest) {
        val resp = userApi.updateUserSettings(patch)
        if (!resp.isSuccessful) throw HttpException(resp)
    }

    // ── Outings ──
    /** Edits title, date, description and meeting point; an HTTP error is thrown. */
    suspend fun updateOuting(outingId: Int, title: String, date: String?, description: String?, meetingPoint: String?) {
        val resp = outingApi.editOutingDetails(
            outingId,
            EditOutingRequest(
                title = title,
                date = date?.ifBlank { null },
                description = description?.ifBlank { null },
                meetingPointName = meetingPoint?.ifBlank { null },
            )
        )
        if (!resp.isSuccessful) throw HttpException(resp)
    }

    /**
     * Opens the outing's public link and returns it, or revokes it and returns null. An HTTP error
     * is thrown.
     */
    suspend fun setOutingShared(outingId: Int, shared: Boolean): String? {
        if (shared) {
            val resp = outingApi.openOutingSharing(outingId)
            if (!resp.isSuccessful) throw HttpException(resp)
            return resp.body()?.data?.shareUrl
        }
        val resp = outingApi.revokeOutingSharing(outingId)
        if (!resp.isSuccessful) throw HttpException(resp)
        return null
    }

    // ── Chat ──
    /** One page of the links shared in a conversation, older than [beforeId] when given. */
    suspend fun getConversationLinks(conversationId: Int, limit: Int = 50, beforeId: Int? = null): ChatLinksResponse =
        chatApi.getLinksPage(conversationId, limit = limit, beforeId = beforeId?.takeIf { it > 0 })

    /** One page of a conversation's photos ([includeImages]) or other files. */
    suspend fun getConversationAttachments(
        conversationId: Int,
        limit: Int = 50,
        includeImages: Boolean,
        mimeType: String? = null,
        beforeId: Int? = null,
    ): ConversationAttachmentsResponse = chatApi.getAttachmentsPage(
        conversationId,
        limit = limit,
        includeImages = if (includeImages) 1 else 0,
        mimeType = mimeType,
        beforeId = beforeId?.takeIf { it > 0 },
    )

    /** Deletes a message (and so its attachment); an HTTP error is thrown. */
    suspend fun deleteMessage(messageId: Int) {
        val resp = chatApi.deleteMessageById(messageId)
        if (!resp.isSuccessful) throw HttpException(resp)
    }

    // ── Gear ──
    /** The user's gear; empty when it can't be loaded. */
    suspend fun getUserGear(): List<UserGear> = runCatching { gearApi.getGears().gears }.getOrDefault(emptyList())

    /** The created gear, or null when the save failed. */
    suspend fun createGear(name: String, type: String, brandModel: String?, initialKm: Double, wearThresholdKm: Double): UserGear? =
        runCatching {
            gearApi.createGear(
                GearCreateRequest(
                    type = type,
                    name = name,
                    brandModel = brandModel,
                    initialDistanceKm = Math.round(initialKm).toInt(),
                    // 0 means no threshold.
                    wearThresholdKm = Math.round(wearThresholdKm).toInt().takeIf { it > 0 },
                )
            ).body()?.gear
        }.getOrNull()

    /**
     * Sends only the given fields (camelCase names as the editor uses them, sent under the API's
     * snake_case keys; a null value clears the field; distances in whole km, as createGear sends
     * them and UserGear reads them). Returns the updated gear, or null.
     */
    suspend fun updateGear(id: Int, fields: Map<String, Any?>): UserGear? = runCatching {
        val body = JsonObject(fields.entries.associate { (k, v) ->
            gearKey(k) to toJson(if (v is Double && gearKey(k).endsWith("_km")) Math.round(v).toInt() else v)
        })
        gearApi.updateGear(id, body).body()?.gear
    }.getOrNull()

    /** Retires the gear (or brings it back when [retired] is false). */
    suspend fun retireGear(id: Int, retired: Boolean): UserGear? = runCatching {
        val at: JsonElement = if (retired) JsonPrimitive(java.time.Instant.now().toString()) else JsonNull
        gearApi.updateGear(id, JsonObject(mapOf("retired_at" to at))).body()?.gear
    }.getOrNull()

    suspend fun deleteGear(id: Int): Boolean = runCatching { gearApi.deleteGear(id).isSuccessful }.getOrDefault(false)

    /** The sports the user practises (favourite activities): the ones a gear can default to. */
    suspend fun getMapStyles(): List<Int> = runCatching { userApi.getFavoriteActivities().map { it.id } }.getOrDefault(emptyList())

    /** Sets the sports that get this gear by default. */
    suspend fun setGearMapStyles(gearId: Int, activityIds: List<Int>): UserGear? = runCatching {
        val body = JsonObject(mapOf("default_activity_ids" to JsonArray(activityIds.map { JsonPrimitive(it) })))
        gearApi.updateGear(gearId, body).body()?.gear
    }.getOrNull()

    private fun gearKey(name: String): String = when (name) {
        "brandModel" -> "brand_model"
        "initialDistanceKm" -> "initial_distance_km"
        "wearThresholdKm" -> "wear_threshold_km"
        "defaultActivityIds" -> "default_activity_ids"
        "retiredAt" -> "retired_at"
        else -> name
    }

    private fun toJson(v: Any?): JsonElement = when (v) {
        null -> JsonNull
        is JsonElement -> v
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        is Collection<*> -> JsonArray(v.map { toJson(it) })
        else -> JsonPrimitive(v.toString())
    }

    // ── Field reports (trail conditions) ──
    private fun lang(): String = java.util.Locale.getDefault().language.ifEmpty { "en" }

    suspend fun getFieldReportCatalog(locale: String = lang()): FieldReportCatalogDto = fieldReportsApi.types(locale)

    suspend fun getFieldReport(uuid: String, locale: String = lang()): FieldReportDto = fieldReportsApi.detail(uuid, locale)

    suspend fun fetchFieldReport(uuid: String): FieldReportDto = fieldReportsApi.detail(uuid, lang())

    /** Confirms or denies the report ([kind] is the vote: "confirm" or "deny"). */
    suspend fun voteFieldReport(uuid: String, kind: String): FieldReportDto =
        fieldReportsApi.vote(uuid, lang(), FieldReportVoteRequest(vote = kind))

    /** Adds a comment to the report. */
    suspend fun commentFieldReport(uuid: String, comment: String): FieldReportDto =
        fieldReportsApi.vote(uuid, lang(), FieldReportVoteRequest(comment = comment))

    suspend fun closeFieldReport(uuid: String): FieldReportDto = fieldReportsApi.close(uuid, lang())

    suspend fun closeFieldReport(report: FieldReportDto): FieldReportDto = closeFieldReport(report.uuid)

    /** Publishes a report built from its multipart fields (see FieldReportSubmission). */
    suspend fun report(parts: List<MultipartBody.Part>): FieldReportDto = fieldReportsApi.create(lang(), parts)

    /** Publishes a report of type [typeKey] at the given place, with its photos as JPEG bytes. */
    suspend fun createFieldReport(
        typeKey: String,
        lat: Double,
        lng: Double,
        onSite: Boolean,
        comment: String?,
        photos: List<ByteArray>,
    ): FieldReportDto {
        val parts = ArrayList<MultipartBody.Part>()
        parts.add(MultipartBody.Part.createFormData("type_key", typeKey))
        parts.add(MultipartBody.Part.createFormData("lat", String.format(java.util.Locale.US, "%.6f", lat)))
        parts.add(MultipartBody.Part.createFormData("lng", String.format(java.util.Locale.US, "%.6f", lng)))
        if (!comment.isNullOrBlank()) parts.add(MultipartBody.Part.createFormData("comment", comment.trim()))
        parts.add(MultipartBody.Part.createFormData("on_site", if (onSite) "1" else "0"))
        photos.forEachIndexed { i, bytes ->
            parts.add(MultipartBody.Part.createFormData("photos[]", "photo$i.jpg", bytes.toRequestBody("image/jpeg".toMediaType())))
        }
        return fieldReportsApi.create(lang(), parts)
    }

    /** A vote or comment on a refuge point (see SearchApi.refugeCommunityAction); [body] is the comment text. */
    suspend fun refugeCommunityAction(refugeId: Int, action: String, body: String, locale: String = lang()): com.example.isomaps.model.RefugePointCommunity =
        searchApi.refugeCommunityAction(refugeId, action, if (body.isBlank()) emptyMap() else mapOf("comment" to body), locale)

    /** Confirms a proposed personal segment (the segment becomes active). */
    suspend fun confirmSegmentSlots(segmentId: Int) = segmentApi.activate(segmentId)

    /** The publish requests made for an activity (MapScreenLambda139 id 0); null when the call fails. */
    suspend fun publishRequest(hikeId: Int): JsonArray? = hikeApi.getPublishRequest(hikeId).body()

    // Style JSON
    suspend fun getStyleJson(styleUrl: String): String {
        val fullUrl = if (styleUrl.startsWith("http")) styleUrl else BackendHost.url("https://www.hikeroute.example$styleUrl")
        return layerApi.getStyleJson(fullUrl).string()
    }

    // SSO
    suspend fun getSsoUrl(redirectPath: String): String {
        return ssoApi.startSso(SsoStartRequest(redirectPath)).url
    }

    // Offline Upload
    suspend fun uploadOfflineHike(offline: OfflineHike): Boolean {
        try {
            // --- Statistiques d'élévation depuis les points locaux ---
            val segs = offline.segments
            // Segments take precedence over raw tracking points. Timestamps are set to 0 because
            // only coordinates and elevation feed the stats.
            val elevPoints: List<TrackingPoint> = if (!segs.isNullOrEmpty()) {
                segs.flatMap { seg ->
                    seg.points.map { pt -> TrackingPoint(pt.lat, pt.lng, 0L, pt.elevation, null, null, null) }
                }
            } else if (offline.tracking_points.isNotEmpty()) {
                offline.tracking_points.map { pt -> TrackingPoint(pt.lat, pt.lng, 0L, pt.elevation, null, null, null) }
            } else {
                emptyList()
            }
            // With no points, the stats are computed from an empty list.
            val elev = computeElevationStats(elevPoints)
            val hike = offline.toPayload().copy(
                elevation_gain = elev.gainM,
                elevation_loss = elev.lossM,
                elevation_min = elev.minM,
                elevation_max = elev.maxM,
                elevation_start = elev.startM,
                elevation_end = elev.endM,
            )

            AppLog.push("D", "UploadHike", "date=${hike.date} duration=${hike.estimated_duration} name=${hike.name} activity_id=${hike.activity_id} existing_id=${offline.id}")

            // 🎯 Flow : finalize si l'activité existe déjà (existing_id != null),
            // sinon create. Un 404 sur finalize retombe sur create.
            if (offline.id != null) {
                // Si le dernier drain a échoué (ou si l'état est inconnu), on inclut
                // les points locaux dans le payload finalize.
                val flagFailed = SecurePrefs.get(context).let {
                    // If the key is missing, the drain is treated as failed, so the points are
                    // sent rather than risk losing them.
                    if (it.contains("final_drain_failed")) it.getBoolean("final_drain_failed", true) else true
                }
                // The points are capped at the first 20 000. A point without effectiveTime is
                // stamped with the current time, formatted as ISO_INSTANT in UTC, for example
                // 2021-01-01T00:00:00Z.
                val safeBody = if (flagFailed) {
                    // Plafond de 20 000 points dans le payload finalize.
                    val points = offline.tracking_points.take(20000).map { pt ->
                        val ts = pt.effectiveTime ?: System.currentTimeMillis()
                        SyncPoint(
                            lat = pt.lat,
                            lng = pt.lng,
                            elevation = pt.elevation,
                            heart_rate = pt.heartRate,
                            accuracy = pt.accuracy,
                            // recorded_at au format ISO-8601 UTC
                            ts = java.time.Instant.ofEpochMilli(ts).atOffset(java.time.ZoneOffset.UTC)
                                .format(java.time.format.DateTimeFormatter.ISO_INSTANT)
                        )
                    }
                    AppLog.push("D", "UploadHike", "Drain failed fallback — including ${points.size} points in finalize")
                    points
                } else {
                    null
                }

                val finalizeBody = FinalizeRequest(
                    offline.name,
                    null,
                    offline.activity_id,
                    offline.hike_date,
                    offline.estimated_duration,
                    safeBody,
                    offline.sensor_ids,
                    offline.session_type,
                    offline.private_note
                )
                // Finalize with a non-null point list uploads them with the finalize call. With
                // null, the server keeps the points it already received.
                val finalizeResp = hikeApi.finalizeActivity(offline.id, finalizeBody)
                AppLog.push("D", "UploadHike", "Finalize response: code=${finalizeResp.raw().code} body=${finalizeResp.body()}")
                if (finalizeResp.raw().isSuccessful) {
                    // ✅ Médias capturés pendant le tracking → upload avant le clear
                    val mediaUploaded = uploadCapturedTrackMedia(offline.id, offline.captured_media)
                    // Local points and live_sync state are cleared only once media upload
                    // succeeds. Otherwise the pending upload stays and is retried through
                    // finalize.
                    if (mediaUploaded) {
                        // ✅ Les médias sont tous uploadés OU absents — clear safe.
                        TrackingPointsPersistence.clear(context)
                        TrackingPointsPersistence.clearRaw(context)
                        // 🔧 Nettoie l'état live_sync — finalize OK, plus rien à reprendre.
                        SecurePrefs.get(context).edit()
                            .remove("live_sync_activity_id")
                            .remove("live_sync_last_index")
                            .remove("final_drain_failed")
                            .apply()
                        return true
                    } else {
                        // ⚠️ Médias incomplets → on garde le pending pour un retry.
                        AppLog.w("UploadHike", "Médias non uploadés — pending conservé pour retry")
                        // Returning false keeps the pending upload, so the next drain retries
                        // finalize and media.
                        return false
                    }
                } else if (finalizeResp.raw().code != 404) {
                    // 🔧 Erreur HTTP autre que 404 → return false
                    // pour que le pending reste actif et soit retenté au prochain drain.
                    AppLog.w("UploadHike", "finalize failed: ${finalizeResp.raw().code} ${finalizeResp.errorBody()?.string()}")
                    // Any failure other than 404 returns false, and nothing local is cleared.
                    return false
                } else {
                    // ⚠️ 404 — l'ID local n'existe plus côté serveur : fallback create
                    // pour recréer l'activité depuis les points locaux.
                    AppLog.w("UploadHike", "finalize 404 (id ${offline.id} mort) → fallback createHike depuis les points locaux")
                }
            }

            // Sinon, créer l'activité normalement
            // --- Log payload JSON ---
            AppLog.push("D", "UploadHike", "JSON payload: ${Json { explicitNulls = false; encodeDefaults = true }.encodeToString(Hike.serializer(), hike)}")

            val resp = hikeApi.createHike(hike)
            AppLog.push("D", "UploadHike", "Create response: code=${resp.raw().code}")

            // A failed create returns false before any geometry, media or clearing step.
            val newActivityId: Int? = if (!resp.raw().isSuccessful) {
                AppLog.w("UploadHike", "createHike failed: ${resp.raw().code} ${resp.raw().message}")
                return false
            } else resp.body()?.activityId

            // Creation counts as done even without an id. Geometry and media need the id, so they
            // are not sent.
            if (newActivityId == null) {
                // ✅ activity_id absent mais création OK — on considère l'upload réussi
                // tout en avertissant pour traçabilité
                AppLog.w("UploadHike", "Missing activity_id in response, but activity was created (${resp.raw().code})")
                return true
            }
            AppLog.d("UploadHike ID", newActivityId.toString())

            // --- Upload geometry ---
            val finalSegs = offline.segments?.toSegmentsRequestCleaned(offline.activity_id, offline.name)
                ?: offline.tracking_points.toSegmentsRequestFromTrackCleaned(offline.activity_id, offline.name)
            // Geometry comes from segments when present, else from tracking points. A null result
            // skips the geometry upload but not the rest.
            if (finalSegs == null) {
                AppLog.w("UploadHike", "Nessun segmento valido da inviare (meno di 2 punti dopo pulizia?)")
            } else {
            // ⚠️ Un échec de géométrie est loggé sans faire échouer l'upload.
            val geomResp = hikeApi.uploadHikeGeometry(newActivityId, finalSegs)
            // A geometry failure is only logged. The activity exists, so returning false here
            // would create a duplicate on retry.
            if (!geomResp.raw().isSuccessful) {
                AppLog.w("UploadHike", "uploadHikeGeometry failed: ${geomResp.raw().code} ${geomResp.errorBody()?.string()}")
            } else {
                AppLog.push("D", "UploadHike", "Geometry OK (${geomResp.raw().code})")
            }
            } // fin else finalSegs

            // --- Upload images ---
            // ✅ Médias capturés pendant le tracking → upload après création (flow create)
            // Si échec → on purge quand même les données locales : l'activité existe côté
            // serveur, garder le pending forcerait un nouveau createHike au retry = doublon.
            val mediaUploadedCreate = uploadCapturedTrackMedia(newActivityId, offline.captured_media)
            // In the create flow, media failures are only logged. Local data is still cleared so
            // the retry can't call createHike again.
            if (!mediaUploadedCreate) {
                AppLog.w("UploadHike", "Médias non uploadés (create flow) — abandonnés pour éviter un doublon d'activité")
            }
            // --- Clear tracking ---
            TrackingPointsPersistence.clear(context)
            TrackingPointsPersistence.clearRaw(context)
            // 🔧 Nettoie l'état live_sync après création complète.
            SecurePrefs.get(context).edit()
                .remove("live_sync_activity_id")
                .remove("live_sync_last_index")
                .remove("final_drain_failed")
                .apply()
            return true
        } catch (e: kotlin.coroutines.cancellation.CancellationException) {
            throw e
        } catch (t: Throwable) {
            // Any other exception, including a network failure mid-flow, returns false without clearing
            // local data.
            AppLog.e("UploadHike", "Exception", t)
            return false
        }
    }

    /**
     * 📸 uploadCapturedTrackMedia : Upload des médias capturés pendant le tracking.
     *
     * Envoie les fichiers locaux existants (media[]) et leurs métadonnées
     * (media_meta : JSON array) à l'activité.
     *
     * @param activityId  ID de l'activité créée ou finalisée
     * @param media       Liste des médias capturés pendant le tracking
     * @return true si l'upload a réussi ou s'il n'y avait pas de médias
     */
    private suspend fun uploadCapturedTrackMedia(
        activityId: Int,
        media: List<com.example.isomaps.model.CapturedTrackMedia>?
    ): Boolean {
        // Files that no longer exist on disk are dropped. With null, empty or all-missing media
        // the method returns true without a request.
        val safeMedia = media?.filter { File(it.path).exists() } ?: emptyList()
        if (safeMedia.isEmpty()) return true  // Rien à uploader — OK

        return try {
            // Construction des parts multipart
            val imageParts = safeMedia.map { m ->
                val file = File(m.path)
                // Each file goes in its own "media[]" part, with a content type from its stored
                // mime string.
                MultipartBody.Part.createFormData(
                    "media[]",
                    file.name,
                    file.asRequestBody(m.mime.toMediaType())
                )
            }

            // media_meta : JSON array avec lat/lng/taken_at par image
            val metaJson = org.json.JSONArray(safeMedia.map { m ->
                org.json.JSONObject().apply {
                    // The media_meta entries follow the media[] part order, one object per file.
                    // Null lat, lng or taken_at keys are left out, so an entry can be {}.
                    m.lat?.let { put("lat", it) }
                    m.lng?.let { put("lng", it) }
                    m.taken_at?.let { put("taken_at", it) }
                }
            }).toString()

            val metaPart = MultipartBody.Part.createFormData("media_meta", metaJson)
            val allParts = imageParts + metaPart

            val resp = hikeApi.uploadHikeMedia(activityId, allParts)
            // Local files are deleted only after a successful response. Each delete is wrapped so
            // a failed delete doesn't change the result.
            if (resp.raw().isSuccessful) {
                // Suppression des fichiers locaux après upload réussi
                safeMedia.forEach { runCatching { File(it.path).delete() } }
                AppLog.push("D", "UploadHike", "📸 ${safeMedia.size} média(s) du tracking uploadés (id=$activityId)")
                true
            } else {
                AppLog.w("UploadHike", "Upload médias échoué: ${resp.raw().code}")
                false
            }
        } catch (t: Throwable) {
            // Any exception while building or sending the parts returns false, and the local files
            // are kept.
            Log.e("UploadHike", "Upload médias exception", t)
            AppLog.push("E", "UploadHike", "Upload médias exception", t)
            false
        }
    }
}
