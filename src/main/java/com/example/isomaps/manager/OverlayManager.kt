package com.example.isomaps.manager

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.example.isomaps.model.Layer
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog

import java.util.LinkedHashSet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PaintPropertyValue
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.RasterLayer
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.RasterSource
import org.maplibre.android.style.sources.Source
import org.maplibre.android.style.sources.TileSet
import org.maplibre.android.style.sources.VectorSource

/**
 * Adds overlay styles to the map and keeps track of the sources and layers
 * that each overlay added.
 */
class OverlayManager(private val context: Context) {

    /**
     * Represents an active overlay applied to the map.
     */
    data class ActiveOverlay(
        val layer: Layer,
        val opacity: Float,
        val addedSourceIds: Set<String>,
        val addedLayerIds: Set<String>,
        val onclickLayerName: String?,
        val onclickTemplates: Map<String, String>?,
        val onclickAttributes: List<String>?,
        val onclickUrlAttribute: String?
    )

    /**
     * Map of layer keys to their active overlay instances
     */
    internal val activeOverlays: LinkedHashMap<String, ActiveOverlay> = LinkedHashMap()

    /**
     * Applies an overlay from a style JSON string.
     *
     * Adds the sources and layers defined in the style JSON that are not yet
     * on the map, then records them as an active overlay under [layerId].
     * Layers whose metadata sets "isomaps:below-symbols" are placed below the
     * first matching symbol layer.
     *
     * @param map The MapLibre map instance
     * @param styleJson The style JSON to apply
     * @param layerId The key used to track this overlay
     * @param originalLayer The overlay layer data
     * @param opacity Desired opacity for the layer (0.0f - 1.0f)
     */
    suspend fun applyOverlayStyle(
        map: MapLibreMap,
        styleJson: String,
        layerId: String,
        originalLayer: Layer,
        opacity: Float
    ) {
        /**
         * MapLibre style access must run on the main thread. If the style is not loaded yet,
         * nothing is added or recorded.
         */
        withContext(Dispatchers.Main) {
            val style = map.style ?: return@withContext

            // Insertion order is kept, so the recorded ids follow the order they were added.
            val addedSources = LinkedHashSet<String>()
            val addedLayers = LinkedHashSet<String>()

            // Any exception stops processing partway. Sources and layers already added are taken
            // off the map again, and no overlay is recorded for them.
            try {
                val styleObj = Json.decodeFromString(JsonElement.serializer(), styleJson).jsonObject

                AppLog.push("D", TAG, "Parsing style JSON, found sources: ${styleObj["sources"]?.jsonObject?.keys}", null)

                styleObj["sprite"]?.jsonPrimitive?.content?.let { spriteUrl ->
                    AppLog.push("D", TAG, "\uD83C\uDFA8 Found sprite URL: $spriteUrl (need to implement sprite loading)", null)
                }

                // Add sources
                styleObj["sources"]?.jsonObject?.forEach { (sourceId, sourceJson) ->
                    if (style.getSource(sourceId) == null) {
                        val addedSource = createSourceFromJson(sourceId, sourceJson.jsonObject)
                        if (addedSource != null) {
                            style.addSource(addedSource)
                            addedSources.add(sourceId)
                            AppLog.push("D", TAG, "Successfully added source: $sourceId", null)
                        }
                    }
                }

                styleObj["layers"]?.jsonArray?.forEach { element ->
                    val layerJson = element.jsonObject
                    // Layers without an id are skipped. A missing type becomes "unknown", which
                    // createLayerFromJson rejects.
                    val id = layerJson["id"]?.jsonPrimitive?.content ?: return@forEach
                    val type = layerJson["type"]?.jsonPrimitive?.content ?: "unknown"
                    AppLog.push("D", TAG, "Processing layer: $id (type: $type)", null)
                    // Existing layer ids are skipped and not recorded, the same as sources.
                    if (style.getLayer(id) == null) {
                        val addedLayer = createLayerFromJson(layerJson, opacity, type)
                        if (addedLayer != null) {
                            // Wrapped because jsonObject and jsonPrimitive throw when metadata is
                            // not an object or the flag is not a primitive. A missing or
                            // non-boolean flag counts as false.
                            val belowSymbols = runCatching {
                                layerJson["metadata"]?.jsonObject?.get("isomaps:below-symbols")?.jsonPrimitive?.booleanOrNull
                            }.getOrNull() == true

                            // The regex is anchored at the start, so "poi-label" matches but
                            // "road-poi" does not. Layers come back in draw order, bottom first,
                            // so the first match is the lowest symbol layer. If there is no
                            // matching symbol layer, any symbol layer is used instead. If there
                            // are no symbol layers at all, the layer goes on top.
                            val markerRegex = Regex("^(poi-|place-|peak|housenumber|spot-elev|survey)")
                            val beforeId = if (belowSymbols) {
                                style.layers.firstOrNull { it is SymbolLayer && markerRegex.containsMatchIn(it.id) }?.id
                                    ?: style.layers.firstOrNull { it is SymbolLayer }?.id
                            } else {
                                null
                            }

                            if (beforeId != null) {
                                style.addLayerBelow(addedLayer, beforeId)
                            } else {
                                style.addLayer(addedLayer)
                            }

                            addedLayers.add(id)
                            AppLog.push("D", TAG, "Successfully added layer: $id (belowSymbols=$belowSymbols)", null)
                        }
                    }
                }

                // Sprite probe — list the style images MapLibre knows about, by ID.
                val symbolIconLayerCount = runCatching {
                    // Only symbol layers whose layout has "icon-image" are counted. A malformed
                    // entry makes the count 0 instead of aborting the overlay.
                    styleObj["layers"]?.jsonArray?.count { element ->
                        val layerJson = element.jsonObject
                        layerJson["type"]?.jsonPrimitive?.content == "symbol" &&
                            layerJson["layout"]?.jsonObject?.containsKey("icon-image") == true
                    } ?: 0
                }.getOrDefault(0)

                if (symbolIconLayerCount > 0) {
                    // These fixed image ids are only looked up and logged. A null from getImage
                    // means the image is absent.
                    val probeIds = listOf("wind-00-1", "artwork-11", "danger-3", "mountain-11")
                    val report = probeIds.joinToString(" ") { id ->
                        try {
                            val img = style.getImage(id)
                            if (img != null) {
                                "\u2705$id(${img.width}x${img.height})"
                            } else {
                                "\u274C$id(ABSENT)"
                            }
                        } catch (e: Exception) {
                            "\u26A0\uFE0F$id(ERR:${e.message})"
                        }
                    }
                    AppLog.push("D", TAG, "\uD83D\uDD2C SPRITE PROBE ($symbolIconLayerCount couche(s) a icones) : $report", null)
                }

                AppLog.push("D", TAG, "OVDBG \uD83D\uDCCB STORING: overlay key='$layerId', addedLayers=$addedLayers, addedSources=$addedSources", null)
                // Opacity is stored on a 0–100 scale while the layers themselves get the 0–1
                // value, so 0.75f is recorded as 75f. An existing entry under the same key is
                // replaced.
                activeOverlays[layerId] = ActiveOverlay(
                    layer = originalLayer,
                    opacity = opacity * 100f,
                    addedSourceIds = addedSources,
                    addedLayerIds = addedLayers,
                    onclickLayerName = originalLayer.onclickLayerName,
                    onclickTemplates = originalLayer.onclickTemplates,
                    onclickAttributes = originalLayer.onclickAttributes,
                    onclickUrlAttribute = originalLayer.onclickUrlAttribute
                )
                AppLog.push("D", TAG, "OVDBG \uD83D\uDCCB \u2705 STORED overlay '$layerId' with ${addedLayers.size} layers: $addedLayers", null)
                AppLog.push("D", TAG, "OVDBG \uD83D\uDCCB \uD83D\uDCCA Total active overlays: ${activeOverlays.size} \u2192 ${activeOverlays.keys}", null)

            } catch (e: Exception) {
                val message = "Error parsing overlay style JSON: ${e.message}"
                // Layers go first: a source can't be removed while a layer still uses it.
                addedLayers.forEach { runCatching { style.removeLayer(it) } }
                addedSources.forEach { runCatching { style.removeSource(it) } }
                // The error goes to both logcat and AppLog.
                Log.e(TAG, message, e)
                AppLog.push("E", TAG, message, e)
            }
        }
    }

    /**
     * Builds a map source from a style JSON source entry, or null if the
     * source type is not supported.
     */
    private fun createSourceFromJson(sourceId: String, sourceJson: JsonObject): Source? {
        val type = sourceJson["type"]?.jsonPrimitive?.content
        val url = sourceJson["url"]?.jsonPrimitive?.content
        val tiles = sourceJson["tiles"]?.jsonArray?.map { it.jsonPrimitive.content }
        // Only "vector" and "raster" sources are built. Any other type returns null and is not
        // added or recorded.
        return when (type) {
            "vector" -> when {
                url != null -> VectorSource(sourceId, url)
                // A source with both "url" and "tiles" uses the url. The tile URLs are wrapped in
                // a TileSet with TileJSON version "2.1.0".
                tiles != null -> VectorSource(sourceId, TileSet("2.1.0", *tiles.toTypedArray()))
                else -> null
            }
            "raster" -> {
                // A missing or non-integer tileSize falls back to 256.
                val tileSize = sourceJson["tileSize"]?.jsonPrimitive?.intOrNull ?: 256
                when {
                    url != null -> RasterSource(sourceId, url, tileSize)
                    tiles != null -> RasterSource(sourceId, TileSet("2.1.0", *tiles.toTypedArray()), tileSize)
                    else -> null
                }
            }
            else -> null
        }
    }

    /**
     * Builds a map layer from a style JSON layer entry with the given opacity,
     * or null if the layer type is not supported.
     */
    private fun createLayerFromJson(
        layerJson: JsonObject,
        opacity: Float,
        type: String
    ): org.maplibre.android.style.layers.Layer? {
        // A layer without "id" or "source" cannot be built and is skipped.
        val id = layerJson["id"]?.jsonPrimitive?.content ?: return null
        val sourceId = layerJson["source"]?.jsonPrimitive?.content ?: return null
        val sourceLayerName = layerJson["source-layer"]?.jsonPrimitive?.content
        return when (type) {
            "fill" -> FillLayer(id, sourceId).apply {
                sourceLayerName?.let { setSourceLayer(it) }
                // Only opacity is set from the argument. Other paint and layout values in the JSON
                // are not copied onto the layer.
                setProperties(PropertyFactory.fillOpacity(opacity))
            }
            "line" -> LineLayer(id, sourceId).apply {
                sourceLayerName?.let { setSourceLayer(it) }
                setProperties(PropertyFactory.lineOpacity(opacity))
            }
            "circle" -> CircleLayer(id, sourceId).apply {
                sourceLayerName?.let { setSourceLayer(it) }
                setProperties(PropertyFactory.circleOpacity(opacity))
            }
            "symbol" -> SymbolLayer(id, sourceId).apply {
                sourceLayerName?.let { setSourceLayer(it) }
                // Symbols need both icon and text opacity so the whole symbol fades together.
                setProperties(
                    PropertyFactory.iconOpacity(opacity),
                    PropertyFactory.textOpacity(opacity)
                )
            }
            "raster" -> RasterLayer(id, sourceId).apply {
                // Raster layers take no source-layer.
                setProperties(PropertyFactory.rasterOpacity(opacity))
            }
            else -> null
        }
    }

    /**
     * Fetches [layer]'s style JSON (its url) through [apiService] and applies it at [opacity]
     * (0–100) under the layer's key (id, else slug, else url). An overlay already on the map under
     * that key is taken off first, so a reload doesn't leave its old layers behind.
     */
    suspend fun activateOverlay(map: MapLibreMap, layer: Layer, opacity: Float, apiService: ApiService) {
        val key = layer.id ?: layer.slug ?: layer.url ?: return
        val styleUrl = layer.url ?: return
        // Offline, the copy kept for an offline zone (saveOfflineOverlayStyle) stands in.
        val styleJson = withContext(Dispatchers.IO) { runCatching { apiService.getStyleJson(styleUrl) }.getOrElse { e -> readOfflineOverlayStyle(context, styleUrl) ?: throw e } }
        withContext(Dispatchers.Main) { deactivateOverlay(map, key) }
        applyOverlayStyle(map, styleJson, key, layer, opacity / 100f)
    }

    /** Removes the layers and sources that the overlay [overlayId] added, and forgets it. Main thread. */
    fun deactivateOverlay(map: MapLibreMap, overlayId: String) {
        val overlay = activeOverlays.remove(overlayId) ?: return
        val style = map.style ?: return
        // Layers go first: a source can't be removed while a layer still uses it.
        overlay.addedLayerIds.forEach { style.removeLayer(it) }
        overlay.addedSourceIds.forEach { style.removeSource(it) }
        AppLog.push("D", TAG, "Deactivated overlay '$overlayId' (${overlay.addedLayerIds.size} layers)", null)
    }

    /**
     * Sets the opacity (0–100) of every layer of the overlay [overlayId] and records it. Raster and
     * fill layers take it scaled to 0–1; line, circle and symbol layers are shown above 50 and
     * hidden from 50 down. Main thread.
     */
    fun setOverlayOpacity(map: MapLibreMap, overlayId: String, opacity: Float) {
        AppLog.push("D", TAG, "\uD83C\uDF9B\uFE0F OPACITY: Updating overlay '$overlayId' to $opacity%", null)
        val overlay = activeOverlays[overlayId]
        if (overlay == null) {
            AppLog.w(TAG, "\u274C OPACITY: Overlay '$overlayId' not found")
            return
        }
        val style = map.style ?: return
        try {
            val visibleOpacity = if (opacity > 50.0f) 1.0f else 0.0f
            for (layerId in overlay.addedLayerIds) {
                when (val layer = style.getLayer(layerId)) {
                    null -> AppLog.w(TAG, "\u26A0\uFE0F Layer not found in style: $layerId")
                    is RasterLayer -> layer.setProperties(PropertyFactory.rasterOpacity(opacity / 100.0f))
                    is FillLayer -> layer.setProperties(PropertyFactory.fillOpacity(opacity / 100.0f))
                    is LineLayer -> layer.setProperties(PropertyFactory.lineOpacity(visibleOpacity))
                    is CircleLayer -> layer.setProperties(PropertyFactory.circleOpacity(visibleOpacity))
                    is SymbolLayer -> layer.setProperties(
                        PaintPropertyValue("icon-opacity", visibleOpacity),
                        PaintPropertyValue("text-opacity", visibleOpacity)
                    )
                    else -> {}
                }
            }
            // Put under the existing key keeps the overlay's place in the order.
            activeOverlays[overlayId] = overlay.copy(opacity = opacity)
            AppLog.push("D", TAG, "\u2705 Updated opacity for $overlayId to $opacity", null)
        } catch (e: Exception) {
            val message = "Error updating overlay opacity: ${e.message}"
            Log.e(TAG, message, e)
            AppLog.push("E", TAG, message, e)
        }
    }

    companion object {
        private const val TAG = "OverlayManager"

        /**
         * Puts a server onclick [template] for [layerId] in the frame of the built-in cards (font,
         * size, padding); a template that sets its own font is kept as it is.
         */
        fun improveTemplateDesign(template: String, layerId: String): String =
            if (template.contains("font-family")) template
            else "<div data-layer='${TextUtils.htmlEncode(layerId)}' style='font-family:-apple-system,BlinkMacSystemFont,sans-serif;font-size:14px;line-height:1.4;padding:8px 0;color:#333;'>$template</div>"
    }
}
