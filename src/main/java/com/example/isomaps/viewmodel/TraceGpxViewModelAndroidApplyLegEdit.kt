package com.example.isomaps.viewmodel

import com.example.isomaps.model.LatLng

/**
 * After waypoint [index] was deleted, recompute the leg that now joins its neighbours [a] and [b]
 * (leg index-1): snapped when [magnet] is on (straight when the snap fails), straight otherwise.
 * The result is dropped when a newer edit started since [epoch]; else the model is rebuilt.
 */
internal suspend fun TraceGpxViewModelAndroid.applyLegEdit(epoch: Int, index: Int, magnet: Boolean, a: LatLng, b: LatLng) {
    val leg = (if (magnet) snapLeg(a, b) else null) ?: straightLeg(a, b)
    if (editEpoch != epoch) return
    val li = index - 1
    if (li in editLegs.indices) editLegs[li] = leg
    redrawTraceFromLegs()
    rebuildModelFromLegs()
}
