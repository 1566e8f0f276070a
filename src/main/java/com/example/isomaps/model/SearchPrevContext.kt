package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** What the previous search resolved, sent back so that a follow-up ("and tomorrow?") keeps it. */
data class SearchPrevContext(
    @SerializedName("intent") val intent: String? = null,
    @SerializedName("place") val place: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lng") val lng: Double? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("activity") val activity: String? = null,
)
