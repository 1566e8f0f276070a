/*
 * Captures every argument of one TraceGpxScreen call so the screen can be composed again later
 * with identical inputs. Invoking it passes the stored values back in their declared order.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.LayerViewModel
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import org.maplibre.android.maps.MapView

/** Recomposes [TraceGpxScreen] with the arguments it was first called with. */
internal class TraceGpxScreenLambda2(
    private val mapView: MapView,
    private val android: TraceGpxViewModelAndroid,
    private val layerViewModel: LayerViewModel,
    private val styleUrl: String,
    private val onBack: Function0<Unit>,
    private val onCancel: Function0<Unit>,
    private val onDone: Function0<Unit>,
    private val modifier: Modifier,
    private val showLayers: Boolean,
    private val routes: List<String>,
    private val enabled: Boolean,
    private val apiService: ApiService,
    private val onSave: Function0<Unit>,
    private val initialLat: Double?,
    private val initialLng: Double?,
    private val onLayerPicked: Function1<GpxImportPayload, Unit>,
    private val onError: Function1<com.example.isomaps.model.Layer, Unit>,
    private val selectedLayers: Set<String>,
    private val onSelect: Function1<com.example.isomaps.model.Layer, Unit>,
    private val onFinish: Function0<Unit>,
    changed: Int
) : @Composable () -> Unit {

    /**
     * The call is positional, so the field order must stay aligned with TraceGpxScreen's
     * parameters. onError and onSelect share the type Function1 of Layer, so swapping them would
     * still compile but would send each callback to the other's role.
     */
    @Composable
    override fun invoke() {
        TraceGpxScreen(
            mapView, android, layerViewModel, styleUrl, onBack, onCancel, onDone, modifier, showLayers, routes,
            enabled, apiService, onSave, initialLat, initialLng, onLayerPicked, onError, selectedLayers, onSelect,
            onFinish)
    }
}
