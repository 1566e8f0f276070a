/*
 * Maps sun-event JSON to fields by their Gson names; every field has a default, so absent keys
 * keep null or false.
 */
package com.example.isomaps.network

import com.google.gson.annotations.SerializedName

/**
 * Times stay raw strings here, with no parsing.
 */
data class SunEventsResponse(
    @SerializedName("status")          val status: String? = null,
    @SerializedName("sunrise")         val sunrise: String? = null,
    @SerializedName("sunset")          val sunset: String? = null,
    @SerializedName("terrain")         val terrain: Boolean = false,
    @SerializedName("terrain_sunrise") val terrainSunrise: String? = null,
    @SerializedName("terrain_sunset")  val terrainSunset: String? = null,
)
