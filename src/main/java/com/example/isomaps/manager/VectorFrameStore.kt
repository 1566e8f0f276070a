package com.example.isomaps.manager

import android.content.Context
import android.util.LruCache
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import org.maplibre.geojson.FeatureCollection

object VectorFrameStore {

    private const val PARSED_BUDGET_BYTES = 24 * 1024 * 1024
    private const val FC_BUDGET_BYTES = 25 * 1024 * 1024
    /** Byte ceiling for cached raw GeoJSON text. */
    private const val JSON_BUDGET_BYTES = 25 * 1024 * 1024
    private const val MAX_FC_PARALLEL = 1

    class ParsedFrame(val byteSize: Int, val levels: ArrayList<Level>) {
        class Level(val color: Int, val rings: List<DoubleArray>)
    }
    class FcEntry(val fc: FeatureCollection, val byteSize: Int)

    class Session(
        val context: Context, val key: String, val manifestUrl: String,
        val frames: List<String>, bb: List<Number>?
    ) {
        // Disk artifacts live under cacheDir (OS-evictable), one dir per manifest so URL changes
        // invalidate cleanly. The dir suffix is a 32-bit slice of the FNV-1a 64 hash of the URL.
        val dir = File(context.cacheDir, "${key}_vec2_" + run {
            // FNV-1a 64 offset basis, written as a signed Long.
            var hash = -3750763034362895579L
            for (b in manifestUrl.toByteArray(Charsets.UTF_8)) {
                // The mask stops negative bytes from sign-extending. The Long multiply wraps
                // modulo 2^64 as FNV requires.
                hash = (hash xor (b.toLong() and 0xffL)) * 1099511628211L
            }
            // Keeps the low 32 bits, zero-padded to eight hex digits, so the suffix length is
            // fixed.
            String.format("%08x", hash.toInt())
        })
        /**
         * SupervisorJob keeps one failed child from cancelling its siblings.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

        // Projection params: linear in longitude, Mercator in latitude.
        val hasProjection: Boolean = bb != null && bb.size >= 4
        /**
         * The fallback spans stay non-zero. Latitudes of ±85 avoid the Mercator pole.
         */
        val bb: List<Number> = if (hasProjection) bb!! else listOf(0.0, -85.0, 1.0, 85.0)
        /**
         * `this.bb` is the property, never the nullable parameter. Order is [west, south, east,
         * north], e.g. [10, 40, 20, 50] gives lonSpan 10.
         */
        val west = this.bb[0].toDouble(); val lonSpan = this.bb[2].toDouble() - this.bb[0].toDouble()
        val mercTop = mercY(this.bb[3].toDouble()); val mercSpanY = mercTop - mercY(this.bb[1].toDouble())

        // Render caches, bounded by byte size.
        val parsed = object : LruCache<Int, ParsedFrame>(PARSED_BUDGET_BYTES) {
            // The LruCache limit counts sizeOf units, here bytes. An entry over the budget is
            // evicted immediately.
            override fun sizeOf(k: Int, v: ParsedFrame) = v.byteSize }
        val fc = object : LruCache<Int, FcEntry>(FC_BUDGET_BYTES) {
            override fun sizeOf(k: Int, v: FcEntry) = v.byteSize }
        /** Frame index → raw GeoJSON text, sized at two bytes per char. */
        val rawJson = object : LruCache<Int, String>(JSON_BUDGET_BYTES) {
            // Counts two bytes per UTF-16 char, e.g. 1M chars uses 2 MB.
            override fun sizeOf(k: Int, v: String) = v.length * 2 }
        /** Frames whose feature collection is currently being parsed. */
        val fcParsing: ConcurrentHashMap.KeySetView<Int, Boolean> = ConcurrentHashMap.newKeySet()
        val fcGate = Semaphore(MAX_FC_PARALLEL)
        val onDisk: ConcurrentHashMap.KeySetView<Int, Boolean> = ConcurrentHashMap.newKeySet()
        val inFlight: ConcurrentHashMap.KeySetView<Int, Boolean> = ConcurrentHashMap.newKeySet()
        val parsing: ConcurrentHashMap.KeySetView<Int, Boolean> = ConcurrentHashMap.newKeySet()
        val failures = ConcurrentHashMap<Int, Int>()

        /**
         * Volatile gives visibility across threads but not atomic read-modify-write.
         */
        @Volatile var currentIndex = 0
        @Volatile var pointFrames = false
        /** Parsed manifest; null until loaded. */
        @Volatile var manifest: LinkedHashMap<*, *>? = null

        fun fileFor(name: String) = File(dir, "$name.geojson.gz")
        /** Lock object for pick operations. */
        val pickLock = Object()
    }

    /** The session in use (one manifest at a time); null when no vector timeline is shown. */
    @Volatile
    var session: Session? = null

    /**
     * Starts (or moves) the vector timeline of [layer] (its timeline_vector_manifest) at frame
     * [index]: the same manifest keeps its session and only moves the cursor; another one
     * replaces the session, which then reconciles its disk cache, fetches the manifest and
     * prefetches (scanAndPurgeSession).
     */
    fun start(context: Context, layer: com.example.isomaps.model.Layer, index: Int) {
        val manifestUrl = layer.timelineVectorManifest ?: return
        val frames = layer.timestamps
        if (frames.isEmpty()) return
        val current = session
        if (current != null && current.manifestUrl == manifestUrl && current.frames == frames) {
            current.currentIndex = index.coerceIn(0, frames.size - 1)
            prefetchFcWindow(current, current.currentIndex)
            return
        }
        stop()
        val key = layer.slug ?: layer.id ?: "vector"
        val created = Session(context.applicationContext, key, manifestUrl, frames, layer.timelineFrameBounds)
        created.currentIndex = index.coerceIn(0, frames.size - 1)
        // Lightning frames are point clouds, shown from their raw JSON rather than parsed polygons.
        created.pointFrames = key == "lightning"
        session = created
        created.scope.launch(Dispatchers.IO) { scanAndPurgeSession(created) }
    }

    /** Stops the session: its downloads and parsing end, the disk cache stays for the next start. */
    fun stop() {
        val s = session ?: return
        session = null
        s.scope.cancel()
    }

    /** True when frame [index] of the current session is on disk. */
    fun hasFrame(index: Int): Boolean = session?.onDisk?.contains(index) == true

    /**
     * Draws [frame] into a square bitmap of [size] px (the image source stretches it over the
     * frame bounds), each colour as even-odd filled rings; null for an empty frame.
     */
    fun render(frame: ParsedFrame, size: Int): android.graphics.Bitmap? {
        if (frame.levels.isEmpty() || size <= 0) return null
        val bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply { style = android.graphics.Paint.Style.FILL }
        for (level in frame.levels) {
            val path = android.graphics.Path().apply { fillType = android.graphics.Path.FillType.EVEN_ODD }
            for (ring in level.rings) {
                if (ring.size < 6) continue
                path.moveTo((ring[0] * size).toFloat(), (ring[1] * size).toFloat())
                var i = 2
                while (i + 1 < ring.size) {
                    path.lineTo((ring[i] * size).toFloat(), (ring[i + 1] * size).toFloat())
                    i += 2
                }
                path.close()
            }
            paint.color = level.color
            canvas.drawPath(path, paint)
        }
        return bitmap
    }
}
