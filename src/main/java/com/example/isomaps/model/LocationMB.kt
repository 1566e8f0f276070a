/*
 * Gson-mapped wrapper whose single field reads the JSON "results" array.
 */
package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

data class LocationMB(
    @SerializedName("results")
    val results: List<LocationResult>
)
