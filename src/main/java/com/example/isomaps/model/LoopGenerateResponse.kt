package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Corps de réponse de la génération de boucle.
 */
@Serializable
data class LoopGenerateResponse(
    val data: LoopGenerateData,
)
