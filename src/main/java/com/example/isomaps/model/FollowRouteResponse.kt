/*
 * Serializable response that wraps exactly one FollowRouteResult in its result field.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class FollowRouteResponse(
    val result: FollowRouteResult
)
