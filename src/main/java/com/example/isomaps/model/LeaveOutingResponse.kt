/*
 * Deserializes a JSON body whose required message key fills the message property.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class LeaveOutingResponse(val message: String)
