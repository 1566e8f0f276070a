package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/**
 * Model class representing a map layer with its configuration.
 */
data class LayerModel(
    val id: String,
    val name: String,
    val description: String? = null,
    val type: LayerType,
    val sourceUrl: String,
    @SerializedName("is_download")
    val isDownloadable: Int = 0,
    val minZoom: Int = 0,
    val maxZoom: Int = 22,
    val isVisible: Boolean = true,
    val opacity: Float = 1.0f,
    val tileSize: Int = 256,
    val tileFormat: TileFormat = TileFormat.PNG
)
