package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** A point a card shows on the map; one without lat or lng is not drawn. */
data class ConditionsMarker(
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lng") val lng: Double? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("subtitle") val subtitle: String? = null,
    @SerializedName("url") val url: String? = null,
)
