/*
 * Two helpers that run when tracking setup is flagged: one frames the camera once, and the other
 * plays one beep per track id. The framing checks PendingMapNavigation so that a pending or recent
 * navigation keeps its own camera position and the reference trace does not override it. The beep
 * helper stores the id it last alerted for in state owned by the caller, and clears that state
 * whenever the flag is false, so it must be called while tracking and after it stops.
 */
package com.example.isomaps.ui.screens

import android.media.AudioManager
import android.media.ToneGenerator
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.HikePoint
import com.example.isomaps.util.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.location.modes.CameraMode
import org.maplibre.android.maps.MapLibreMap

/**
 * Cadrage de la caméra au démarrage du suivi :
 *
 * - Trace de référence (au moins 2 points) : tout le tracé avec une petite marge,
 *   sauf si une navigation est en attente ou vient d'être demandée
 * - Moins de 2 points : suivi du curseur GPS au zoom 13
 */
internal fun CoroutineScope.MapScreenTrackingEffect(
    preTrackingSetup: Boolean,
    referenceTracePoints: List<HikePoint>,
    mapLibreMap: MutableState<MapLibreMap?>
) {
    // Nothing happens until setup is flagged and the map instance exists; a null map just skips
    // framing.
    if (!preTrackingSetup) return
    val map = mapLibreMap.value ?: return

    val currentLocation = PendingMapNavigation.pendingLocation
    val isNavActive = currentLocation != null ||
            PendingMapNavigation.recentlyConsumed ||
            PendingMapNavigation.navRecentlyRequested()
    val hasCustomTrack = isNavActive

    // With two or more points and an active navigation neither branch runs, so the camera stays
    // where navigation put it.
    if (referenceTracePoints.size >= 2 && !hasCustomTrack) {
        // Piste + marge ; laisser le SDK choisir le zoom optimal
        val boundsBuilder = LatLngBounds.Builder()
        referenceTracePoints.forEach { pt ->
            boundsBuilder.include(LatLng(pt.lat, pt.lng))
        }
        // The bounds cover every trace point, with a padding of 30 on each side.
        map.moveCamera(
            CameraUpdateFactory.newLatLngBounds(
                boundsBuilder.build(), 30, 30, 30, 30
            )
        )
    } else if (referenceTracePoints.size < 2) {
        // Piste inconnue : suivre le curseur GPS au zoom 13
        runCatching { map.locationComponent?.cameraMode = CameraMode.TRACKING_GPS }
        map.animateCamera(CameraUpdateFactory.zoomTo(13.0))
    }
}

/**
 * Bip de notification lorsque le suivi démarre pour un nouvel identifiant ;
 * l'identifiant mémorisé est effacé dès que le suivi s'arrête.
 */
internal fun CoroutineScope.TrackingStartAlertEffect(
    preTrackingSetup: Boolean,
    currentTrackId: Long?,
    lastAlertedId: MutableState<Long?>
) {
    // Comparing with the stored id gives one beep per id; a null id while nothing is stored gives
    // no beep.
    if (preTrackingSetup && lastAlertedId.value != currentTrackId) {
        lastAlertedId.value = currentTrackId
        runCatching {
            val tone = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 90)
            launch {
                try {
                    delay(400)
                } finally {
                    tone.release()
                }
            }
            tone.startTone(ToneGenerator.TONE_PROP_BEEP2, 400)
        }.onFailure { e ->
            AppLog.w("TrackingStrip", "alerte sonore indisponible: ${e.message}")
        }
    }
    // Clearing on stop lets a later restart with the same id beep again.
    if (!preTrackingSetup) {
        lastAlertedId.value = null
    }
}
