package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** A city of a snow hero; tapping it opens the weather at lat/lng. */
data class ConditionsHeroCity(
    @SerializedName("name") val name: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lng") val lng: Double? = null,
    @SerializedName("elevation_m") val elevationM: Int? = null,
)
