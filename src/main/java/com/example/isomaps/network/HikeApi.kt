/*
 * Declares the Retrofit HTTP endpoints the app calls for recorded activities, planned traces,
 * likes, pushes to Garmin and Suunto, shares, sensors and statistics. Each path is relative to the
 * base URL of whatever Retrofit instance builds the implementation, and every call is a suspend
 * function. Methods that return a plain model type yield the decoded body and throw on a non-2xx
 * status. Methods that return Response let the caller read the status and error body itself. Null
 * query arguments are left out of the URL, so the optional filters only apply when they are set.
 */
package com.example.isomaps.network

import com.example.isomaps.model.ActivityPointsResponse
import com.example.isomaps.model.AvailableYearsResponse
import com.example.isomaps.model.FinalizeRequest
import com.example.isomaps.model.FinalizeResponse
import com.example.isomaps.model.Hike
import com.example.isomaps.model.HikeCreateResponse
import com.example.isomaps.model.ManualActivityCreateRequest
import com.example.isomaps.model.MergeActivityRequest
import com.example.isomaps.model.MergeActivityResponse
import com.example.isomaps.model.OrienteeringTraceCreateRequest
import com.example.isomaps.model.PaginatedHikeResponse
import com.example.isomaps.model.SegmentsRequest
import com.example.isomaps.model.SensorsResponse
import com.example.isomaps.model.SensorsSyncRequest
import com.example.isomaps.model.SensorsSyncResponse
import com.example.isomaps.model.ShareBody
import com.example.isomaps.model.SingleHikeResponse
import com.example.isomaps.model.SyncPointsRequest
import com.example.isomaps.model.SyncPointsResponse
import com.example.isomaps.model.TraceCreateRequest
import com.example.isomaps.model.TraceCreateResponse
import com.example.isomaps.model.TraceUpdateRequest
import com.example.isomaps.model.UnmergeActivityResponse

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Declared with no base path, so paths starting with "2.1/" and unversioned ones such as "hikes",
 * "shares" or "user/sensors" all resolve against the same base URL.
 */
interface HikeApi {
    /**
     * Returns the decoded body directly, so a missing trace or other HTTP error surfaces as an
     * exception rather than a status the caller can check.
     */
    @GET("2.1/traces/{id}")
    suspend fun getTrace(
        @Path("id") traceId: Int
    ): SingleHikeResponse

    /** The trace with its whole, not simplified, geometry (GPX export). */
    @GET("2.1/traces/{id}")
    suspend fun getTraceFullGeometry(
        @Path("id") traceId: Int,
        @Query("full_geometry") fullGeometry: Int = 1
    ): SingleHikeResponse

    /** The same statistics as ActivityStatsApi.getStats (period "week", "month", "year", …). */
    @GET("2.1/activities/stats")
    suspend fun getActivityStats(
        @Query("period") period: String,
        @Query("year") year: Int? = null,
    ): ActivityStatsDto

    /** The heatmap tile URL template of a period (the same endpoint as AdvancedStatsApi.getHeatmapToken). */
    @GET("heatmap/me/tile-token")
    suspend fun getHeatmapTemplate(@Query("period") period: String): HeatmapTileTokenDto

    /**
     * Sends the whole TraceUpdateRequest as JSON to the same URL that renameTrace uses with a
     * smaller map body.
     */
    @PUT("2.1/traces/{id}")
    suspend fun updateTrace(
        @Path("id") traceId: Int,
        @Body body: TraceUpdateRequest
    ): Response<Unit>

    /**
     * Returns Response<Unit>, so success is judged from the status code alone and any response
     * body is not decoded.
     */
    @DELETE("2.1/traces/{id}")
    suspend fun deleteTrace(
        @Path("id") traceId: Int
    ): Response<Unit>

    /**
     * Like and unlike share one URL and differ only by HTTP method, POST to add and DELETE to
     * remove.
     */
    @POST("2.1/activities/{id}/like")
    suspend fun likeActivity(@Path("id") activityId: Int): Response<Unit>

    @DELETE("2.1/activities/{id}/like")
    suspend fun unlikeActivity(@Path("id") activityId: Int): Response<Unit>

    /**
     * Returns the raw ResponseBody so the caller can read whatever text the server sends back,
     * including on failure.
     */
    @POST("2.1/activities/{id}/push/garmin")
    suspend fun pushActivityToGarmin(@Path("id") activityId: Int): Response<okhttp3.ResponseBody>

    @POST("2.1/activities/{id}/push/suunto")
    suspend fun pushActivityToSuunto(@Path("id") activityId: Int): Response<okhttp3.ResponseBody>

    /**
     * Same like and unlike pair as for activities, but addressed by trace id under "traces".
     */
    @POST("2.1/traces/{id}/like")
    suspend fun likeTrace(@Path("id") traceId: Int): Response<Unit>

    @DELETE("2.1/traces/{id}/like")
    suspend fun unlikeTrace(@Path("id") traceId: Int): Response<Unit>

    /**
     * Mirrors the activity push endpoints, with the raw body kept for the caller to inspect.
     */
    @POST("2.1/traces/{id}/push/garmin")
    suspend fun pushTraceToGarmin(@Path("id") traceId: Int): Response<okhttp3.ResponseBody>

    @POST("2.1/traces/{id}/push/suunto")
    suspend fun pushTraceToSuunto(@Path("id") traceId: Int): Response<okhttp3.ResponseBody>

    /**
     * Posts to an unversioned path and reads nothing but the status code.
     */
    @POST("shares")
    suspend fun createShare(@Body body: ShareBody): Response<Unit>

    /**
     * For example, mode 1 with the defaults requests "2.1/activities?mode=1&page=1&per_page=20",
     * and user_id and year are appended only when they are non-null.
     */
    @GET("2.1/activities")
    suspend fun getActivitiesV2(
        @Query("mode") mode: Int,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
        @Query("user_id") userId: Int? = null,
        @Query("year") year: Int? = null
    ): PaginatedHikeResponse

    /**
     * Hits the same endpoint as getActivitiesV2 but returns the undecoded body, and defaults to a
     * page size of one.
     */
    @GET("2.1/activities")
    suspend fun getActivitiesV2Raw(
        @Query("mode") mode: Int,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 1
    ): Response<okhttp3.ResponseBody>

    /** Same endpoint as getActivitiesV2, page [page] with the caller's extra query [params]. */
    @GET("2.1/activities")
    suspend fun getActivitiesPage(
        @Query("page") page: Int,
        @retrofit2.http.QueryMap params: Map<String, String>
    ): PaginatedHikeResponse

    /**
     * An unversioned listing with an extra optional source filter. Every null argument is dropped
     * from the query string.
     */
    @GET("hikes")
    suspend fun getHikes(
        @Query("mode") mode: Int,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
        @Query("source") source: String? = null,
        @Query("user_id") userId: Int? = null,
        @Query("year") year: Int? = null
    ): PaginatedHikeResponse

    /**
     * The query text goes in "q", and Retrofit URL-encodes it.
     */
    @GET("activities/search")
    suspend fun searchActivities(
        @Query("q") query: String,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20
    ): PaginatedHikeResponse

    /**
     * Every filter is nullable, so a call with no arguments sends only page and per_page. The lat,
     * lng and radius values are passed through as they stand and are not checked against one
     * another here.
     */
    @GET("2.1/traces/search")
    suspend fun searchTraces(
        @Query("q") query: String? = null,
        @Query("lat") lat: Double? = null,
        @Query("lng") lng: Double? = null,
        @Query("radius") radius: Int? = null,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
        @Query("activity_id") activityId: Int? = null,
        @Query("distance_min") distanceMin: Int? = null,
        @Query("distance_max") distanceMax: Int? = null
    ): PaginatedHikeResponse

    /**
     * Shares the mode and user_id parameters of the activity listing, so the years it returns can
     * feed its year filter.
     */
    @GET("2.1/activities/years")
    suspend fun getActivityYears(
        @Query("mode") mode: Int,
        @Query("user_id") userId: Int? = null
    ): AvailableYearsResponse

    /**
     * Both ids are path segments, so the media is addressed under its own activity.
     */
    @DELETE("2.1/activities/{hike_id}/media/{media_id}")
    suspend fun deleteHikeMedia(
        @Path("hike_id") hikeId: Int,
        @Path("media_id") mediaId: Int
    ): Response<Unit>

    /**
     * Sends a string-to-string map as the JSON body, so only the keys the caller supplies are
     * serialized.
     */
    @PUT("2.1/activities/{id}")
    suspend fun updateHike(
        @Path("id") hikeId: Int,
        @Body body: Map<String, String>
    ): Response<Unit>

    /**
     * Same URL as updateHike, but serializes the whole Hike model as the body.
     */
    @PUT("2.1/activities/{id}")
    suspend fun updateHikeFull(
        @Path("id") hikeId: Int,
        @Body body: Hike
    ): Response<Unit>

    /**
     * Uses the same PUT URL as updateTrace, with a free-form map instead of TraceUpdateRequest.
     */
    @PUT("2.1/traces/{id}")
    suspend fun renameTrace(
        @Path("id") traceId: Int,
        @Body body: Map<String, String>
    ): Response<Unit>

    /**
     * createHike and createManualActivity post to one URL with different body types and share the
     * HikeCreateResponse result.
     */
    @POST("2.1/activities")
    suspend fun createHike(
        @Body payload: Hike
    ): Response<HikeCreateResponse>

    @POST("2.1/activities")
    suspend fun createManualActivity(
        @Body payload: ManualActivityCreateRequest
    ): Response<HikeCreateResponse>

    /**
     * Takes the id of an activity that already exists, together with a FinalizeRequest body.
     */
    @POST("2.1/activities/{activity_id}/finalize")
    suspend fun finalizeActivity(
        @Path("activity_id") activityId: Int,
        @Body body: FinalizeRequest
    ): Response<FinalizeResponse>

    /**
     * Plain and orienteering traces are created through one URL and differ only in the request
     * model they send.
     */
    @POST("2.1/traces")
    suspend fun createTrace(
        @Body payload: TraceCreateRequest
    ): Response<TraceCreateResponse>

    @POST("2.1/traces")
    suspend fun createOrienteeringTrace(
        @Body payload: OrienteeringTraceCreateRequest
    ): Response<TraceCreateResponse>

    /**
     * Every argument has a default, so a call with no arguments asks for mode 0, page 1 and 20
     * results per page. Unlike searchTraces, the distance bounds here are Doubles.
     */
    @GET("2.1/traces")
    suspend fun getTraces(
        @Query("mode") mode: Int = 0,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
        @Query("activity_id") activityId: Int? = null,
        @Query("difficulty_id") difficultyId: Int? = null,
        @Query("distance_min") distanceMin: Double? = null,
        @Query("distance_max") distanceMax: Double? = null,
        @Query("elevation_min") elevationMin: Double? = null,
        @Query("elevation_max") elevationMax: Double? = null,
        @Query("user_id") userId: Int? = null,
        @Query("name") name: String? = null,
        @Query("country") country: String? = null,
        @Query("department") department: String? = null
    ): PaginatedHikeResponse

    /**
     * The since value is sent only when it is non-null, so leaving it out asks for the unfiltered
     * point list.
     */
    @GET("2.1/activities/{activity_id}/points")
    suspend fun getActivityPoints(
        @Path("activity_id") activityId: Int,
        @Query("since") since: Int? = null
    ): Response<ActivityPointsResponse>

    @POST("2.1/activities/{activity_id}/sync")
    suspend fun syncActivityPoints(
        @Path("activity_id") activityId: Int,
        @Body body: SyncPointsRequest
    ): Response<SyncPointsResponse>

    /**
     * The path value is declared nullable here, unlike the other activity methods.
     */
    @GET("2.1/activities/{id}")
    suspend fun getHike(
        @Path("id") hikeId: Int?
    ): SingleHikeResponse

    @GET("2.1/activities/{id}")
    suspend fun getHikeFullGeometry(
        @Path("id") hikeId: Int,
        @Query("full_geometry") fullGeometry: Int = 1
    ): SingleHikeResponse

    /**
     * Sends the segments as JSON that Retrofit encodes. The variant below posts to the same URL
     * with a body the caller has already built.
     */
    @POST("2.1/activities/{hike_id}/geometry")
    suspend fun uploadHikeGeometry(
        @Path("hike_id") hikeId: Int,
        @Body body: SegmentsRequest
    ): Response<Unit>

    /**
     * The static header only labels the body. The caller must pass bytes that are already
     * gzip-compressed, because Retrofit does not compress the body for this header.
     */
    @POST("2.1/activities/{hike_id}/geometry")
    @Headers("Content-Encoding: gzip")
    suspend fun uploadHikeGeometryGzip(
        @Path("hike_id") hikeId: Int,
        @Body body: okhttp3.RequestBody
    ): Response<Unit>

    /**
     * Each element of the media list becomes one part of a single multipart request.
     */
    @Multipart
    @POST("2.1/activities/{hike_id}/media")
    suspend fun uploadHikeMedia(
        @Path("hike_id") hikeId: Int,
        @Part media: List<MultipartBody.Part>
    ): Response<Unit>

    /**
     * The same SegmentsRequest body as the activity upload, sent under the trace path.
     */
    @POST("2.1/traces/{trace_id}/geometry")
    suspend fun uploadTraceGeometry(
        @Path("trace_id") traceId: Int,
        @Body body: SegmentsRequest
    ): Response<Unit>

    @DELETE("2.1/activities/{id}")
    suspend fun deleteHike(@Path("id") hikeId: Int): Response<Unit>

    /**
     * Decodes the body directly, while putUserSensors returns a Response so the caller can check
     * the sync result.
     */
    @GET("user/sensors")
    suspend fun getUserSensors(): SensorsResponse

    @PUT("user/sensors")
    suspend fun putUserSensors(@Body body: SensorsSyncRequest): Response<SensorsSyncResponse>

    /**
     * The merge is described entirely by the request body, and unmerge needs only the activity id
     * in the path.
     */
    @POST("2.1/activities/merge")
    suspend fun mergeActivities(@Body body: MergeActivityRequest): Response<MergeActivityResponse>

    @POST("2.1/activities/{id}/unmerge")
    suspend fun unmergeActivity(@Path("id") activityId: Int): Response<UnmergeActivityResponse>

    // The publish requests made for an activity (an empty array while none was made).
    @GET("2.1/activities/{id}/publish-request")
    suspend fun getPublishRequest(@Path("id") hikeId: Int): Response<kotlinx.serialization.json.JsonArray>
}
