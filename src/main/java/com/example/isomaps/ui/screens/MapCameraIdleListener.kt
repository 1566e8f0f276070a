/*
 * Runs different work each time the camera stops, chosen by the private classId, with target
 * holding either a callback or a map. The callback form just invokes the function. The map form
 * sets the UI focal point to the view centre when the camera tilt is above one degree, and clears
 * it otherwise. It leaves the focal point untouched while the location component is active in one
 * of the four tracking camera modes. Any exception thrown while reading or writing these settings
 * is swallowed.
 */
package com.example.isomaps.ui.screens

import android.graphics.PointF
import androidx.compose.runtime.DisposableEffectScope
import org.maplibre.android.location.modes.CameraMode
import org.maplibre.android.maps.MapLibreMap

class MapCameraIdleListener : MapLibreMap.OnCameraIdleListener {
    private val classId: Int
    private val target: Any

    private constructor(classId: Int, target: Any) {
        this.classId = classId
        this.target = target
    }

    constructor(action: () -> Unit) : this(0, action)

    /**
     * The scope argument is not stored; only the map is kept, under classId 1.
     */
    constructor(scope: DisposableEffectScope, map: MapLibreMap) : this(1, map)

    override fun onCameraIdle() {
        when (classId) {
            // classId 0 is set only by the lambda constructor, so target holds the function in
            // this branch.
            0 -> @Suppress("UNCHECKED_CAST") (target as () -> Unit).invoke()
            else -> {
                val map = target as MapLibreMap
                try {
                    val lc = map.getLocationComponent()
                    val ui = map.getUiSettings()
                    val isNavigationMode = lc.isLocationComponentActivated &&
                        setOf(CameraMode.TRACKING, CameraMode.TRACKING_COMPASS,
                            CameraMode.TRACKING_GPS, CameraMode.TRACKING_GPS_NORTH)
                            .contains(lc.cameraMode)
                    // While the camera tracks the location, the focal point is left alone
                    if (isNavigationMode) return
                    val camera = map.cameraPosition
                    var px: PointF? = null
                    // Example: a 1080x1920 view at tilt 45 gives PointF(540, 960); at tilt 0 px
                    // stays null.
                    if (camera.tilt > 1.0) {
                        px = PointF(
                            ui.width / 2f,
                            ui.height / 2f
                        )
                    }
                    // PointF compares by coordinates, so an equal centre point is not reassigned
                    // on every idle event.
                    if (ui.focalPoint != px) {
                        ui.focalPoint = px
                    }
                } catch (_: Throwable) {}
            }
        }
    }
}
