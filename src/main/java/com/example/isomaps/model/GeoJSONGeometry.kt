/*
 * Holds a GeoJSON geometry type name and its positions, each a list of numbers.
 */
package com.example.isomaps.model

data class GeoJSONGeometry(
    val type: String,
    val coordinates: List<List<Double>>
)
