/*
 * Decodes a response body whose data field holds a single ChatPoll.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class PollResponse(val data: ChatPoll)
