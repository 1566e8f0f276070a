package com.example.isomaps.navigation

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.isomaps.util.EmergencyNumberResolver

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Looks up the emergency number for the current GPS position on the IO dispatcher and publishes it.
suspend fun resolveEmergencyNumber(
    context: Context,
    gpsLat: MutableState<Double>,
    gpsLon: MutableState<Double>,
    resolvedEmergencyNumber: MutableState<String>,
    resolveGen: Int,
) {
    // Coordinates are read once, as the IO block starts; later GPS changes need another call.
    val number = withContext(Dispatchers.IO) {
        EmergencyNumberResolver.resolveEmergencyNumber(context, gpsLat.value, gpsLon.value)
    }
    // Runs on the caller's dispatcher after withContext returns.
    resolvedEmergencyNumber.value = number
}
