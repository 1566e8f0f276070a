/*
 * Holds the map overlay state that the map screen reads and changes: a per-overlay record of
 * layer, opacity and active flag, plus a stacking order list, both published as StateFlows.
 * loadData fills the records from the cached layer catalogue, and activate, deactivate, toggle,
 * opacity and reorder calls drive OverlayManager on currentMap before writing the flows. Most map
 * calls need currentMap set first, and activation also needs currentApiService; without them the
 * call only logs or returns. handleOverlayTap reads OverlayManager's active overlays to route a
 * tap to a report, refuge, URL or HTML info card.
 */
package com.example.isomaps.viewmodel

import android.app.Application
import android.graphics.PointF
import android.graphics.RectF
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.manager.OverlayManager
import com.example.isomaps.model.Layer
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

/**
 * ViewModel responsable de la gestion des overlays de la carte.
 */
class OverlayViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set from outside; activation, deactivation, opacity, ordering commits and tap handling
     * silently do nothing or only log while this is null.
     */
    var currentMap: MapLibreMap? = null
    /**
     * Needed alongside currentMap by activateOverlay and commitOrder; loadData skips the reload
     * step when it is null.
     */
    var currentApiService: ApiService? = null

    // Vrai si l'overlay eau a été activé automatiquement (et non par l'utilisateur)
    private var waterOverlayAutoEnabled = false

    // Gestionnaire des overlays affichés sur la carte
    internal val overlayManager = OverlayManager(application)

    // États des overlays (actifs, visibles, etc.)
    internal val _overlayStates = MutableStateFlow<Map<String, OverlayState>>(emptyMap())
    /**
     * Keyed by the overlay id chosen in loadData (layer id, else slug, else url); an entry exists
     * for every known overlay, active or not.
     */
    val overlayStates: StateFlow<Map<String, OverlayState>> = _overlayStates

    // État de l'ordre d'empilage (layerOrder)
    private val _overlayOrder = MutableStateFlow<List<String>>(emptyList())
    /**
     * Holds ids from bottom to top: the last element is the foreground overlay, and reorder shows
     * this list reversed.
     */
    val overlayOrder: StateFlow<List<String>> = _overlayOrder

    /**
     * État d'un overlay
     */
    data class OverlayState(
        val layer: Layer,
        val opacity: Float,
        val isActive: Boolean
    )

    /**
     * Active un overlay avec une opacité donnée
     */
    fun activateOverlay(overlayId: String, opacity: Float) {
        AppLog.d(
            "OverlayViewModel",
            "Attempting to activate overlay: '$overlayId' with opacity $opacity"
        )

        // Trouver le layer correspondant dans les overlays disponibles
        val overlayState = _overlayStates.value[overlayId]
        /**
         * Only ids already registered by loadData can be activated, so calling this before the
         * catalogue is loaded just logs the known keys.
         */
        if (overlayState == null) {
            AppLog.e(
                "OverlayViewModel",
                "Layer overlay introuvable ou invalide: $overlayId"
            )
            AppLog.d("OverlayViewModel", "Available overlay IDs: ${_overlayStates.value.keys}")
            return
        }

        val overlayInfo = overlayState.layer
        /**
         * Local copies let the null check smart-cast and pin the map and service the coroutine
         * uses, even if the fields are reassigned before it runs.
         */
        val currentMap = this.currentMap
        val currentApiService = this.currentApiService

        if (currentMap != null && currentApiService != null) {
            // Log détaillé du layer qu'on va activer
            AppLog.d(
                "OverlayViewModel",
                "Found overlay state for '$overlayId', layer info: ID=${overlayInfo.id}, slug=${overlayInfo.slug}, name=${overlayInfo.name}"
            )

            // State and order are written only after OverlayManager succeeds, so a thrown
            // exception leaves the overlay inactive and out of the order list.
            viewModelScope.launch {
                try {
                    // Utiliser le gestionnaire d'overlays
                    overlayManager.activateOverlay(
                        currentMap,
                        overlayInfo,
                        opacity,
                        currentApiService
                    )

                    // Mettre à jour l'état
                    val currentStates = _overlayStates.value.toMutableMap()
                    // The entry is read again inside the coroutine; if it vanished in the
                    // meantime, no state is written, but the id is still appended to the order.
                    currentStates[overlayId]?.let {
                        currentStates[overlayId] = it.copy(opacity = opacity, isActive = true)
                        _overlayStates.value = currentStates
                    }

                    // Ajouter à la fin de la liste d'ordre si pas déjà présent
                    if (!_overlayOrder.value.contains(overlayId)) {
                        // Appending puts a newly activated overlay on top of the stack;
                        // re-activating an id already in the list keeps its position.
                        _overlayOrder.value = _overlayOrder.value + overlayId
                    }

                    AppLog.d(
                        "OverlayViewModel",
                        "Successfully activated overlay $overlayId with opacity $opacity"
                    )
                } catch (e: Exception) {
                    AppLog.e(
                        "OverlayViewModel",
                        "Failed to activate overlay $overlayId: ${e.message}",
                        e
                    )
                }
            }
        } else {
            AppLog.w("OverlayViewModel", "Cannot activate overlay: map or apiService not set")
        }
    }

    /**
     * Désactive un overlay
     */
    fun deactivateOverlay(overlayId: String) {
        // With no map, nothing happens at all: the state stays active and the id stays in the
        // order. Opacity is kept so a later toggle restores it.
        currentMap?.let { map ->
            overlayManager.deactivateOverlay(map, overlayId)

            // Mettre à jour l'état
            val currentStates = _overlayStates.value.toMutableMap()
            currentStates[overlayId]?.let {
                currentStates[overlayId] = it.copy(isActive = false)
                _overlayStates.value = currentStates
            }

            // Supprimer de la liste d'ordre
            _overlayOrder.value = _overlayOrder.value - overlayId

            AppLog.d("OverlayViewModel", "Deactivated overlay $overlayId")
        }
    }

    /**
     * Gère le clic sur un lien d'overlay.
     */
    fun handleOverlayTap(
        point: PointF,
        onUrlClick: (String) -> Unit,
        onRefugeClick: (Int) -> Unit,
        onReportClick: (String) -> Unit,
        onFeatureInfo: (Map<String, String>, String) -> Unit
    ): Boolean {
        // Returns true when a tap is consumed by one of the callbacks, and false when no map, no
        // loaded style, no matching feature or an exception occurs.
        val map = currentMap
        val activeOverlays = overlayManager.activeOverlays

        if (map == null) return false

        // Vérifier que le style est chargé
        val style: Style = map.style ?: return false

        // Logique de clic sur overlay - utilise activeOverlays
        AppLog.d("OverlayTap", "OVDBG 🔍 TAP: Checking ${activeOverlays.size} active overlays: ${activeOverlays.keys}")

        try {
            // Overlays are scanned in OverlayManager's map iteration order, and the first layer
            // that yields a feature wins, so overlapping overlays never report together.
            for ((_, overlay) in activeOverlays) {
                val layerIds = overlay.addedLayerIds
                val onclickUrlAttribute = overlay.onclickUrlAttribute
                val onclickTemplates = overlay.onclickTemplates
                val onclickLayerName = overlay.onclickLayerName

                for (layerId in layerIds) {
                    // Layer ids not present in the current style are skipped, because querying
                    // them would find nothing.
                    if (style.getLayer(layerId) != null) {
                        // Query manual features avec style vérifié
                        val box = RectF(point.x - 10, point.y - 10, point.x + 10, point.y + 10)
                        val features = map.queryRenderedFeatures(box, layerId)

                        AppLog.d("OverlayTap", "OVDBG 🔍 Checking layer '$layerId': ${features.size} features found")

                        if (features.isNotEmpty()) {
                            // Only the first rendered feature is used, even when several lie under
                            // the finger.
                            val feature = features.first()

                            // Extraire attributs
                            val attributes = mutableMapOf<String, String>()
                            feature.properties()?.let { props ->
                                for ((key, value) in props.entrySet()) {
                                    // Primitives keep their plain text ("12" rather than
                                    // "\"12\""), JSON null becomes the text "null", and objects or
                                    // arrays keep their JSON text.
                                    attributes[key] = when {
                                        value.isJsonPrimitive -> value.asString
                                        value.isJsonNull -> "null"
                                        else -> value.toString()
                                    }
                                }
                            }

                            AppLog.d("OverlayTap", "Feature properties: $attributes")

                            // Routage spécial : signalements et points refuges.info avant l'URL de clic
                            if (!onclickUrlAttribute.isNullOrBlank() && onclickLayerName == layerId) {
                                // A report needs source equal to "report" and a non-blank uuid; a
                                // report without uuid falls through to the id check below.
                                val reportUuid = attributes["source"]
                                    ?.takeIf { it == "report" }
                                    ?.let { attributes["uuid"] }
                                    ?.takeIf { it.isNotBlank() }
                                if (reportUuid != null) {
                                    AppLog.d("OverlayTap", "OVDBG 💧 point d'eau signalé uuid=$reportUuid -> fiche field-report")
                                    onReportClick(reportUuid)
                                    return true
                                }
                                // Any attribute "id" that parses as an integer counts as a refuge
                                // point; "42" matches, but "42a" falls through to the URL check.
                                attributes["id"]?.toIntOrNull()?.let { pointId ->
                                    AppLog.d("OverlayTap", "OVDBG 💧 refuges.info point id=$pointId -> fiche")
                                    onRefugeClick(pointId)
                                    return true
                                }
                                val url = attributes[onclickUrlAttribute]
                                // The prefix check accepts both http and https links; other values
                                // fall through to the template card.
                                if (!url.isNullOrBlank() && url.startsWith("http")) {
                                    onUrlClick(url)
                                    return true
                                }
                            }

                            // Choisir le template selon la langue courante, sinon anglais
                            val currentLocale = Locale.getDefault().language
                            // The template is picked by language code only, such as "fr" from
                            // fr_FR, falling back to "en"; if neither exists, the fallback card is
                            // built.
                            val templateToUse = onclickTemplates?.get(currentLocale)
                                ?: onclickTemplates?.get("en")

                            // Générer le contenu HTML
                            val htmlContent = if (!templateToUse.isNullOrEmpty() && onclickLayerName == layerId) {
                                AppLog.d("OverlayTap", "OVDBG 📝 Using REAL template for $layerId in locale $currentLocale")
                                var processedTemplate: String = templateToUse
                                for ((fieldName, fieldValue) in attributes) {
                                    val placeholder = "{{${fieldName}}}"
                                    // Each {{key}} is replaced by the HTML-encoded value, so a
                                    // name "A&B" fills "<b>{{name}}</b>" as "<b>A&amp;B</b>".
                                    // Placeholders with no matching attribute stay in the text as
                                    // written.
                                    processedTemplate = processedTemplate.replace(placeholder, TextUtils.htmlEncode(fieldValue))
                                }
                                OverlayManager.improveTemplateDesign(processedTemplate, layerId)
                            } else {
                                AppLog.d("OverlayTap", "OVDBG 📝 Using FALLBACK template for $layerId (no real template found)")
                                // Template par défaut selon le type de couche
                                val layerType = when {
                                    // The substring tests run in order, so a layer id containing
                                    // both "avalanche" and "ski" gets the avalanche card.
                                    layerId.contains("avalanche") -> "Avalanche"
                                    layerId.contains("ski") || layerId.contains("freeride") || layerId.contains("rando") -> "Ski"
                                    else -> "Overlay"
                                }

                                when (layerType) {
                                    "Avalanche" -> {
                                        // Every attribute value placed in the fallback HTML is
                                        // encoded first; missing values show "?", "N/A" or
                                        // nothing.
                                        val dangerLevel = TextUtils.htmlEncode(attributes["danger_level"] ?: "?")
                                        val regionName = TextUtils.htmlEncode(attributes["region_name"] ?: "N/A")
                                        val validity = TextUtils.htmlEncode(attributes["valid_from_display"] ?: "")

                                        """
                                    <div style='font-family:-apple-system,BlinkMacSystemFont,sans-serif;font-size:14px;line-height:1.4;padding:8px 0;'>
                                        <div style='display:flex;align-items:center;margin-bottom:8px;padding:8px 12px;border-radius:8px;background:linear-gradient(135deg,#ff6b35,#f7931e);color:white;'>
                                            <span style='font-size:20px;margin-right:8px;'>⚠️</span>
                                            <span style='font-weight:600;font-size:15px;'>Danger $dangerLevel</span>
                                        </div>
                                        <div style='color:#333;'>
                                            <div style='margin-bottom:6px;'><span style='color:#666;font-size:12px;'>RÉGION</span><br><strong>$regionName</strong></div>
                                            <div style='color:#666;font-size:12px;'>$validity</div>
                                        </div>
                                    </div>
                                """.trimIndent()
                                    }
                                    "Ski" -> {
                                        val trailName = TextUtils.htmlEncode(attributes["title"] ?: attributes["name"] ?: "Piste")
                                        // The difficulty and activity rows are omitted entirely
                                        // when neither source attribute is present.
                                        val difficulty = (attributes["ski_rating"] ?: attributes["global_rating"])?.let { TextUtils.htmlEncode(it) }
                                        val activityType = (attributes["type"] ?: attributes["activities"])?.let { TextUtils.htmlEncode(it) }

                                        """
                                    <div style='font-family:-apple-system,BlinkMacSystemFont,sans-serif;font-size:14px;line-height:1.4;padding:8px 0;'>
                                        <div style='display:flex;align-items:center;margin-bottom:8px;padding:8px 12px;border-radius:8px;background:linear-gradient(135deg,#2196F3,#1976D2);color:white;'>
                                            <span style='font-size:20px;margin-right:8px;'>⛷️</span>
                                            <span style='font-weight:600;font-size:15px;'>$trailName</span>
                                        </div>
                                        <div style='color:#333;'>
                                            ${if (difficulty != null) "<div style='margin-bottom:6px;'><span style='color:#666;font-size:12px;'>DIFFICULTÉ</span><br><strong>$difficulty</strong></div>" else ""}
                                            ${if (activityType != null) "<div style='color:#666;font-size:12px;'>$activityType</div>" else ""}
                                        </div>
                                    </div>
                                """.trimIndent()
                                    }
                                    else -> {
                                        // Builds a title from the layer id; "water-points" becomes
                                        // "Water points".
                                        val layerDisplayName = layerId.replace("-", " ").replaceFirstChar { it.uppercase() }
                                        // Shows at most the first three attributes in feature
                                        // property order, because the map built above keeps
                                        // insertion order.
                                        val attributeItems = attributes.entries.take(3).joinToString("") { (key, value) ->
                                            "<div style='margin-bottom:4px;'><span style='color:#666;font-size:11px;text-transform:uppercase;'>${TextUtils.htmlEncode(key)}</span><br>${TextUtils.htmlEncode(value)}</div>"
                                        }

                                        """
                                    <div style='font-family:-apple-system,BlinkMacSystemFont,sans-serif;font-size:14px;line-height:1.4;padding:8px 0;'>
                                        <div style='padding:8px 12px;border-radius:8px;background:#f5f5f5;margin-bottom:8px;'>
                                            <span style='font-weight:600;color:#333;'>📍 $layerDisplayName</span>
                                        </div>
                                        <div style='color:#333;'>
                                            $attributeItems
                                        </div>
                                    </div>
                                """.trimIndent()
                                    }
                                }
                            }

                            // Callback pour afficher la fiche de l'entité
                            onFeatureInfo(attributes, htmlContent)
                            return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while querying or building the card is logged and the tap reports as
            // unhandled.
            AppLog.e("OverlayTap", "Error handling overlay tap: ${e.message}", e)
        }
        return false
    }

    /**
     * Prépare les overlays pour [map] : le catalogue des calques (cache `layers_cache` tenu par
     * LayerViewModel) donne un état inactif à chaque overlay inconnu, puis les overlays actifs sont
     * rechargés sur la carte dans leur ordre.
     */
    suspend fun loadData(map: MapLibreMap) {
        // A missing or blank cache entry skips the catalogue step, but the active overlays are
        // still reloaded.
        val json = getApplication<Application>().getSharedPreferences("layers_cache", android.content.Context.MODE_PRIVATE)
            .getString("layers_json", null)
        if (!json.isNullOrBlank()) {
            try {
                // Decodes a map from group name to list of layers; unknown keys are ignored and
                // invalid values are coerced so that one odd field does not reject the whole
                // catalogue.
                val grouped = kotlinx.serialization.json.Json { ignoreUnknownKeys = true; isLenient = true; coerceInputValues = true }
                    .decodeFromString(
                        kotlinx.serialization.builtins.MapSerializer(
                            kotlinx.serialization.serializer<String>(),
                            kotlinx.serialization.builtins.ListSerializer(Layer.serializer()),
                        ),
                        json,
                    )
                val states = _overlayStates.value.toMutableMap()
                for (layer in grouped.values.flatten().filter { it.isOverlayLayer }) {
                    // Layers with no id, slug or url cannot be keyed and are skipped; layers
                    // absent from a newer catalogue keep their old entries.
                    val key = layer.id ?: layer.slug ?: layer.url ?: continue
                    // Known overlays keep their state (activity and opacity); only the layer is refreshed.
                    states[key] = states[key]?.copy(layer = layer) ?: OverlayState(layer, 100f, false)
                }
                // A parse failure leaves the previous states untouched.
                _overlayStates.value = states
            } catch (e: Exception) {
                AppLog.e("OverlayViewModel", "Overlay catalogue unreadable: ${e.message}", e)
            }
        }
        // States may already be updated even when this early return skips the reload because no
        // service is set.
        val apiService = currentApiService ?: return
        reloadActiveOverlays(map, apiService)
    }

    /** Active l'overlay s'il est inactif (à son opacité mémorisée), sinon le désactive. */
    fun toggleOverlay(overlayId: String) {
        // Unknown ids are ignored, and activation reuses the remembered opacity, which starts at
        // 100 for catalogue entries.
        val state = _overlayStates.value[overlayId] ?: return
        // A manual toggle takes the water overlay out of automatic mode.
        if (overlayId.contains("water_sources")) waterOverlayAutoEnabled = false
        if (state.isActive) deactivateOverlay(overlayId) else activateOverlay(overlayId, state.opacity)
    }

    /**
     * Applique l'opacité (0–100) aux calques de l'overlay sur la carte et la mémorise. Sans carte,
     * rien ne change (corps d'origine : util/StatsShareImageBuilderLambda0.kt, kind 1).
     */
    fun setOpacity(overlayId: String, opacity: Float) {
        // OverlayManager is called before the state lookup, so an id with no state still has its
        // map layers changed but nothing is remembered.
        val map = currentMap ?: return
        overlayManager.setOverlayOpacity(map, overlayId, opacity)
        // Written even when the overlay or its style was missing; a new map makes the flow emit.
        val state = _overlayStates.value[overlayId] ?: return
        // Builds a new map instead of mutating the current one, so the StateFlow sees a different
        // value and emits.
        _overlayStates.value = _overlayStates.value + (overlayId to state.copy(opacity = opacity))
        AppLog.push("D", "OverlayViewModel", "Updated overlay $overlayId opacity to $opacity", null)
    }

    /**
     * Déplace un overlay actif pendant le glisser. [from] et [to] sont des positions dans la liste
     * des actifs affichée du premier plan vers l'arrière-plan (l'inverse de overlayOrder).
     */
    fun reorder(from: Int, to: Int) {
        // Example: with order [a, b, c, d], b inactive and from 0 to 2, the displayed list [d, c,
        // a] becomes [c, a, d], and the new order is [b, d, a, c]. Inactive ids move to the
        // bottom.
        val order = _overlayOrder.value
        val activeTopFirst = order.asReversed().filter { _overlayStates.value[it]?.isActive == true }.toMutableList()
        // Out-of-range or identical positions leave the order unchanged. Only the flow changes
        // here; the map is rebuilt by commitOrder.
        if (from !in activeTopFirst.indices || to !in activeTopFirst.indices || from == to) return
        activeTopFirst.add(to, activeTopFirst.removeAt(from))
        val others = order.filter { it !in activeTopFirst }
        _overlayOrder.value = others + activeTopFirst.asReversed()
    }

    /** Applique l'ordre courant à la carte une fois le glisser terminé. */
    fun commitOrder() {
        // Re-adds every active overlay through reloadActiveOverlays so the map follows the new
        // order.
        val map = currentMap ?: return
        val apiService = currentApiService ?: return
        reloadActiveOverlays(map, apiService)
    }

    /** Retire de la carte tous les overlays actifs. */
    fun clearOverlays() {
        // Deactivation needs currentMap; without it, states stay active even though the auto flag
        // has been reset.
        waterOverlayAutoEnabled = false
        _overlayStates.value.filter { it.value.isActive }.keys.forEach { deactivateOverlay(it) }
    }

    // Active l'overlay eau si auto = true (à 90 % opacité), le désactive si auto = false
    fun setWaterOverlayAuto(auto: Boolean) {
        // Uses the first known id containing "water_sources"; if there is none, the call does
        // nothing.
        val waterSlug = _overlayStates.value.keys.firstOrNull { it.contains("water_sources") } ?: return
        val state = _overlayStates.value[waterSlug] ?: return

        if (auto) {
            // Only an inactive overlay is switched on automatically, so an overlay the user
            // already enabled is never flagged as automatic.
            if (!state.isActive) {
                waterOverlayAutoEnabled = true
                activateOverlay(waterSlug, 90f)
            }
        } else {
            // Désactive seulement si c'est une activation auto, pas si l'utilisateur l'a manuellement activé
            if (waterOverlayAutoEnabled) {
                // The flag is cleared even when the overlay is already inactive, so a later manual
                // activation is not turned off by the next auto-off call.
                waterOverlayAutoEnabled = false
                if (state.isActive) deactivateOverlay(waterSlug)
            }
        }
    }

    /**
     * Recharge sur la carte tous les overlays actifs.
     */
    fun reloadActiveOverlays(map: MapLibreMap, apiService: ApiService) {
        // Reads a snapshot of states and order when the coroutine starts; changes made while it
        // runs are not picked up. States are not modified here.
        viewModelScope.launch {
            // Filtrer seulement les overlays actifs
            val activeOverlays = _overlayStates.value.filter { it.value.isActive }

            // Overlays présents dans la liste d'ordre (layerOrder), dans cet ordre
            val orderedActiveOverlays = _overlayOrder.value
                .filter { activeOverlays.containsKey(it) }
            // Overlays actifs absents de la liste d'ordre, rechargés en premier
            val unorderedActiveOverlays = activeOverlays.keys.filterNot { _overlayOrder.value.contains(it) }
            // Active ids missing from the order go first, so the ordered ones are re-added after
            // them, matching the bottom-to-top order list.
            val overlaysToReload = unorderedActiveOverlays + orderedActiveOverlays

            // Réactiver chaque overlay dans l'ordre correct
            for (overlayId in overlaysToReload) {
                val overlayState = activeOverlays[overlayId] ?: continue

                // A failure is logged per overlay, and the loop goes on with the rest.
                try {
                    AppLog.d("OverlayViewModel", "Reloading overlay: $overlayId")
                    overlayManager.activateOverlay(
                        map,
                        overlayState.layer,
                        overlayState.opacity,
                        apiService
                    )
                } catch (e: Exception) {
                    AppLog.e("OverlayViewModel", "Failed to reload overlay $overlayId: ${e.message}", e)
                }
            }

            // The count includes overlays whose reload failed.
            AppLog.d("OverlayViewModel", "Reloaded ${overlaysToReload.size} active overlays in order")
        }
    }
}
