package com.example.isomaps.manager

import android.graphics.BitmapFactory
import com.example.isomaps.model.Layer
import com.example.isomaps.model.WindParticlesZone
import com.example.isomaps.util.AppLog
import java.nio.ByteBuffer
import java.time.Duration
import java.time.format.DateTimeFormatter
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.CustomLayer
import org.maplibre.android.isomaps.IsomapsMapLibre

/**
 * Particules de vent (calque personnalise GL). On ne charge QUE les rasters
 * des zones qui couvrent la camera, et on RE-charge a chaque arret de la
 * camera (onCameraIdle).
 *
 * Les zones sont parcourues dans l'ordre inverse du layer : des qu'une zone
 * couvre toute la vue, on s'arrete. Elles sont envoyees au natif avec leur
 * emprise.
 */
object WindParticles {
    /**
     * SupervisorJob keeps one failed load from cancelling the scope, so later loads can still
     * launch. Main keeps these fields on a single thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    var chargement: Job? = null

    val FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy_MM_dd'T'HH_mm_ss'Z'")

    // Contexte courant, memorise pour recharger au deplacement/zoom de la
    // camera (onCameraIdle ne donne rien).
    var map: MapLibreMap? = null
    /**
     * Stored only after at least one field was sent. Clearing it forces the next recharger to
     * reload.
     */
    var signatureCourante: String? = null
    var slugCourant: String? = null
    var styleCourant: Style? = null
    var layerCourant: Layer? = null
    var echeanceCourante: String? = null

    /**
     * After this the camera listener returns early until the current fields are set again. Removal
     * errors are ignored.
     */
    fun arreter(style: Style) {
        chargement?.cancel()
        chargement = null
        slugCourant = null
        echeanceCourante = null
        styleCourant = null
        layerCourant = null
        signatureCourante = null
        try {
            style.getLayer("isomaps-wind")?.let { style.removeLayer(it) }
            IsomapsMapLibre.isomapsClearWindFields()
        } catch (_: Throwable) {
        }
    }

    /**
     * (Re)charge le rendu des particules pour l'etat courant : retient les
     * zones du layer vent qui touchent la vue et leur envoie les rasters de
     * l'echeance la plus proche. Rien n'est recharge si la liste des zones
     * retenues n'a pas change.
     */
    fun recharger(style: Style, layer: Layer, frameIso: String) {
        val zones = layer.particles
        val lesZones: List<WindParticlesZone> = if (zones == null) {
            emptyList()
        } else {
            val bounds = map?.projection?.visibleRegion?.latLngBounds
            if (bounds == null) {
                // With no visible region, every zone with a valid bbox is kept and there is no early stop.
                zones.reversed().filter { it.bbox.size == 4 }
            } else {
                val ouest = bounds.longitudeWest
                val est = bounds.longitudeEast
                val sud = bounds.latitudeSouth
                val nord = bounds.latitudeNorth
                val retenues = ArrayList<WindParticlesZone>()
                for (zone in zones.reversed()) {
                    // bbox must be [minLon, minLat, maxLon, maxLat]; any other size skips the
                    // zone.
                    if (zone.bbox.size != 4) continue
                    val (minLon, minLat, maxLon, maxLat) =
                        listOf(zone.bbox[0], zone.bbox[1], zone.bbox[2], zone.bbox[3])
                    // Zone hors de la vue : ignoree.
                    if (!(minLon < est && maxLon > ouest && minLat < nord && maxLat > sud)) continue
                    retenues.add(zone)
                    // Zone qui couvre toute la vue : inutile d'aller plus loin.
                    if (minLon <= ouest && maxLon >= est && minLat <= sud && maxLat >= nord) break
                }
                retenues
            }
        }
        // The fields already shown stay in place.
        if (lesZones.isEmpty()) return
        // Zones "fr" then "eu" at frame F give "fr@F,eu@F".
        val signature = lesZones.joinToString(",") { it.slug + "@" + frameIso }
        if (signature == signatureCourante) return
        // Cancellation only takes effect at the IO suspension below.
        chargement?.cancel()
        chargement = scope.launch {
            // Cleared first so fields from the previous load never mix with these.
            IsomapsMapLibre.isomapsClearWindFields()
            var ok = 0
            for (zone in lesZones) {
                val iso = echeanceLaPlusProche(zone, frameIso) ?: continue
                val url = zone.template.replace("{frame}", iso)
                val bmp = withContext(Dispatchers.IO) {
                    // A missing or unreadable file decodes to null, and that zone is skipped.
                    BitmapFactory.decodeFile(StoreTiles.fichier(url).absolutePath)
                } ?: continue
                val buf = ByteBuffer.allocateDirect(bmp.byteCount)
                bmp.copyPixelsToBuffer(buf)
                // copyPixelsToBuffer leaves the position at the end. The native side must read
                // from 0.
                buf.rewind()
                IsomapsMapLibre.isomapsAddWindField(
                    buf, bmp.width, bmp.height,
                    zone.bbox[0], zone.bbox[1], zone.bbox[2], zone.bbox[3],
                    zone.offset, zone.scale,
                )
                // The pixels were already copied into buf, so the bitmap can be freed.
                bmp.recycle()
                ok++
            }
            // The signature is not stored, so the next camera idle retries.
            if (ok == 0) {
                AppLog.i("WindParticles", "aucune zone chargee pour $frameIso")
                return@launch
            }
            // Les reglages viennent de la premiere zone retenue ; le
            // CustomLayer est recree a chaque chargement.
            val z0 = lesZones.first()
            IsomapsMapLibre.isomapsSetWindSettings(
                z0.count ?: 3000, z0.trail ?: 10,
                z0.lifeS ?: 2.4, z0.speedFactor ?: 2.0, z0.speedFull ?: 70.0,
            )
            runCatching {
                style.getLayer("isomaps-wind")?.let { style.removeLayer(it) }
                style.addLayer(CustomLayer("isomaps-wind", IsomapsMapLibre.isomapsCreateWindLayer()))
            }.onFailure {
                AppLog.e("WindParticles", "pose du calque KO: ${it.message}")
                return@launch
            }

            // Dedup : une signature deja appliquee ne re-uploade rien.
            signatureCourante = signature
            AppLog.i("WindParticles", "$ok zone(s) posee(s) pour $frameIso — ${lesZones.map { it.slug }}")
        }
    }

    /**
     * Ties keep the earliest entry. Unparsable timestamps rank last. If none parse, the first one
     * is returned.
     */
    fun echeanceLaPlusProche(zone: WindParticlesZone, iso: String): String? {
        val ts = zone.timestamps
        if (ts.isNullOrEmpty()) return iso          // pas d'index : echeance courante
        // An unparsable frame yields null, so the caller skips the zone.
        val cible = TileTimelineRenderer.parseDate(iso) ?: return null
        return ts.minByOrNull { s ->
            val d = TileTimelineRenderer.parseDate(s)
            if (d == null) Long.MAX_VALUE else abs(Duration.between(d, cible).seconds)
        }
    }
}
