package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/**
 * Полный ответ MeteoBlue (объединённые данные)
 */
data class WeatherForecastMB(
    @SerializedName("metadata") val metadata: Metadata?,
    @SerializedName("data_current") val dataCurrent: DataCurrent?,
    @SerializedName("data_day") val dataDay: DataDay?,
    @SerializedName("data_1h") val dataHour: DataHour?,
    @SerializedName("climate_normals") val climateNormals: ClimateNormals? = null
)
