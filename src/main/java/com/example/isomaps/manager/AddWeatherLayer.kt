package com.example.isomaps.manager

import com.example.isomaps.util.AppLog
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Point

/**
 * Fills the weather POI layer (source "weather-all-source", drawn by "weather-all-symbol-layer"
 * that the map screen adds with the daily_NN_iday icons) with the cities in view: one point per
 * city, its icon (the day's pictocode) and a "max° / min°" label, for the manager's selected
 * date (else the first forecast day). The view is remembered so that the camera-idle refresh
 * only reloads after a real move.
 */
internal suspend fun addWeatherLayer(manager: WeatherLayerManager, style: Style, map: MapLibreMap) {
    val bounds = map.projection.visibleRegion.latLngBounds
    manager.lastCenter = map.cameraPosition.target
    manager.lastZoom = map.cameraPosition.zoom
    val response = try {
        withContext(Dispatchers.IO) {
            manager.apiService.weatherApi.getCitiesInBounds(
                bounds.latitudeNorth,
                bounds.latitudeSouth,
                bounds.longitudeEast,
                bounds.longitudeWest,
            )
        }
    } catch (e: Exception) {
        AppLog.push("W", "NEW LAYER", "cities-in-bounds failed: ${e.message}", null)
        return
    }
    val day = manager.selectedDate.toString()
    val features = response.data.mapNotNull { city ->
        val forecast = city.forecast.firstOrNull { it.date.startsWith(day) } ?: city.forecast.firstOrNull()
            ?: return@mapNotNull null
        val feature = Feature.fromGeometry(Point.fromLngLat(city.longitude, city.latitude))
        // Pictocodes run 1..25, as the icons the style holds.
        feature.addStringProperty("icon-id", "daily_" + forecast.pictocode.coerceIn(1, 25).toString().padStart(2, '0') + "_iday")
        feature.addStringProperty("label", "${city.name}\n${forecast.temp_max.roundToInt()}° / ${forecast.temp_min.roundToInt()}°")
        feature
    }
    // The style may have been replaced while the request ran: then the source is gone.
    if (!manager.isActive || manager.currentStyle !== style || !style.isFullyLoaded) return
    style.getSourceAs<GeoJsonSource>("weather-all-source")?.setGeoJson(FeatureCollection.fromFeatures(features))
    manager.alreadyInitialized = true
}
