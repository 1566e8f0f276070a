/*
 * Serializable wrapper whose data field holds one PersonalSegment.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SegmentItemResponse(val data: PersonalSegment)
