package com.example.isomaps.navigation

/**
 * One of the user's routes, as the start (recording) screen's "my routes" sheet offers it to
 * follow: the destinations of the graph share the picked one through a MutableState<RouteDto?>.
 */
data class RouteDto(
    val id: Int,
    val name: String,
)
