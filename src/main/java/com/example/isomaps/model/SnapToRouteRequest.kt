/*
 * Plain data holder for points, each a list of doubles, and a profile string.
 */
package com.example.isomaps.model

data class SnapToRouteRequest (
    val points: List<List<Double>> ,
    val profile: String
)
