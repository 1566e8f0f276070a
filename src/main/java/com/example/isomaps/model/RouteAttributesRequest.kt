/*
 * Serializable request pairing a shape of number lists with a costing mode, pedestrian unless set.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class RouteAttributesRequest(
    val shape: List<List<Double>>,
    val costing: String = "pedestrian"
)
