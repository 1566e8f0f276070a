/*
 * Serializable wrapper whose single data field holds one EditedMessage.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class EditMessageResponse(
    val data: EditedMessage
)
