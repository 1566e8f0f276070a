/*
 * Reply holding a result of shape points and nested height-range lists, plus a nullable code and
 * execution time.
 */
package com.example.isomaps.model

data class ElevationResponse(
    val result: Result,
    val code: Int?,
    val time_exec: String?
) {
    data class Point(
        val lat: Double,
        val lon: Double
    )
    data class Result(
        val shape: List<Point>,
        val range_height: List<List<Double>>
    )
}
