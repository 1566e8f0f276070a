/*
 * Retrofit calls for the photo collection: one GET that decodes straight into PhotoItem values,
 * and one multipart upload of a single image with its metadata.
 */
package com.example.isomaps.network

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface PhotoApi {
    /**
     * No Response wrapper, so an error status throws an HttpException instead of returning.
     */
    @GET("photos")
    suspend fun getPhotos(): List<PhotoItem>

    /**
     * Each text field travels as its own named part.
     */
    @Multipart
    @Headers("Accept: application/json")
    @POST("photos")
    suspend fun uploadPhoto(
        @Part photo: MultipartBody.Part,
        @Part("title") title: RequestBody,
        @Part("date") date: RequestBody,
        @Part("location_name") locationName: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part("lon") lon: RequestBody
    ): Response<Unit>
}
