/*
 * Hourly weather data read by Gson as one list per measure, each named by its JSON key, for
 * example "precipitation_probability" for precipitationProbability. Any of these lists may be
 * null, so code reading them must check for null before indexing.
 */
package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

data class DataHour(
    @SerializedName("time") val time: List<String>?,
    @SerializedName("temperature") val temperature: List<Double>?,
    @SerializedName("windspeed") val windspeed: List<Double>?,
    @SerializedName("pictocode") val pictocode: List<Int>?,
    @SerializedName("precipitation") val precipitation: List<Double>?,
    @SerializedName("precipitation_probability") val precipitationProbability: List<Int>?,
    @SerializedName("uvindex") val uvindex: List<Int>?,
    @SerializedName("isdaylight") val isdaylight: List<Int>?,
    @SerializedName("relativehumidity") val relativehumidity: List<Int>?

)
