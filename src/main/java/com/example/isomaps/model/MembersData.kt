/*
 * Serializable holder for the members and addable chat member lists; a missing field decodes as an
 * empty list.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class MembersData(
    val members: List<ChatMember> = emptyList(),
    val addable: List<ChatMember> = emptyList()
)
