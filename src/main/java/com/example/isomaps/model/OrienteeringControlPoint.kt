/*
 * Holds one control point's order, type, coordinates and texts as a kotlinx-serializable value.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent description or prompt fields decode as null; the prompt maps to the key
 * photo_souvenir_prompt.
 */
@Serializable
data class OrienteeringControlPoint(
    val id: Int,
    val order: Int,
    val type: String,
    val lat: Double,
    val lng: Double,
    val name: String,
    val description: String? = null,
    @SerialName("photo_souvenir_prompt")
    val photoSouvenirPrompt: String? = null,
)
