package com.example.isomaps.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.example.isomaps.model.Layer

import org.json.JSONObject
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.offline.OfflineManager
import org.maplibre.android.offline.OfflineRegion
import org.maplibre.android.offline.OfflineRegionError
import org.maplibre.android.offline.OfflineRegionStatus
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition

/**
 * Fonds de carte "monde" hors-ligne (z0-4) téléchargés automatiquement
 * sur réseau non mesuré.
 */
object WorldBasePacks {

    private val SLUGS = listOf("map", "satellite")

    private var appContext: Context? = null
    /**
     * update and onNetworkChanged post here, so state changes and sync calls happen one at a time
     * on the main looper.
     */
    private val main = Handler(Looper.getMainLooper())

    /** Réseau courant non mesuré : seuls ces réseaux font avancer les téléchargements. */
    private var unmetered = false

    /** Slug → URL de style voulue, lue sur le thread principal. */
    private var wanted: Map<String, String> = emptyMap()

    /** ids worldbase en cours de création. */
    private val creating = mutableSetOf<String>()

    /** Régions déjà observées : l'observer n'est attaché qu'une fois par région. */
    private val observed = mutableSetOf<Long>()

    /** Suppression de doublon : rien à faire du résultat (best-effort). */
    private val noopDelete = object : OfflineRegion.OfflineRegionDeleteCallback {
        override fun onDelete() {}
        override fun onError(error: String) {}
    }

    /**
     * Calcule l'URL de style voulue pour chaque couche puis synchronise les
     * packs sur le thread principal.
     */
    fun update(context: Context, layers: List<Layer>) {
        // The application context is stored, so no Activity is kept alive by this object.
        val app = context.applicationContext
        val styles = SLUGS
            .mapNotNull { slug ->
                val layer = layers.find { it.slug == slug && !it.url.isNullOrBlank() }
                    ?: return@mapNotNull null
                // The find filter already excludes a null or blank url, so the non-null assertion
                // always holds.
                slug to effectiveMapStyleUrl(app, layer.url!!)
            }
            .toMap()
        main.post {
            // Until the first update sets this, network changes only record the flag and sync
            // nothing.
            appContext = app
            wanted = styles
            sync(app)
        }
    }

    /** Bascule réseau mesuré / non mesuré, appliquée sur le thread principal. */
    internal fun onNetworkChanged(isUnmetered: Boolean) {
        main.post {
            // Only a real change triggers a sync, so repeated capability callbacks with the same
            // value do nothing.
            if (isUnmetered != unmetered) {
                unmetered = isUnmetered
                appContext?.let { sync(it) }
            }
        }
    }

    /** Métadonnées JSON d'une région, ou null si illisibles. */
    private fun meta(region: OfflineRegion): JSONObject? =
        runCatching { JSONObject(String(region.metadata, Charsets.UTF_8)) }.getOrNull()

    /** Attache l'observer (une seule fois) et aligne l'état de téléchargement sur le réseau. */
    private fun drive(region: OfflineRegion, id: String) {
        // The set is keyed by region id, so a later sync re-applies the download state without
        // stacking observers.
        if (observed.add(region.id)) {
            region.setObserver(object : OfflineRegion.OfflineRegionObserver {
                override fun onStatusChanged(status: OfflineRegionStatus) {
                    // Once every required resource is present, the download is stopped and the
                    // size is logged in MiB.
                    if (status.completedResourceCount >= status.requiredResourceCount) {
                        region.setDownloadState(OfflineRegion.STATE_INACTIVE)
                        AppLog.push(
                            "D",
                            "WorldBasePacks",
                            "🌍 Pack monde $id complet : ${status.completedResourceCount} ressources, " +
                                "%.1f Mo".format(status.completedResourceSize / (1024.0 * 1024.0)),
                            null,
                        )
                    }
                }
                override fun onError(error: OfflineRegionError) {}
                override fun mapboxTileCountLimitExceeded(limit: Long) {}
            })
        }
        region.setDownloadState(
            if (unmetered) OfflineRegion.STATE_ACTIVE else OfflineRegion.STATE_INACTIVE
        )
    }

    /**
     * Pour chaque pack voulu : supprime les doublons et les packs d'un ancien
     * style, reprend ou met en pause le pack existant, et crée le pack manquant
     * sur réseau non mesuré.
     */
    private fun sync(context: Context) {
        OfflineManager.getInstance(context).listOfflineRegions(object : OfflineManager.ListOfflineRegionsCallback {
            override fun onList(offlineRegions: Array<OfflineRegion>?) {
                val regions = offlineRegions ?: emptyArray()
                // Packs whose slug is not in wanted are left as they are.
                for ((slug, wantedUrl) in wanted) {
                    val id = "worldbase-$slug"
                    // Regions with unreadable metadata get a null id here, so they are never
                    // matched or deleted.
                    val mine = regions.filter { region ->
                        meta(region)?.optString("id") == id
                    }
                    val current = mine.firstOrNull { region ->
                        meta(region)?.optString("styleURL") == wantedUrl
                    }
                    // Identity comparison removes packs of an old style and any extra copy that
                    // has the same style as current.
                    for (stale in mine.filter { it !== current }) {
                        stale.delete(noopDelete)
                    }
                    if (current != null) {
                        drive(current, id)
                        continue
                    }
                    // The id stays in creating until onCreate or onError, so a sync during
                    // creation cannot start a second pack; it is removed on error, so the next
                    // sync retries.
                    if (unmetered && creating.add(id)) {
                        // Pack manquant : créé seulement sur réseau non mesuré.
                        val bounds = LatLngBounds.from(85.0511, 180.0, -85.0511, -180.0)
                        val definition = OfflineTilePyramidRegionDefinition(
                            wantedUrl, bounds, 0.0, 4.0,
                            context.resources.displayMetrics.density,
                        )
                        // These keys must match the id and styleURL that sync reads back through
                        // meta.
                        val metadata = JSONObject()
                            .put("id", id)
                            .put("styleURL", wantedUrl)
                            .toString().toByteArray(Charsets.UTF_8)
                        OfflineManager.getInstance(context).createOfflineRegion(
                            definition, metadata,
                            object : OfflineManager.CreateOfflineRegionCallback {
                                override fun onCreate(offlineRegion: OfflineRegion) {
                                    creating.remove(id)
                                    AppLog.push("D", "WorldBasePacks", "🌍 Pack monde $id créé (z0-4)", null)
                                    drive(offlineRegion, id)
                                }
                                override fun onError(error: String) {
                                    creating.remove(id)
                                    val message = "❌ Pack monde $id : $error"
                                    Log.e("WorldBasePacks", message, null)
                                    AppLog.push("E", "WorldBasePacks", message, null)
                                }
                            },
                        )
                    }
                }
            }
            override fun onError(error: String) {
                val message = "liste des régions : $error"
                Log.e("WorldBasePacks", message, null)
                AppLog.push("E", "WorldBasePacks", message, null)
            }
        })
    }

}
