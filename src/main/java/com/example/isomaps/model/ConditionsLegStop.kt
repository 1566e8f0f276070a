package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** A stop of a journey leg with its time ("08:42"). */
data class ConditionsLegStop(
    @SerializedName("name") val name: String? = null,
    @SerializedName("time") val time: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lng") val lng: Double? = null,
)
