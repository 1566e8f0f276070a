/*
 * Holds one hike's distance, elevation gain, estimated duration and optional identifying details.
 */
package com.example.isomaps.viewmodel

data class HikeSlim(
    val distance: Double,
    val elevationGain: Double,
    val estimatedDuration: Double,
    val date: String?,
    val activityId: Int?,
    val id: Int?,
    val name: String?,
)
