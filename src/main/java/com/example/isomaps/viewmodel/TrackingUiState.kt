package com.example.isomaps.viewmodel

import com.example.isomaps.model.Activity

/**
 * No field has a default, so every value must be supplied when this is built; later changes are
 * made by copying it.
 */
data class TrackingUiState(
    val activities: List<Activity>,
    val selectedActivity: Activity?,
    val isTracking: Boolean,
    val isPaused: Boolean,
    val trackingPoints: List<TracingData.TPoint>,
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
)
