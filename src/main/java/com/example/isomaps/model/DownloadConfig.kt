/*
 * Settings for downloading one layer's tiles around a center point, without serialization support.
 */
package com.example.isomaps.model

data class DownloadConfig(
    val layerId: String,
    val centerLat: Double,
    val centerLng: Double,
    val radiusKm: Double = 5.0,
    val minZoom: Int = 8,
    val maxZoom: Int = 16,
    val regionName: String? = null,
    val downloadInBackground: Boolean = true,
    val zoneId: String? = null,
    val zoneName: String? = null,
    val layerName: String? = null,
)
