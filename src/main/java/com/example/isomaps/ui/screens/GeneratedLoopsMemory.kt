/*
 * Bundles generated loops with their selected index, an optional origin and the activity.
 */
package com.example.isomaps.ui.screens

data class GeneratedLoopsMemory(
    val loops: List<com.example.isomaps.model.LoopFeature>,
    val selectedIndex: Int,
    val originLat: Double?,
    val originLng: Double?,
    val originName: String?,
    val activity: String
)
