/*
 * Refreshes the offline-maps data in two steps. It asks the view model to reload its region list
 * on the calling thread. It then launches the size measurement on the IO dispatcher, which keeps
 * the file reads off the main thread.
 */
package com.example.isomaps.ui.screens

import androidx.lifecycle.viewModelScope
import com.example.isomaps.viewmodel.OfflineMapViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Loads the offline regions and measures the on-disk map cache size. */
internal class OfflineCacheSizer(private val model: OfflineMapViewModel) {

    /**
     * Loads the offline region list, then on the IO dispatcher sums the
     * offline database files, the tile cache database and the files under
     * `timeline_geojson` into `_tileCacheTotalBytes`.
     *
     * Any exception while measuring is swallowed and the previous total
     * stays in place.
     */
    fun load() {
        model.loadOfflineRegions()
        model.viewModelScope.launch(Dispatchers.IO) {
            try {
                model._tileCacheTotalBytes.value = model.application.let { app ->
                    val offlineSize = listOf(
                        "mbgl-offline.db",
                        "mbgl-offline.db-wal",
                        "mbgl-offline.db-shm"
                    ).sumOf { File(app.filesDir, it).length() }
                    // File.length() returns 0 for a missing file, so an absent cache, WAL or SHM
                    // file adds nothing instead of failing.
                    val cacheSize = File(app.cacheDir, "mbgl-cache.db").length()
                    // Only regular files at any depth are counted. Directories, and a missing
                    // timeline_geojson path, fail isFile and add 0.
                    val tileSize = File(app.cacheDir, "timeline_geojson").walkTopDown()
                        .fold(0L) { acc, file -> if (file.isFile) acc + file.length() else acc }
                    offlineSize + cacheSize + tileSize
                }
            } catch (_: Exception) {
                // keep the previous total
            }
        }
    }
}
