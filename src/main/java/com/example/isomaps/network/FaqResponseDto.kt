/*
 * Serializable FAQ payload with a locale and sections, which default to empty when absent.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FaqResponseDto(
    val locale: String = "",
    val sections: List<FaqSectionDto> = emptyList(),
)
