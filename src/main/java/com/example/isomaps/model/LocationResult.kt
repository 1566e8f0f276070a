/*
 * Gson-mapped location entry that can be turned into a MeteoBluePlace.
 */
package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

data class LocationResult(
    @SerializedName("name")
    val name: String,
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lon")
    val lon: Double,
    @SerializedName("asl")
    val asl: Int,
    @SerializedName("country")
    val country: String?,
    @SerializedName("iso2")
    val iso2: String?,
    @SerializedName("admin1")
    val admin1: String?,
    @SerializedName("timezone")
    val timezone: String?
) {
    /**
     * Copies six fields into a new MeteoBluePlace; admin1 and timezone are dropped, and nullable
     * country and iso2 pass through unchanged, so null stays null.
     */
    fun toMeteoBluePlace(): MeteoBluePlace {
        return MeteoBluePlace(
            name = name,
            lat = lat,
            lon = lon,
            asl = asl,
            country = country,
            iso2 = iso2
        )
    }
}
