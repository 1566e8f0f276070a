/*
 * Serializable dated point of load, fitness, fatigue and form; absent JSON keys decode to
 * defaults.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FormPointDto(
    val date:    String = "",
    val load:    Double = 0.0,
    val fitness: Double = 0.0,
    val fatigue: Double = 0.0,
    val form:    Double = 0.0
)
