package com.example.isomaps.model

import kotlinx.serialization.Serializable

// segment models

@Serializable data class SegPointReq(
    val lat: Double, val lon: Double,
    val elevation: Double? = null,
    val timestamp: Double? = null,
)
