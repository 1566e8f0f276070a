/*
 * Serializable wrapper whose data list decodes as empty when the field is absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SegmentListResponse(
    val data: List<PersonalSegment> = emptyList()
)
