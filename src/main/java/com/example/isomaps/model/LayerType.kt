package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/**
 * Enum representing the type of map layer.
 */
enum class LayerType {
    /**
     * Gson matches these lowercase JSON names; unknown strings deserialize as null.
     */
    @SerializedName("raster")
    RASTER,
    
    @SerializedName("vector")
    VECTOR,
    
    @SerializedName("geojson")
    GEOJSON
}
