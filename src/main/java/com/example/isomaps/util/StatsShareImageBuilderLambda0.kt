/*
 * Packs several unrelated one-argument callbacks into one function object, with the integer kind
 * choosing the behaviour. The fields first, second and flag hold each callback's captured values,
 * and the invoke argument supplies the per-call input. Kind 0 draws stats totals on a canvas, kind
 * 1 applies an overlay opacity to map layers and view-model state, kind 2 forwards a decrypted
 * chat message, kind 3 may launch a coroutine, kind 4 fills a lazy list, and any other kind
 * requests the map from a MapView. Each branch casts its values, so a mismatched constructor call
 * fails only when invoke runs.
 */
package com.example.isomaps.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.Log

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.composableLambdaInstance

import com.example.isomaps.components.SentSharesItemProvider
import com.example.isomaps.manager.OverlayManager
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.ui.screens.FAQScreenLambda13
import com.example.isomaps.ui.screens.FriendsListItemProvider
import com.example.isomaps.ui.screens.MyFoldersItemProvider
import com.example.isomaps.ui.screens.ProfileScreen17
import com.example.isomaps.ui.screens.StatsHeatmapCardLambda7
import com.example.isomaps.ui.screens.changelogLambda
import com.example.isomaps.ui.util.StatsBBox
import com.example.isomaps.ui.util.StatsSummary
import com.example.isomaps.ui.util.StatsTotals
import com.example.isomaps.viewmodel.OverlayViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import org.maplibre.android.maps.MapView
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PaintPropertyValue
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.RasterLayer
import org.maplibre.android.style.layers.SymbolLayer

/**
 * Kind is fixed at construction, and each branch in invoke assumes first and second were supplied
 * in the order that branch casts them.
 */
class StatsShareImageBuilderLambda0 private constructor(
    val kind: Int, val first: Any?, val second: Any?, val flag: Boolean
) : (Any?) -> Any? {
    /**
     * Builds the kind-0 stats drawer, where flag selects imperial units.
     */
    constructor(canvas: Canvas, summary: StatsSummary, flag: Boolean) : this(0, canvas, summary, flag)
    /**
     * For kind 4 the list goes into first and the item callback into second, matching the casts in
     * that branch.
     */
    constructor(list: List<*>, flag: Boolean, function: (Any?) -> Any?) : this(4, list, function, flag)
    /**
     * Generic entry for the other kinds; any kind outside 0 to 4 falls through to the map branch.
     */
    constructor(flag: Boolean, first: Any?, second: Any?, kind: Int) : this(kind, first, second, flag)
    override fun invoke(arg: Any?): Any? {
        val unit = Unit
        when (kind) {
            0 -> {
                val canvas = first as Canvas
                val summary = second as StatsSummary
                // arg is the top offset in pixels, and the branch returns it advanced by one row
                // gap per row.
                var y = arg as Float
                val t: StatsTotals = summary.totals
                val imperial = flag   // true = imperial (miles/feet)
                // Used as maxFraction, so distances under 100 keep one decimal: 12,345 m gives
                // 12.345 km, shown as "12.3", or about 7.67 mi in imperial, shown as "7.7".
                val kmPlaces = 100.0
                val distanceKm = t.distanceMeters / 1000.0
                val distUnit = if (imperial) "mi" else "km"
                val distVal = distanceKm * if (imperial) 0.621371 else 1.0
                val elevUnit = if (imperial) "ft" else "m"
                // Elevation is formatted with maxFraction 0.0, so it is always rounded to a whole
                // number.
                val elevVal = t.elevationMeters * if (imperial) 3.28084 else 1.0
                val hours = t.movingTimeSeconds / 3600.0
                // Hours below 10 keep one decimal: 5,400 s gives "1.5", while 36,000 s gives "10".
                val hours0dec = 10.0
                // Two rows of two columns: distance and elevation, then moving time and outing
                // count. The count has an empty suffix, so no unit label is drawn under it.
                val rows = listOf(
                    listOf(
                        (StatsShareImageBuilder.number(distVal, kmPlaces) to distUnit),
                        (StatsShareImageBuilder.number(elevVal, 0.0) to elevUnit),
                    ),
                    listOf(
                        (StatsShareImageBuilder.number(hours, hours0dec) to "h"),
                        (t.outings.toString() to ""),
                    ),
                )
                // Decided once from the starting offset: nothing is drawn when it lies far above the canvas.
                val skipDrawing = y < -1000.0f
                // y still advances when drawing is skipped, so content placed below keeps its
                // position; with two rows the result is always the start plus 300.
                val rowGap = 150.0f
                for (row in rows) {
                    if (!skipDrawing) {
                        for ((ci, pair) in row.withIndex()) {
                            val value = pair.first
                            val suffix = pair.second
                            // Column centres are fixed at 270 and 810 px, a quarter and three
                            // quarters of a 1080-px width, whatever the canvas's real size.
                            val colCenter = (1080.0f) * (if (ci == 0) 0.25f else 0.75f)
                            val valuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                color = Color.WHITE; textSize = 124.0f
                                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                                textAlign = Paint.Align.CENTER
                            }
                            // The value's baseline sits 100 px below the row top, and its unit
                            // label sits 40 px lower still.
                            canvas.drawText(value, colCenter, 100.0f + y, valuePaint)
                            if (suffix.isNotEmpty()) {
                                canvas.drawText(
                                    suffix, colCenter, 140.0f + y,
                                    Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                        // Alpha 179 of 255 makes the unit label about 70% opaque.
                                        // It must come after color, because setting color also
                                        // sets alpha.
                                        color = Color.WHITE; alpha = 179
                                        textSize = 34.0f
                                        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                                        textAlign = Paint.Align.CENTER
                                    },
                                )
                            }
                        }
                    }
                    y += rowGap
                }
                return y
            }
            1 -> {
                val model = first as OverlayViewModel
                val overlayId = second as String
                // arg is an opacity percentage, expected from 0 to 100. When flag is true or no
                // map is attached, nothing happens, not even the view-model update.
                val floatValue = arg as Float
                if (!flag) {
                    val currentMap = model.currentMap
                    if (currentMap != null) {
                        val overlayManager = model.overlayManager
                        AppLog.push(
                            "D",
                            "OverlayManager",
                            "🎛️ OPACITY: Updating overlay '$overlayId' to $floatValue%",
                            null
                        )
                        // Active overlays keyed by overlay id. An unknown id only logs a warning,
                        // but the view-model state below is still updated.
                        val isolationScope = overlayManager.isolationScope as LinkedHashMap<String, OverlayManager.ActiveOverlay>
                        val overlay = isolationScope.get(overlayId)
                        if (overlay == null) {
                            AppLog.w("OverlayManager", "❌ OPACITY: Overlay '$overlayId' not found")
                        } else {
                            val addedLayerIds = overlay.addedLayerIds
                            AppLog.push(
                                "D",
                                "OverlayManager",
                                "🎛️ OPACITY: Found overlay with ${addedLayerIds.size} layers: $addedLayerIds",
                                null
                            )
                            // Without a loaded style no layer changes, and the stored
                            // ActiveOverlay keeps its old opacity.
                            val style = currentMap.style
                            if (style != null) {
                                // Percent to fraction, so 75 becomes 0.75.
                                val opacity = floatValue / 100.0f
                                try {
                                    for (layerId in addedLayerIds) {
                                        AppLog.push(
                                            "D",
                                            "OverlayManager",
                                            "🎛️ Updating opacity for layer: '$layerId'",
                                            null
                                        )
                                        // Layer ids recorded for this overlay but missing from the
                                        // style are logged and skipped rather than ending the
                                        // loop.
                                        val layer: Layer? = style.getLayer(layerId)
                                        if (layer == null) {
                                            AppLog.w("OverlayManager", "⚠️ Layer not found in style: $layerId")
                                        } else if (layer is RasterLayer) {
                                            layer.setProperties(PropertyFactory.rasterOpacity(opacity))
                                        } else if (layer is FillLayer) {
                                            layer.setProperties(PropertyFactory.fillOpacity(opacity))
                                        } else {
                                            // Vector layers are either fully shown or hidden around the 50% mark.
                                            val isLine = layer is LineLayer
                                            val hidden = 0.0f
                                            if (isLine) {
                                                // Only values strictly above 50 show the layer: 50
                                                // hides it, and 51 shows it fully.
                                                val visibleOpacity = if (floatValue > 50.0f) 1.0f else hidden
                                                val lineOpacity = PropertyFactory.lineOpacity(visibleOpacity)
                                                (layer as LineLayer).setProperties(lineOpacity)
                                            } else if (layer is CircleLayer) {
                                                val visibleOpacity = if (floatValue > 50.0f) 1.0f else hidden
                                                val circleOpacity = PropertyFactory.circleOpacity(visibleOpacity)
                                                layer.setProperties(circleOpacity)
                                            } else if (layer is SymbolLayer) {
                                                val visibleOpacity = if (floatValue > 50.0f) 1.0f else hidden
                                                // Symbol layers get both icon and text opacity so
                                                // icons and labels hide together; any other layer
                                                // type is left untouched.
                                                layer.setProperties(
                                                    PaintPropertyValue(visibleOpacity, "icon-opacity"),
                                                    PaintPropertyValue(visibleOpacity, "text-opacity")
                                                )
                                            }
                                        }
                                    }
                                    // The ActiveOverlay is rebuilt with the new opacity, every
                                    // other field copied, and stored under the same id; this runs
                                    // only if the loop finished without an exception.
                                    val overlayLayer = overlay.layer
                                    val addedSourceIds = overlay.addedSourceIds
                                    val onclickLayerName = overlay.onclickLayerName
                                    val onclickTemplates = overlay.onclickTemplates
                                    val onclickAttributes = overlay.onclickAttributes
                                    val onclickUrlAttribute = overlay.onclickUrlAttribute
                                    isolationScope.put(overlayId, OverlayManager.ActiveOverlay(overlayLayer, floatValue, addedSourceIds, addedLayerIds, onclickLayerName, onclickTemplates, onclickAttributes, onclickUrlAttribute))
                                    AppLog.push(
                                        "D",
                                        "OverlayManager",
                                        "✅ Updated opacity for $overlayId to $floatValue",
                                        null
                                    )
                                } catch (e: Exception) {
                                    // A failing layer update ends the loop, leaving earlier layers
                                    // changed and the stored ActiveOverlay as it was; the error
                                    // goes to both the Android log and the app log.
                                    val message = "Error updating overlay opacity: ${e.message}"
                                    Log.e("OverlayManager", message, e)
                                    AppLog.push(
                                        "E",
                                        "OverlayManager",
                                        message,
                                        e
                                    )
                                }
                            }
                        }
                        val impl: MutableStateFlow<Map<String, OverlayViewModel.OverlayState>> = model._overlayStates
                        // The current map is copied, edited and assigned back as a new value. An
                        // id with no state entry leaves the flow untouched, so no entry is created
                        // for it.
                        val map = impl.value.toMutableMap()
                        val state = map.get(overlayId)
                        if (state != null) {
                            map.put(overlayId, state.copy(opacity = floatValue))
                            impl.value = map
                        }
                        AppLog.push(
                            "D",
                            "OverlayViewModel",
                            "Updated overlay ${overlayId} opacity to ${floatValue}",
                            null
                        )
                    }
                }
                return unit
            }
            2 -> {
                val onResolved = first as (Any?, Any?) -> Any?
                val chatMessage = second as ChatMessage
                val contentDecrypted = arg as String
                // Forwards the message id and the decrypted text to the callback unless flag is
                // set.
                if (!flag) onResolved(chatMessage.id, contentDecrypted)
                return unit
            }
            3 -> {
                val coroutineScope = first as CoroutineScope
                val onBack = second as () -> Any?
                val active = arg as Boolean
                // Launches only when flag is true and the boolean argument is false; otherwise
                // nothing happens.
                if (flag && !active) {
                    coroutineScope.launch(
                        block = ProfileScreen17(
                            onBack,
                            null,
                            1
                        )
                    )
                }
                return unit
            }
            4 -> {
                val items = first as List<*>
                val onItem = second as (Any?) -> Any?
                val listContent = arg as LazyListIntervalContent
                val keySelector = FAQScreenLambda13(19)
                // One list entry is registered per element of items, and the key, content type and
                // content providers are all built from that same list.
                val count = items.size
                val key = MyFoldersItemProvider(keySelector, items, 3)
                val contentType = SentSharesItemProvider(items, 25)
                val itemContent = FriendsListItemProvider(2, items, onItem)
                listContent.items(count, key, contentType, composableLambdaInstance(-632812321, true, itemContent))
                // When flag is true, one extra fixed item is appended after all list entries.
                if (flag) {
                    listContent.item(content = changelogLambda)
                }
                return unit
            }
            else -> {
                val subject = first as String
                val bbox = second as StatsBBox
                val mapView = arg as MapView
                // The callback runs once the map is ready and carries flag, subject and bbox with
                // it; invoke itself returns at once.
                mapView.getMapAsync(StatsHeatmapCardLambda7(flag, subject, bbox))
                return unit
            }
        }
    }
}
