package com.example.isomaps.network

import com.google.gson.annotations.SerializedName

/**
 * Request Body Model
 */
data class RouteRequest(
    @SerializedName("origin")
    val origin: String,
    
    @SerializedName("finish")
    val finish: String,
    
    @SerializedName("transportMode")
    val transportMode: String = "pedestrian",
    
    @SerializedName("lang")
    val lang: String = "en",
    
    @SerializedName("units")
    val units: String = "km",
    
    @SerializedName("use_tolls")
    val useTolls: String = "0"
)
