/*
 * Wraps media items under a data key; a missing key decodes as an empty list.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FlyoverComposerMediaListDto(
    val data: List<FlyoverComposerMediaDto> = emptyList(),
)
