/*
 * Builds and animates a timeline of dated tile overlays in a MapLibre style, with one source and
 * one layer per timestamp, split into zones that each have their own URL template. zones turns a
 * layer into zones that hold only parseable stamps, and displayDates merges those stamps into the
 * sorted list whose positions callers pass as index. show calls build first; build adds the
 * sources and layers of a sliding window around the chosen time and removes those that left it.
 * show then switches opacities so that only the active frame of each zone is visible, and moves
 * the wind particles to the same time. windowByPrefix and lastIndexByPrefix carry window state
 * between calls, keyed by zone prefix.
 */
package com.example.isomaps.manager

import com.example.isomaps.model.Layer
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.RasterLayer
import org.maplibre.android.style.layers.TransitionOptions
import org.maplibre.android.style.sources.RasterSource
import org.maplibre.android.style.sources.TileSet
import org.maplibre.android.style.sources.VectorSource

/**
 * Mécanisme commun d'affichage des rasters temporisés au-dessus du fond.
 *
 * Chaque estampille est une source + une couche unique. L'affichage ne change jamais
 * l'ordre des couches : il change seulement l'opacité (transition MapLibre fixée à
 * 250 ms). Une fenêtre glissante de sources suit l'heure affichée.
 */
object TileTimelineRenderer {
    /**
     * Stamps carry no offset: the Z is matched as literal text and the result is a LocalDateTime,
     * so every comparison is between naive times.
     */
    private val UTC_FMT = DateTimeFormatter.ofPattern("yyyy_MM_dd'T'HH_mm_ss'Z'")
    /**
     * A 250 ms fade with no delay, set as the opacity transition of each frame layer, so that
     * switching frames in show cross-fades instead of flicking.
     */
    private val CROSSFADE =
        TransitionOptions(
            250,
            0L,
            true,
        )

    /** Fenêtre de sources réellement présentes dans le style, par préfixe de zone. */
    internal val windowByPrefix = HashMap<String, IntRange>()

    /** Dernière estampille affichée, afin de détecter le sens de lecture. */
    internal val lastIndexByPrefix = HashMap<String, Int>()

    /** Opacité d'origine des couches du style qui lisent la source de la frise, avant leur masquage. */
    internal val opaciteOrigine = LinkedHashMap<String, Float>()

    /**
     * One tile series. key is the zone slug, or empty for a layer with a single template; stamps
     * keeps the layer's order, and its positions are the frame numbers used in source and layer
     * ids.
     */
    data class RenderZone(
        val key: String,
        val template: String,
        val maxZoom: Float,
        val stamps: ArrayList<String>,
    )

    /**
     * Returns an empty list when the layer has neither usable stacked zones nor a single template
     * with a parseable stamp; build then does nothing.
     */
    internal fun zones(layer: Layer): List<RenderZone> {
        // The default maximum tile zoom, used when a zone or layer gives none: 12 for vector
        // timelines, 6 for raster ones.
        val zoomDefaut = if (layer.isVectorTimeline) 12f else 6f
        val stack = layer.timelineStack
        // The zone stack is used only with two or more entries; a single-entry stack falls through
        // to the single-template path.
        if (stack != null && stack.size > 1) {
            val zones =
                stack
                    .map { zone ->
                        val stamps =
                            zone.timestamps.filter { stamp ->
                                parseDate(stamp) != null
                            }
                        // Zones whose stamps all fail to parse are dropped, and the
                        // single-template path applies the same check, so every returned zone has
                        // at least one stamp; build relies on this when clamping to stampCount -
                        // 1.
                        if (stamps.isEmpty()) {
                            null
                        } else {
                            RenderZone(
                                key = zone.slug,
                                template = zone.tileTemplate,
                                maxZoom = zone.maxZoom ?: zoomDefaut,
                                stamps = ArrayList(stamps),
                            )
                        }
                    }.filterNotNull()
            if (zones.isNotEmpty()) return zones
        }

        // If every stacked zone was dropped, the layer's own template and timestamps are tried
        // instead.
        val simple =
            layer.timelineTileTemplate ?: return emptyList()
        val stamps =
            layer.timestamps.filter { stamp ->
                parseDate(stamp) != null
            }
        if (stamps.isEmpty()) return emptyList()
        return listOf(
            RenderZone(
                key = "",
                template = simple,
                maxZoom = layer.timelineMaxZoom ?: zoomDefaut,
                stamps = ArrayList(stamps),
            ),
        )
    }

    /**
     * The returned list is the shared index space: show and build receive a position in it and map
     * that position back to a time.
     */
    fun displayDates(layer: Layer): List<LocalDateTime> {
        val vector = layer.isVectorTimeline
        // Vectoriel : une seule date par jour, ramenée à minuit.
        val toDisplay = { stamp: String ->
            parseDate(stamp)?.let { date -> if (vector) date.toLocalDate().atStartOfDay() else date }
        }
        // Stamps of all zones are merged, deduplicated and sorted through a sorted set, and for
        // vector timelines two stamps on the same day collapse into one midnight entry. The raw
        // layer timestamps are read only when there is no zone at all.
        return zones(layer)
            .flatMap { zone ->
                zone.stamps.mapNotNull(toDisplay)
            }.ifEmpty { layer.timestamps.mapNotNull(toDisplay) }
            .toSortedSet()
            .toList()
    }

    /**
     * Returns the position in zone.stamps (not in sorted order) of the stamp nearest to time, with
     * its distance in seconds; on a tie the first one in the list wins.
     */
    private fun closest(
        zone: RenderZone,
        time: LocalDateTime,
    ): Pair<Int, Long>? =
        zone.stamps
            .mapIndexedNotNull { index, stamp ->
                val date = parseDate(stamp) ?: return@mapIndexedNotNull null
                index to abs(java.time.Duration.between(date, time).seconds)
            }.minByOrNull { (_, diff) -> diff }

    /**
     * Accepts the nearest stamp only if it lies within the median spacing of the zone. For
     * example, stamps at 00:00, 03:00, 06:00 and 12:00 give sorted gaps 10800, 10800 and 21600;
     * the middle one, 10800 s, is the tolerance, so 10:30 picks 12:00 (5400 s away), while a time
     * two days later gets null.
     */
    fun nearestIndex(
        zone: RenderZone,
        time: LocalDateTime,
    ): Int? {
        val (index, diff) = closest(zone, time) ?: return null
        val gaps =
            zone.stamps
                .mapNotNull { parseDate(it) }
                .sorted()
                .zipWithNext { first, second -> java.time.Duration.between(first, second).seconds }
                .sorted()
        val expected =
            if (gaps.isEmpty()) {
                // A zone with a single stamp has no gaps, so it accepts times up to six hours
                // away.
                6 * 60 * 60L
            } else {
                // With an even number of gaps, the upper of the two middle values is taken;
                // duplicate stamps give a zero gap, which is raised to one second.
                gaps[gaps.size / 2].coerceAtLeast(1)
            }
        // Plus loin que l'écart médian entre estampilles : aucune planche n'est retenue.
        return index.takeIf { diff <= expected }
    }

    // Vectoriel : une estampille du même jour que la date affichée (ramenée à minuit) est retenue.
    private fun activeIndex(
        zone: RenderZone,
        time: LocalDateTime,
        vector: Boolean,
    ): Int? =
        nearestIndex(zone, time)
            ?: if (vector) {
                // This is needed because the display dates of vector timelines sit at midnight,
                // which can be farther than the tolerance from the real stamp. For example, a
                // single stamp at 12:00 is 12 hours from its midnight entry, while the tolerance
                // is 6 hours.
                zone.stamps.indexOfFirst { parseDate(it)?.toLocalDate() == time.toLocalDate() }.takeIf { it >= 0 }
            } else {
                null
            }

    /**
     * Ids are built as prefix_src_N and prefix_lyr_N; for example, slug "sst" with zone key
     * "north" gives "tl_sst_north_lyr_3". Every such id starts with "tl_", which the anchor search
     * in build skips.
     */
    internal fun prefix(
        layer: Layer,
        zone: RenderZone,
    ): String = "tl_" + (layer.slug ?: layer.id ?: "tile") + zone.key.takeIf { it.isNotEmpty() }?.let { "_$it" }.orEmpty()

    /**
     * Expects index to be a position in displayDates. If it is out of range, build still runs with
     * a clamped index, but no opacity or particle change follows.
     */
    fun show(
        styleCourant: Style,
        layerCourant: Layer,
        index: Int,
    ) {
        // Any failure while reading the load state counts as not loaded, and nothing is changed.
        val loaded = runCatching { styleCourant.isFullyLoaded }.getOrDefault(false)
        if (!loaded) return
        // Runs first so that the sources and layers of the new window exist before their opacity
        // is set below.
        build(styleCourant, layerCourant, index)
        val dates = displayDates(layerCourant)
        if (index !in dates.indices) return
        val time = dates[index]

        // Les particules suivent la même échéance que les planches.
        val particles = layerCourant.particles
        if (particles.isNullOrEmpty()) {
            if (WindParticles.slugCourant != null) WindParticles.arreter(styleCourant)
        } else {
            // Switching to another layer stops the running particles and clears the remembered
            // time, so the reload below always happens.
            if (WindParticles.slugCourant != layerCourant.slug) {
                WindParticles.arreter(styleCourant)
                WindParticles.slugCourant = layerCourant.slug
                WindParticles.echeanceCourante = null
            }
            WindParticles.styleCourant = styleCourant
            WindParticles.layerCourant = layerCourant
            val echeance = dates[index].format(WindParticles.FORMAT)
            // Particles reload only when the formatted time changes, so repeated calls for the
            // same frame do not restart them.
            if (echeance != WindParticles.echeanceCourante) {
                WindParticles.echeanceCourante = echeance
                WindParticles.signatureCourante = null
                WindParticles.recharger(styleCourant, layerCourant, echeance)
            }
        }
        val dispatch = layerCourant.isVectorTimeline
        zones(layerCourant).forEach { zone ->
            val prefix = prefix(layerCourant, zone)
            val active = activeIndex(zone, time, dispatch)
            // Without a recorded window, all stamps are scanned; layers missing from the style are
            // skipped.
            val window = windowByPrefix[prefix] ?: zone.stamps.indices
            // Errors are swallowed per zone, so a failure in one zone still lets the other zones
            // update.
            runCatching {
                window.forEach { candidate ->
                    val layer = styleCourant.getLayer("${prefix}_lyr_$candidate") ?: return@forEach
                    // Only the active frame gets full opacity, and with no active stamp every
                    // frame in the window fades out. Vector fills top out at 0.85, the same value
                    // that makeVectorLayer uses.
                    val target = if (active != null && candidate == active) 1f else 0f
                    if (dispatch && layer is FillLayer) {
                        layer.setProperties(PropertyFactory.fillOpacity(target * 0.85f))
                    } else if (layer is RasterLayer) {
                        layer.setProperties(PropertyFactory.rasterOpacity(target))
                    }
                }
            }
        }
    }

    /**
     * Returns null for any stamp that does not match UTC_FMT; zones, displayDates and the search
     * helpers use this to skip such stamps.
     */
    internal fun parseDate(value: String): LocalDateTime? = runCatching { LocalDateTime.parse(value, UTC_FMT) }.getOrNull()

    /**
     * Safe to call repeatedly: sources and layers already present are left alone, and only frames
     * leaving the window are removed. index is clamped into displayDates, so an out-of-range
     * position does not fail.
     */
    internal fun build(
        style: Style,
        layer: Layer,
        index: Int,
    ) {
        val loaded = runCatching { style.isFullyLoaded }.getOrDefault(false)
        if (!loaded) return
        val zones = zones(layer).ifEmpty { return }
        val dates = displayDates(layer).ifEmpty { return }
        val selectedTime = dates[index.coerceIn(0, dates.lastIndex)]
        // Worked budget for the line below: one zone keeps 24 frames, five zones keep 4 each, and
        // ten zones would get 2 each, raised to 3.
        val dispatch = layer.isVectorTimeline
        // Budget de 24 planches partagé entre les zones, au moins trois par zone.
        val windowSize = (24 / zones.size.coerceAtLeast(1)).coerceAtLeast(3)

        // Les couches du style qui lisent déjà la source de la frise sont masquées ; leur
        // opacité d'origine n'est retenue qu'une fois.
        val timelineSource = layer.timelineSourceId?.takeIf { it.isNotBlank() }
        if (timelineSource != null) {
            for (existing in style.layers) {
                if (existing is RasterLayer) {
                    if (existing.sourceId == timelineSource) {
                        val id = existing.id
                        // The first opacity seen for a layer is kept, so later calls, which see
                        // the 0 set just below, do not overwrite it. A layer with no explicit
                        // value is recorded as 1.
                        if (opaciteOrigine[id] == null) {
                            opaciteOrigine[id] = existing.rasterOpacity.value ?: 1f
                        }
                        existing.setProperties(PropertyFactory.rasterOpacity(0f))
                    }
                } else if (existing is FillLayer) {
                    if (existing.sourceId == timelineSource) {
                        val id = existing.id
                        if (opaciteOrigine[id] == null) {
                            opaciteOrigine[id] = existing.fillOpacity.value ?: 1f
                        }
                        existing.setProperties(PropertyFactory.fillOpacity(0f))
                    }
                }
            }
        }

        zones.forEachIndexed { zoneIndex, zone ->
            val prefix = prefix(layer, zone)
            val stampCount = zone.stamps.size
            val active = activeIndex(zone, selectedTime, dispatch)
            // The frame the window is built around: the active stamp, else the nearest stamp even
            // beyond the tolerance, else 0, clamped into the zone.
            val wanted = (active ?: closest(zone, selectedTime)?.first ?: 0).coerceIn(0, stampCount - 1)
            val previousWindow = windowByPrefix[prefix]
            // Fenêtre glissante : conservée tant que l'estampille reste à plus de quatre planches
            // de ses bords, sinon recentrée avec l'essentiel de la précharge dans le sens de lecture.
            val keepWindow =
                if (stampCount <= windowSize) {
                    (0 until stampCount).also {
                        windowByPrefix[prefix] = it
                        lastIndexByPrefix[prefix] = wanted
                    }
                } else {
                    // The reading direction is backward only when the target moved below the last
                    // one; a first call or an unchanged position counts as forward.
                    val lastIndex = lastIndexByPrefix[prefix]
                    val direction =
                        if (lastIndex != null && wanted < lastIndex) {
                            -1
                        } else {
                            1
                        }
                    lastIndexByPrefix[prefix] = wanted
                    val current = windowByPrefix[prefix]
                    // The current window is kept while the target stays inside it and at least
                    // four frames from any edge that can still move. An edge already at 0 or at
                    // the last stamp does not trigger a shift.
                    if (
                        current != null &&
                        wanted in current &&
                        !(current.first > 0 && wanted - current.first < 4) &&
                        !(current.last < stampCount - 1 && current.last - wanted < 4)
                    ) {
                        current
                    } else {
                        // On recentring, about a third of the window lies on the side already
                        // passed and the rest lies ahead. For example, with 100 stamps, a window
                        // of 24 and target 50, moving forward gives leading 8 and frames 42..65,
                        // while moving backward gives before 15 and frames 35..58.
                        val leading = (windowSize / 3).coerceAtLeast(1)
                        val before = if (direction > 0) leading else windowSize - 1 - leading
                        // Clamping keeps the full window inside the zone; stampCount exceeds
                        // windowSize in this branch, so the range is valid.
                        val start = (wanted - before).coerceIn(0, stampCount - windowSize)
                        (start until (start + windowSize)).also { windowByPrefix[prefix] = it }
                    }
                }
            // The new window is compared with the one from before this call, so frames are removed
            // only after the window moved, not on every call.
            if (keepWindow != previousWindow) {
                zone.stamps.indices.forEach { frame ->
                    if (frame !in keepWindow) removeFrame(style, prefix, frame)
                }
            }
            // Layers of zones later in the list serve as the anchor, so each zone is inserted
            // below the zones after it and later zones draw on top.
            val stackedZones = zones.drop(zoneIndex + 1)
            val nextZoneStamp =
                stackedZones
                    .asSequence()
                    .flatMap { otherZone ->
                        val otherPrefix = prefix(layer, otherZone)
                        otherZone.stamps.indices.asSequence().map { index -> "${otherPrefix}_lyr_$index" }
                    }.firstOrNull { style.getLayer(it) != null }
            // À défaut, ancrage sous la première couche hors frise ("tl_*") qui suit, dans le
            // style, la couche lisant la source de la frise.
            val anchor =
                nextZoneStamp
                    ?: run {
                        // The fallback anchor starts from the first style layer that reads the
                        // timeline source, then takes the next layer whose id does not start with
                        // "tl_".
                        val xr =
                            layer.timelineSourceId?.takeIf { it.isNotBlank() }
                                ?: return@run null
                        val allLayers = style.layers
                        val idx =
                            allLayers.indexOfFirst { l ->
                                (l as? RasterLayer)?.sourceId == xr || (l as? FillLayer)?.sourceId == xr
                            }
                        val after =
                            if (idx >= 0) {
                                allLayers.drop(idx + 1).firstOrNull { !it.id.startsWith("tl_") }
                            } else {
                                null
                            }
                        after?.id
                    }
            // Only frames inside the window get a source and a layer. A frame whose source already
            // exists is skipped entirely, even if its layer is missing.
            for (frame in keepWindow) {
                // Each frame URL is the template with {frame} replaced by the raw stamp string.
                val url = zone.template.replace("{frame}", zone.stamps[frame])
                val sourceId = "${prefix}_src_$frame"
                val layerId = "${prefix}_lyr_$frame"
                val visible = active != null && frame == active
                try {
                    if (style.getSource(sourceId) == null) {
                        if (dispatch) {
                            val tileSet = TileSet("2.0.0", url)
                            tileSet.minZoom = 0f
                            tileSet.maxZoom = zone.maxZoom
                            // "tms" switches the tiles to the TMS y-axis; any other value keeps
                            // the TileSet default.
                            if (layer.timelineTileScheme == "tms") {
                                tileSet.scheme = "tms"
                            }
                            style.addSource(VectorSource(sourceId, tileSet))
                        } else {
                            val tileSet = TileSet("2.0.0", url)
                            tileSet.minZoom = 0f
                            tileSet.maxZoom = zone.maxZoom
                            if (layer.timelineTileScheme == "tms") {
                                tileSet.scheme = "tms"
                            }
                            style.addSource(RasterSource(sourceId, tileSet))
                        }
                        if (style.getLayer(layerId) == null) {
                            val created =
                                if (dispatch) {
                                    makeVectorLayer(layerId, sourceId, layer, visible)
                                } else {
                                    RasterLayer(layerId, sourceId).also { raster ->
                                        raster.setRasterOpacityTransition(CROSSFADE)
                                        raster.setProperties(PropertyFactory.rasterOpacity(if (visible) 1f else 0f))
                                    }
                                }
                            // Insertion order: below the anchor if it still exists, else below a
                            // layer with id "tampon", else on top of the style.
                            if (anchor != null && style.getLayer(anchor) != null) {
                                style.addLayerBelow(created, anchor)
                            } else if (style.getLayer("tampon") != null) {
                                style.addLayerBelow(created, "tampon")
                            } else {
                                style.addLayer(created)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while adding ends the whole build, including the remaining
                    // frames and zones; whatever was already added stays in the style.
                    return
                }
            }
        }
    }

    /**
     * Builds one fill layer for a vector frame, coloured by the DN attribute through linear
     * interpolation; DN values outside the stops take the colour of the nearest end stop.
     */
    private fun makeVectorLayer(
        layerId: String,
        sourceId: String,
        layer: Layer,
        visible: Boolean,
    ): FillLayer {
        val vector = FillLayer(layerId, sourceId)
        val slug = layer.slug.orEmpty()
        // A case-insensitive match on the slug picks the sea-ice source layer; every other vector
        // slug reads "sst".
        if (slug.lowercase(Locale.ROOT).contains("icec")) {
            vector.setSourceLayer("seaice")
            vector.setProperties(
                PropertyFactory.fillColor(
                    Expression.interpolate(
                        Expression.linear(),
                        Expression.get("DN"),
                        // Glace de mer : du bleu clair au blanc selon DN.
                        Expression.stop(2, Expression.rgb(158, 201, 235)),
                        Expression.stop(4, Expression.rgb(179, 217, 242)),
                        Expression.stop(6, Expression.rgb(209, 232, 250)),
                        Expression.stop(8, Expression.rgb(235, 245, 255)),
                        Expression.stop(10, Expression.rgb(255, 255, 255)),
                    ),
                ),
                PropertyFactory.fillOpacity(if (visible) 0.85f else 0.0f),
            )
        } else {
            // Température de surface : violet → bleu → vert → jaune → rouge selon DN.
            vector.setSourceLayer("sst")
            vector.setProperties(
                PropertyFactory.fillColor(
                    Expression.interpolate(
                        Expression.linear(),
                        Expression.get("DN"),
                        Expression.stop(0, Expression.rgb(51, 0, 102)),
                        Expression.stop(7, Expression.rgb(0, 51, 204)),
                        Expression.stop(12, Expression.rgb(0, 166, 230)),
                        Expression.stop(17, Expression.rgb(26, 204, 115)),
                        Expression.stop(22, Expression.rgb(242, 230, 51)),
                        Expression.stop(27, Expression.rgb(242, 140, 26)),
                        Expression.stop(32, Expression.rgb(217, 26, 26)),
                    ),
                ),
                PropertyFactory.fillOpacity(if (visible) 0.85f else 0.0f),
            )
        }
        // Uses the same 250 ms fade as raster frames, so the fill opacity changes made in show
        // also cross-fade.
        vector.setFillOpacityTransition(CROSSFADE)
        return vector
    }

    /**
     * Removes one frame's layer and source by their prefixed ids; ids missing from the style are
     * ignored.
     */
    internal fun removeFrame(
        style: Style,
        prefix: String,
        frame: Int,
    ) {
        // The layer goes first so that the source is no longer referenced when it is removed. Each
        // step has its own runCatching, so a failed layer removal still lets the source removal
        // run.
        runCatching { style.getLayer("${prefix}_lyr_$frame")?.let(style::removeLayer) }
        runCatching { style.getSource("${prefix}_src_$frame")?.let(style::removeSource) }
    }

}
