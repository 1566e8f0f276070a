package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Géométrie GeoJSON (LineString par défaut) — coordinates sous forme de listes de Double.
 */
@Serializable
data class LoopGeometry(
    val type: String = "LineString",
    val coordinates: List<List<Double>> = emptyList(),
)
