/*
 * Tile encodings that Gson maps to lowercase JSON strings such as "webp".
 */
package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

enum class TileFormat {
    @SerializedName("png") PNG,
    @SerializedName("jpg") JPG,
    @SerializedName("webp") WEBP,
    @SerializedName("pbf") PBF
}
