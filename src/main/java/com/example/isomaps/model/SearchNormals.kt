package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** Tmax/Tmin normals: means and 10th/90th percentiles. */
data class SearchNormals(
    @SerializedName("tmax_mean") val tmaxMean: Double? = null,
    @SerializedName("tmin_mean") val tminMean: Double? = null,
    @SerializedName("tmax_p10") val tmaxP10: Double? = null,
    @SerializedName("tmax_p90") val tmaxP90: Double? = null,
    @SerializedName("tmin_p10") val tminP10: Double? = null,
    @SerializedName("tmin_p90") val tminP90: Double? = null,
)
