/*
 * Supplies two callbacks through one `Function1`, chosen by `classId`. With 0, it builds a
 * `TraceDrawingOverlayView` for a Context and wires its stroke start, points and end to the view
 * model's freehand trace methods. With any other value, it takes a distance in kilometres, finds
 * that point along `viewModel.accumulate`, puts a single circle marker there and animates the
 * camera to it. `mapStyleState` is read each time it is needed, so both paths use the latest
 * style. The cursor path does nothing until both the map and the style are available.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.isomaps.components.TraceDrawingOverlayView
import com.example.isomaps.model.LatLng
import com.example.isomaps.util.TraceGpxMapLayerAndroid
import com.example.isomaps.util.distanceTo
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid

import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.Point

/** Callbacks for the trace drawing overlay and the trace playback cursor on the map. */
class MapScreenTraceCallbacks(
    private val viewModel: TraceGpxViewModelAndroid,
    private val mapStyleState: MutableState<Style?>,
    private val classId: Int,
) : Function1<Any?, Any?> {

    /**
     * `p1` must be a Context when `classId` is 0 and a Double otherwise; any other type fails at
     * the cast.
     */
    override fun invoke(p1: Any?): Any {
        val mls = mapStyleState
        val traceModel = viewModel
        return when (classId) {
            0 -> {
                val ctx = p1 as Context
                TraceDrawingOverlayView(ctx)
                    .apply {
                        onStart = { traceModel.beginFreehandTrace() }
                        onPoint = { point -> traceModel.addFreehandPoint(point) }
                        // The style is read when the stroke ends, not when the overlay is built,
                        // so a style that loads later is still used; it may still be null here.
                        onEnd = { traceModel.finishFreehandTrace(mls.value) }
                    }
            }

            else -> {
                // Distance along the trace in kilometres.
                val kmD = p1 as Double
                val map = traceModel.mapLibreMap
                val style = mls.value
                // When the map or style is not ready yet, the call returns without drawing
                // anything or moving the camera.
                if (map == null || style == null) {
                    Unit
                } else {
                    val pts = traceModel.accumulate
                    var pos: LatLng? = null
                    // With fewer than two points, `pos` stays null, so nothing is drawn and the
                    // camera stays put.
                    if (pts.size >= 2) {
                        val targetM = kmD * 1000.0
                        var cum = 0.0
                        // The walk adds up segment lengths until it reaches the segment that
                        // contains the target. The target is in metres, so `distanceTo` is
                        // compared as metres.
                        for (i in 1 until pts.size) {
                            val lhs = pts[i - 1]
                            val rhs = pts[i]
                            val seg = lhs.distanceTo(rhs)
                            if (cum + seg >= targetM) {
                                // Example: cum=300, seg=200, target=400 gives t=0.5, the segment
                                // midpoint. A zero-length segment uses t=0 to avoid dividing by
                                // zero. A negative target stops at the first segment with t
                                // clamped to 0, which is the first point.
                                val t = if (seg > 0.0) ((targetM - cum) / seg).coerceIn(0.0, 1.0) else 0.0
                                // Latitude and longitude are interpolated linearly in degrees;
                                // elevation is not carried into the interpolated point.
                                pos =
                                    LatLng(
                                        latitude = lhs.latitude + (rhs.latitude - lhs.latitude) * t,
                                        longitude = lhs.longitude + (rhs.longitude - lhs.longitude) * t,
                                    )
                                break
                            }
                            cum += seg
                        }
                        // Past the end of the trace the cursor stays on its last point.
                        pos = pos ?: pts.lastOrNull()
                    }
                    if (pos == null) {
                        Unit
                    } else {
                        val lp = pos
                        // A missing elevation becomes an altitude of 0.
                        val ll =
                            org.maplibre.android.geometry.LatLng(
                                lp.latitude,
                                lp.longitude,
                                lp.elevation ?: 0.0,
                            )
                        val startGreen = TraceGpxMapLayerAndroid.START_GREEN
                        val point = Point.fromLngLat(ll.longitude, ll.latitude)
                        val feat = Feature.fromGeometry(point)
                        val srcId = "trace-cursor-source"
                        val lyrId = "trace-cursor-layer"
                        // The first call on a style adds the source and circle layer; later calls
                        // only swap the GeoJSON. A newly loaded style lacks the source, so both
                        // are created again for it.
                        val existing = style.getSourceAs<GeoJsonSource>(srcId)
                        if (existing != null) {
                            existing.setGeoJson(feat)
                        } else {
                            style.addSource(GeoJsonSource(srcId, feat))
                            val circle =
                                CircleLayer(lyrId, srcId).apply {
                                    setProperties(
                                        PropertyFactory.circleColor("#2563EB"),
                                        PropertyFactory.circleRadius(5f),
                                        PropertyFactory.circleStrokeWidth(2f),
                                        PropertyFactory.circleStrokeColor("#FFFFFF"),
                                    )
                                }
                            style.addLayer(circle)
                        }
                        // Only the target changes: zoom, tilt, bearing and padding are copied from
                        // the current camera, so following the cursor does not reset the user's
                        // view.
                        val cur = map.cameraPosition
                        map.animateCamera(
                            CameraUpdateFactory.newCameraPosition(
                                CameraPosition.Builder()
                                    .target(ll)
                                    .zoom(cur.zoom)
                                    .tilt(cur.tilt)
                                    .bearing(cur.bearing)
                                    .padding(cur.padding)
                                    .build(),
                            ),
                        )
                        Unit
                    }
                }
            }
        }
    }
}
