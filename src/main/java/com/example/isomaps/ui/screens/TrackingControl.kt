package com.example.isomaps.ui.screens

import com.example.isomaps.viewmodel.TrackingViewModel

/**
 * Tracking button action on the held [TrackingViewModel]: class id 0
 * pauses tracking, every other id resumes it.
 */
class TrackingControl(
    private val opt: TrackingViewModel,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            // Only id 0 pauses. Any other id resumes tracking.
            0 -> opt.pauseTracking()
            else -> opt.resumeTracking()
        }
    }
}
