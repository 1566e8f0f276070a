/*
 * A kotlinx.serialization timeline frame: a time string and its variants.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class TimelineFrameDto(
    val time: String,
    val variants: TimelineVariantsDto
)
