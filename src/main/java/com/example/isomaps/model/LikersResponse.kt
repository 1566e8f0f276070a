/*
 * Wraps likers under data; a payload without a data key decodes to an empty list.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class LikersResponse(val data: List<Liker> = emptyList())
