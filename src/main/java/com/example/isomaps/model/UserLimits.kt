/*
 * Holds separate trace and activity limits, each defaulting to a fresh LimitInfo().
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class UserLimits(
    val traces: LimitInfo = LimitInfo(),
    val activities: LimitInfo = LimitInfo()
)
