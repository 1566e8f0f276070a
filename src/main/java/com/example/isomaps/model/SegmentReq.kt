/*
 * Serializable request body holding a list of points, which has no default and so must be present.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SegmentReq(val points: List<SegPointReq>)
