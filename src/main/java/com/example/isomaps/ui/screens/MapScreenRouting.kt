/*
 * Takes a pending navigation request and draws a route to its destination. The origin comes from
 * the request or, failing that, from the device's last known location. Both ends are sent to the
 * routing API as "lng,lat" strings, with a travel profile derived from the mode. The first leg's
 * encoded shape is decoded into points, drawn when there are at least two, and stored for the
 * screen together with the destination name.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.location.Location
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.isomaps.network.RouteRequest
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.NavRouteLayer
import com.google.android.gms.location.FusedLocationProviderClient
import com.isomaps.R

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal suspend fun showPendingRoute(
    req: PendingMapNavigation.NavToReq?,
    context: Context,
    mapLibreMapState: State<MapLibreMap?>,
    fusedLocationClient: FusedLocationProviderClient,
    service: com.example.isomaps.network.ApiService,
    routeShownCoords: MutableState<List<LatLng>?>,
    routeShownName: MutableState<String?>
) {
    if (req == null) return
    // pendingNavTo is cleared only once a map exists, so a call made before the map is ready
    // leaves the request in place.
    val map = mapLibreMapState.value ?: return
    PendingMapNavigation.pendingNavTo = null
    val originLat = req.originLat
    val originLng = req.originLng
    val originStr = when {
        originLat != null && originLng != null -> "$originLng,$originLat"
        else -> {
            // Last known device position, delivered through the task's main-thread listeners
            val lastLocation = suspendCancellableCoroutine<Location?> { cont ->
                fusedLocationClient.lastLocation
                    .addOnSuccessListener { location -> cont.resume(location) }
                    .addOnFailureListener { e -> cont.resumeWithException(e) }
            }

            lastLocation?.let { location ->
                val lat = location.latitude
                val lng = location.longitude
                "$lng,$lat"
            } ?: run {
                // With no last known position, the function toasts and returns before any request
                // is made.
                Toast.makeText(context, context.getString(R.string.share_positionNoGps), Toast.LENGTH_SHORT).show()
                null
            }
        }
    }
    if (originStr == null) return

    try {
        // Any mode other than "bike" or "car", including null, is routed on foot.
        val profileStr = when (req.mode) {
            "bike" -> "bicycle"
            "car" -> "auto"
            else -> "pedestrian"
        }
        val destStr = "${req.destLng},${req.destLat}"
        val currentLang = com.example.isomaps.util.AppLanguageManager.getLanguage(context)
        val response = service.routeApi.route(
            "YOUR_ROUTE_API_KEY",
            RouteRequest(
                origin = originStr,
                finish = destStr,
                transportMode = profileStr,
                lang = currentLang
            )
        )

        // Only the first leg's shape is used; a missing or empty shape shows "route unavailable".
        val encodedShape = response.result?.leg?.legs?.firstOrNull()?.shape
        if (!encodedShape.isNullOrEmpty()) {
            // Decode polyline (encodedShape est non-null ici car !isNullOrEmpty vérifie null et vide)
            val encoded = encodedShape
            val decoded = mutableListOf<LatLng>()
            // Points are stored as deltas. Each coordinate is a run of 5-bit groups, each written
            // as a character offset by 63, with a bit of 0x20 meaning another group follows.
            var index = 0
            var lat = 0
            var lng = 0
            while (index < encoded.length) {
                var shift = 0
                var result = 0
                var b: Int
                do {
                    b = encoded[index++].code - 63
                    result = result or ((b and 0x1F) shl shift)
                    shift += 5
                } while (b >= 0x20 && index < encoded.length)
                // The lowest bit carries the sign. Character 'A' gives b=2, so result 2 becomes
                // delta +1, while 'B' gives b=3, so (3 shr 1).inv() becomes delta -2.
                lat += if ((result and 1) != 0) (result shr 1).inv() else result shr 1
                
                shift = 0
                result = 0
                do {
                    b = encoded[index++].code - 63
                    result = result or ((b and 0x1F) shl shift)
                    shift += 5
                } while (b >= 0x20 && index < encoded.length)
                lng += if ((result and 1) != 0) (result shr 1).inv() else result shr 1
                
                // The running totals are scaled by 1e6, so the shape uses six decimal places.
                decoded.add(LatLng(lat / 1e6, lng / 1e6))
            }
            // A one-point result is stored below but not drawn.
            if (decoded.size >= 2) {
                NavRouteLayer.show(map, decoded)
            }
            routeShownCoords.value = decoded
            routeShownName.value = req.destName
        } else {
            Toast.makeText(context, context.getString(R.string.nav_route_unavailable), Toast.LENGTH_SHORT).show()
        }
    } catch (e: Throwable) {
        // Cancellation is rethrown so that leaving the screen does not log a failure or show a
        // toast.
        if (e is CancellationException) throw e
        val message = "route failed: ${e.message}"
        SentryLogcatAdapter.e("NLU_NAV", message, e)
        AppLog.push("E", "NLU_NAV", message, e)
        Toast.makeText(context, context.getString(R.string.nav_route_unavailable), Toast.LENGTH_SHORT).show()
    }
}
