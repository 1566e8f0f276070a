/*
 * Runs one of two confirm handlers, chosen by classId: queuing an offline map download for the
 * chosen center, radius and layers, or starting the goals request. The public constructors pack
 * their arguments into five state slots and five value slots, and invoke() casts them back by the
 * same mapping. The offline branch builds one DownloadConfig per selected layer, all sharing a new
 * zone id. It replaces the view model's zone queue and counters, then stores the last center and
 * radius and closes the sheet. The goals branch raises loading, clears the result and hands the
 * states to a coroutine.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.isomaps.manager.saveOfflineOverlayStyle
import com.example.isomaps.model.DownloadConfig
import com.example.isomaps.model.Layer
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.util.TelemetryClientEnqueueCoroutine
import com.example.isomaps.viewmodel.OfflineMapViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.maplibre.android.geometry.LatLng

// Confirm actions of the offline map and goals screens sharing one class; classId selects the action.
@Suppress("UNCHECKED_CAST")
internal class MapScreenConfirmAction private constructor(
    private val classId: Int,
    private val firstValue: Any?,
    private val secondValue: Any?,
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>,
    private val thirdState: MutableState<Any?>,
    private val fourthState: MutableState<Any?>,
    private val thirdValue: Any?,
    private val scope: CoroutineScope,
    private val context: Context,
    private val fifthState: MutableState<Any?>,
    private val fourthValue: Any?,
    private val fifthValue: Any?,
) : () -> Unit {

    /**
     * Offline download confirm (classId 0): dialog, center, radius and name are states one to
     * four, and lastCenterState is the fifth. layers, model, selectedUrls, lastRadiusState and
     * sheetState fill the value slots in that order.
     */
    constructor(
        layers: List<Layer>,
        model: OfflineMapViewModel,
        dialogState: MutableState<*>,
        centerState: MutableState<*>,
        radiusState: MutableState<*>,
        nameState: MutableState<*>,
        selectedUrls: SnapshotStateList<String>,
        scope: CoroutineScope,
        context: Context,
        lastCenterState: MutableState<*>,
        lastRadiusState: MutableState<*>,
        sheetState: MutableState<*>,
    ) : this(
        0, layers, model, dialogState as MutableState<Any?>, centerState as MutableState<Any?>,
        radiusState as MutableState<Any?>, nameState as MutableState<Any?>, selectedUrls, scope, context,
        lastCenterState as MutableState<Any?>, lastRadiusState, sheetState
    )

    /**
     * Goals confirm (classId 1, handled by the else branch): loading and result are the first two
     * states and the three extra states are the rest. secondCallback lands in thirdValue and
     * firstCallback in fifthValue, so the two are swapped relative to their parameter order.
     */
    constructor(
        scope: CoroutineScope,
        loadingState: MutableState<*>,
        resultState: MutableState<*>,
        service: ApiService,
        firstNumber: Int?,
        secondNumber: Int?,
        context: Context,
        firstCallback: () -> Unit,
        secondCallback: () -> Unit,
        firstExtraState: MutableState<*>,
        secondExtraState: MutableState<*>,
        thirdExtraState: MutableState<*>,
    ) : this(
        1, service, firstNumber, loadingState as MutableState<Any?>, resultState as MutableState<Any?>,
        firstExtraState as MutableState<Any?>, secondExtraState as MutableState<Any?>, secondCallback, scope,
        context, thirdExtraState as MutableState<Any?>, secondNumber, firstCallback
    )

    override fun invoke() {
        when (classId) {
            0 -> {
                val layers = firstValue as List<Layer>
                val model = secondValue as OfflineMapViewModel
                val selectedUrls = thirdValue as SnapshotStateList<String>
                val lastRadiusState = fourthValue as MutableState<Any?>
                val sheetState = fifthValue as MutableState<Any?>
                // The dialog closes before any check, so a confirm without a center or any layers
                // still dismisses it.
                firstState.value = false
                val position = secondState.value as LatLng?
                val rayon    = (thirdState.value as Number).toDouble()
                // A blank name becomes null and is used as both regionName and zoneName.
                val nom      = (fourthState.value as String).ifBlank { null }
                // Only layers whose url is in selectedUrls are kept. A layer with a null url never
                // equals a selected string, which is why requireNonNull below holds.
                val layersOffline = layers.filter { it.url in selectedUrls }
                if (position != null && layersOffline.isNotEmpty()) {
                    // One random id is shared by every config from this confirmation, tying the
                    // per-layer downloads into a single zone.
                    val zoneId = java.util.UUID.randomUUID().toString()
                    layersOffline.filter { it.isOverlayLayer }
                        .forEach { layer ->
                            layer.url?.let {
                                // Each overlay style is saved on the IO dispatcher in its own
                                // coroutine and is not awaited, so it runs alongside the queue
                                // started below.
                                scope.launch(Dispatchers.IO) { saveOfflineOverlayStyle(it, context) }
                            }
                        }

                    // Every config starts at zoom 6; overlay layers stop at 14 and the others at
                    // 16. Three selected layers, two of them overlays, give three configs, two of
                    // which have maxZoom 14.
                    val zones = layersOffline.mapIndexed { index, layer ->
                            DownloadConfig(
                                layerId     = java.util.Objects.requireNonNull<String>(layer.url),
                                centerLat   = position.latitude,
                                centerLng   = position.longitude,
                                radiusKm    = rayon,
                                minZoom     = 6,
                                maxZoom     = if (layer.isOverlayLayer) 14 else 16,
                                regionName  = nom,
                                zoneId      = zoneId,
                                zoneName    = nom,
                                layerName   = layer.name,
                            )
                        }

                    val prevZones = model.zoneQueue
                    if (zones.isNotEmpty()) {
                        TelemetryClient.scope.launch(
                            block = TelemetryClientEnqueueCoroutine("offline.preparationStarted", emptyMap(), null)
                        )
                        // The queue is cleared before adding, so zones left from an earlier
                        // confirmation are dropped. The counters restart at 0 of zones.size, and
                        // the zone name comes from the first config, all before
                        // launchNextZoneConfig is called.
                        prevZones.clear()
                        prevZones.addAll(zones)
                        model._zoneTotal.value = zones.size
                        model._zoneDoneCount.value = 0
                        model._zoneBackgrounded.value = false
                        model.zoneName = zones.firstOrNull()?.zoneName
                        model.launchNextZoneConfig()
                    }
                }
                // These steps run whether or not a download started: lastCenterState receives the
                // position even when it is null, and the radius is read again from radiusState.
                fifthState.value = position
                lastRadiusState.value = (thirdState.value as Number).toDouble()
                sheetState.value = false
                // The center is cleared last; position was already copied into a local, so the
                // values stored above are unaffected.
                secondState.value = null
            }
            else -> {
                val service = firstValue as ApiService
                val firstNumber = secondValue as Int?
                val secondNumber = fourthValue as Int?
                val firstCallback = fifthValue as () -> Unit
                val secondCallback = thirdValue as () -> Unit
                // Loading rises and the previous result is cleared before the coroutine starts.
                // Both states are handed to it along with the three extra states and both
                // callbacks.
                firstState.value = true
                secondState.value = null
                scope.launch(
                    block = GoalsScreenKtObjectifsScreenCoroutine(
                        service, firstNumber, secondNumber, context, firstCallback, secondCallback, thirdState,
                        fourthState, fifthState, secondState, firstState, null
                    )
                )
            }
        }
    }
}
