/*
 * Decodes the reaction list; a missing "reactions" key yields an empty list.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ReactionsResponseInner(val reactions: List<ChatReaction> = emptyList())
