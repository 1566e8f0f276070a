package com.example.isomaps.viewmodel

/**
 * Holds one recent media entry with its photo URL and optional hike id.
 */
data class RecentMediaItem(
    val mediaId: Int,
    val photoUrl: String,
    val title: String,
    val location: String = "",
    val hikeId: Int?
)
