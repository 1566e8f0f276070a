package com.example.isomaps.network

import com.example.isomaps.model.OrienteeringEventResponse
import com.example.isomaps.model.OrienteeringFinishResponse
import com.example.isomaps.model.OrienteeringJoinRequest
import com.example.isomaps.model.OrienteeringJoinResponse
import com.example.isomaps.model.OrienteeringLeaderboardResponse
import com.example.isomaps.model.OrienteeringMyAttemptsResponse
import com.example.isomaps.model.OrienteeringParticipantResponse
import com.example.isomaps.model.OrienteeringPositionRequest
import com.example.isomaps.model.OrienteeringPunchResponse
import com.example.isomaps.model.OrienteeringStartResponse
import com.example.isomaps.model.OrienteeringTrackRequest
import com.example.isomaps.model.OrienteeringTrackResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * СОРЕВНОВАНИЯ — спортивные события.
 *
 * Запросы гонки:
 *   - [getEvent]        — предпросмотр события по qrToken
 *   - [joinEvent]       — вход в гонку по QR
 *   - [getParticipant]  — состояние участника
 *   - [startRace]       — старт гонки
 *   - [postTrack]       — пачки GPS-точек
 *   - [pushPosition]    — live-трекинг позиции
 *   - [punch]           — отчёт о взятых КП (multipart)
 *   - [finishRace]      — финиш
 *   - [getLeaderboard] / [getMyAttempts] — результаты
 */
interface OrienteeringApi {

    // ── Предпросмотр события ─────────────────────────────────────────────────

    /**
     * GET /2.1/orienteering/events/{qrToken}
     *
     * Данные события.
     */
    @GET("2.1/orienteering/events/{qrToken}")
    suspend fun getEvent(
        @Path("qrToken") qrToken: String,
    ): Response<OrienteeringEventResponse>

    // ── Сессия участника ─────────────────────────────────────────────────────

    /**
     * POST /2.1/orienteering/events/{qrToken}/join
     *
     * Вход в гонку.
     */
    @POST("2.1/orienteering/events/{qrToken}/join")
    suspend fun joinEvent(
        @Path("qrToken") qrToken: String,
        @Body body: OrienteeringJoinRequest,
    ): Response<OrienteeringJoinResponse>

    /**
     * GET /2.1/orienteering/participants/{startToken}
     *
     * Текущий статус сессии.
     */
    @GET("2.1/orienteering/participants/{startToken}")
    suspend fun getParticipant(
        @Path("startToken") startToken: String,
    ): Response<OrienteeringParticipantResponse>

    // ── Start / Finish ───────────────────────────────────────────────────────

    /**
     * POST /2.1/orienteering/participants/{startToken}/start
     */
    @POST("2.1/orienteering/participants/{startToken}/start")
    suspend fun startRace(
        @Path("startToken") startToken: String,
    ): Response<OrienteeringStartResponse>

    /**
     * POST /2.1/orienteering/participants/{startToken}/finish
     */
    @POST("2.1/orienteering/participants/{startToken}/finish")
    suspend fun finishRace(
        @Path("startToken") startToken: String,
    ): Response<OrienteeringFinishResponse>

    // ── Трекинг ──────────────────────────────────────────────────────────────

    /**
     * POST /2.1/orienteering/participants/{startToken}/track
     *
     * Пачка GPS-точек.
     */
    @POST("2.1/orienteering/participants/{startToken}/track")
    suspend fun postTrack(
        @Path("startToken") startToken: String,
        @Body body: OrienteeringTrackRequest,
    ): Response<OrienteeringTrackResponse>

    /**
     * POST /2.1/orienteering/participants/{startToken}/position
     *
     * Live-трекинг одной точки.
     */
    @POST("2.1/orienteering/participants/{startToken}/position")
    suspend fun pushPosition(
        @Path("startToken") startToken: String,
        @Body body: OrienteeringPositionRequest,
    ): Response<Unit>

    // ── КП ───────────────────────────────────────────────────────────────────

    /**
     * POST /2.1/orienteering/participants/{startToken}/punch  (multipart/form-data)
     *
     * Отчёт о взятии КП. Обязательные поля: controlPointId, lat, lng, punchedAt;
     * photo и manual необязательны.
     */
    @Multipart
    @POST("2.1/orienteering/participants/{startToken}/punch")
    suspend fun punch(
        @Path("startToken") startToken: String,
        @Part("control_point_id") controlPointId: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part("lng") lng: RequestBody,
        @Part("punched_at") punchedAt: RequestBody,
        @Part photo: MultipartBody.Part? = null,
        @Part("manual") manual: RequestBody? = null,
    ): Response<OrienteeringPunchResponse>

    // ── Результаты ───────────────────────────────────────────────────────────

    /**
     * GET /2.1/orienteering/events/{qrToken}/leaderboard
     *
     * Лидерборд события.
     */
    @GET("2.1/orienteering/events/{qrToken}/leaderboard")
    suspend fun getLeaderboard(
        @Path("qrToken") qrToken: String,
    ): OrienteeringLeaderboardResponse

    /**
     * GET /2.1/orienteering/events/{qrToken}/my-attempts
     *
     * Мои заезды на этом событии.
     */
    @GET("2.1/orienteering/events/{qrToken}/my-attempts")
    suspend fun getMyAttempts(
        @Path("qrToken") qrToken: String,
    ): Response<OrienteeringMyAttemptsResponse>
}
