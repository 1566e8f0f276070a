/*
 * Handles a map tap in magic mode by recording it as either the destination or the origin. Each
 * branch stores the tapped coordinates in its pair of states and draws or moves a flag marker on
 * the current style. It then asks the loops view model to reverse geocode the point and clears any
 * selected search place. The two branches follow the same steps. They differ only in the state
 * pair, the source, image and layer ids, the flag colour and the geocode target.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.isomaps.util.Analytics
import com.example.isomaps.viewmodel.LoopsViewModel
import com.example.isomaps.viewmodel.ReverseGeocodeTarget

import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.android.maps.Style

internal class TraceMapClickListener(
    private val magicActiveInput: String,
    private val nluViewModel: LoopsViewModel,
    private val resultLat: MutableState<Double?>,
    private val resultLng: MutableState<Double?>,
    private val styleState: MutableState<Style?>,
    private val context: Context,
    private val selectedPlace: MutableState<PlaceSearchResult?>,
    private val originLat: MutableState<Double?>,
    private val originLng: MutableState<Double?>
) : MapLibreMap.OnMapClickListener {
    override fun onMapClick(point: LatLng): Boolean {
        // Only the exact string "destination" picks this branch; every other value sets the origin
        // instead.
        if (magicActiveInput == "destination") {
            resultLat.value = point.latitude
            resultLng.value = point.longitude

            // With no loaded style the marker is skipped, but the coordinates are still stored and
            // the reverse geocode still runs.
            styleState.value?.let { mapStyle ->
                val geoJsonPoint =
                    "{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[${point.longitude},${point.latitude}]},\"properties\":{}}"
                val sourceId = "magic-dest-source"
                // An existing source is updated in place, so repeated taps move the one flag
                // instead of adding more sources.
                val source = mapStyle.getSource(sourceId) as? GeoJsonSource
                if (source != null) {
                    source.setGeoJson(geoJsonPoint)
                } else {
                    mapStyle.addSource(GeoJsonSource(sourceId, geoJsonPoint))
                }
                // The flag bitmap is made only once per style; later taps reuse the image under
                // the same id.
                if (mapStyle.getImage("magic-dest-flag") == null) {
                    mapStyle.addImage("magic-dest-flag", Analytics.flagBitmap(context, "\uF11E", "#EC672E"), false)
                }
                val layerId = "magic-dest-layer"
                // The layer is added only on the first tap for this style. It reads from the
                // source updated above, so later taps need no layer change.
                if (mapStyle.getLayer(layerId) == null) {
                    mapStyle.addLayer(
                        SymbolLayer(layerId, sourceId).withProperties(
                            PropertyFactory.iconImage("magic-dest-flag"),
                            PropertyFactory.iconAnchor("bottom-left"),
                            PropertyFactory.iconAllowOverlap(true),
                            PropertyFactory.iconIgnorePlacement(true)
                        )
                    )
                }
            }

            nluViewModel.reverseGeocode(point.latitude, point.longitude, ReverseGeocodeTarget.DESTINATION)
            selectedPlace.value = null
        } else {
            // The origin branch mirrors the destination one with its own ids, flag image and
            // ORIGIN target, so both markers can be shown at the same time.
            originLat.value = point.latitude
            originLng.value = point.longitude

            styleState.value?.let { mapStyle ->
                val geoJsonPoint =
                    "{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[${point.longitude},${point.latitude}]},\"properties\":{}}"
                val sourceId = "magic-origin-source"
                val source = mapStyle.getSource(sourceId) as? GeoJsonSource
                if (source != null) {
                    source.setGeoJson(geoJsonPoint)
                } else {
                    mapStyle.addSource(GeoJsonSource(sourceId, geoJsonPoint))
                }
                if (mapStyle.getImage("magic-origin-flag") == null) {
                    mapStyle.addImage("magic-origin-flag", Analytics.flagBitmap(context, "\uF024", "#649696"), false)
                }
                val layerId = "magic-origin-layer"
                if (mapStyle.getLayer(layerId) == null) {
                    mapStyle.addLayer(
                        SymbolLayer(layerId, sourceId).withProperties(
                            PropertyFactory.iconImage("magic-origin-flag"),
                            PropertyFactory.iconAnchor("bottom-left"),
                            PropertyFactory.iconAllowOverlap(true),
                            PropertyFactory.iconIgnorePlacement(true)
                        )
                    )
                }
            }

            nluViewModel.reverseGeocode(point.latitude, point.longitude, ReverseGeocodeTarget.ORIGIN)
            selectedPlace.value = null
        }
        // Returning true marks the click as handled, so MapLibre does not pass it on to listeners
        // after this one.
        return true
    }
}
