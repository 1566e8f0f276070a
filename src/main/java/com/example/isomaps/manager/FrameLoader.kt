/*
 * Reads one frame file through VectorFrameStore.openReader and caches it in the session under its
 * index, as rawJson, fc or parsed. The three methods are independent, so callers pick the form
 * they need. On any exception the file is deleted and the index leaves onDisk, so
 * FrameDownloader.pump treats that frame as missing and can fetch it again.
 */
package com.example.isomaps.manager

import com.example.isomaps.util.AppLog
import com.google.gson.stream.JsonReader
import kotlin.io.use
import org.maplibre.geojson.FeatureCollection

/**
 * Carica un frame dal suo file su disco come JSON grezzo, FeatureCollection o ParsedFrame e lo mette nella
 * cache corrispondente della sessione. Se la lettura fallisce, il file viene cancellato e il frame tolto da
 * onDisk.
 */
internal class FrameLoader(
    private val frameFile: java.io.File,
    private val session: VectorFrameStore.Session,
    private val index: Int,
    private val time: String,
) {
    suspend fun loadRawJson(): String? = try {
        VectorFrameStore.openReader(frameFile).use { it.readText() }.also { session.rawJson[index] = it }
    } catch (e: Exception) {
        AppLog.push("D", "VectorFrameStore", "lecture brute KO frame=$time (${e.message})", null)
        frameFile.delete(); session.onDisk.remove(index)
        null
    }

    suspend fun loadFeatureCollection(): org.maplibre.geojson.FeatureCollection? = try {
        val text = VectorFrameStore.openReader(frameFile).use { it.readText() }
        val fc = org.maplibre.geojson.FeatureCollection.fromJson(text)
            .let { raw ->
                val list = raw.features()
                // A null list, or one with zero or one feature, keeps the parsed collection as it
                // is; longer lists are rebuilt sorted with FeatureOrder.
                if (list != null && list.size > 1) FeatureCollection.fromFeatures(list.sortedWith(FeatureOrder())) else raw
            }
        // The cached entry stores the size estimate from estimateFcBytes together with the
        // collection.
        session.fc[index] = VectorFrameStore.FcEntry(fc, VectorFrameStore.estimateFcBytes(fc))
        fc
    } catch (e: Exception) {
        AppLog.push("D", "VectorFrameStore", "parse FC KO frame=$time (${e.message})", null)
        frameFile.delete(); session.onDisk.remove(index)
        null
    }

    suspend fun loadParsed(): VectorFrameStore.ParsedFrame? = try {
        // The reader is closed by use even when parse throws.
        val parsed = VectorFrameStore.openReader(frameFile).use { reader ->
            VectorFrameStore.parse(session, JsonReader(reader))
        }
        session.parsed[index] = parsed; parsed
    } catch (e: Exception) {
        AppLog.push("D", "VectorFrameStore", "parse KO frame=$time (${e.message})", null)
        frameFile.delete(); session.onDisk.remove(index)
        null
    }
}
