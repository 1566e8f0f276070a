/*
 * Compose effects that connect screen state to the map and to share images. One reports whether
 * any overlay covers the map, one attaches the racing map-ready callback when the map view or
 * course changes, and one renders four share bitmaps into caller-owned states. Each effect reruns
 * only when its own keys change.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.isomaps.model.Hike
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.OrienteeringControlPoint
import com.example.isomaps.model.OrienteeringCourse
import com.example.isomaps.util.HikeShareImageBuilder
import org.maplibre.android.maps.MapView

// ── Layer: Map Overlay LaunchedEffect ────────────────────────────────────────
@Composable
internal fun MapOverlayEffect(
    zoneForeground: Boolean,
    gpxProfilePayload: GpxImportPayload?,
    gpxPanelHidden: Boolean,
    onMapOverlayChanged: (Boolean) -> Unit,
    isUnifiedLayerSheetVisible: Boolean,
    isTimelineVisible: Boolean,
    downloadModeActive: Boolean,
    fieldReportPlacementActive: Boolean
) {
    LaunchedEffect(isUnifiedLayerSheetVisible, isTimelineVisible, downloadModeActive, zoneForeground, fieldReportPlacementActive, gpxProfilePayload, gpxPanelHidden) {
        // A GPX profile counts as an overlay only while a payload exists and its panel is not
        // hidden.
        onMapOverlayChanged(isUnifiedLayerSheetVisible || isTimelineVisible || downloadModeActive || zoneForeground || fieldReportPlacementActive || (gpxProfilePayload != null && !gpxPanelHidden))
    }
}

// ── MapLibre map setup ────────────────────────────────────────────────────────
@Composable
internal fun RacingPhaseMapReadyCallback(
    mapView: MapView,
    course: OrienteeringCourse,
    courseKey: String,
    controlsState: State<*>,
    zoneForeground: Boolean,
    context: Context,
    legState: State<*>,
    selectedControlState: MutableState<*>
) {
    // zoneForeground and context are captured when the effect launches, so later changes to them
    // alone do not reach a new callback. The State objects themselves are passed on, so their
    // current values stay readable.
    LaunchedEffect(mapView, course) {
        // The unchecked casts are not verified at runtime, so callers must pass states that hold
        // these element types.
        @Suppress("UNCHECKED_CAST")
        mapView.getMapAsync(RacingMapReady(course, courseKey, controlsState as State<List<OrienteeringControlPoint>>, zoneForeground, context, legState as State<Set<String>>, selectedControlState as MutableState<Boolean>))
    }
}

// ── Hike share images ────────────────────────────────────────────────────────
// Builds one image for each combination of the two trailing builder flags.
@Composable
internal fun HikeShareImagesEffect(
    context: Context,
    hike: Hike,
    fitCoords: List<HikePoint>,
    isMetric: Boolean,
    imageVariant1: MutableState<Bitmap?>,
    imageVariant2: MutableState<Bitmap?>,
    imageVariant3: MutableState<Bitmap?>,
    imageVariant4: MutableState<Bitmap?>
) {
    // The bitmaps are built one after another, in this order, on the effect's coroutine; changing
    // the hike, the coordinates or the units rebuilds all four.
    LaunchedEffect(hike, fitCoords, isMetric) {
        // Variants 1 and 3 pass true as the fifth argument and 2 and 4 pass false, while 3 and 4
        // set the last flag.
        imageVariant1.value = HikeShareImageBuilder.build(context, hike, fitCoords, isMetric, true, false)
        imageVariant2.value = HikeShareImageBuilder.build(context, hike, fitCoords, isMetric, false, false)
        imageVariant3.value = HikeShareImageBuilder.build(context, hike, fitCoords, isMetric, true, true)
        imageVariant4.value = HikeShareImageBuilder.build(context, hike, fitCoords, isMetric, false, true)
    }
}
