/*
 * Fetches a layer's timeline of precipitation frames, caches each frame's gzipped GeoJSON as a
 * file, and draws one chosen frame on a MapLibre map. loadFramesMeta downloads and parses the
 * timeline JSON into a time-sorted FrameMeta list, cached per timeline URL for three minutes.
 * loadTimelineForLayer exposes the times, and showFrameForLayer uses a frame index into that same
 * list. For a frame, the camera zoom picks a variant, ensureGeoJsonCachedFile downloads and unzips
 * it while sharing concurrent downloads of the same key, and frameLayerOnMap pushes it into one
 * GeoJSON source and fill layer per timeline layer on the main thread. Prefetching walks every
 * frame at zoom 6 to warm the file cache.
 */
package com.example.isomaps.manager

import android.content.Context
import android.util.Log
import com.example.isomaps.model.Layer
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.hasNetwork
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.text.Normalizer
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.style.expressions.Expression

class TimelineManager(private val context: Context) {
    /**
     * lastUpdated is the epoch-millis time of the fetch, which loadFramesMeta compares against its
     * three-minute lifetime.
     */
    data class FramesMetaCacheEntry(
        val lastUpdated: Long,
        val frames: List<FrameMeta>
    )

    private val client = OkHttpClient()
    private val json: Json = Json { ignoreUnknownKeys = true }
    /**
     * Keyed by timeline URL. It is a concurrent map because loadFramesMeta runs on the IO
     * dispatcher.
     */
    private val framesMetaCache: MutableMap<String, FramesMetaCacheEntry> = ConcurrentHashMap()
    /**
     * Holds "<time>_<variant>" keys of downloads in progress. Set.add returns false for a second
     * caller, which then polls instead of downloading.
     */
    private val inFlightDownloads: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * This map and the next are keyed like frameLayerOnMap's key and are only read and written
     * there, on the main thread.
     */
    private val lastFileByLayer = mutableMapOf<String, File>()
    private val lastAppliedByLayer = mutableMapOf<String, AppliedKey>()

    // Parses timestamps like "2024_01_31T12_00_00Z" as UTC
    private val isoMapsParser: DateTimeFormatter = DateTimeFormatterBuilder()
        .appendPattern("yyyy_MM_dd'T'HH_mm_ss")
        .appendLiteral('Z')
        .parseDefaulting(ChronoField.OFFSET_SECONDS, 0)
        .toFormatter()

    /**
     * Data-class equality lets frameLayerOnMap detect that the same frame and variant is already
     * drawn.
     */
    data class AppliedKey(val frameIndex: Int, val variantKey: String)

    companion object {
        // Fallback formatter used when isoMapsParser fails. The X pattern accepts 'Z' or an offset
        // such as +01.
        private val ISO_MAPS_TIMESTAMP_FORMATTER: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy_MM_dd'T'HH_mm_ssX", Locale.US)

        // Builds file-name-safe keys: "Z3-4" becomes "z3_4", accents are stripped after NFD (é
        // becomes e), other symbols are dropped, and underscore runs are collapsed and trimmed.
        private fun normalizeKey(s: String): String {
            return s
                .lowercase()
                .let { Normalizer.normalize(it, Normalizer.Form.NFD) }
                .replace(Regex("""\p{Mn}+"""), "")
                .replace(Regex("""[\s.\-+/]"""), "_")
                .replace(Regex("""[^a-z0-9_]"""), "")
                .replace(Regex("_+"), "_")
                .trim('_')
        }
    }

    /**
     * Thresholds are inclusive lower bounds. Zoom 9.0 gives "z6-10", 8.5 gives "z5-6", and 4.9
     * gives "z0-2".
     */
    internal fun variantKeyForZoom(zoom: Double): String = when {
        zoom >= 9.0 -> "z6-10"
        zoom >= 8.0 -> "z5-6"
        zoom >= 7.0 -> "z4-5"
        zoom >= 6.0 -> "z3-4"
        zoom >= 5.0 -> "z2-3"
        else -> "z0-2"
    }

    /**
     * Tries the exact key first, then "full", then the fixed order from most to least detailed,
     * then the map's first entry. Returns null only for an empty map. For example, zoom 7.2 with
     * only z6-10 and z0-2 has no z4-5 and no full, so it returns z6-10.
     */
    internal fun pickVariantPathForZoom(variants: Map<String, String>, zoom: Double): Pair<String, String>? {
        val key = variantKeyForZoom(zoom)
        variants[key]?.let { return key to it }
        variants["full"]?.let { return "full" to it }
        val fallbackOrder = listOf("z6-10","z5-6","z4-5","z3-4","z2-3","z0-2")
        for (k in fallbackOrder) variants[k]?.let { return k to it }
        variants.entries.firstOrNull()?.let { return it.key to it.value }
        return null
    }

    /**
     * A missing time or variants field fails the whole decode, which loadFramesMeta catches.
     */
    @Serializable private data class TimelineFrameDto(
        val time: String,
        val variants: Map<String, String>
    )
    @Serializable private data class TimelineFramesResponse(
        val frames: List<TimelineFrameDto>
    )

    /**
     * timeString keeps the raw server text, because cache file names are derived from it.
     */
    data class FrameMeta(
        val timeString: String,
        val time: LocalDateTime,
        val variants: Map<String, String>
    )

    // Stepped color ramp for the precipitation "level" property
    private fun precipColorExpr(): Expression {
        /**
         * A missing "level" becomes 0, which falls below the first stop (0.1) and so is
         * transparent. Level 5 is at least 4 and below 6, giving rgba(40,254,76).
         */
        val level = Expression.toNumber(Expression.coalesce(Expression.get("level"), Expression.literal(0)))
        return Expression.step(
            level,
            Expression.rgba(0, 0, 0, 0f),
            Expression.literal(0.1), Expression.rgba(150, 123, 143, 1f),
            Expression.literal(1.0), Expression.rgba(49, 32, 240, 1f),
            Expression.literal(2.0), Expression.rgba(28, 136, 61, 1f),
            Expression.literal(4.0), Expression.rgba(40, 254, 76, 1f),
            Expression.literal(6.0), Expression.rgba(254, 251, 77, 1f),
            Expression.literal(10.0), Expression.rgba(255, 193, 62, 1f),
            Expression.literal(20.0), Expression.rgba(250, 113, 40, 1f),
            Expression.literal(40.0), Expression.rgba(251, 2, 30, 1f),
            Expression.literal(60.0), Expression.rgba(168, 26, 207, 1f)
        )
    }

    /**
     * Returns an empty list when the layer has no urlTimeline or when a fetch fails with nothing
     * cached.
     */
    suspend fun loadTimelineForLayer(layer: Layer): List<LocalDateTime> {
        val framesMeta = withContext(Dispatchers.IO) {
            loadFramesMeta(this@TimelineManager, layer)
        } ?: return emptyList()
        return framesMeta.frames.map { it.time }
    }
    suspend fun showFrameForLayer(layer: Layer, frameIndex: Int, mapLibreMap: MapLibreMap) {
        // urlTimeline is needed both to fetch frames and as the base for variant paths.
        val layerId = layer.urlTimeline ?: return

        val framesMeta = withContext(Dispatchers.IO) {
            loadFramesMeta(this@TimelineManager, layer)
        } ?: return
        // An out-of-range index does nothing.
        val meta = framesMeta.frames.getOrNull(frameIndex) ?: return

        // The camera must be read on the main thread.
        val zoom = withContext(Dispatchers.Main) { mapLibreMap.cameraPosition.zoom }
        val (variantKey, relPath) = pickVariantPathForZoom(meta.variants, zoom) ?: return

        // Null when the download or unzip failed; the previous frame stays on the map.
        val geoJsonFile: File = ensureGeoJsonCachedFile(meta, variantKey, layerId, relPath) ?: return

        val frameTag = "frame=$frameIndex zoom=$zoom variant=$variantKey file=${geoJsonFile.name} size=${geoJsonFile.length()}"
        AppLog.push("D", "TIMELINE", frameTag)

        // frameLayerOnMap changes the style, so it runs on Main.
        withContext(Dispatchers.Main) {
            frameLayerOnMap(
                map = mapLibreMap,
                manager = this@TimelineManager,
                layer = layer,
                geoJsonFile = geoJsonFile,
                absoluteIndex = frameIndex,
                variantKey = variantKey
            )
        }
    }
    /**
     * Each frame's download is awaited in turn inside the loop. Failures return null and do not
     * stop the loop.
     */
    suspend fun prefetchAllFramesParallel(layer: Layer) {
        if (!context.hasNetwork()) {
            AppLog.push("D", "TimelineManager", "Préchargement météo ignoré — hors ligne")
            return
        }
        val layerId = layer.urlTimeline ?: return

        val framesMeta = withContext(Dispatchers.IO) { loadFramesMeta(this@TimelineManager, layer) } ?: return

        // Zoom 6 maps to "z3-4" first in pickVariantPathForZoom.
        val warmZoom = 6.0
        val warmVariantKey = pickVariantPathForZoom(mapOf("dummy" to ""), warmZoom)?.first ?: "z3-4"

        for (meta in framesMeta.frames) {
            // Frames with an empty variants map are skipped.
            val picked = pickVariantPathForZoom(meta.variants, warmZoom) ?: continue
            val (vKey, relPath) = picked
            ensureGeoJsonCachedFile(meta, vKey, layerId, relPath)
        }
    }

    private suspend fun ensureGeoJsonCachedFile(
        meta: FrameMeta,
        variantKey: String,
        urlTimeline: String,
        relPath: String
    ): File? = withContext(Dispatchers.IO) {
        val dir = File(context.cacheDir, "timeline_geojson")
        if (!dir.exists()) dir.mkdirs()

        val timeKey = normalizeKey(meta.timeString)
        val variantSafeKey = normalizeKey(variantKey)

        // For example, time "2024_01_31T12_00_00Z" with variant "z3-4" becomes
        // "2024_01_31t12_00_00z_z3_4.geojson".
        val geoFile = File(dir, "${timeKey}_${variantSafeKey}.geojson")
        val now = System.currentTimeMillis()
        val cacheTtlMs = 3 * 60 * 1000L

        // The cache lifetime is judged from lastModified. Empty files are always downloaded again.
        if (geoFile.exists() && (now - geoFile.lastModified()) < cacheTtlMs && geoFile.length() > 0) {
            return@withContext geoFile
        }

        // relPath resolves against the timeline URL's directory, so "x/a/timeline.json" with
        // "f/1.gz" gives "x/a/f/1.gz".
        val baseDir = urlTimeline.substringBeforeLast("/")
        val url = "$baseDir/${relPath}"
        val downloadKey = "${timeKey}_${variantSafeKey}"

        // Only the caller that inserts the key downloads; others wait in the else branch.
        if (inFlightDownloads.add(downloadKey)) {
            try {
                AppLog.push("D", "TimelineManager", "Scarico geojson.gz da $url")
                val gzBytes = httpGetBytes(url)
                gunzipToFile(gzBytes, geoFile)
                // Stamps the file with the request start time so the three-minute check measures
                // from this download.
                geoFile.setLastModified(now)
                geoFile
            } catch (e: Exception) {
                val msg = "Errore ensureGeoJsonCachedFile: ${e.message}"
                Log.e("TimelineManager", msg, e)
                AppLog.push("E", "TimelineManager", msg, e)
                null
            } finally {
                // Removing the key in finally lets waiters leave their polling loop even when the
                // download failed.
                inFlightDownloads.remove(downloadKey)
            }
        } else {
            AppLog.push("D", "TimelineManager", "Download already in-flight: $downloadKey")
            // Wait for the concurrent download of the same file to finish
            while (inFlightDownloads.contains(downloadKey)) delay(100)
            // A waiter gets whatever file exists after the other download ends, possibly an older
            // one, or null if none was written.
            if (geoFile.exists() && geoFile.length() > 0) geoFile else null
        }
    }

    private fun gunzipToFile(gzBytes: ByteArray, target: File) {
        // Unzips into a ".tmp" sibling and then renames it, so the target name never points at a
        // half-written file.
        val tmp = File(target.parentFile, "${target.name}.tmp")
        ByteArrayInputStream(gzBytes).use { bis ->
            GZIPInputStream(BufferedInputStream(bis)).use { gis ->
                tmp.outputStream().use { out ->
                    gis.copyTo(out, bufferSize = 64 * 1024)
                }
            }
        }
        if (target.exists()) target.delete()
        tmp.renameTo(target)
    }

    /**
     * A non-2xx status throws IOException. Callers catch it and log it.
     */
    private suspend fun httpGetBytes(url: String): ByteArray = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(url).build()
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw IOException("HTTP ${response.code} per $url")
        }
        response.body?.bytes() ?: throw IllegalStateException("Body vuoto per $url")
    }

    private suspend fun httpGetString(url: String): String = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(url).build()
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw IOException("HTTP ${response.code} per $url")
        }
        response.body?.string() ?: throw IllegalStateException("Body vuoto per $url")
    }

    /**
     * Frame list of the layer's timeline (urlTimeline, a JSON { frames: [{ time, variants }] }),
     * sorted by time and kept 3 minutes. On a failed fetch the previous list, if any, is used.
     */
    internal suspend fun loadFramesMeta(manager: TimelineManager, layer: Layer): FramesMetaCacheEntry? {
        val url = layer.urlTimeline ?: return null
        val cached = manager.framesMetaCache[url]
        val now = System.currentTimeMillis()
        // A fresh cache entry is returned without any network access.
        if (cached != null && now - cached.lastUpdated < 3 * 60 * 1000L) return cached
        return try {
            val body = manager.httpGetString(url)
            val response = manager.json.decodeFromString(TimelineFramesResponse.serializer(), body)
            // Frames whose time fails both formatters are dropped rather than failing the list.
            val frames = response.frames.mapNotNull { dto ->
                val time = runCatching { LocalDateTime.parse(dto.time, manager.isoMapsParser) }
                    .recoverCatching { LocalDateTime.parse(dto.time, ISO_MAPS_TIMESTAMP_FORMATTER) }
                    .getOrNull() ?: return@mapNotNull null
                FrameMeta(dto.time, time, dto.variants)
            }.sortedBy { it.time }
            FramesMetaCacheEntry(now, frames).also { manager.framesMetaCache[url] = it }
        } catch (e: Exception) {
            AppLog.push("E", "TimelineManager", "Timeline frames KO: ${e.message}", e)
            // On failure, returns the stale entry or null. Its old timestamp is kept, so the next
            // call retries.
            cached
        }
    }

    /** Called by the map screen's timeline: warms the frames in the background. */
    suspend fun prefetchFrames(layer: Layer) = prefetchAllFramesParallel(layer)

    /**
     * Shows one frame (a GeoJSON file of precipitation polygons with a "level" property) on the
     * map: one source and one fill layer per timeline layer, coloured by precipColorExpr. The
     * same frame and variant already shown from the same file is not set again. Main thread.
     */
    internal fun frameLayerOnMap(
        map: MapLibreMap,
        manager: TimelineManager,
        layer: Layer,
        geoJsonFile: File,
        absoluteIndex: Int,
        variantKey: String,
    ) {
        val style = map.style ?: return
        // Source and layer ids derive from slug, then id, then "timeline".
        val key = layer.slug ?: layer.id ?: "timeline"
        val applied = AppliedKey(absoluteIndex, variantKey)
        val sourceId = "timeline-src-$key"
        val layerId = "timeline-lyr-$key"
        // Skips the redraw when the same frame, variant and file are applied and the source still
        // exists in the style; a style without the source forces a rebuild.
        if (manager.lastAppliedByLayer[key] == applied && manager.lastFileByLayer[key] == geoJsonFile &&
            style.getSource(sourceId) != null
        ) return
        // A read failure returns early and leaves the previous frame and bookkeeping unchanged.
        val text = try {
            geoJsonFile.readText()
        } catch (e: IOException) {
            AppLog.push("E", "TimelineManager", "Lettura geojson KO: ${e.message}", e)
            return
        }
        val source = style.getSourceAs<org.maplibre.android.style.sources.GeoJsonSource>(sourceId)
        // An existing source only gets new data. Otherwise the source and its fill layer are
        // created once, with the layer added on top of the style.
        if (source != null) {
            source.setGeoJson(text)
        } else {
            style.addSource(org.maplibre.android.style.sources.GeoJsonSource(sourceId, text))
            val fill = org.maplibre.android.style.layers.FillLayer(layerId, sourceId).withProperties(
                org.maplibre.android.style.layers.PropertyFactory.fillColor(manager.precipColorExpr()),
                org.maplibre.android.style.layers.PropertyFactory.fillOpacity(0.6f),
                org.maplibre.android.style.layers.PropertyFactory.fillAntialias(false),
            )
            style.addLayer(fill)
        }
        // Recorded only after the GeoJSON was set successfully.
        manager.lastAppliedByLayer[key] = applied
        manager.lastFileByLayer[key] = geoJsonFile
    }
}
