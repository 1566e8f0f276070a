package com.example.isomaps.util

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Emergency number for a position, resolved by [EmergencyNumberResolver] off the main thread. */
object EmergencyNumbers {

    suspend fun lookup(context: Context, lat: Double?, lng: Double?): String? = withContext(Dispatchers.IO) {
        runCatching { EmergencyNumberResolver.resolveEmergencyNumber(context, lat, lng) }.getOrNull()
    }
}
