/*
 * Routes one map tap through a fixed chain of hit tests. The first match handles the tap and
 * returns. The order is condition markers, the hidden GPX track, field reports, user segments,
 * overlay items, base-map alpine huts, and finally the selected layer's attribute or raster click
 * info. Results leave only through the Compose state holders passed in, which the screen reads to
 * show popups, sheets and HTML panels. The function suspends while nearestRefugeId runs on the IO
 * dispatcher and while hut details load. Overlay refuge clicks load in a coroutine launched on the
 * given scope. Any exception in the chain is logged and swallowed.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState

import com.example.isomaps.manager.RasterValueProbe
import com.example.isomaps.model.ConditionsCard
import com.example.isomaps.model.Layer
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.segmentTapLayers
import com.example.isomaps.util.tapLayers
import com.example.isomaps.viewmodel.OverlayViewModel
import com.isomaps.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection

/**
 * Callers must call this from a coroutine. The order of the checks below is the tap priority, so
 * moving a block changes which target wins when targets overlap on screen.
 */
internal suspend fun handleMapClick(
    map: MapLibreMap,
    point: LatLng,
    overlayVM: OverlayViewModel,
    apiService: ApiService,
    layer: Layer?,
    currentLocale: String,
    markerPopup: MutableState<Triple<String, String, String?>?>,
    gpxProfilePayload: MutableState<GpxImportPayload?>,
    gpxPanelHidden: MutableState<Boolean>,
    gpxPanelRevealed: MutableState<Boolean>,
    gpxFitPadding: IntArray,
    fieldReportsGeoJson: MutableState<String?>,
    currentStyle: MutableState<Style?>,
    fieldReportDetailUuid: MutableState<String?>,
    segmentsLayerActive: MutableState<Boolean>,
    tappedSegment: MutableState<org.maplibre.geojson.Feature?>,
    context: Context,
    scope: CoroutineScope,
    refugeCard: MutableState<ConditionsCard?>,
    refugeCommunity: MutableState<Any?>,
    refugePointId: MutableState<Int?>,
    refugeSheetLoading: MutableState<Boolean>,
    featureInfoHtml: MutableState<String?>,
    tapHintVisible: MutableState<Boolean>,
    selectedFrameIndex: androidx.compose.runtime.MutableIntState,
) {
    // The projection is read once and used both ways: to turn the tapped LatLng into screen pixels
    // for the hit boxes, and later back into coordinates for raster decoding.
    val projection = map.projection
    try {
        val screenPoint = projection.toScreenLocation(point)
        // A 28 by 28 pixel square centred on the tap, used only for the condition markers.
        val hitArea = android.graphics.RectF(
            screenPoint.x - 14f,
            screenPoint.y - 14f,
            screenPoint.x + 14f,
            screenPoint.y + 14f
        )
        val markerHits = map.queryRenderedFeatures(hitArea, "conditions-markers-layer")
        if (markerHits.isNotEmpty()) {
            // Le tap résout une épingle : la popup prioritaire absorbe le tap.
            val f = markerHits.first()
            // A missing title or subtitle becomes an empty string, and a blank url becomes null,
            // so the popup gets null when there is no link.
            markerPopup.value = Triple(
                f.getStringProperty("title") ?: "",
                f.getStringProperty("subtitle") ?: "",
                f.getStringProperty("url")?.takeIf { it.isNotBlank() },
            )
            return
        }

        // The track is only tappable while a profile is loaded and its panel is hidden. While the
        // panel shows, taps on the track fall through to the later checks.
        if (gpxProfilePayload.value != null && gpxPanelHidden.value) {
            // A wider 44 pixel box, local to this block, so a thin track line is easy to hit.
            val hitArea = android.graphics.RectF(
                screenPoint.x - 22f,
                screenPoint.y - 22f,
                screenPoint.x + 22f,
                screenPoint.y + 22f
            )
            val gpxHits = map.queryRenderedFeatures(hitArea, "gpx-layer")
            if (gpxHits.isNotEmpty()) {
                gpxPanelHidden.value = false
                gpxPanelRevealed.value = true
                // Fits the camera to every track point. The padding array is read as left, top,
                // right, bottom, matching the newLatLngBounds argument order. If building the
                // bounds or animating throws, the panel still stays revealed.
                gpxProfilePayload.value?.let { pl ->
                    try {
                        val b = org.maplibre.android.geometry.LatLngBounds.Builder()
                        pl.coords.forEach { b.include(org.maplibre.android.geometry.LatLng(it.lat, it.lon)) }
                        val pad = gpxFitPadding
                        map.animateCamera(
                            org.maplibre.android.camera.CameraUpdateFactory.newLatLngBounds(
                                b.build(), pad[0], pad[1], pad[2], pad[3]
                            )
                        )
                    } catch (_: Throwable) { }
                }
                return
            }
        }

        // Runs only when field-report GeoJSON is loaded and the circle layer exists in the current
        // style. The query covers every layer in tapLayers.
        if (fieldReportsGeoJson.value != null &&
            currentStyle.value?.getLayer("field-reports-circles".let { "field-reports-circles" }) != null) {
            val fr = map.queryRenderedFeatures(
                android.graphics.RectF(
                    screenPoint.x - 22f, screenPoint.y - 22f,
                    screenPoint.x + 22f, screenPoint.y + 22f
                ),
                *tapLayers,
            )
            // Only the first hit's uuid is checked. If it is missing or empty, the tap continues
            // to the segment check.
            val uuid = fr.firstOrNull()?.getStringProperty("uuid")
            if (!uuid.isNullOrEmpty()) {
                fieldReportDetailUuid.value = uuid
                return
            }
        }

        // Tap sur un segment : tampon de tolérance (~36 px).
        if (segmentsLayerActive.value) {
            val pad = 18f
            val segFeatures = map.queryRenderedFeatures(
                android.graphics.RectF(
                    screenPoint.x - pad, screenPoint.y - pad,
                    screenPoint.x + pad, screenPoint.y + pad
                ),
                *segmentTapLayers,
            )
            if (segFeatures.isNotEmpty()) {
                // The first segment hit wins. The selection source gets its geometry, or is
                // emptied when the feature has none.
                val feature = segFeatures.first()
                // La source de sélection porte la géométrie tappée.
                currentStyle.value?.getSourceAs<GeoJsonSource>("user-segments-selected-src")?.let { src ->
                    feature.geometry()?.let { geom ->
                        src.setGeoJson(FeatureCollection.fromFeature(Feature.fromGeometry(geom)))
                    } ?: src.setGeoJson(FeatureCollection.fromFeatures(arrayOf()))
                }
                tappedSegment.value = feature
                return
            }
            // A miss clears both the highlight and the selected segment, then lets the tap go on
            // to the overlay.
            currentStyle.value?.getSourceAs<GeoJsonSource>("user-segments-selected-src")
                ?.setGeoJson(FeatureCollection.fromFeatures(arrayOf()))
            tappedSegment.value = null
        }

        // The overlay view model gets the screen point plus callbacks and returns true when it
        // consumed the tap. Its refuge callback fetches details in a launched coroutine without
        // blocking this function.
        val handledByOverlay = overlayVM.handleOverlayTap(
            point = screenPoint,
            onUrlClick = { url -> context.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url))) },
            onRefugeClick = { pointId ->
                scope.launch {
                    // The previous card is cleared before loading starts, so the sheet does not
                    // show an old refuge.
                    refugeCard.value = null
                    refugeSheetLoading.value = true
                    try {
                        // Uses the language code of the device default locale, not currentLocale.
                        val resp = apiService.searchApi.refugeDetail(
                            pointId, "refuge", java.util.Locale.getDefault().language
                        )
                        // Success needs status "ok" and non-null conditions. Any other reply or an
                        // exception turns loading off and leaves the card null.
                        if (resp.status == "ok" && resp.conditions != null) {
                            refugeCard.value = resp.conditions
                            refugeCommunity.value = resp.community
                            refugePointId.value = pointId
                        } else {
                            refugeSheetLoading.value = false
                        }
                    } catch (e: Exception) {
                        AppLog.w("ONCLICK_DEBUG", "refuge detail failed: ${e.message}")
                        refugeSheetLoading.value = false
                    }
                }
            },
            onReportClick = { uuid -> fieldReportDetailUuid.value = uuid },
            onFeatureInfo = { _, html -> featureInfoHtml.value = html },
        )
        if (handledByOverlay) {
            AppLog.d("ONCLICK_DEBUG", "Tap handled by overlay")
            return
        }

        // Refuge du fond de carte : résolution de l'identifiant puis chargement de la fiche.
        val allPoints = map.queryRenderedFeatures(
            android.graphics.RectF(
                screenPoint.x - 10f, screenPoint.y - 10f,
                screenPoint.x + 10f, screenPoint.y + 10f
            )
        )
        // Queries every rendered layer in a 20 pixel box and reacts if any feature there is an
        // alpine_hut.
        if (allPoints.any { it.getStringProperty("subclass") == "alpine_hut" }) {
            AppLog.d(
                "ONCLICK_DEBUG",
                "Refuge alpine_hut détecté → résolution refuges.info"
            )
            // All three refuge fields are reset, and loading is turned on, before the network
            // lookup starts.
            refugeCard.value = null
            refugeCommunity.value = null
            refugePointId.value = null
            refugeSheetLoading.value = true

            // Runs the blocking HTTP lookup off the main thread. When no hut is found or the
            // request fails, loading stops and the tap ends.
            val refugeId = withContext(Dispatchers.IO) { nearestRefugeId(point) }
            if (refugeId == null) {
                refugeSheetLoading.value = false
                return
            }
            // The point id is set before the detail request, so it stays set even if that request
            // fails.
            refugePointId.value = refugeId
            try {
                val resp = apiService.searchApi.refugeDetail(
                    refugeId, "refuge", java.util.Locale.getDefault().language
                )
                if (resp.status == "ok" && resp.conditions != null) {
                    refugeCard.value = resp.conditions
                    refugeCommunity.value = resp.community
                } else {
                    refugeSheetLoading.value = false
                }
            } catch (e: Exception) {
                AppLog.w("ONCLICK_DEBUG", "refuge detail failed: ${e.message}")
                refugeSheetLoading.value = false
            }
            return
        }

        // L'onglet disparaît au premier tap.
        tapHintVisible.value = false

        if (layer != null && layer.canHandleClick) {
            if (!layer.canDecodeRaster) {
                // A vector layer with no click layer name ends the tap here.
                val layerName = layer.onclickLayerName ?: return
                val attributes = layer.onclickAttributes ?: emptyList()
                AppLog.d("ONCLICK_DEBUG", "Checking base layer: $layerName")
                val extra = map.queryRenderedFeatures(
                    android.graphics.RectF(
                        screenPoint.x - 10f, screenPoint.y - 10f,
                        screenPoint.x + 10f, screenPoint.y + 10f
                    ),
                    layerName
                )
                AppLog.d("ONCLICK_DEBUG", "Features found: ${extra.size}")
                val feature = extra.firstOrNull()
                if (feature != null) {
                    val values = mutableMapOf<String, String>()
                    // Each attribute is read as a string property first, then as a number
                    // converted with toString, and otherwise as an empty string.
                    attributes.forEach { attr ->
                        val s = feature.getStringProperty(attr)
                            ?: (feature.getNumberProperty(attr)?.toString() ?: "")
                        values[attr] = s
                    }
                    // Looks up the template for currentLocale, then falls back to "en". With no
                    // template, nothing is shown.
                    var content = layer.onclickTemplates?.get(currentLocale)
                        ?: layer.onclickTemplates?.get("en")
                    if (content != null) {
                        // Each attribute fills its {{attr}} placeholder. For example, attributes
                        // [name] with value Refuge X turn {{name}} into Refuge X.
                        values.forEach { (attr, value) ->
                            content = content!!.replace("{{$attr}}", value)
                        }
                        // The fixed English labels in the filled template are swapped for
                        // localized strings.
                        content = content!!.replace(
                            "Rating:",
                            context.getString(R.string.ski_rating_label) + ":"
                        )
                        content = content!!.replace(
                            "Elevation gain:",
                            context.getString(R.string.elevation_gain_label) + ":"
                        )
                        featureInfoHtml.value = content!!
                    }
                }
                return
            }
            // Décodage côté client de la valeur du raster au point tappé, pour la frame sélectionnée.
            val frameTimestamp = layer.timestamps
                ?.getOrNull(selectedFrameIndex.intValue)
                ?.takeIf { it.isNotBlank() } ?: return
            // Converts the pixel point back to coordinates at the current camera position.
            val geo = projection.fromScreenLocation(screenPoint)
            // Reads the raster value for the selected frame at the tap point and current zoom. The
            // channel defaults to "r", and the max zoom defaults to 10 when the layer gives none.
            val value = RasterValueProbe.read(
                template = layer.onclickRasterTemplate!!, frame = frameTimestamp,
                lat = geo.latitude, lon = geo.longitude, zoom = map.cameraPosition.zoom,
                maxZoom = (layer.timelineMaxZoom ?: 10.0).toInt(),
                channel = layer.onclickDecodeChannel ?: "r",
                scale = layer.onclickDecodeScale!!, offset = layer.onclickDecodeOffset!!,
            )
            // A null value means no data at this point, so no panel is shown.
            if (value == null) {
                AppLog.d("ONCLICK_DEBUG", "raster: pas de valeur ici")
                return
            }
            val template = layer.onclickTemplates?.get(currentLocale)
                ?: layer.onclickTemplates?.get("en")
            if (template != null) {
                // Formats the value to one decimal in the default locale. For example, 3.14159
                // becomes 3.1, or 3,1 in a locale that uses a decimal comma.
                featureInfoHtml.value = template.replace(
                    "{{value}}", String.format(java.util.Locale.getDefault(), "%.1f", value)
                )
            }
        }
    } catch (e: Exception) {
        // Failures at any step, including map queries and the detail request, end up here and only
        // get logged.
        AppLog.e("ONCLICK_DEBUG", "Error: ${e.message}", e)
    }
}

/**
 * The refuges.info id of the hut nearest [point] within about 300 m (its public bbox API, GeoJSON
 * points with an "id" property), or null when there is none or the request fails. Blocking. The
 * app's backend setting (BackendHost) points it at another host, as it does the backend's URLs.
 */
internal fun nearestRefugeId(point: LatLng): Int? = try {
    // Half-width of the search box in degrees, added on each side of the point.
    val d = 0.003
    // Locale.US keeps a dot as the decimal separator in the query. The box is given as min
    // longitude, min latitude, max longitude, max latitude, each with five decimals.
    val url = java.net.URL(com.example.isomaps.network.BackendHost.url(String.format(java.util.Locale.US,
        "https://www.refuges.info/api/bbox?bbox=%.5f,%.5f,%.5f,%.5f&type_points=all&format=geojson&detail=simple",
        point.longitude - d, point.latitude - d, point.longitude + d, point.latitude + d)))
    // Reads the whole response body into one string before parsing.
    val body = url.openStream().bufferedReader().use { it.readText() }
    // A null features list is treated as empty, which yields null.
    FeatureCollection.fromJson(body).features().orEmpty().mapNotNull { f ->
        val p = f.geometry() as? org.maplibre.geojson.Point ?: return@mapNotNull null
        // Takes a numeric "id" property first, then the feature id parsed as an integer. Features
        // with neither are skipped.
        val id = (if (f.hasProperty("id")) f.getNumberProperty("id")?.toInt() else null) ?: f.id()?.toIntOrNull() ?: return@mapNotNull null
        // Uses squared degree distance only to compare candidates. For example, dx 0.001 and dy
        // 0.002 give 0.000005, and the smallest value wins.
        val dy = p.latitude() - point.latitude; val dx = p.longitude() - point.longitude
        id to dx * dx + dy * dy
    }.minByOrNull { it.second }?.first
} catch (e: Exception) {
    // Any network or parse error gives null, just like finding no hut.
    null
}
