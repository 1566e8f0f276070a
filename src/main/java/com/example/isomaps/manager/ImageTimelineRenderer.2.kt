/*
 * Shows a time series of map frames over a fixed quad, either as PNG files downloaded into a
 * per-layer disk cache and decoded into a small bitmap cache, or as vector frames taken from
 * VectorFrameStore and pushed to a GeoJSON layer or rasterized into bitmaps. One Session, held in
 * the session field, owns the coroutine scope, the cache directory and the concurrent sets that
 * record which frame indices are on disk, downloading, decoding or rendering. show moves the
 * cursor and picks a path: vector frames go through requestVectorFrame and a single paced pump
 * coroutine, and image frames go through the decoded cache, showBestAvailable and requestDownload.
 * show must have stored a Style before apply or the pump can change the map, and stop cancels all
 * work and removes each layer before its source.
 */
package com.example.isomaps.manager

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.LruCache
import com.example.isomaps.model.Layer
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.hasNetwork
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.maplibre.android.geometry.LatLngQuad
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.Layer as MapLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.RasterLayer
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.layers.TransitionOptions
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.android.style.sources.ImageSource
import org.maplibre.geojson.FeatureCollection
import java.io.File
import java.io.IOException
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

/**
 * Rendu timeline des couches image : PNG téléchargés dans un cache disque,
 * ou frames vectorielles rastérisées localement, affichés via une
 * ImageSource MapLibre mise à jour frame par frame.
 */
object ImageTimelineRenderer {

    /**
     * The one active session; show and stop return early when it is null, and the vector pump
     * exits once it no longer refers to its own session.
     */
    var session: Session? = null

    /**
     * Per-layer state; the shared sets are concurrent because downloads, decodes and renders run
     * on IO and Default threads while map changes are moved to the main thread.
     */
    class Session(
        val key: String,
        val template: String?,
        val quad: LatLngQuad?,
        val frames: List<String>,
        context: Context,
        val imageless: Boolean,
        val pointVector: Boolean,
    ) {
        /**
         * The map screen's call: vector mode when there is no PNG template, and the lightning
         * layer drawn as a single point cloud.
         */
        constructor(context: Context, key: String, template: String?, quad: LatLngQuad?, frames: List<String>) :
            this(key, template, quad, frames, context, template == null, key == "lightning")

        /**
         * Only the application context is kept, so a long-lived session does not hold on to the
         * Context it was given.
         */
        val context: Context = context.applicationContext
        /**
         * SupervisorJob keeps one failed child coroutine from cancelling its siblings; stop
         * cancels the whole scope at once.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        /**
         * One directory per layer key, created when the session is built, so frames of different
         * layers never share a file name.
         */
        val cacheDir = File(context.cacheDir, "img_tl_$key").apply { mkdirs() }
        /**
         * Guards the check-then-add on inFlight in requestDownload and downloadWorker, so one
         * index is never claimed by two downloads.
         */
        val pickLock = Any()
        /**
         * Indices whose PNG is in cacheDir; decode removes an index again when its file is
         * missing, empty or undecodable.
         */
        val onDisk: ConcurrentHashMap.KeySetView<Int, Boolean> = ConcurrentHashMap.newKeySet()
        val inFlight: ConcurrentHashMap.KeySetView<Int, Boolean> = ConcurrentHashMap.newKeySet()
        /**
         * Failed attempts per index; the worker skips an index once it reaches MAX_ATTEMPTS.
         */
        val failures = ConcurrentHashMap<Int, Int>()
        /**
         * decoding is keyed by frame index, rendering by cacheKey, so the same frame can render at
         * two scales at once.
         */
        val decoding: ConcurrentHashMap.KeySetView<Int, Boolean> = ConcurrentHashMap.newKeySet()
        val rendering: ConcurrentHashMap.KeySetView<Int, Boolean> = ConcurrentHashMap.newKeySet()
        /**
         * Holds at most 16 entries, PNG decodes (scale 0) and vector prerenders (scale 2) mixed
         * under cacheKey; size is counted in entries, not bytes.
         */
        val decoded = LruCache<Int, Bitmap>(16)
        var style: Style? = null
        var currentIndex = 0
        /**
         * -1 means nothing shown yet; shownScale is 0 for a decoded PNG and 2 for a prerendered
         * vector frame.
         */
        var shownIndex = -1
        var shownScale = 0

        /**
         * Guards the hand-off of vecWanted and vecJob between requestVectorFrame and pumpDone.
         */
        val vecLock = Any()
        var vecWanted = -1
        var vecJob: Job? = null
        var vectorActive = false
        var vecShown = -1

        /**
         * The file name is the frame string plus .png; i must be a valid index into frames.
         */
        fun fileFor(i: Int): File = File(cacheDir, frames[i] + ".png")

        /** The frame cache directory, as ImageTimelineRendererStart scans it. */
        val dir: File get() = cacheDir
    }

    /** Runs the session's start routine: disk scan, best frame, decode and download workers. */
    suspend fun start(s: Session) {
        ImageTimelineRendererStart(s).runMain()
    }

    /**
     * After three failures the worker no longer picks an index; an explicit requestDownload clears
     * the count.
     */
    private const val MAX_ATTEMPTS = 3

    /**
     * Zero duration and zero delay, so opacity changes take effect immediately.
     */
    private val NO_TRANSITION = TransitionOptions(0L, 0L, true)

    /**
     * Each feature is filled with the colour in its own "color" property.
     */
    private val VEC_FILL_COLOR: Expression by lazy { Expression.toColor(Expression.get("color")) }

    /**
     * One lazily built HTTP client shared by every session.
     */
    private val client: OkHttpClient by lazy { OkHttpClient() }

    /**
     * Frame names use underscores instead of dashes and colons, with a literal T and Z; they are
     * parsed as UTC.
     */
    private val STAMP_FMT = DateTimeFormatter.ofPattern("yyyy_MM_dd'T'HH_mm_ss'Z'")

    fun show(style: Style, layer: Layer, defaultIndex: Int) {
        val s = session ?: return
        // Only the session whose key equals the layer's slug, else its id, else "image", is
        // driven; calls for other layers are ignored.
        if (s.key != (layer.slug ?: layer.id ?: "image")) return
        s.style = style
        // frames must not be empty; with five frames a defaultIndex of 9 becomes 4.
        val current = defaultIndex.coerceIn(0, s.frames.size - 1)
        s.currentIndex = current
        // Keeps the vector store's cursor in step, clamped to its own frame count, and starts
        // fetching the frames around it.
        VectorFrameStore.session?.let {
            it.currentIndex = current.coerceIn(0, it.frames.size - 1)
            VectorFrameStore.prefetchFcWindow(it, it.currentIndex)
        }
        // Vector mode is left entirely to the pump, so the PNG path and decode prefetch below are
        // skipped.
        if (s.imageless || VectorFrameStore.session != null) {
            requestVectorFrame(s, current)
            return
        }
        // Order of preference: a cached scale-2 prerender, then a decoded PNG shown at once; a
        // vector frame is then rendered in the background to replace it, and only with no cached
        // PNG and no vector frame does it fall back to the nearest disk frame and queue a
        // download.
        s.decoded.get(cacheKey(current, 2))?.let { apply(s, current, it, 2) }
            ?: run {
                val png = s.decoded.get(cacheKey(current, 0))
                if (png != null) apply(s, current, png, 0)
                if (VectorFrameStore.hasFrame(current)) {
                    s.scope.launch { renderAndShow(s, current, 2) }
                }
                else if (png == null) {
                    s.scope.launch { showBestAvailable(s, current) }
                    if (current !in s.onDisk) requestDownload(s, current)
                }
            }
        prefetchDecodeAround(s, current)
    }

    fun stop(style: Style?) {
        // session is cleared first so show and the pump loop (session === s) stop acting on this
        // session before its scope is cancelled.
        val s = session ?: return
        session = null
        VectorFrameStore.stop()
        s.scope.cancel()
        s.decoded.evictAll()
        if (style != null) {
            // Calques retirés avant leurs sources.
            try { style.getLayer("imgtl_vec_lyr")?.let { style.removeLayer(it) } } catch (_: Exception) {}
            // Each removal has its own try, so one failure does not skip the rest.
            try { style.getLayer(layerId(s))?.let { style.removeLayer(it) } } catch (_: Exception) {}
            try { style.getSource("imgtl_vec_src")?.let { style.removeSource(it) } } catch (_: Exception) {}
            try { style.getSource(sourceId(s))?.let { style.removeSource(it) } } catch (_: Exception) {}
        }
    }

    // --- sources / calques ---

    private fun sourceId(s: Session) = "img_tl_${s.key}_src"
    internal fun layerId(s: Session) = "img_tl_${s.key}_lyr"

    /** Ajoute la source image (bitmap vide 1×1) et son calque raster s'ils manquent. */
    fun ensureInStyle(style: Style, s: Session) {
        // Without a quad the image cannot be placed, so nothing is added.
        val quad = s.quad ?: return
        try {
            if (!style.isFullyLoaded) return
            if (style.getSource(sourceId(s)) == null) {
                // The source needs an image to be created; apply replaces this placeholder with
                // real frames.
                val blank = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                style.addSource(ImageSource(sourceId(s), quad, blank))
            }
            if (style.getLayer(layerId(s)) == null) {
                val layer = RasterLayer(layerId(s), sourceId(s))
                layer.setRasterOpacityTransition(NO_TRANSITION)
                layer.setProperties(PropertyFactory.rasterOpacity(1.0f), PropertyFactory.rasterFadeDuration(0.0f))
                // Inserted below "tampon" when that layer exists, so it stays drawn above the
                // frames; otherwise the layer goes on top.
                if (style.getLayer("tampon") != null) {
                    style.addLayerBelow(layer, "tampon")
                    return
                }
                style.addLayer(layer)
            }
        } catch (_: Exception) {}
    }

    /** Ajoute la source GeoJSON et son calque vectoriel (croix ou remplissage), masqué, s'ils manquent. */
    fun ensureVectorInStyle(style: Style, s: Session) {
        // Starts empty; the pump fills it with setGeoJson.
        if (style.getSource("imgtl_vec_src") == null) {
            style.addSource(GeoJsonSource("imgtl_vec_src"))
        }
        if (style.getLayer("imgtl_vec_lyr") != null) return
        val layer: MapLayer
        if (s.pointVector) {
            // The cross is drawn once per style: at density 2 it is 26 px square, with a 5 px
            // stroke running from 5 to 21 on each axis; the size never falls below 13 px.
            if (style.getImage("imgtl-lightning-cross") == null) {
                val density = Resources.getSystem().displayMetrics.density
                val size = (13.0f * density).toInt().coerceAtLeast(13)
                val cross = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(cross)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.color = Color.WHITE
                val pad = 2.5f * density
                paint.strokeWidth = pad
                paint.strokeCap = Paint.Cap.ROUND
                paint.style = Paint.Style.STROKE
                val end = size - pad
                canvas.drawLine(pad, pad, end, end, paint)
                canvas.drawLine(end, pad, pad, end, paint)
                // Added as an SDF image, so iconColor below can tint the white strokes red.
                style.addImage("imgtl-lightning-cross", cross, true)
            }
            layer = SymbolLayer("imgtl_vec_lyr", "imgtl_vec_src")
            // Overlap and placement are ignored so every point is drawn even when crowded; the
            // layer stays hidden until the pump makes it visible.
            layer.setProperties(
                PropertyFactory.iconImage("imgtl-lightning-cross"),
                PropertyFactory.iconColor(Color.RED),
                PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.iconIgnorePlacement(true),
                PropertyFactory.visibility("none"),
            )
        } else {
            // Polygon frames are filled with each feature's colour at 0.8 opacity, hidden until
            // the pump shows them.
            layer = FillLayer("imgtl_vec_lyr", "imgtl_vec_src")
            layer.setProperties(
                PropertyFactory.fillColor(VEC_FILL_COLOR),
                PropertyFactory.fillOpacity(0.8f),
                PropertyFactory.fillAntialias(true),
                PropertyFactory.visibility("none"),
            )
        }
        if (style.getLayer("tampon") != null) {
            style.addLayerBelow(layer, "tampon")
            return
        }
        style.addLayer(layer)
    }

    // --- téléchargement + décodage ---

    internal fun isFresh(file: File, frame: String): Boolean {
        // Frais si la frame est dans le futur, ou si le fichier date d'au moins
        // 15 min après l'horodatage de la frame. Horodatage illisible : frais.
        val want = try {
            // Example: for a frame at 12:00 UTC in the past, a file modified at 12:10 is stale and
            // downloaded again, while one modified at 12:20 is kept; a missing file has
            // lastModified 0 and is stale.
            LocalDateTime.parse(frame, STAMP_FMT).toInstant(ZoneOffset.UTC).toEpochMilli()
        } catch (_: Exception) {
            return true
        }
        return want > System.currentTimeMillis() ||
            file.lastModified() >= want + 900_000L
    }

    /** Lance le téléchargement d'une frame absente, si le réseau est disponible. */
    private fun requestDownload(s: Session, index: Int) {
        // The lock keeps the worker from claiming the same index; clearing failures lets an
        // explicit request retry an index that reached MAX_ATTEMPTS, and nothing is queued while
        // offline.
        synchronized(s.pickLock) {
            if (index in s.onDisk || index in s.inFlight || !hasNetwork(s.context)) return
            s.failures.remove(index)
            s.inFlight.add(index)
        }
        s.scope.launch(Dispatchers.IO) {
            downloadOne(s, index)
        }
    }

    /** Télécharge une frame dans le cache disque ; false en cas d'échec. */
    private fun downloadOne(s: Session, index: Int): Boolean {
        // Imageless sessions have no template and nothing to fetch.
        val tpl = s.template ?: return false
        val file = s.fileFor(index)
        return try {
            // A non-empty fresh file already on disk counts as a success without any network call.
            if (file.exists() && file.length() > 0 && isFresh(file, s.frames[index])) {
                s.onDisk.add(index)
                return true
            }
            // The frame string replaces the {frame} placeholder in the URL template.
            val url = tpl.replace("{frame}", s.frames[index])
            val req = Request.Builder().url(url).build()
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
                // The body is written to a .tmp file and renamed, so decode never reads a partial
                // file under the final name; an empty body counts as a failure.
                val tmp = File(file.parentFile, file.name + ".tmp")
                tmp.outputStream().use { out -> resp.body?.let { it.source().inputStream().copyTo(out, 65536) } }
                if (tmp.length() == 0L) { tmp.delete(); throw IOException("empty body") }
                if (file.exists()) file.delete()
                tmp.renameTo(file)
            }
            s.onDisk.add(index)
            // Only frames within two of the cursor refresh the display and get decoded: with the
            // cursor at 10, frame 12 does, frame 13 only lands on disk.
            if (abs(index - s.currentIndex) <= 2) {
                s.scope.launch { showBestAvailable(s, s.currentIndex) }
                s.scope.launch { decode(s, index) }
            }
            true
        } catch (e: Exception) {
            // The finally below clears inFlight on every outcome, so the index can be picked again
            // while failures stays under MAX_ATTEMPTS.
            s.failures.merge(index, 1) { a, b -> a + b }
            AppLog.push("D", "ImageTimeline", "download frame $index KO (${e.message})", null)
            false
        } finally {
            s.inFlight.remove(index)
        }
    }

    /** Télécharge les frames manquantes, la plus proche du curseur d'abord. */
    internal suspend fun downloadWorker(s: Session) {
        while (s.scope.isActive) {
            // Picks and marks the nearest missing index under the lock; with the cursor at 5 and
            // 2, 7, 8 missing it takes 7, and a tie such as 3 against 7 goes to the lower index.
            val next = synchronized(s.pickLock) {
                val cur = s.currentIndex
                (s.frames.indices)
                    .filter { it !in s.onDisk && it !in s.inFlight && (s.failures[it] ?: 0) < MAX_ATTEMPTS }
                    .minByOrNull { abs(it - cur) }
                    ?.also { s.inFlight.add(it) }
            } ?: break
            val ok = downloadOne(s, next)
            // The loop ends when no index is left or a download fails while offline; a failure
            // with network up simply moves on.
            if (!ok && !hasNetwork(s.context)) break
        }
    }

    /** Rend la frame vectorielle à l'échelle donnée puis l'affiche ; l'échelle 2
     *  passe par le pré-rendu mis en cache, avec repli sur la meilleure image disque. */
    internal suspend fun renderAndShow(s: Session, index: Int, scale: Int) {
        // Scales other than 2 render directly; if the same key is already rendering elsewhere,
        // this call returns without showing anything.
        val geo: Bitmap? = if (scale != 2) {
            val key = cacheKey(index, scale)
            if (!s.rendering.add(key)) null
            else try {
                val frame = VectorFrameStore.parsedFrame(index)
                if (frame == null) null
                else withContext(Dispatchers.Default) { frame.render(scale) }
            } finally {
                s.rendering.remove(key)
            }
        } else {
            // Scale 2 goes through the shared prerender cache; when that yields nothing, the
            // nearest disk PNG is shown instead.
            prerenderClient(s, index)
            s.decoded.get(cacheKey(index, 2))
        }
        if (geo == null) {
            if (scale == 2) showBestAvailable(s, index)
            return
        }
        withContext(Dispatchers.Main) { apply(s, index, geo, scale) }
    }

    /** Remplace l'image de la source timeline par le bitmap donné. */
    fun apply(s: Session, shownIndex: Int, geo: Bitmap, scale: Int) {
        // Returns silently until a style is set and fully loaded; shownIndex and shownScale change
        // only after setImage, so showBestAvailable compares against what is really displayed.
        val style = s.style ?: return
        try {
            if (!style.isFullyLoaded) return
            ensureInStyle(style, s)
            val src = style.getSourceAs<ImageSource>(sourceId(s)) ?: return
            src.setImage(geo)
            s.shownIndex = shownIndex
            s.shownScale = scale
        } catch (_: Exception) {}
    }

    /** Mémorise la frame voulue et lance la pompe vectorielle si elle ne tourne pas. */
    fun requestVectorFrame(s: Session, index: Int) {
        // The latest request overwrites vecWanted; at most one pump job runs, and a running pump
        // sees the new index on its next pass.
        synchronized(s.vecLock) {
            s.vecWanted = index
            if (s.vecJob?.isActive == true) return
            s.vecJob = s.scope.launch { vectorPump(s) }
        }
    }

    /** Clé de cache : index de frame et échelle. */
    private fun cacheKey(index: Int, scale: Int) = index * 8 + scale

    /** Termine la pompe si la frame voulue n'a pas changé entre-temps. */
    private fun pumpDone(s: Session, i: Int): Boolean = synchronized(s.vecLock) {
        // Runs under the same lock as requestVectorFrame, so a request arriving just before the
        // pump exits is never lost: the pump loops again instead.
        if (s.vecWanted == i) {
            s.vecJob = null
            true
        } else false
    }

    /** Affiche la frame vectorielle voulue ; deux mises à jour du calque sont
     *  espacées d'au moins 70 ms. */
    internal suspend fun vectorPump(s: Session) {
        // Starting at 0 means the first update is not delayed; later ones wait out the rest of 70
        // ms, e.g. 40 ms when the last update was 30 ms ago.
        var lastUiMark = 0L
        suspend fun applyPaced(i: Int, fc: FeatureCollection) {
            val elapsed = SystemClock.uptimeMillis() - lastUiMark
            if (elapsed < 70L) delay(70L - elapsed)
            withContext(Dispatchers.Main) {
                val style = s.style
                if (style != null && style.isFullyLoaded) {
                    ensureVectorInStyle(style, s)
                    style.getSourceAs<GeoJsonSource>("imgtl_vec_src")?.setGeoJson(fc)
                    style.getLayer("imgtl_vec_lyr")?.setProperties(PropertyFactory.visibility("visible"))
                    s.vectorActive = true
                    s.vecShown = i
                }
            }
            lastUiMark = SystemClock.uptimeMillis()
        }
        suspend fun applyPacedRaw(i: Int, raw: String) {
            val elapsed = SystemClock.uptimeMillis() - lastUiMark
            if (elapsed < 70L) delay(70L - elapsed)
            withContext(Dispatchers.Main) {
                val style = s.style
                if (style != null && style.isFullyLoaded) {
                    ensureVectorInStyle(style, s)
                    style.getSourceAs<GeoJsonSource>("imgtl_vec_src")?.setGeoJson(raw)
                    style.getLayer("imgtl_vec_lyr")?.setProperties(PropertyFactory.visibility("visible"))
                    s.vectorActive = true
                    s.vecShown = i
                }
            }
            lastUiMark = SystemClock.uptimeMillis()
        }
        // Re-reads vecWanted on every pass and skips work when the wanted frame is already
        // visible.
        while (s.scope.isActive && session === s) {
            val i = s.vecWanted
            if (i >= 0 && (!s.vectorActive || s.vecShown != i)) {
                // Lightning frames are sent as raw JSON text; with no frame, PNGs are used only if
                // no vector frame is on screen, otherwise the previous one stays visible.
                if (s.pointVector) {
                    val raw = VectorFrameStore.rawJson(i)
                    // Rechecked after each slow step, so stale work is dropped as soon as a newer
                    // frame is wanted.
                    if (s.vecWanted != i) continue
                    if (raw != null) applyPacedRaw(i, raw)
                    else if (!s.vectorActive) fallbackToPng(s, i)
                } else {
                    // A frame already parsed into the store's cache is used as is.
                    var feature = VectorFrameStore.session?.fc?.get(i)?.fc
                    if (feature == null) {
                        // En attendant la frame exacte, affiche la plus proche déjà
                        // en cache si elle rapproche l'affichage de la cible.
                        val nearest = VectorFrameStore.session?.let { vs ->
                            vs.fc.snapshot().keys.minByOrNull { abs(it - i) }
                                ?.let { k -> vs.fc.get(k)?.let { k to it.fc } }
                        }
                        // Example: target 10 while showing 4, a cached 8 is shown at once; a
                        // cached 2 is not, since it is farther than what is shown.
                        if (nearest != null && (!s.vectorActive || abs(nearest.first - i) < abs(s.vecShown - i))) {
                            applyPaced(nearest.first, nearest.second)
                        }
                        if (s.vecWanted != i) continue
                        // Builds the exact frame, which may take a while; hence the check right
                        // after.
                        feature = VectorFrameStore.session?.let { VectorFrameStore.featureCollection(it, i) }
                        if (s.vecWanted != i) continue
                    }
                    if (feature != null) applyPaced(i, feature)
                    else if (!s.vectorActive) fallbackToPng(s, i)
                }
            }
            // When the wanted index changed meanwhile, the loop runs again for the new one.
            if (pumpDone(s, i)) return
        }
    }

    /** Masque le calque vectoriel et revient aux images PNG. */
    private suspend fun fallbackToPng(s: Session, index: Int) {
        // Imageless sessions have no PNGs to fall back to.
        if (s.imageless) return
        withContext(Dispatchers.Main) {
            try {
                s.style?.getLayer("imgtl_vec_lyr")?.setProperties(PropertyFactory.visibility("none"))
            } catch (_: Exception) {}
            // Cleared on the main thread together with hiding the layer, so the pump's next update
            // makes the layer visible again.
            s.vectorActive = false
        }
        showBestAvailable(s, index)
        if (index !in s.onDisk) requestDownload(s, index)
        prefetchDecodeAround(s, index)
    }

    internal suspend fun showBestAvailable(s: Session, index: Int) {
        val best = when {
            // The exact frame when it is on disk, else the nearest one; with nothing on disk
            // nothing changes.
            index in s.onDisk -> index
            else -> s.onDisk.minByOrNull { abs(it - index) } ?: return
        }
        val shown = s.shownIndex
        if (best == shown) return
        // Ne remplace l'image affichée que par une frame plus proche du curseur.
        if (shown >= 0 && abs(best - s.currentIndex) >= abs(shown - s.currentIndex)) return
        decode(s, best)?.let { bmp ->
            withContext(Dispatchers.Main) { apply(s, best, bmp, 0) }
        }
    }

    private suspend fun decode(s: Session, index: Int): Bitmap? {
        // A cache hit returns at once; a second concurrent caller for the same index gets null
        // rather than decoding twice.
        s.decoded.get(cacheKey(index, 0))?.let { return it }
        if (!s.decoding.add(index)) return null
        try {
            val file = s.fileFor(index)
            // A missing or empty file drops the index from onDisk so it can be downloaded again;
            // an undecodable file is deleted for the same reason.
            if (!file.exists() || file.length() == 0L) {
                s.onDisk.remove(index)
                return null
            }
            val bmp = withContext(Dispatchers.Default) { BitmapFactory.decodeFile(file.absolutePath) }
            if (bmp != null) s.decoded.put(cacheKey(index, 0), bmp) else { file.delete(); s.onDisk.remove(index) }
            return bmp
        } finally {
            s.decoding.remove(index)
        }
    }

    /** Pré-décode les deux frames de part et d'autre de l'index. */
    internal fun prefetchDecodeAround(s: Session, index: Int) {
        (1..2).forEach { ahead ->
            listOf(index + ahead, index - ahead).forEach { next ->
                if (next !in s.frames.indices) return@forEach
                // Visits index+1, index-1, index+2, index-2; a vector frame is prerendered in
                // preference to decoding a PNG, and already cached entries are skipped.
                when {
                    VectorFrameStore.hasFrame(next) -> if (s.decoded.get(cacheKey(next, 2)) == null) {
                        s.scope.launch { prerenderClient(s, next) }
                    }
                    next in s.onDisk -> if (s.decoded.get(cacheKey(next, 0)) == null) {
                        s.scope.launch { decode(s, next) }
                    }
                }
            }
        }
    }

    /** Pré-rend la frame vectorielle à l'échelle 2 dans le cache. */
    private suspend fun prerenderClient(s: Session, index: Int) {
        // The rendering set keeps two callers from rendering the same frame; a null render leaves
        // nothing cached, so a later call retries.
        if (s.decoded.get(cacheKey(index, 2)) != null) return
        val key = cacheKey(index, 2)
        if (!s.rendering.add(key)) return
        try {
            val frame = VectorFrameStore.parsedFrame(index) ?: return
            val q = withContext(Dispatchers.Default) {
                frame.render(2)
            } ?: return
            s.decoded.put(cacheKey(index, 2), q)
        } finally {
            s.rendering.remove(key)
        }
    }

}
