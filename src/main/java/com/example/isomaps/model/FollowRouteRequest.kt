/*
 * Serializable request: a shape as nested lists of doubles, plus a profile that defaults to
 * "bicycle".
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class FollowRouteRequest(
	val shape: List<List<Double>>,
	val profile: String = "bicycle"
)
