package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import org.maplibre.android.maps.MapLibreMap

class MapScreen18Effects(
    private val pendingOfflineZoom: MutableState<Any?>,
    private val mapLibreMap: MutableState<Any?>
) {
    // --- BLOC POUR L'EFFET DE ZOOM HORS LIGNE ---
    suspend fun startOfflineZoomDelay() {
        // Both states are cast here: a flag that is not a Boolean throws, and the zoom waits until
        // a map exists.
        if ((pendingOfflineZoom.value as Boolean) && mapLibreMap.value != null) {
            kotlinx.coroutines.delay(1200)
            (mapLibreMap.value as MapLibreMap?)?.animateCamera(org.maplibre.android.camera.CameraUpdateFactory.zoomTo(11.0))
            // Clearing the flag makes the zoom run once per pending request.
            pendingOfflineZoom.value = false
        }
    }

    // --- BLOC POUR L'EFFET PULSANT ---
    suspend fun startPulseLoop() {
        // The whole run takes 10 s: the flag is set at 8 s and the second value at 10 s.
        kotlinx.coroutines.delay(8000)
        pendingOfflineZoom.value = true
        kotlinx.coroutines.delay(2000)
        mapLibreMap.value = true
    }

    // Active l'indicateur pendant 2 s si la valeur est positive
    suspend fun pulsationmap2sec(){
        // Here the first state must hold a Number; a Boolean throws ClassCastException.
        if ((pendingOfflineZoom.value as Number).toLong() > 0) {
            mapLibreMap.value = true
            kotlinx.coroutines.delay(2000)
            mapLibreMap.value = false
        }
    }
    // Active l'indicateur pendant 3 s si la valeur est positive
    suspend fun pulsationmap3sec(){
        if ((pendingOfflineZoom.value as Number).toLong() > 0) {
            mapLibreMap.value = true
            kotlinx.coroutines.delay(3000)
            mapLibreMap.value = false
        }
    }

    suspend fun callbackLoc() {
        // --- HALO 300 ms : affiché uniquement si asservissement en attente ---
        if (pendingOfflineZoom.value as Boolean) {
            kotlinx.coroutines.delay(300)
            // Checked again after the wait, so a flag cleared within the 300 ms shows no halo.
            if (pendingOfflineZoom.value as Boolean) {
                mapLibreMap.value = true
            }
        }
        else {
            mapLibreMap.value = false
        }
    }

    // --- HALO 250 ms : affiché uniquement si asservissement en attente ---
    suspend fun halo250ms(){
        if (pendingOfflineZoom.value as Boolean) {
            kotlinx.coroutines.delay(250)
            if (pendingOfflineZoom.value as Boolean) {
                mapLibreMap.value = true
            }
            // Fin de l'attente après 10 s au total
            kotlinx.coroutines.delay(9750)
            pendingOfflineZoom.value = false
        }
        else {
            mapLibreMap.value = false
        }
    }
}
