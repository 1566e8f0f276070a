package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** Hourly weather values returned by a search. */
data class SearchHourly(
    @SerializedName("hour") val hour: Int? = null,
    @SerializedName("temperature_c") val temperatureC: Double? = null,
    @SerializedName("apparent_c") val apparentC: Double? = null,
    @SerializedName("precipitation_mm") val precipitationMm: Double? = null,
    @SerializedName("wind_kmh") val windKmh: Int? = null,
    @SerializedName("weather_code") val weatherCode: Int? = null,
)
