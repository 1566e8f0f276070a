/*
 * Serializable used/max pair whose computed properties report headroom and limit status, where a
 * null max means no limit.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Tracks a usage limit (used/max).
 */
@Serializable
data class LimitInfo(
    val used: Int? = null,
    val max: Int? = null
) {
    /**
     * Null unless both values are set, and never negative: used 12 and max 10 give 0.
     */
    val remaining: Int?
        get() = if (max != null && used != null) {
            (max - used).coerceAtLeast(0)
        } else null

    val isLimited: Boolean
        get() = max != null

    val isAtLimit: Boolean
        get() = max != null && used != null && used >= max
}
