/*
 * Retrofit declaration of the field report endpoints: every call suspends and sends a locale query
 * parameter, and calls on one report address it by a uuid path segment.
 */
package com.example.isomaps.network

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface FieldReportsApi {
    @GET("2.1/field-reports/types")
    suspend fun types(
        @Query("locale") locale: String,
    ): FieldReportCatalogDto

    /**
     * Returns the raw response body, so decoding the listing is left to the caller; bbox is passed
     * as a preformatted string.
     */
    @GET("2.1/field-reports")
    suspend fun reports(
        @Query("bbox") bbox: String,
        @Query("locale") locale: String,
    ): ResponseBody

    @GET("2.1/field-reports/{uuid}")
    suspend fun detail(
        @Path("uuid") uuid: String,
        @Query("locale") locale: String,
    ): FieldReportDto

    /**
     * The caller builds the parts, which are sent as a multipart form.
     */
    @Multipart
    @POST("2.1/field-reports")
    suspend fun create(
        @Query("locale") locale: String,
        @Part parts: List<MultipartBody.Part>,
    ): FieldReportDto

    @POST("2.1/field-reports/{uuid}/vote")
    suspend fun vote(
        @Path("uuid") uuid: String,
        @Query("locale") locale: String,
        @Body body: FieldReportVoteRequest,
    ): FieldReportDto

    /**
     * Uses HTTP DELETE yet still decodes a report DTO from the response.
     */
    @DELETE("2.1/field-reports/{uuid}")
    suspend fun close(
        @Path("uuid") uuid: String,
        @Query("locale") locale: String,
    ): FieldReportDto
}
