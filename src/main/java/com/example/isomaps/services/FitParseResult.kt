package com.example.isomaps.services

import com.example.isomaps.util.GpxCoord

/** Summary of a FIT file's session message (sport, totals, pool swim). Every field may be absent. */
data class FitSessionMeta(
    val sportSlug: String?,
    val distanceM: Double?,
    val durationS: Long?,
    val poolLengthM: Double?,
    val lengths: Int?,
)

/** What the FIT parse endpoint returned: the track points and the session, each possibly empty. */
data class FitParseResult(val coords: List<GpxCoord> = emptyList(), val session: FitSessionMeta? = null)
