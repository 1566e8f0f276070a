package com.example.isomaps.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.Layer
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.WorldBasePacks
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import java.util.concurrent.ConcurrentHashMap

class LayerViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Resolved through the Application on each access, so no Activity context is held.
     */
    private val context get() = getApplication<Application>().applicationContext

    // FIELD: ETag de la definition des calques
    @Volatile
    private var layersEtag: String? = null

    // FIELD: horodatage du dernier chargement (0 = jamais)
    @Volatile
    private var layersFetchedAt: Long = 0L

    // STATE: calques groupes
    private val _groupedLayers = MutableStateFlow<Map<String, List<Layer>>>(emptyMap())
    val groupedLayers: StateFlow<Map<String, List<Layer>>> = _groupedLayers

    // STATE: liste completes des calques
    private val _layers = MutableStateFlow<List<Layer>>(emptyList())
    val layers: StateFlow<List<Layer>> = _layers

    // STATE: categories repliees
    private val _collapsedCategories = MutableStateFlow<Set<String>>(emptySet())
    val collapsedCategories: StateFlow<Set<String>> = _collapsedCategories

    /**
     * Folds the categories of mutually exclusive layers (base maps: one shows at a time) that the
     * catalogue marks as collapsed by default (category_collapsed); overlay categories are left alone.
     */
    fun collapseExclusiveGroups(layers: List<Layer>) {
        _collapsedCategories.value = _collapsedCategories.value +
            layers.filter { !it.isOverlayLayer && it.categoryCollapsed == true }.mapNotNull { it.category }
    }

    // STATE: messages d'alerte utilisateur
    private val _alertMessage = MutableStateFlow<String?>(null)

    // STATE: etat d'affichage de l'alerte
    private val _showingAlert = MutableStateFlow(false)

    companion object {
        // Rafraichit la definition au plus toutes les 5 minutes
        private const val LAYER_TTL_MS = 5 * 60 * 1000L
    }

    // SECTION: parsing JSON
    private val layersJson = Json {
        // Lets a cache written with extra or since-removed fields still decode.
        ignoreUnknownKeys = true
        isLenient = true
        // Nulls or unknown values fall back to property defaults instead of failing the decode.
        coerceInputValues = true
        encodeDefaults = true
    }

    private val layerSerializer = MapSerializer(
        String.serializer(),
        ListSerializer(Layer.serializer())
    )

    /**
     * Holds the last manifest stamp per key; only "layers" is used here.
     */
    private val manifestStamps = ConcurrentHashMap<String, Any>()

    // Charge les calques depuis le cache local (mode hors ligne)
    private fun loadOfflineLayers(context: Context) {
        val json = context.getSharedPreferences("layers_cache", Context.MODE_PRIVATE)
            .getString("layers_json", null)
        // A null or blank cache leaves the current layer state unchanged.
        if (json == null || json.isBlank()) {
            AppLog.push(
                "D",
                "layerView",
                "Offline: no cache available (null=${json == null}, blank=${json?.isBlank()})",
                null
            )
            return
        }
        AppLog.push("D", "layerView", "Offline: found cache ${json.length} chars", null)
        try {
            // Decoding runs before any assignment, so a corrupt cache keeps the previous layers.
            val grouped = layersJson.decodeFromString(layerSerializer, json)
            _groupedLayers.value = grouped
            // The flat list follows group order, then order within each group.
            _layers.value = grouped.values.flatten()
            // Runs after _layers is set because it reads the new list.
            WorldBasePacks.update(getApplication(), _layers.value)
            AppLog.push("D", "layerView", "Offline: ${_layers.value.size} layers from cache", null)
        } catch (e: Exception) {
            val msg = "Errore caricando layer offline: ${e.message}"
            SentryLogcatAdapter.e("layerView", msg, null)
            AppLog.push("E", "layerView", msg, null)
        }
    }

    /** Loads the layer catalogue if it was never loaded or is older than the TTL. */
    fun load() = refreshLayersIfStale()

    fun fetchLayers() {
        viewModelScope.launch {
            // The catalogue from the backend (a 304 for the same ETag keeps the cache), kept in
            // layers_cache; offline, the cache alone is read.
            try {
                val resp = com.example.isomaps.network.ApiService(context).layerApi.getLayersConditional("layers", layersEtag ?: "")
                resp.body()?.takeIf { resp.isSuccessful }?.let { grouped ->
                    context.getSharedPreferences("layers_cache", Context.MODE_PRIVATE).edit()
                        .putString("layers_json", layersJson.encodeToString(layerSerializer, grouped)).apply()
                    layersEtag = resp.headers()["ETag"]
                }
                if (resp.isSuccessful || resp.code() == 304) layersFetchedAt = System.currentTimeMillis()
            } catch (e: Exception) {
                AppLog.push("E", "layerView", "Layer catalogue fetch failed: ${e.message}", null)
            }
            loadOfflineLayers(context)
        }
    }

    fun refreshLayersIfStale() {
        // With layersFetchedAt at 0, ageMs is the full clock value, so the check below always
        // reloads.
        val ageMs = System.currentTimeMillis() - layersFetchedAt
        // Example: loaded 120000 ms ago, under the 300000 ms TTL, so nothing happens.
        if (layersFetchedAt != 0L && ageMs < LAYER_TTL_MS) return
        AppLog.push(
            "D",
            "layerView",
            "Definition des calques agee de ${ageMs / 1000}s -> rechargement",
            null
        )
        fetchLayers()
    }


    fun refreshLayersIfManifestMoved(canonicalUpdated: String?) {
        val ageMs = System.currentTimeMillis() - layersFetchedAt
        val recent = layersFetchedAt != 0L && ageMs < LAYER_TTL_MS
        // Outside the TTL the manifest stamp is irrelevant, so the age check decides.
        if (!recent) {
            refreshLayersIfStale(); return
        }
        // A null or blank stamp cannot be compared, so it never triggers a reload.
        if (canonicalUpdated.isNullOrBlank()) return

        viewModelScope.launch {
            // Recharge si l'horodatage du manifeste a change
            val last = manifestStamps.put("layers", canonicalUpdated)
            if (canonicalUpdated != last) {
                AppLog.push(
                    "D",
                    "layerView",
                    "Manifest canonique deplace ($last -> $canonicalUpdated) -> rechargement",
                    null
                )
                fetchLayers()
            }
        }
    }

    /** Opens the account's subscriptions page on the web through a single sign-on link. */
    fun openAccoutSubscriptionsSso(context: Context) {
        viewModelScope.launch { LayerViewModelOpenAccoutSubscriptionsSso1(context).openAccoutSubscriptionsSso() }
    }
}
