package com.example.isomaps.network

import com.example.isomaps.model.ActivitySegmentsResponse
import com.example.isomaps.model.SegmentItemResponse
import com.example.isomaps.model.SegmentListResponse
import kotlinx.serialization.json.JsonArray
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

// Personal recorded segments; routes live under the "2.1/" path prefix.
interface PersonalSegmentApi {

    /**
     * These return decoded bodies directly, so an HTTP error throws HttpException. Only hide and
     * delete below report failure through the Response status instead.
     */
    @GET("2.1/segments")
    suspend fun list(): SegmentListResponse

    @GET("2.1/segments/{id}")
    suspend fun detail(@Path("id") id: Int): SegmentItemResponse

    // Bulk map payload, kept as a raw ResponseBody.
    @GET("2.1/segments-map")
    suspend fun segmentsMap(): ResponseBody

    @POST("2.1/segments/{id}/activate")
    suspend fun activate(@Path("id") id: Int): SegmentItemResponse

    @POST("2.1/segments/{id}/favorite")
    suspend fun toggleFavorite(@Path("id") id: Int): SegmentItemResponse

    /**
     * Response<Unit> ignores any body, so the caller checks the status code.
     */
    @POST("2.1/segments/{id}/hide")
    suspend fun hide(@Path("id") id: Int): Response<Unit>

    @DELETE("2.1/segments/{id}")
    suspend fun delete(@Path("id") id: Int): Response<Unit>

    // Reverse lookup: which of the caller's recorded segments did this activity
    // contain?
    @GET("2.1/activities/{activityId}/segments")
    suspend fun activitySegments(@Path("activityId") activityId: Int): ActivitySegmentsResponse

    // The publish requests of a segment (an empty array while none was made).
    @GET("2.1/segments/{id}/publish-request")
    suspend fun getPublishRequest(@Path("id") id: Int): Response<JsonArray>

    @FormUrlEncoded
    @POST("2.1/segments/{id}/publish-request")
    suspend fun insertPublishRequest(
        @Path("id") idSegment: Int,
        @Field("name") name: String,
        @Field("link") link: String?
    ): Response<Unit>
}
