/*
 * Holds one latitude and longitude pair as doubles, serializable with kotlinx.serialization.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SegmentCoord(val lat: Double, val lng: Double)
