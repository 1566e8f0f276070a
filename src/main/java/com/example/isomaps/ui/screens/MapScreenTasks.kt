/*
 * Runs the map timeline for the current layer and saves user gear through the API. runTimeline
 * pauses briefly, removes leftover state from the previous build of the same URL, moves the
 * camera, then takes one of three render paths: image or vector frames through
 * ImageTimelineRenderer, tiles through TileTimelineRenderer, or TimelineManager via parsedFrames.
 * Each path writes the frame list and the selected index into shared Compose state, preferring the
 * hour shown before for the same URL and otherwise the frame nearest to now. The renderer objects
 * keep their own shared maps and session, and runTimeline edits these directly. saveGear creates
 * or updates a gear, reports the result, and then clears the saving flag.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.widget.Toast
import java.time.Instant
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.isomaps.manager.ImageTimelineRenderer
import com.example.isomaps.manager.TileTimelineRenderer
import com.example.isomaps.manager.TimelineManager
import com.example.isomaps.manager.VectorFrameStore
import com.example.isomaps.manager.WindParticles
import com.example.isomaps.model.GearCreateRequest
import com.example.isomaps.model.Layer
import com.example.isomaps.model.UserGear
import com.example.isomaps.model.presetForLayer
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import com.isomaps.R
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngQuad
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.RasterLayer
import kotlin.math.abs
import kotlin.ranges.coerceIn

/** The index of the frame nearest to now (the first on a tie); 0 for no frames. */
private fun closestIndexToNow(instants: List<Instant>): Int {
    // Each frame is scored by its absolute distance from now in whole seconds, and minByOrNull
    // keeps the first lowest score. An empty list gives null, so the function returns 0.
    val now = Instant.now()
    return instants.indices.minByOrNull { abs(Duration.between(instants[it], now).seconds) } ?: 0
}

/**
 * Returns the index of the frame closest to the chosen hour, or null when there is no chosen hour
 * or no frames, so callers can fall back to now. For example, with frames at 10:00, 10:30 and
 * 11:00 and a chosen time of 10:44, the differences are 44, 14 and 16 minutes, which gives index
 * 1.
 */
private fun indexPourHeureChoisie(heureChoisie: LocalDateTime?, frames: List<LocalDateTime>): Int? {
    if (heureChoisie == null || frames.isEmpty()) return null
    var best = 0
    // Frame 0 is the first candidate, so the scan starts at 1. The strict < keeps the earliest
    // frame on a tie, and toMinutes drops any leftover seconds.
    var bestDiffMinutes = abs(Duration.between(frames[0], heureChoisie).toMinutes())
    for (i in 1 until frames.size) {
        val d = abs(Duration.between(frames[i], heureChoisie).toMinutes())
        if (d < bestDiffMinutes) {
            best = i
            bestDiffMinutes = d
        }
    }
    return best
}

/**
 * runTimeline writes timelineFramesState, selectedFrameIndexState and lastBuiltTimelineState, and
 * reads the map and style states that other code fills in. It compares the new layer with
 * lastBuiltTimelineState to decide whether to keep the shown hour and whether to remove old
 * layers.
 */
class MapScreenTasks(
        private val layer: Layer?,
        private val timelineManager: TimelineManager,
        private val scope: CoroutineScope,
        private val mapLibreMapState :MutableState<MapLibreMap?>,
        private val currentStyleState: MutableState<Style?>,
        private val timelineFramesState: MutableState<List<LocalDateTime>>,
        private val selectedFrameIndexState: MutableIntState,
        private val context: Context,
        private val lastBuiltTimelineState : MutableState<Layer?>,
) {

    suspend fun runTimeline() {

        // Waits 120 ms before the map and style states are read.
        delay(120)

        AppLog.push("D", "TIMELINE", "enter launch")

        // Without a map, nothing else runs, and lastBuiltTimelineState still holds the previous
        // layer.
        val map = mapLibreMapState.value ?: return

        // Hors couche V4 : arrête le rendu d'images timeline.
        if (layer?.isV4Timeline != true) {
            // This also runs when there is no layer at all.
            ImageTimelineRenderer.stop(currentStyleState.value)
        }

        val layer = layer
        if (layer != null) {
            // Même URL que la couche précédente : on retient l'heure affichée
            // pour la resélectionner. Si la liste de timestamps a changé, la
            // fenêtre timeline est périmée et ses calques sont retirés.
            val previousLayer = lastBuiltTimelineState.value
            val samePrevious = previousLayer != null && previousLayer.url == layer.url
            // Read before timelineFramesState is replaced below, so it is still the hour the user
            // was looking at.
            val previousFrameInstant: LocalDateTime? = if (samePrevious) {
                timelineFramesState.value.getOrNull(selectedFrameIndexState.intValue)
            } else null
            // Stale only when the URL is the same but the timestamps list differs by list
            // equality. A new URL is not handled here.
            val stale = previousLayer != null
                    && previousLayer.url == layer.url
                    && previousLayer.timestamps != layer.timestamps
            if (stale && previousLayer != null) {
                AppLog.push(
                    "D",
                    "TIMELINE",
                    "Fenetre timeline perimee : " +
                            "${previousLayer.timestamps.size} -> ${layer.timestamps.size} frames"
                )
                // Supprime de maplibre les anciennes sources et calques
                val style = currentStyleState.value
                if (style != null) {
                    // Treats any exception from isFullyLoaded as not loaded. The check is repeated
                    // before each group of style calls.
                    fun Style.isReadable(): Boolean = try { isFullyLoaded } catch (_: Exception) { false }
                    if (style.isReadable()) WindParticles.arreter(style)
                    if (style.isReadable()) {
                        // Rétablit l'opacité d'origine des calques de la source timeline
                        val srcId = previousLayer.timelineSourceId
                        if (!srcId.isNullOrBlank()) {
                            for (l in style.layers) {
                                // Only layers recorded in opaciteOrigine are restored. Each entry
                                // is removed once it is restored, so it is not applied again,
                                // while layers on another source keep their entry.
                                val orig = TileTimelineRenderer.opaciteOrigine[l.id] ?: continue
                                when (l) {
                                    is RasterLayer -> if (l.sourceId == srcId) {
                                        l.setProperties(PropertyFactory.rasterOpacity(orig))
                                        TileTimelineRenderer.opaciteOrigine.remove(l.id)
                                    }
                                    is FillLayer -> if (l.sourceId == srcId) {
                                        l.setProperties(PropertyFactory.fillOpacity(orig))
                                        TileTimelineRenderer.opaciteOrigine.remove(l.id)
                                    }
                                }
                            }
                        }
                    }
                    // The map entries for each zone prefix are removed even when the style is
                    // unreadable. Frame layers are removed only when the style is readable, for
                    // indices 0 to stamps.size - 1.
                    for (zone in TileTimelineRenderer.zones(previousLayer)) {
                        val p = TileTimelineRenderer.prefix(previousLayer, zone)
                        TileTimelineRenderer.windowByPrefix.remove(p)
                        TileTimelineRenderer.lastIndexByPrefix.remove(p)
                        if (style.isReadable()) {
                            repeat(zone.stamps.size) { i -> TileTimelineRenderer.removeFrame(style, p, i) }
                        }
                    }
                }
                ImageTimelineRenderer.stop(currentStyleState.value)

            }

            // Recorded whether or not the build was stale, so the next run compares against this
            // layer.
            lastBuiltTimelineState.value = layer

            // Caméra par couche (bounds OU zoom+centre).
            val preset = presetForLayer(layer.name)
            // Bounds take priority over zoom. A preset with neither leaves the camera where it is.
            if (preset != null) {
                val b = preset.bounds
                if (b != null) {
                    map.animateCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            b,
                            preset.paddingPx, preset.paddingPx, preset.paddingPx, preset.paddingPx
                        ),
                        preset.durationMs
                    )
                } else if (preset.zoom != null) {
                    // The centre falls back from the preset, to the current camera target, to a
                    // fixed point.
                    val centre = preset.center ?: map.cameraPosition.target ?: LatLng(46.7, 2.4)
                    map.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(centre, preset.zoom.toDouble()),
                        preset.durationMs
                    )
                }
            } else {
                AppLog.w("TIMELINE", "No preset for layer='${layer.name}', continuing anyway")
            }
            AppLog.push("D",
                "TIMELINE",
                "layer.hasTimeline=${layer.hasTimeline}, layer.urlTimeline=${layer.urlTimeline}, "
            )
            // The branches are checked in order: V4 first, then tiles, then the legacy timeline.
            if (layer.isV4Timeline) {
                val frames = TileTimelineRenderer.displayDates(layer)
                timelineFramesState.value = frames
                // The frame times are read as UTC to compare them with Instant.now().
                val instants = frames.map { it.atOffset(ZoneOffset.UTC).toInstant() }

                val targetIndex = indexPourHeureChoisie(previousFrameInstant, frames)
                selectedFrameIndexState.intValue = targetIndex ?:
                        closestIndexToNow(instants)
                currentStyleState.value?.let { style ->
                    val context = context
                    val i = selectedFrameIndexState.intValue
                    val isPureVector = layer.isVectorOnlyTimeline
                    val tpl = layer
                        .timelineFrameTemplate
                        ?.takeIf { it.isNotBlank() }
                    val bounds = layer.timelineFrameBounds
                    // && binds tighter than ||. Pure vector layers always pass. Other layers need
                    // a non-blank template, at least four bounds values and some timestamps. If
                    // none of this holds, the session is left alone even though the frame state
                    // was already set.
                    if (isPureVector || tpl != null && bounds != null && bounds.size >= 4 && layer.timestamps.isNotEmpty()) {
                        // The key falls back from slug, to id, to the literal "image".
                        val key = layer.slug ?: layer.id ?: "image"
                        val existing = ImageTimelineRenderer.session
                        // The existing session is reused only if its key, template and full frame
                        // list all match.
                        if (existing != null && existing.key == key && existing.template == tpl && existing.frames == layer.timestamps) {
                            // Même animation (clé, template, frames) : on garde la
                            // session et on affiche la frame demandée.
                            existing.style = style
                            ImageTimelineRenderer.ensureInStyle(style, existing)
                            // Réinitialise l'état affiché pour forcer un redessin complet.
                            existing.shownIndex = -1
                            existing.shownScale = 0
                            existing.vecShown = -1
                            existing.vectorActive = false
                            VectorFrameStore.start(context, layer, i)
                            ImageTimelineRenderer.show(style, layer, i)
                        } else {
                            ImageTimelineRenderer.stop(style)
                            // bounds[0] and bounds[2] are used as longitudes, and bounds[1] and
                            // bounds[3] as latitudes. This fits a west, south, east, north array
                            // given LatLngQuad's top-left, top-right, bottom-right, bottom-left
                            // order.
                            val quad = if (isPureVector) null else LatLngQuad(
                                LatLng(bounds!![3], bounds[0]),
                                LatLng(bounds[3], bounds[2]),
                                LatLng(bounds[1], bounds[2]),
                                LatLng(bounds[1], bounds[0]),
                            )
                            // The new session gets the application context, not the screen
                            // context.
                            val appContext = context.applicationContext
                            val s = ImageTimelineRenderer.Session(
                                appContext, key, tpl, quad, layer.timestamps,
                            )
                            ImageTimelineRenderer.session = s
                            s.style = style
                            // Clamps the selected index into the range of layer.timestamps.
                            s.currentIndex = i.coerceIn(0, layer.timestamps.size - 1)
                            ImageTimelineRenderer.ensureInStyle(style, s)
                            VectorFrameStore.start(context, layer, s.currentIndex)
                            // Couche sans image : overlay vecteur puis requête de la
                            // frame courante ; sinon chargement des images en IO.
                            if (s.imageless) {
                                try {
                                    // Failures from the load check or the overlay setup are
                                    // ignored, and the frame is still requested.
                                    if (style.isFullyLoaded) ImageTimelineRenderer.ensureVectorInStyle(style, s)
                                } catch (_: Exception) {
                                }
                                ImageTimelineRenderer.requestVectorFrame(s, s.currentIndex)
                            } else {
                                // Image loading runs on IO in the session's own scope, so
                                // runTimeline does not wait for it.
                                s.scope.launch(Dispatchers.IO) { ImageTimelineRenderer.start(s) }
                            }
                        }
                    }
                }
                AppLog.push("D",
                    "TIMELINE",
                    "image frames=${frames.size} tpl=${layer.timelineFrameTemplate}"
                )
            }   else if (layer.isTileTimeline) {
                // The tile path picks its frame the same way, and toInstant(UTC) gives the same
                // instants as atOffset.
                val frames = TileTimelineRenderer.displayDates(layer)
                timelineFramesState.value = frames
                selectedFrameIndexState.intValue = indexPourHeureChoisie(previousFrameInstant, frames)
                    ?: closestIndexToNow(frames.map { it.toInstant(ZoneOffset.UTC) })
                currentStyleState.value?.let { style ->
                    TileTimelineRenderer.build(style, layer, selectedFrameIndexState.intValue)
                    TileTimelineRenderer.show(style, layer, selectedFrameIndexState.intValue)
                }
                AppLog.push("D",
                    "TIMELINE",
                    "tiles frames=${frames.size} src=${layer.timelineSourceId}"
                )
            } else if (layer.hasTimeline && layer.urlTimeline != null) {
                AppLog.push("D", "TIMELINE", "enter if")
                // Suspends while the frames load, then hands them on together with the hour that
                // was kept.
                val frameLdts = timelineManager.loadTimelineForLayer(layer)

                parsedFrames(layer, frameLdts, previousFrameInstant)
            } else {
                // Pas de timeline
                timelineFramesState.value = emptyList()
                selectedFrameIndexState.intValue = 0
            }
        }
    }


    // Sélectionne la frame la plus proche de l'heure retenue (ou de maintenant),
    // l'affiche puis lance la suite du traitement de la couche.
    suspend fun parsedFrames(
        layer: Layer,
        frames: List<LocalDateTime>,
        timeInitial: LocalDateTime?
    ) {

        // Writes the frames and the selected index first, so they are updated even if the map is
        // missing below.
        AppLog.push("D", "TIMELINE", "parsed frames=${frames.size}")

        timelineFramesState.value = frames
        val instants = frames.map { it.atOffset(ZoneOffset.UTC).toInstant() }
        val targetIndex = indexPourHeureChoisie(timeInitial, frames)
        selectedFrameIndexState.intValue = targetIndex ?:
                closestIndexToNow(instants)

        // Without a map, the frames stay selected but nothing is drawn and nothing is prefetched.
        val map = mapLibreMapState.value ?: return
        val idx = selectedFrameIndexState.intValue

        timelineManager.showFrameForLayer(layer, idx, map)

        // Prefetching runs in the screen scope and is not awaited, so this function returns right
        // after showing the frame.
        scope.launch {
            timelineManager.prefetchFrames(layer)
        }
    }


    /**
     * A null gear creates a new one, and any other gear is updated by id. onSaved runs only with
     * the gear the server returns.
     */
    suspend fun saveGear(
        gear: UserGear?,
        service: ApiService,
        name: String,
        initialDistance: Int?,
        wearThreshold: Int?,
        defaultActivities: SnapshotStateList<Int>,
        onSaved: (UserGear) -> Unit,
        typeState: MutableState<String>,
        brandState: MutableState<String>,
        savingState: MutableState<Boolean>
    ) {
        try {
            val saved: UserGear? = if (gear == null) {
                // A blank brand and an empty activity list are sent as null.
                val resp = service.gearApi.createGear(GearCreateRequest(
                    type = typeState.value, name = name,
                    brandModel = brandState.value.trim().takeIf { it.isNotBlank() },
                    initialDistanceKm = initialDistance,
                    wearThresholdKm = wearThreshold,
                    defaultActivityIds = defaultActivities.toList().takeIf { it.isNotEmpty() }
                )).body()
                // A missing response body gives null, which leads to the error toast.
                resp?.gear
            } else {
                val body = buildJsonObject {
                    put("type",                JsonPrimitive(typeState.value))
                    put("name",                JsonPrimitive(name))
                    // A null string becomes JsonNull, so a blank brand clears the field.
                    put("brand_model",         JsonPrimitive(brandState.value.trim().takeIf { it.isNotBlank() }))
                    // On update, a missing distance is sent as 0, while creation sends null.
                    put("initial_distance_km", JsonPrimitive(initialDistance ?: 0))
                    if (wearThreshold != null) put("wear_threshold_km", JsonPrimitive(wearThreshold))
                    else put("wear_threshold_km", JsonNull)
                    // On update, an empty activity list is sent as an empty array, not left out.
                    put("default_activity_ids", buildJsonArray {
                        defaultActivities.forEach { add(JsonPrimitive(it)) }
                    })
                }
                val resp = service.gearApi.updateGear(gear.id, body)
                resp.body()?.gear
            }
            if (saved != null) {
                onSaved(saved)
            } else {
                Toast.makeText(context, context.getString(R.string.gear_save_error), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Any exception gets the same message as a null result.
            Toast.makeText(context, context.getString(R.string.gear_save_error), Toast.LENGTH_SHORT).show()
        }
        // Runs after success, a null result or a caught exception, so the saving flag is always
        // cleared.
        savingState.value = false
    }
}
