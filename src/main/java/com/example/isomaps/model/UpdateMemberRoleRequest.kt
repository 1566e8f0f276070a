/*
 * Request body holding one role string, serialized with kotlinx.serialization.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateMemberRoleRequest(
    val role: String
)
