/*
 * Serializable data holding only a group name, with no member list.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateGroupRequest(
    val name: String
)
