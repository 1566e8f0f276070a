/*
 * Holds one offline map region as an immutable value: bounds, zoom range and download progress,
 * with defaults describing a new pending download with nothing fetched.
 */
package com.example.isomaps.model

/**
 * The createdAt default reads the clock at each construction, so copies keep the original time.
 */
data class OfflineRegion(
    val id: Long = 0,
    val layerId: String,
    val name: String,
    val centerLat: Double,
    val centerLng: Double,
    val radiusKm: Double = 5.0,
    val north: Double,
    val south: Double,
    val east: Double,
    val west: Double,
    val minZoom: Int,
    val maxZoom: Int,
    val status: DownloadStatus = DownloadStatus.PENDING,
    val progress: Float = 0f,
    val downloadedTiles: Int = 0,
    val totalTiles: Int = 0,
    val sizeBytes: Long = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val completedAt: Long? = null,
    val mapLibreRegionId: Long? = null,
    val zoneId: String? = null,
    val zoneName: String? = null,
    val layerName: String? = null
)
