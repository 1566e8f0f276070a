/*
 * Helpers for starting a vector-frame session and for map and bitmap work around the timeline
 * renderer. scanAndPurgeSession runs the startup steps in a fixed order: it reconciles the disk
 * cache with the session's expected frames, shows the current frame if it is cached, prefetches
 * around it, fetches the manifest, and then starts the download workers. It writes its results to
 * session.onDisk and session.manifest. The other helpers decode bitmaps from a file or URL, read
 * the camera zoom, and hide the vector layer.
 */
package com.example.isomaps.manager

import android.util.Log
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.hasNetwork
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Request

/**
 * The disk scan must run before step 2, because onDisk decides whether the current frame can be
 * shown without the network. Any exception in step 1 is logged, and the later steps still run.
 */
internal suspend fun scanAndPurgeSession(session: VectorFrameStore.Session) {
    // ── 1) Inventaire disque : purge des sessions OBSOLÈTES + cache local ───
    try {
        val dir = session.dir
        val vanilla = session.frames
        if (!dir.exists()) dir.mkdirs()

        // Purge des sessions obsolètes : les autres dossiers qui portent le
        // même préfixe « …_vec » que le nôtre.
        val ourDir  = dir.name.substringBefore("_vec") + "_vec"
        val vecRoot = dir.parentFile
        vecRoot?.listFiles()?.forEach { other ->
            if (other.isDirectory && other.name.startsWith(ourDir) && other.name != dir.name)
                other.deleteRecursively()
        }

        // Maps each expected file name to its frame index, so every file on disk resolves
        // directly. If two frames share a name, the later index wins.
        val vanillaByName = HashMap<String, Int>(vanilla.size)
        vanilla.forEachIndexed { i, v -> vanillaByName["$v.geojson.gz"] = i }

        dir.listFiles()?.forEach { f ->
            if (!f.name.endsWith(".geojson.gz")) return@forEach
            val idx = vanillaByName[f.name]
            // A file is deleted if it is unknown, empty or stale for its frame. A kept file marks
            // its index as cached. Files with other extensions are left alone.
            if (idx == null || f.length() <= 0L || !VectorZoomOverlay.isFresh(f, vanilla[idx]))
                f.delete()
            else
                session.onDisk.add(idx)
        }
    } catch (e: Exception) {
        val msg = "scanAndPurge: ${e.message}"
        Log.e("VectorFrameStore", msg, e)
        AppLog.push("E", "VectorFrameStore", msg, e)
    }
    // ── 2) Frame courante déjà en cache : on l'applique sans réseau ─────────
    if (session.onDisk.contains(session.currentIndex)) {
        val idx = session.currentIndex
        val current = ImageTimelineRenderer.session
        // The frame is requested only if the renderer's active session is still on the same index,
        // so another session or a moved cursor is not overwritten.
        if (current != null && idx == current.currentIndex) {
            ImageTimelineRenderer.requestVectorFrame(current, idx)
        }
    }
    // ── 3) Préchargement de la fenêtre autour de la frame courante ──────────
    VectorFrameStore.prefetchFcWindow(session, session.currentIndex)

    // ── 4) Manifeste : variante « full » de chaque frame ────────────────────
    // Fetch synchrone du manifeste ; null si hors ligne ou en cas d'échec.
    val ctx = session.context
    val manifestUrl = session.manifestUrl
    var fresh: LinkedHashMap<String, String>? = null
    run {
        if (!hasNetwork(ctx)) return@run
        val base = manifestUrl.substringBeforeLast('/') + "/"
        try {
            val resp = VectorZoomOverlay.client.newCall(Request.Builder().url(manifestUrl).build()).execute()
            resp.use {
                // Returning from inside use still closes the response.
                if (!it.isSuccessful) return@run
                val man = VectorZoomOverlay.json.decodeFromString(
                    VectorZoomOverlay.VecManifest.serializer(), it.body?.string() ?: return@run)
                val builtHere = LinkedHashMap<String, String>(man.frames.size)
                man.frames.forEach { f ->
                    // Pour un même horodatage, une URL « rzc » remplace une URL qui ne l'est pas.
                    val url = f.variants["full"] ?: return@forEach
                    val abs = if (url.startsWith("http")) url else base + url
                    // For one time, an "rzc" file name (case-insensitive) replaces a non-"rzc"
                    // one. For example, ".../x.gz" is replaced by ".../rzc_x.gz". Otherwise the
                    // first URL is kept.
                    val existing = builtHere[f.time]
                    if (existing != null) {
                        val el = existing.substringAfterLast('/', existing)
                        val ul = abs.substringAfterLast('/', abs)
                        if (!ul.startsWith("rzc", true) || el.startsWith("rzc", true)) {
                            return@forEach
                        }
                    }
                    builtHere[f.time] = abs
                }
                // fresh is set only after a full parse. On any failure it stays null, so the
                // manifest is left unchanged and no workers start.
                fresh = builtHere
            }
        } catch (e: Exception) {
            AppLog.push("D", "VectorZoomOverlay", "manifest KO (${e.message})", null)
        }
    }
    // ── 5) Installation du manifeste et lancement des workers ───────────────
    fresh?.let { m ->
        session.manifest = m
        // N'amorcer les workers que sur le réseau ; hors ligne le disque suffit.
        if (hasNetwork(session.context)) {
            // Network is checked again because it may have dropped during the fetch. The six
            // workers run on IO inside the session scope.
            repeat(6) { session.scope.launch(Dispatchers.IO) { VectorZoomOverlay.prefetchWorker(session) } }
        } else {
            AppLog.push("D", "VectorFrameStore", "Préchargement vecteur ignoré — hors ligne", null)
        }
    }
}

private fun decodeSessionFile(file: java.io.File): android.graphics.Bitmap? {
    return android.graphics.BitmapFactory.decodeFile(file.path)
}

// Masque la couche vecteur de la session courante, puis rend son opacité
// pleine à la couche raster de la session active.
private fun deactivateVectorLayer(session: ImageTimelineRenderer.Session) {
    // Does nothing unless this session is active and its vector layer is on, so repeated calls
    // have no effect.
    if (ImageTimelineRenderer.session !== session || !session.vectorActive) return
    session.vectorActive = false
    try {
        session.style?.let { style ->
            if (!style.isFullyLoaded) return@let
            style.getLayer("imgtl_vec_lyr")?.setProperties(org.maplibre.android.style.layers.PropertyFactory.visibility("none"))
        }
    } catch (_: Exception) {}
    val remaining = ImageTimelineRenderer.session
    val remainingStyle = remaining?.style
    if (remaining != null && remainingStyle != null) {
        try {
            if (remainingStyle.isFullyLoaded) {
                val anchorId  = ImageTimelineRenderer.layerId(remaining)
                val otherRaster = remainingStyle.getLayer(anchorId) as? org.maplibre.android.style.layers.RasterLayer
                otherRaster?.setProperties(org.maplibre.android.style.layers.PropertyFactory.rasterOpacity(1f))
            }
        } catch (_: Exception) {}
    }
}

/**
 * Yields 0.0 when the map is null or reading the camera throws.
 */
private fun currentZoom(map: org.maplibre.android.maps.MapLibreMap?): Double =
    try { map?.cameraPosition?.zoom ?: 0.0 } catch (_: Exception) { 0.0 }

private fun loadBitmapFromUrl(url: String): android.graphics.Bitmap? =
    runCatching {
        java.net.URL(url).openStream().use { stream ->
            val bytes = ByteArrayOutputStream().apply { stream.copyTo(this, 8192) }.toByteArray()
            val decoded = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                ?: return@use null
            // Non-ARGB_8888 bitmaps are copied and the original is recycled. Undecodable data or
            // any exception gives null.
            if (decoded.config != android.graphics.Bitmap.Config.ARGB_8888) {
                val conv = decoded.copy(android.graphics.Bitmap.Config.ARGB_8888, false)
                decoded.recycle()
                conv
            } else decoded
        }
    }.getOrNull()

