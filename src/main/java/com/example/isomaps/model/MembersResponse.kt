/*
 * Serializable envelope around MembersData; data has no default, so decoding fails if it is
 * absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class MembersResponse(
    val data: MembersData
)
