package com.example.isomaps.manager

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import org.maplibre.android.geometry.LatLngQuad
import org.maplibre.android.maps.Style

/**
 * Renders timeline frames onto a MapLibre map as PNG images or as live vector data,
 * swapping them in place as the timeline animates.
 */
object ImageTimelineRenderer {

    /**
     * Per-session handle to an image/vector timeline rendering session for the layer [key].
     *
     * The disk and decoded caches + pick bookkeeping are plain (ConcurrentMap / @Volatile).
     * [style]/[vecJob]/[currentIndex]/[shownScale] point at the surface being shown.
     */
    class Session(
        val context: Context,
        val key: String,
        val template: String?,
        val quad: LatLngQuad,
        val frames: List<String>,
    ) {
        val imageless = template == null  // vector mode: no PNG template
        val pointVector = key == "lightning"  // drawn as a single point cloud

        // Frame cache lives under cacheDir, in a directory named after the layer key and a
        // 64-bit FNV-1a hash of the template, truncated to 32 bits.
        val dir: File = run {
            var hash = -3750763034362895579L
            // A null template hashes the literal "vec", so all vector sessions for one key share a
            // directory.
            for (b in (template ?: "vec").toByteArray(Charsets.UTF_8)) {
                // Masking with 0xff stops negative (non-ASCII) bytes from sign-extending into the
                // high bits. The multiply wraps modulo 2^64, as FNV expects.
                hash = (hash xor (b.toLong() and 0xffL)) * 1099511628211L
            }
            // The name depends only on key and template, so the same pair finds the same cached
            // PNGs again. %08x pads to eight hex digits, and negative ints print as two's
            // complement.
            File(context.cacheDir, "${key}_frames_${"%08x".format(hash.toInt())}")
        }

        /** Session-scoped coroutine scope with its own supervisor job, independent of any lifecycle. */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        /** Byte-cost decoded Bitmap window (48 MB). */
        val decoded = object : LruCache<String, Bitmap>(48 * 1024 * 1024) {
            // Bitmaps are costed in bytes, so the 48 MB limit is a real memory bound rather than
            // an entry count.
            override fun sizeOf(frameKey: String, value: Bitmap): Int = value.byteCount
        }
        val onDisk = ConcurrentHashMap.newKeySet<String>()
        val inFlight = ConcurrentHashMap.newKeySet<String>()
        val decoding = ConcurrentHashMap.newKeySet<String>()
        val failures = ConcurrentHashMap<String, Long>()   // ts -> ms it last failed
        val pickLock = Any()                          // guards the frame-pick bookkeeping
        @Volatile var currentIndex = 0                // frame the map is displaying now
        @Volatile var shownIndex = -1                 // frame THIS render already drew in place → skip re-decode
        @Volatile var shownScale = 0                  // quality the in-place image was rendered at
        val rendering = ConcurrentHashMap.newKeySet<String>()  // frames currently being rendered

        // --- vector state: exactly one vector job + one shown/wanted slot at a time ---
        @Volatile var vecShown = -1
        /**
         * -1 means nothing is shown or requested yet.
         */
        @Volatile var vecWanted = -1
        val vecLock = Any()
        @Volatile var vecJob: Job? = null
        @Volatile var vectorActive = false
        @Volatile var style: Style? = null

        /** Path under the session's cache dir for frame [i]. */
        fun fileFor(i: Int): File = File(dir, frames[i] + ".png")
    }

}
