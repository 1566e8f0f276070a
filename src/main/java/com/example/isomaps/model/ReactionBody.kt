/*
 * Serializable single-field payload that carries one emoji string for a reaction.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ReactionBody(val emoji: String)
