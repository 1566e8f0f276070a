/*
 * Gson model of a tides response: a Meta block describing the request, a series of sampled heights
 * and a list of extremes, each point with a numeric dt and a date string.
 */
package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

data class TidesPayload(
    @SerializedName("meta")
    val meta: Meta,
    @SerializedName("heights")
    val heights: List<TideHeight>,
    @SerializedName("extremes")
    val extremes: List<Extreme>,
) {
    data class Meta(
        val lat: Double,
        val lon: Double,
        val date: String,
        val days: Int,
        val step: Int,
        val datum: String,
        val localtime: Boolean,
        val coef_mode: String,
        val source: String?,            // необязательно
        val cached_until: String
    )

    data class TideHeight(
        val dt: Long,
        val date: String,
        val height: Double
    )

    data class Extreme(
        val dt: Long,
        val date: String,
        val height: Double,
        val type: String,
        val range_m: Double?,
        val coefficient: Int?
    )
}
