package com.example.isomaps.manager

import android.graphics.Bitmap
import android.util.LruCache
import com.example.isomaps.util.AppLog
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.util.zip.GZIPInputStream
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.tan
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withPermit
import okhttp3.Request
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Geometry
import org.maplibre.geojson.LineString
import org.maplibre.geojson.MultiLineString
import org.maplibre.geojson.MultiPoint
import org.maplibre.geojson.MultiPolygon
import org.maplibre.geojson.Point
import org.maplibre.geojson.Polygon

/*
 * The frame store of the vector weather timeline (VectorFrameStore): one session per manifest,
 * frames downloaded as .geojson.gz into the session's directory, read back as raw JSON (point
 * layers), FeatureCollections (the map's vector layer) or ParsedFrames (coloured rings, drawn
 * into bitmaps for the image source).
 */

/** `cache[key] = value` for the session's LruCaches. */
internal operator fun <K : Any, V : Any> LruCache<K, V>.set(key: K, value: V) {
    put(key, value)
}

/** Web Mercator y of a latitude (radians of the projected plane). */
internal fun mercY(latDeg: Double): Double {
    val lat = Math.toRadians(latDeg.coerceIn(-85.05112878, 85.05112878))
    return ln(tan(PI / 4 + lat / 2))
}

/** Draw order of a frame's features: lowest "level" first, so stronger cells paint on top. */
internal class FeatureOrder : Comparator<Feature> {
    override fun compare(a: Feature, b: Feature): Int = levelOf(a).compareTo(levelOf(b))

    private fun levelOf(f: Feature): Double =
        if (f.hasNonNullValueForProperty("level")) runCatching { f.getNumberProperty("level").toDouble() }.getOrDefault(0.0) else 0.0
}

/** Reader over a stored frame (gzip-compressed GeoJSON). */
internal fun VectorFrameStore.openReader(file: File): Reader =
    InputStreamReader(GZIPInputStream(file.inputStream().buffered(), 64 * 1024), Charsets.UTF_8)

/** Memory estimate of a FeatureCollection: 16 bytes per coordinate plus 64 per feature. */
internal fun VectorFrameStore.estimateFcBytes(fc: FeatureCollection): Int {
    var coords = 0L
    fun count(g: Geometry?) {
        when (g) {
            is Point -> coords += 1
            is MultiPoint -> coords += g.coordinates().size
            is LineString -> coords += g.coordinates().size
            is MultiLineString -> g.coordinates().forEach { coords += it.size }
            is Polygon -> g.coordinates().forEach { coords += it.size }
            is MultiPolygon -> g.coordinates().forEach { p -> p.forEach { coords += it.size } }
            else -> {}
        }
    }
    val features = fc.features().orEmpty()
    features.forEach { count(it.geometry()) }
    return (coords * 16 + features.size * 64L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
}

/**
 * Downloads frame [index] (its URL from the manifest) into the session's directory, through a
 * temporary file; false on failure (counted in failures). Always releases inFlight.
 */
internal fun VectorFrameStore.downloadOne(session: VectorFrameStore.Session, index: Int): Boolean {
    val name = session.frames.getOrNull(index) ?: return false
    val file = session.fileFor(name)
    try {
        if (file.exists() && file.length() > 0 && VectorZoomOverlay.isFresh(file, name)) {
            session.onDisk.add(index)
            return true
        }
        val url = session.manifest?.get(name) as? String ?: return false
        session.dir.mkdirs()
        VectorZoomOverlay.client.newCall(Request.Builder().url(url).build()).execute().use { resp ->
            if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
            val tmp = File(file.parentFile, file.name + ".tmp")
            tmp.outputStream().use { out -> resp.body?.byteStream()?.copyTo(out, 64 * 1024) }
            if (tmp.length() == 0L) {
                tmp.delete()
                throw IOException("empty body")
            }
            if (file.exists()) file.delete()
            tmp.renameTo(file)
        }
        session.onDisk.add(index)
        // The frame the map waits for is shown once it is on disk (as scanAndPurgeSession shows a cached one).
        ImageTimelineRenderer.session?.let { if (index == it.currentIndex) ImageTimelineRenderer.requestVectorFrame(it, index) }
        // A frame near the cursor is parsed at once, so the map can show it.
        if (kotlin.math.abs(index - session.currentIndex) <= 2) prefetchFcWindow(session, session.currentIndex)
        return true
    } catch (e: Exception) {
        session.failures.merge(index, 1) { a, b -> a + b }
        AppLog.push("D", "VectorFrameStore", "download frame=$name KO (${e.message})", null)
        return false
    } finally {
        session.inFlight.remove(index)
    }
}

/**
 * Parses the frames on disk around [index] (two on each side) into FeatureCollections, one at a
 * time (fcGate), in the session's scope.
 */
internal fun VectorFrameStore.prefetchFcWindow(session: VectorFrameStore.Session, index: Int) {
    if (session.pointFrames) return
    for (i in (index - 2)..(index + 2)) {
        if (i !in session.frames.indices || i !in session.onDisk || session.fc.get(i) != null) continue
        if (!session.fcParsing.add(i)) continue
        session.scope.launch {
            try {
                session.fcGate.withPermit {
                    if (session.fc.get(i) == null) {
                        FrameLoader(session.fileFor(session.frames[i]), session, i, session.frames[i]).loadFeatureCollection()
                    }
                }
            } finally {
                session.fcParsing.remove(i)
            }
        }
    }
}

/** FeatureCollection of frame [index]: from the cache, else parsed from disk; null when absent. */
internal suspend fun VectorFrameStore.featureCollection(session: VectorFrameStore.Session, index: Int): FeatureCollection? {
    session.fc.get(index)?.let { return it.fc }
    if (index !in session.onDisk) return null
    val name = session.frames.getOrNull(index) ?: return null
    return session.fcGate.withPermit {
        session.fc.get(index)?.fc ?: FrameLoader(session.fileFor(name), session, index, name).loadFeatureCollection()
    }
}

/** Raw GeoJSON text of frame [index] (point layers are set as text); null when absent. */
internal suspend fun VectorFrameStore.rawJson(index: Int): String? {
    val s = session ?: return null
    s.rawJson.get(index)?.let { return it }
    if (index !in s.onDisk) return null
    val name = s.frames.getOrNull(index) ?: return null
    return FrameLoader(s.fileFor(name), s, index, name).loadRawJson()
}

/** Parsed (projected, colour-grouped) frame [index]; null when absent or being parsed. */
internal suspend fun VectorFrameStore.parsedFrame(index: Int): VectorFrameStore.ParsedFrame? {
    val s = session ?: return null
    s.parsed.get(index)?.let { return it }
    if (index !in s.onDisk || !s.parsing.add(index)) return null
    return try {
        val name = s.frames[index]
        FrameLoader(s.fileFor(name), s, index, name).loadParsed()
    } finally {
        s.parsing.remove(index)
    }
}

/**
 * Reads a FeatureCollection and keeps, per "color" property, the rings of its polygons projected
 * to the session's frame bounds (x from west to east, y from north to south, both 0..1).
 */
internal fun VectorFrameStore.parse(session: VectorFrameStore.Session, reader: JsonReader): VectorFrameStore.ParsedFrame {
    val byColor = LinkedHashMap<Int, MutableList<DoubleArray>>()
    var bytes = 0
    fun project(lon: Double, lat: Double, out: DoubleArray, at: Int) {
        out[at] = (lon - session.west) / session.lonSpan
        out[at + 1] = (session.mercTop - mercY(lat)) / session.mercSpanY
    }
    fun readRing(): DoubleArray {
        val pts = ArrayList<Double>()
        reader.beginArray()
        while (reader.hasNext()) {
            reader.beginArray()
            val lon = reader.nextDouble()
            val lat = reader.nextDouble()
            while (reader.hasNext()) reader.skipValue()
            reader.endArray()
            pts.add(lon); pts.add(lat)
        }
        reader.endArray()
        val ring = DoubleArray(pts.size)
        var i = 0
        while (i < pts.size) {
            project(pts[i], pts[i + 1], ring, i)
            i += 2
        }
        return ring
    }
    fun readPolygon(into: MutableList<DoubleArray>) {
        reader.beginArray()
        while (reader.hasNext()) into.add(readRing())
        reader.endArray()
    }
    fun readFeature() {
        var color: Int? = null
        val rings = ArrayList<DoubleArray>()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "properties" -> {
                    if (reader.peek() == JsonToken.NULL) { reader.nextNull(); continue }
                    reader.beginObject()
                    while (reader.hasNext()) {
                        if (reader.nextName() == "color" && reader.peek() == JsonToken.STRING) {
                            color = runCatching { android.graphics.Color.parseColor(reader.nextString()) }.getOrNull()
                        } else reader.skipValue()
                    }
                    reader.endObject()
                }
                "geometry" -> {
                    if (reader.peek() == JsonToken.NULL) { reader.nextNull(); continue }
                    var type: String? = null
                    reader.beginObject()
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "type" -> type = reader.nextString()
                            // "type" comes first in the frames the server writes.
                            "coordinates" -> when (type) {
                                "Polygon" -> readPolygon(rings)
                                "MultiPolygon" -> {
                                    reader.beginArray()
                                    while (reader.hasNext()) readPolygon(rings)
                                    reader.endArray()
                                }
                                else -> reader.skipValue()
                            }
                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        val c = color ?: return
        if (rings.isEmpty()) return
        byColor.getOrPut(c) { ArrayList() }.addAll(rings)
        rings.forEach { bytes += it.size * 8 + 16 }
    }
    reader.beginObject()
    while (reader.hasNext()) {
        if (reader.nextName() == "features") {
            reader.beginArray()
            while (reader.hasNext()) readFeature()
            reader.endArray()
        } else reader.skipValue()
    }
    reader.endObject()
    val levels = ArrayList<VectorFrameStore.ParsedFrame.Level>(byColor.size)
    byColor.forEach { (c, rings) -> levels.add(VectorFrameStore.ParsedFrame.Level(c, rings)) }
    return VectorFrameStore.ParsedFrame(bytes + 64, levels)
}

/** The frame drawn at 512 px per [scale] unit (scale 2: 1024 px), see VectorFrameStore.render. */
internal fun VectorFrameStore.ParsedFrame.render(scale: Int): Bitmap? =
    VectorFrameStore.render(this, 512 * scale.coerceAtLeast(1))

/** One download worker of the session: nearest missing frame first (FrameDownloader). */
internal fun VectorZoomOverlay.prefetchWorker(session: VectorFrameStore.Session) {
    FrameDownloader(session).pump()
}
