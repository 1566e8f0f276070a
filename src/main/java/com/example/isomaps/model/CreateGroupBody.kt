/*
 * Serializable data holding a group name and the integer ids of its members.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateGroupBody(
    val name: String,
    val member_ids: List<Int>
)
