/*
 * Serializable record pairing an activity id with user details; every field is optional and
 * defaults to null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class HikeCompanion(
    val activity_id: Int? = null,
    val user_id: Int? = null,
    val user_name: String? = null,
    val user_avatar: String? = null
)
