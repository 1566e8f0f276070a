/*
 * Consumes magic-loop hand-offs stored in PendingMapNavigation and feeds them into the screen
 * state and LoopsViewModel. handlePendingMagicLoop takes a pending request, makes its point the
 * magic origin, switches magic mode on, reverse-geocodes the point and starts loop generation.
 * restoreGeneratedLoops reopens magic mode and reloads the kept generated loops when the view
 * model holds none.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

import com.example.isomaps.viewmodel.LoopsViewModel

/** Handles the pending magic-loop navigation state. */
suspend fun handlePendingMagicLoop(
    loopsVM: LoopsViewModel,
    magicOriginLat: MutableState<Double?>,
    magicOriginLng: MutableState<Double?>,
    magicActivity: MutableState<String>,
    isMagicMode: MutableState<Boolean>,
) {
    val pendingMagicLoop = PendingMapNavigation.pendingMagicLoop
    if (pendingMagicLoop != null) {
        // The request is cleared before use so it is handled once; a later call finds null and
        // does nothing.
        PendingMapNavigation.pendingMagicLoop = null
    }
    val pendingMagicLoopRequest = pendingMagicLoop
    if (pendingMagicLoopRequest != null) {
        val activity = pendingMagicLoopRequest.activity
        val destLng = pendingMagicLoopRequest.lng
        val destLat = pendingMagicLoopRequest.lat
        magicOriginLat.value = destLat
        magicOriginLng.value = destLng
        magicActivity.value = activity
        isMagicMode.value = true
        loopsVM.reverseGeocode(destLat, destLng)
        // The distance window is ±2 km with a 1 km floor: 10 km gives 8–12, 2 km gives 1–4.
        val dist = pendingMagicLoopRequest.distanceKm.toFloat()
        // A missing elevation defaults to 400 m; the ±150 m window floors at 0, so 100 m gives
        // 0–250.
        val elev = pendingMagicLoopRequest.elevationM ?: 400
        loopsVM.generate(
            lat = pendingMagicLoopRequest.lat,
            lng = pendingMagicLoopRequest.lng,
            distanceMin = (dist - 2f).coerceAtLeast(1f),
            distanceMax = dist + 2f,
            deniveleMin = (elev - 150).coerceAtLeast(0),
            deniveleMax = elev + 150,
            activite = activity,
            preferForest = pendingMagicLoopRequest.preferForest,
            avoidUrban = pendingMagicLoopRequest.avoidUrban,
        )
    }
}

/** Restores the generated loops kept in memory when a magic-loop open is pending. */
suspend fun restoreGeneratedLoops(
    loopsVM: LoopsViewModel,
    magicOriginLat: MutableState<Double?>,
    magicOriginLng: MutableState<Double?>,
    magicActivity: MutableState<String>,
    isMagicMode: MutableState<Boolean>,
) {
    if (PendingMapNavigation.pendingMagicLoopOpen) {
        // The flag is reset first so the restore runs once per pending open.
        PendingMapNavigation.pendingMagicLoopOpen = false
        isMagicMode.value = true
        val gen = PendingMapNavigation.generatedLoopsMemory
        // Memory is only applied over an empty loop list, so loops already in the view model are
        // kept.
        if (gen != null && loopsVM.loops.value.isEmpty()) {
            magicOriginLat.value = gen.originLat
            magicOriginLng.value = gen.originLng
            magicActivity.value = gen.activity
            loopsVM._loops.value = gen.loops
            // Keep the selection inside the restored list
            loopsVM._selectedIndex.value = gen.selectedIndex.coerceIn(0, (gen.loops.size - 1).coerceAtLeast(0))
            loopsVM._originName.value = gen.originName
        }
    }
}
