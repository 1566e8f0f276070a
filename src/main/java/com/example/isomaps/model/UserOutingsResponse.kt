/*
 * Wraps the paged outings under a required data key, so the list is reached as data.data.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class UserOutingsResponse(
    val data: UserOutingsData
)
