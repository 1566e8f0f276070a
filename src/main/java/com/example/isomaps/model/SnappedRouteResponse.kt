package com.example.isomaps.model

/** Wrapper responses */
data class SnappedRouteResponse(
    val result: SnappedRoute
)
