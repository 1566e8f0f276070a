/*
 * Gson maps the climate-normals JSON response: status, elevation fields and a nullable list of
 * ClimateNormalDay records.
 */
package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

data class ClimateNormals(
    @SerializedName("status") val status: String? = null,
    @SerializedName("point_elevation_m") val pointElevationM: Int? = null,
    @SerializedName("elevation_corrected") val elevationCorrected: Boolean? = null,
    @SerializedName("days") val days: List<ClimateNormalDay>? = null
)
