/*
 * Holds one track point; elevation and timestamp may be absent, as null.
 */
package com.example.isomaps.util

data class GpxCoord(val lat: Double, val lon: Double, val ele: Double?, val time: Long?)
