/*
 * Serializable data record holding an integer id and a name.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CommunityCreator(
    val id: Int,
    val name: String,
)
