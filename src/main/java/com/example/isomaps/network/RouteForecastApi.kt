/*
 * Posts a route forecast request to a relative path on the Retrofit base URL, with no API key
 * parameter.
 */
package com.example.isomaps.network

import com.example.isomaps.model.RouteForecastRequest
import com.example.isomaps.model.RouteForecastResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface RouteForecastApi {
    @POST("2.0/route-forecast")
    suspend fun routeForecast(@Body body: RouteForecastRequest): RouteForecastResponse
}
