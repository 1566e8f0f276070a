/*
 * Serializable question-and-answer pair whose missing fields decode as empty strings.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FaqItemDto(
    val question: String = "",
    val answer: String = "",
)
