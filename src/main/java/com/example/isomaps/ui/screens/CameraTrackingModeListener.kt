/*
 * Reacts to MapLibre camera-tracking events. When tracking is dismissed, it switches the shared
 * camera-mode state to CameraMode.NONE and saves the same value under "camera_mode" in the private
 * "camera_prefs" preferences.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import org.maplibre.android.location.OnCameraTrackingChangedListener
import org.maplibre.android.location.modes.CameraMode

internal class CameraTrackingModeListener(
    private val context: Context,
    private val currentCameraModeState: MutableState<Int>
) : OnCameraTrackingChangedListener {
    override fun onCameraTrackingChanged(currentMode: Int) {
        // No-op
    }

    override fun onCameraTrackingDismissed() {
        // Tracking was dismissed: switch to a free camera and persist the mode
        if (currentCameraModeState.value != CameraMode.NONE) {
            currentCameraModeState.value = CameraMode.NONE
            val prefs = context.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE)
            prefs.edit().putInt("camera_mode", CameraMode.NONE).apply()
        }
    }
}
