/*
 * Serializable record holding an owner's integer id and name, via kotlinx.serialization.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CommunityOwner(
    val id: Int,
    val name: String
)
