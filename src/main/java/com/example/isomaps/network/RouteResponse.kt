/*
 * Top of the route reply: result, then leg, then legs, then shape.
 */
package com.example.isomaps.network

import com.google.gson.annotations.SerializedName

data class RouteResponse(
    @SerializedName("result")
    val result: RouteResult? = null
)
