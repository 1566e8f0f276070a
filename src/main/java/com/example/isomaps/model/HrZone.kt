/*
 * Serializable zone with min and max bounds; nothing has a default, so decoding needs all three
 * fields.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class HrZone(
    val zone: Int,
    val min: Int,
    val max: Int
)
