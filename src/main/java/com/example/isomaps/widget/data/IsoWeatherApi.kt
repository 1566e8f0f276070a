/*
 * Retrofit interface that fetches a forecast for a coordinate via GET weather/forecast, passing
 * lat and lon as query parameters.
 */
package com.example.isomaps.widget.data

import com.example.isomaps.model.WeatherForecastMB
import retrofit2.http.GET
import retrofit2.http.Query

interface IsoWeatherApi {

    @GET("weather/forecast")
    suspend fun getForecast(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double
    ): WeatherForecastMB
}
