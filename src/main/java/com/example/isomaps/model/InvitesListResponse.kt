/*
 * Serializable wrapper for a list of UserInvite entries, read from the data key.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class InvitesListResponse(
    val data: List<UserInvite> = emptyList()
)
