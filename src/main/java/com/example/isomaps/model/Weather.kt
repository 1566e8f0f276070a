/*
 * Holds one weather summary that kotlinx.serialization decodes from or encodes to JSON, mapping
 * snake_case keys to Kotlin properties and nesting flags and a list of points.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so JSON that omits any key still decodes, with the absent
 * values left null; callers must check each field, including points, before use.
 */
@Serializable
public data class Weather(
    // 기본 통계값들은 null이 될 수 있음
    @SerialName("temp_min_c") public val tempMinC: Double? = null,
    @SerialName("temp_max_c") public val tempMaxC: Double? = null,
    @SerialName("temp_avg_c") public val tempAvgC: Double? = null,
    @SerialName("feels_like_min_c") public val feelsLikeMinC: Double? = null,
    @SerialName("feels_like_max_c") public val feelsLikeMaxC: Double? = null,
    @SerialName("feels_like_avg_c") public val feelsLikeAvgC: Double? = null,
    @SerialName("precip_mm") public val precipMm: Double? = null,
    @SerialName("rain_mm") public val rainMm: Double? = null,
    @SerialName("snow_mm") public val snowMm: Double? = null,
    @SerialName("wind_max_kmh") public val windMaxKmh: Double? = null,

    @SerialName("weather_code") public val weatherCode: Int? = null,

    @SerialName("sampling_bucket") public val samplingBucket: Int? = null,

    @SerialName("flags") public val flags: WeatherFlags? = null,

    @SerialName("points") public val points: List<WeatherPoint>? = null
)
