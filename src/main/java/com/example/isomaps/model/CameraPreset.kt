package com.example.isomaps.model

import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds

/**
 * Every field is optional: a null zoom or center leaves that part of the view as it is, so the
 * zoom-only AlpsPrecipitation preset keeps the current center.
 */
data class CameraPreset(
    val zoom: Double? = null,
    val center: LatLng? = null,
    val bounds: LatLngBounds? = null,
    val paddingPx: Int = 80,
    val durationMs: Int = 600
)

/**
 * Quel preset appliquer quand la couche [layerName] devient active ?
 *
 * On traduit directement le nom de la couche en preset, ou `null` si aucun
 * recadrage n'est prévu. Une couche inconnue (ou `null`) ne déclenche pas de
 * recadrage, donc ne change pas la vue existante.
 */
fun presetForLayer(layerName: String?): CameraPreset? = when (layerName) {
    // Centré sur les Alpes
    "snowforcast" -> CameraPreset(zoom = 7.0, center = LatLng(46.5, 10.0))
    // Centré sur la France
    "WeatherMobile" -> CameraPreset(zoom = 6.5, center = LatLng(46.7, 2.4))
    // Centré sur l'Europe
    "WeatherEurope" -> CameraPreset(zoom = 4.2, center = LatLng(54.5, 15.0))
    // Zoom seul, le centre actuel est conservé
    "AlpsPrecipitation" -> CameraPreset(zoom = 9.0)
    else -> null
}
