/*
 * Declares Retrofit suspend endpoints for an activity's flyover video: listing music, reading and
 * patching media, polling render status, starting a render and cancelling it. Start and cancel
 * return Response wrappers that expose the HTTP status, while the others return decoded bodies
 * directly.
 */
package com.example.isomaps.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FlyoverVideoApi {
    @GET("2.1/flyover-music")
    suspend fun getMusic(): FlyoverMusicListDto

    @GET("2.1/activities/{id}/flyover-media")
    suspend fun getMedia(@Path("id") activityId: Int): FlyoverComposerMediaListDto

    @PATCH("2.1/activities/{id}/media/{mediaId}")
    suspend fun patchMedia(
        @Path("id") activityId: Int,
        @Path("mediaId") mediaId: Int,
        @Body body: FlyoverMediaPatchRequest,
    ): FlyoverMediaPatchResponse

    /**
     * Title, stats and trim flags travel as Int query values rather than booleans.
     */
    @GET("2.1/activities/{id}/flyover-video")
    suspend fun getStatus(
        @Path("id") activityId: Int,
        @Query("seconds") seconds: Int,
        @Query("music") music: String,
        @Query("show_title") showTitle: Int,
        @Query("show_stats") showStats: Int,
        @Query("trim_ends") trimEnds: Int,
        @Query("format") format: String,
        @Query("exclude_media") excludeMedia: String,
    ): FlyoverVideoStatusDto

    /**
     * Posts to the same path that getStatus polls and cancel deletes.
     */
    @POST("2.1/activities/{id}/flyover-video")
    suspend fun start(
        @Path("id") activityId: Int,
        @Body body: FlyoverVideoStartRequest,
    ): Response<FlyoverVideoStatusDto>

    @DELETE("2.1/activities/{id}/flyover-video")
    suspend fun cancel(@Path("id") activityId: Int): Response<FlyoverVideoCancelDto>
}
