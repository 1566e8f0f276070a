package com.example.isomaps.viewmodel

import com.example.isomaps.model.LatLng

/**
 * Recompute the legs attached to the dragged waypoint `index`, either snapping
 * ([magnet]) or as straight lines, then rebuild the model from the full leg set.
 *
 * A leg whose snap fails ([snapLeg] returns null) falls back to [straightLeg].
 * When both neighbours snap, a shared out-and-back spur where the two legs
 * retrace each other around the waypoint is trimmed.  The waypoint is then
 * moved onto the snapped geometry ([dropped] only when this run snapped no leg).
 */
internal suspend fun TraceGpxViewModelAndroid.commitWaypointDrag(
    magnet: Boolean, hasLeft: Boolean, hasRight: Boolean, wps: ArrayList<LatLng>,
    index: Int, dropped: LatLng, epoch: Int,
) {
    if (!magnet) {
        if (hasLeft) {
            val leg = straightLeg(wps[index - 1], dropped)
            // A result whose epoch is stale is discarded, both per leg and before rebuilding.
            if (editEpoch == epoch && index - 1 in editLegs.indices) editLegs[index - 1] = leg
        }
        if (hasRight) {
            val leg = straightLeg(dropped, wps[index + 1])
            if (editEpoch == epoch && index in editLegs.indices) editLegs[index] = leg
        }
        if (editEpoch == epoch) rebuildModelFromLegs()
    } else {
        var newLeft = if (hasLeft) snapLeg(wps[index - 1], dropped) else null
        // Record snap success before the straight fallback, so a fallback leg never counts as
        // snapped.
        val leftSnapped = newLeft != null
        if (hasLeft && newLeft == null) newLeft = straightLeg(wps[index - 1], dropped)
        var newRight = if (hasRight) snapLeg(dropped, wps[index + 1]) else null
        val rightSnapped = newRight != null
        if (hasRight && newRight == null) newRight = straightLeg(dropped, wps[index + 1])

        var newP = dropped
        if (leftSnapped && rightSnapped && newLeft != null && newRight != null) {
            if (newLeft.size >= 2 && newRight.size >= 2 &&
                trimSharedSpurNear(newLeft.last(), newRight.first())
            ) {
                // Count how far the two legs retrace each other; keep at least 2 points per leg
                var k = 0
                // Walk outward from the waypoint while the pairs stay near: left backwards from
                // its second-last point, right forwards from its second.
                while (newLeft!!.size - 2 - k >= 0 &&
                    k + 1 < newRight!!.size &&
                    trimSharedSpurNear(newLeft[newLeft.size - 2 - k], newRight[k + 1])
                ) k++
                if (k > 0 && newLeft.size - k >= 2 && newRight.size - k >= 2) {
                    // E.g. left ..A,B,C,P and right P,C,B,D.. give k=2, leaving ..A,B and B,D..;
                    // toList copies off the subList views.
                    newLeft = newLeft.subList(0, newLeft.size - k).toList()
                    newRight = newRight.subList(k, newRight.size).toList()
                }
            }
            // Leg points are [lng, lat]; the waypoint moves to the left leg's end, which is the
            // spur base after trimming.
            newLeft.lastOrNull()?.let { it ->
                if (it.size >= 2) newP = LatLng(it[1].toDouble(), it[0].toDouble())
            }
        } else if (leftSnapped) {
            newLeft?.lastOrNull()?.let { it ->
                if (it.size >= 2) newP = LatLng(it[1].toDouble(), it[0].toDouble())
            }
        } else if (rightSnapped && newRight != null) {
            newRight.firstOrNull()?.let { it ->
                if (it.size >= 2) newP = LatLng(it[1].toDouble(), it[0].toDouble())
            }
        }

        // Drop the result if a newer edit has started meanwhile.
        if (editEpoch != epoch) return
        // Leg index-1 ends at waypoint index and leg index starts there.
        newLeft?.let { if (index - 1 in editLegs.indices) editLegs[index - 1] = it }
        newRight?.let { if (index in editLegs.indices) editLegs[index] = it }
        val newWaypoints = state.editWaypoints.toMutableList()
        if (index in newWaypoints.indices) newWaypoints[index] = newP
        state = state.copy(editWaypoints = newWaypoints)
        rebuildModelFromLegs()
    }
}
