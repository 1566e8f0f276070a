/*
 * Gson maps one daily climate-normal JSON record by snake_case key; only date lacks a Kotlin
 * default.
 */
package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

data class ClimateNormalDay(
    @SerializedName("date") val date: String?,
    @SerializedName("tmax_normal_c") val tmaxNormalC: Double? = null,
    @SerializedName("tmax_anomaly_c") val tmaxAnomalyC: Double? = null,
    @SerializedName("band") val band: Int? = null
)
