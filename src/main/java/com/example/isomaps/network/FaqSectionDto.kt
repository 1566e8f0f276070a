package com.example.isomaps.network

import kotlinx.serialization.Serializable

/**
 * A section of the FAQ page: a [key], an [icon], a [title], and its [items].
 */
@Serializable
data class FaqSectionDto(
    val key: String = "",
    val icon: String = "",
    val title: String = "",
    val items: List<FaqItemDto> = emptyList()
)
