/*
 * Retrofit GET that fetches a weather forecast for a coordinate.
 */
package com.example.isomaps.network

import com.example.isomaps.model.WeatherForecastMB
import retrofit2.http.GET
import retrofit2.http.Query

interface WeatherApiMB {
    /**
     * A null modules value drops that query parameter.
     */
    @GET("weather/forecast")
    suspend fun getForecast(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("modules") modules: String? = null,
    ): WeatherForecastMB
}
