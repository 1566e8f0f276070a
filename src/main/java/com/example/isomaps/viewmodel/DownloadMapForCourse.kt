/*
 * Downloads an offline map region around a course's control points and mirrors the manager's
 * progress into the view model until that region finishes. It pads a bounding box, derives a
 * center and radius, picks a style from the current course, starts the download, and collects
 * progress while waiting on the active set; success and failure both clear the downloading flag.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.data.OfflineDatabase
import com.example.isomaps.manager.OfflineMapManager
import com.example.isomaps.model.DownloadConfig
import com.example.isomaps.model.OrienteeringControlPoint
import com.example.isomaps.util.AppLog

import io.sentry.android.core.SentryLogcatAdapter

import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first

suspend fun OrienteeringViewModel.downloadMapForCourse(cps: List<OrienteeringControlPoint>) {
    try {
        // Compute bounding box with margin
        val minLat = cps.minOf { it.lat } - 0.005
        val maxLat = cps.maxOf { it.lat } + 0.005
        val minLng = cps.minOf { it.lng } - 0.005
        val maxLng = cps.maxOf { it.lng } + 0.005

        val centerLat = (minLat + maxLat) / 2.0
        val centerLng = (minLng + maxLng) / 2.0

        // Compute radius in km from bounding box
        val dLat = Math.toRadians(maxLat - minLat)
        val dLng = Math.toRadians(maxLng - minLng)
        val a = sin(dLat / 2).pow(2) +
                cos(Math.toRadians(minLat)) * cos(Math.toRadians(maxLat)) *
                sin(dLng / 2).pow(2)
        // 1.2742E7 m is the Earth's mean diameter
        val dist = Math.atan2(sqrt(a), sqrt(1.0 - a)) * 1.2742E7
        // Radius is half the box diagonal plus 0.5 km; a single point on the equator gives a 0.01°
        // box, a diagonal near 1572 m, so about 0.79 + 0.5 ≈ 1.29 km.
        val radiusKm = dist / 2 / 1000.0 + 0.5

        // Get style URL from course's map style
        val course = this._course.value
        val styleSlug = course?.styleSlug
        // A null course or blank slug falls back to the topo style.
        val styleUrl = if (!styleSlug.isNullOrBlank()) {
            com.example.isomaps.network.BackendHost.url("https://www.styleserver.example/api/style/$styleSlug")
        } else {
            com.example.isomaps.network.BackendHost.url("https://www.styleserver.example/api/style/topo")
        }

        val db = OfflineDatabase.getInstance(this.context)
        val manager = OfflineMapManager.getInstance(this.context, db)

        val config = DownloadConfig(
            regionName = "orienteering_$qrToken",
            layerId = styleUrl,
            centerLat = centerLat,
            centerLng = centerLng,
            radiusKm = radiusKm,
            minZoom = 10,
            maxZoom = 16
        )

        // The returned id keys both the progress map and the active set read below.
        val regionId = manager.startDownload(config)
        coroutineScope {
            val progressJob = launch {
                manager.downloadProgress.collect(ProgressCollector(regionId, this@downloadMapForCourse))
            }
            // Suspends until the map contains regionId, then stops the collector. A still-running
            // progressJob would keep coroutineScope from returning.
            // The region enters the active set once its download starts and leaves it when done.
            kotlinx.coroutines.withTimeoutOrNull(15_000L) { manager.activeDownloads.first { regionId in it } }
            // This wait has no timeout; if the first wait timed out, it can return at once because
            // the id is absent.
            manager.activeDownloads.first { regionId !in it }
            progressJob.cancel()
        }
        // Progress is set to 1 rather than left at the last emitted value.
        this@downloadMapForCourse._offlineProgress.value = 1.0f
        this@downloadMapForCourse._mapDownloaded.value = true
        AppLog.push("D", "OrienteeringVM", "Offline map ready (region $regionId)", null)
    } catch (e: Exception) {
        val msg = "Offline download failed: ${e.message}"
        SentryLogcatAdapter.e("OrienteeringVM", msg, null)
        AppLog.push("E", "OrienteeringVM", msg, null)
    } finally {
        // Cleared on both the success and the caught-exception path.
        this@downloadMapForCourse._isDownloadingMap.value = false
    }
}
