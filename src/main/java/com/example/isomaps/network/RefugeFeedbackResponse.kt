/*
 * Refuge feedback reply holding an optional status string and community data.
 */
package com.example.isomaps.network

import com.example.isomaps.model.RefugePointCommunity

data class RefugeFeedbackResponse(
    val status: String? = null,
    val community: RefugePointCommunity? = null,
)
