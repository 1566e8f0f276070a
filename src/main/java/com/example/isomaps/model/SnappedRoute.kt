package com.example.isomaps.model

/**
 * Itinéraire recalé, avec une liste de `points` optionnelle
 * (`null` par défaut).
 */
data class SnappedRoute(
    val geometry: GeoJSONGeometry,
    val distance: Double,
    val denivele: Double,
    val profile: String,
    val points: List<SnappedPoint>? = null
)
