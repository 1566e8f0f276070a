/*
 * Implements one shared callback whose stored values are reinterpreted by kind. The two secondary
 * constructors place their arguments into the generic slots, and invoke casts each slot back to
 * the type its branch needs. Each branch either writes into the four states, starts coroutine
 * work, or hands every slot to a screen-level rename function. A caller must pair each kind with
 * slot values of the matching types, or a cast in invoke fails.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.exifinterface.media.ExifInterface
import com.example.isomaps.manager.ImageTimelineRenderer
import com.example.isomaps.manager.TileTimelineRenderer
import com.example.isomaps.manager.TimelineManager
import com.example.isomaps.model.DashboardWidgetItem
import com.example.isomaps.model.Hike
import com.example.isomaps.model.Layer
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.HikeRepository
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

// Shared callback; kind selects the behaviour:
// 0 = timeline frame selection, 1 = activity rename, 2 = photo picked,
// 3 = widget drag start, anything else = trace rename
class MapScreenLambda45(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val firstState: MutableState<Any?>,
    val secondState: MutableState<Any?>,
    val thirdState: MutableState<Any?>,
    val fourthState: MutableState<Any?>,
    val last: Any?,
    val kind: Int,
) : (Any?) -> Unit {

    /**
     * Photo-pick constructor with kind fixed to 2: context goes to first, scope to second, loading
     * to third, photoUri to firstState, latitude and longitude to secondState and thirdState,
     * conditions to fourthState and photoDate to last.
     */
    constructor(
        context: Context,
        photoUri: MutableState<Any?>,
        scope: CoroutineScope,
        latitude: MutableState<Any?>,
        longitude: MutableState<Any?>,
        conditions: MutableState<Any?>,
        loading: MutableState<Any?>,
        photoDate: MutableState<Any?>,
    ) : this(context, scope, loading, photoUri, latitude, longitude, conditions, photoDate, 2)

    /**
     * Rename constructor: hike goes to first, scope to second, context to third and backend to
     * last, with the four states kept in order; backend must be a HikeRepository for kind 1 and an
     * ApiService for any kind other than 0, 2 or 3.
     */
    constructor(
        scope: CoroutineScope,
        firstState: MutableState<Any?>,
        secondState: MutableState<Any?>,
        thirdState: MutableState<Any?>,
        hike: Hike,
        context: Context,
        fourthState: MutableState<Any?>,
        backend: Any?,
        kind: Int,
    ) : this(hike, scope, context, firstState, secondState, thirdState, fourthState, backend, kind)

    /**
     * Every slot is cast without checks, so a slot holding the wrong type for the current kind
     * throws ClassCastException here rather than being ignored.
     */
    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                val layer = first as Layer?
                val scope = second as CoroutineScope
                // Holds the selected frame index; firstState holds the frame list, read here only
                // for its size in the log line.
                val selectedIndex = third as MutableIntState
                val manager = last as TimelineManager
                val index = input as Int
                AppLog.push(
                    "D",
                    "TIMELINE_UI",
                    "onSelectedIndexChange idx=$index (prev=${selectedIndex.intValue}) frames=${(firstState.value as List<*>).size}",
                    null
                )
                // The index is stored before any rendering check, so it changes even when the
                // layer or map is null and no frame is drawn.
                selectedIndex.intValue = index
                val map = secondState.value as MapLibreMap?
                AppLog.push("D", "TIMELINE_UI", "layer=${layer?.name} map=${map != null}", null)
                if (layer != null && map != null) {
                    // Image-based and tile-based timelines draw directly into the current style
                    // and do nothing while the style is null; other layers go through the manager
                    // inside a coroutine.
                    if (layer.isV4Timeline) {
                        val style = thirdState.value as Style?
                        if (style != null) {
                            ImageTimelineRenderer.show(style, layer, index)
                        }
                    } else if (layer.isTileTimeline) {
                        // This flag is set before the style check, so it becomes true even when no
                        // tile frame is shown.
                        fourthState.value = true
                        val style = thirdState.value as Style?
                        if (style != null) {
                            TileTimelineRenderer.show(style, layer, index)
                        }
                    } else {
                        scope.launch {
                            manager.showFrame(map, layer, index)
                        }
                    }
                }
            }
            1 -> {
                val scope = second as CoroutineScope
                val hike = first as Hike
                val context = third as Context
                val repository = last as HikeRepository
                activityDetailScreenSubmitRename(context, firstState, secondState, thirdState, fourthState, hike, repository, scope)
            }
            2 -> {
                val context = first as Context
                val scope = second as CoroutineScope
                val conditions = fourthState
                @Suppress("UNCHECKED_CAST")
                val loading = third as MutableState<Any?>
                @Suppress("UNCHECKED_CAST")
                val photoDate = last as MutableState<Any?>
                // A null Uri leaves every state unchanged.
                val uri = input as Uri?
                if (uri != null) {
                    // The Uri is stored before any EXIF read, so it is kept even if opening or
                    // parsing the photo fails.
                    firstState.value = uri
                    // Reads GPS position and capture date from the photo's EXIF data
                    try {
                        // A null stream returns from invoke entirely, skipping both the location
                        // and the date steps.
                        val stream = context.contentResolver.openInputStream(uri) ?: return
                        stream.use {
                            val exif = ExifInterface(it)
                            val coords = FloatArray(2)
                            val latLong = exif.latLong
                            // Without GPS tags the coordinate states keep their previous values
                            // and no conditions fetch starts.
                            if (latLong != null) {
                                // The coordinates are narrowed to Float here before being stored
                                // as Double.
                                coords[0] = latLong[0].toFloat()
                                coords[1] = latLong[1].toFloat()
                                secondState.value = coords[0].toDouble()
                                thirdState.value = coords[1].toDouble()
                                // The values are copied out of the states, so the coroutine works
                                // with the coordinates as they are now, not with later state
                                // changes.
                                val latitude = (secondState.value as Number).toDouble()
                                val longitude = (thirdState.value as Number).toDouble()
                                scope.launch {
                                    fetchPhotoConditions(context, latitude, longitude, conditions, loading)
                                }
                            }
                            val dateTime = exif.getAttribute("DateTime")
                            if (dateTime != null) {
                                try {
                                    // Parses the EXIF text with the pattern below and keeps only
                                    // the date part; if the text does not match, photoDate keeps
                                    // its previous value.
                                    photoDate.value = LocalDateTime.parse(
                                        dateTime,
                                        DateTimeFormatter.ofPattern("yyyy:MM:dd HH:mm:ss")
                                    ).toLocalDate()
                                } catch (e: Exception) {
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            3 -> {
                val item = first as DashboardWidgetItem
                @Suppress("UNCHECKED_CAST")
                val bounds = second as SnapshotStateMap<Any?, Rect>
                val haptics = third as HapticFeedback
                @Suppress("UNCHECKED_CAST")
                val dropTarget = last as MutableState<Any?>
                // Starts a drag: records the widget id and takes its last known top-left from the
                // bounds map, or Offset.Zero if no bounds were recorded for that id.
                firstState.value = item.id
                val rect = bounds[item.id]
                secondState.value = rect?.topLeft ?: Offset.Zero
                // Resets the third offset, clears the boolean flag and any drop target, so nothing
                // from an earlier drag carries over.
                thirdState.value = Offset.Zero
                fourthState.value = false
                dropTarget.value = null
                haptics.performHapticFeedback(HapticFeedbackType.LongPress)
            }
            else -> {
                val scope = second as CoroutineScope
                val hike = first as Hike
                val context = third as Context
                val service = last as ApiService
                // Applies to every kind other than 0 to 3, and expects last to be an ApiService.
                traceDetailScreenSubmitRename(context, firstState, secondState, thirdState, fourthState, hike, service, scope)
            }
        }
    }
}
