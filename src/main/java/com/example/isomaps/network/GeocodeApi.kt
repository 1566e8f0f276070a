/*
 * Retrofit interface for forward and reverse geocoding against absolute external URLs, which
 * override the client's base URL. The API key defaults from BuildConfigWrapper.
 */
package com.example.isomaps.network

import com.example.isomaps.model.GeocodeResponse
import com.example.isomaps.model.ReverseGeocodeResponse
import java.util.Locale
import retrofit2.http.GET
import retrofit2.http.Query

interface GeocodeApi {

    /**
     * Defaults apply when callers omit them: a limit of 5 and the device locale's language tag,
     * such as en-US.
     */
    @GET("https://api.geoprovider.example/v1/map/geocoding")
    suspend fun geocode(
        @Query("address") query: String,
        @Query("api_key") apiKey: String = BuildConfigWrapper.isoApiKey,
        @Query("limit") limit: Int = 5,
        @Query("lang") lang: String = Locale.getDefault().toLanguageTag(),
    ): GeocodeResponse

    @GET("https://api.geoprovider.example/v1/map/reverse_geocode")
    suspend fun reverseGeocode(
        @Query("position") position: String,
        @Query("api_key") apiKey: String = BuildConfigWrapper.isoApiKey,
    ): ReverseGeocodeResponse
}
