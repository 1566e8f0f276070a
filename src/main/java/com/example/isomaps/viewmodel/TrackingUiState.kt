/*
 * Holds one immutable snapshot of the tracking screen: the selected activity, the collected
 * points, the distance and elevation totals, pause and auto-pause bookkeeping, and whether a
 * session can be recovered.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.model.Activity
import com.example.isomaps.model.TrackingPoint

/**
 * No parameter has a default, so the no-argument constructor below gives the initial state without
 * naming all nineteen values, and copy() derives each later state from it.
 */
data class TrackingUiState(
    val activities: List<Activity>,
    val selectedActivity: Activity?,
    val isTracking: Boolean,
    val isPaused: Boolean,
    val trackingPoints: List<TrackingPoint>,
    val trackingStartTime: Long?,
    val totalDistance: Double,
    val elevationGain: Double,
    val errorMessage: String?,
    val showStopTrackingDialog: Boolean,
    val isMoving: Boolean,
    val headingDeg: Double?,
    val isLiveActive: Boolean,
    val totalPausedMs: Long,
    val pausedAtMs: Long?,
    val hasRecoverableSession: Boolean,
    val recoverablePointsCount: Int,
    val isAutoPaused: Boolean,
    val lastFixAtMs: Long?,
) {
    /** The state before any recording: nothing selected, no points, no session to recover. */
    constructor() : this(
        activities = emptyList(), selectedActivity = null, isTracking = false, isPaused = false,
        trackingPoints = emptyList(), trackingStartTime = null, totalDistance = 0.0, elevationGain = 0.0,
        errorMessage = null, showStopTrackingDialog = false, isMoving = false, headingDeg = null,
        isLiveActive = false, totalPausedMs = 0L, pausedAtMs = null, hasRecoverableSession = false,
        recoverablePointsCount = 0, isAutoPaused = false, lastFixAtMs = null,
    )
}
