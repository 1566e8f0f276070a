/*
 * Wraps a list of SyncPoint values as one kotlinx-serializable request body.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SyncPointsRequest(val points: List<SyncPoint>)
