/*
 * Gson maps the JSON "legs" array into this nullable segment list.
 */
package com.example.isomaps.network

import com.google.gson.annotations.SerializedName

data class RouteLeg(
    @SerializedName("legs")
    val legs: List<RouteSeg>? = null
)
