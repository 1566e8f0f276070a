/*
 * Retrofit declares the search and refuge endpoints as suspend calls, mostly under "2.1/" relative
 * to the client's base URL. Replies are converted straight into the model types. Interpret,
 * refugeDetail and replan all return a SearchInterpretation, so their results can be handled the
 * same way. Transcribe uploads recorded audio as a multipart form, and replan is the one call
 * whose address the caller gives in full.
 */
package com.example.isomaps.network

import com.example.isomaps.model.RefugePointCommunity
import com.example.isomaps.model.SearchInterpretRequest
import com.example.isomaps.model.SearchInterpretation
import com.example.isomaps.model.SearchSuggestionsResponse
import com.example.isomaps.model.TranscribeResponse
import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface SearchApi {

    /**
     * Posts the query model as the JSON body and parses the reply into an interpretation.
     */
    @POST("2.1/search/interpret")
    suspend fun interpret(@Body body: SearchInterpretRequest): SearchInterpretation

    /**
     * Retrofit leaves out any query parameter passed as null, so each of the four is optional.
     */
    @GET("2.1/search/suggestions")
    suspend fun getSearchSuggestions(
        @Query("lat") lat: Double? = null,
        @Query("lng") lng: Double? = null,
        @Query("locale") locale: String? = null,
        @Query("today") today: String? = null
    ): SearchSuggestionsResponse

    /**
     * The caller must wrap each text field as a RequestBody; the audio part brings its own name
     * and headers, so its annotation has none.
     */
    @Multipart
    @POST("2.1/search/transcribe")
    suspend fun transcribe(
        @Part audio: MultipartBody.Part,
        @Part("locale") locale: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part("lng") lng: RequestBody
    ): TranscribeResponse

    @GET("2.1/refuges/detail")
    suspend fun refugeDetail(
        @Query("id") id: Int,
        @Query("kind") kind: String? = null,
        @Query("locale") locale: String? = null
    ): SearchInterpretation

    @POST("2.1/refuges/point/{id}/feedback")
    suspend fun refugeFeedback(
        @Path("id") id: Int,
        @Body body: RefugeFeedbackRequest
    ): RefugeFeedbackResponse

    /**
     * A vote ("confirm", "deny") or a "comment" on a refuge point, by action name; a vote sends an
     * empty body. Returns the point's updated community block.
     */
    @POST("2.1/refuges/point/{id}/community/{action}")
    suspend fun refugeCommunityAction(
        @Path("id") id: Int,
        @Path("action") action: String,
        @Body body: Map<String, String>,
        @Query("locale") locale: String
    ): RefugePointCommunity

    @POST
    suspend fun replan(
        @Url url: String,
        @Body body: JsonObject
    ): SearchInterpretation
}
