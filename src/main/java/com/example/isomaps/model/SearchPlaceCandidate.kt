package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** Another place that the search text could mean. */
data class SearchPlaceCandidate(
    @SerializedName("name") val name: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lng") val lng: Double? = null,
)
