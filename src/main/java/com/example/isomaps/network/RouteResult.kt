/*
 * Middle step of the route reply; its nullable leg holds the segments.
 */
package com.example.isomaps.network

import com.google.gson.annotations.SerializedName

data class RouteResult(
    @SerializedName("leg")
    val leg: RouteLeg? = null
)
