package com.example.isomaps

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.maplibre.android.offline.OfflineManager
import org.maplibre.android.offline.OfflineRegion
import org.robolectric.shadows.ShadowLooper

/**
 * The offline zones' process singletons (the app's zone database and manager, MapLibre's offline
 * manager with the stand-in's regions), made afresh as a new process would, so that a test sees
 * only its own zones.
 */
internal fun freshOfflineStores() {
    // The old manager's coroutines end with it, as they would with its process: a download's stall
    // timer would otherwise fire in a later test and stop MapLibre's connectivity receiver there.
    com.example.isomaps.manager.OfflineMapManager.INSTANCE?.let { manager ->
        (manager.javaClass.getDeclaredField("scope").apply { isAccessible = true }.get(manager) as CoroutineScope).cancel()
    }
    com.example.isomaps.data.OfflineDatabase.INSTANCE?.close()
    com.example.isomaps.data.OfflineDatabase.INSTANCE = null
    com.example.isomaps.manager.OfflineMapManager.INSTANCE = null
    OfflineManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    stubs.maplibre.offlineTilesPerSecond = 2000
}

/** The ids of the regions in MapLibre's offline database (the stand-in's), listed as the app lists them. */
internal fun offlineRegionIds(context: android.content.Context): List<Long> {
    var ids: List<Long>? = null
    OfflineManager.getInstance(context).listOfflineRegions(object : OfflineManager.ListOfflineRegionsCallback {
        override fun onList(offlineRegions: Array<OfflineRegion>?) { ids = offlineRegions.orEmpty().map { it.id } }
        override fun onError(error: String) = throw AssertionError(error)
    })
    while (ids == null) ShadowLooper.idleMainLooper()
    return ids!!
}
