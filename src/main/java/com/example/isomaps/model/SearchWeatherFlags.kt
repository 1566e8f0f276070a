/*
 * Carries weather warning flags for a search, each read by Gson from a snake_case JSON key.
 */
package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/**
 * Each flag is nullable, so null (flag absent) stays distinct from an explicit false.
 */
data class SearchWeatherFlags(
    @SerializedName("heatwave") val heatwave: Boolean? = null,
    @SerializedName("freezing") val freezing: Boolean? = null,
    @SerializedName("high_amplitude") val highAmplitude: Boolean? = null,
    @SerializedName("dangerous_chill") val dangerousChill: Boolean? = null,
    @SerializedName("dangerous_heat") val dangerousHeat: Boolean? = null
)
