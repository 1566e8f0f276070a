package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** One heart-rate zone entry with its value and percentage. */
data class SearchHrZone(
    @SerializedName("zone") val zone: Int = 0,
    @SerializedName("value") val value: Int = 0,
    @SerializedName("pct") val pct: Int = 0,
)
