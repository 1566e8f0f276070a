/*
 * Watches connectivity and, on each offline-to-online change, starts a separate coroutine that
 * uploads every queued offline hike through a new ApiService.
 */
package com.example.isomaps

import com.example.isomaps.data.OfflineHikeQueue
import com.example.isomaps.model.OfflineHike
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Au retour du réseau, renvoie au serveur les randonnées enregistrées hors ligne
internal suspend fun IsomapsApp.observeOfflineDrain(scope: CoroutineScope) {
    // Seeded with the current value so an unchanged first collected value triggers no drain.
    var wasOnline = NetworkUtils.isConnected.value
    NetworkUtils.isConnected.collect { online ->
        if (online && !wasOnline) {
            // Launched separately so collection keeps receiving connectivity changes during
            // uploads.
            scope.launch {
                val api = ApiService(applicationContext)
                OfflineHikeQueue.drain(applicationContext) { hike: OfflineHike -> api.uploadOfflineHike(hike) }
            }
        }
        wasOnline = online
    }
}
