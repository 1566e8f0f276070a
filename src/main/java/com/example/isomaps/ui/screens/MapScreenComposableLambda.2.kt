/*
 * Calls one of four composables, chosen by a class id that each public constructor fixes, so the
 * stored slots match the casts in invoke. The two flags always land in arg0 and arg1. Lambdas and
 * data share arg2 and arg3, but in differing order per constructor.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.components.ChipsRow
import com.example.isomaps.components.MapLayerItem
import com.example.isomaps.components.SpotCard
import com.example.isomaps.model.Layer
import com.example.isomaps.network.SunEventsResponse
import com.example.isomaps.widget.model.WidgetWeatherData

/**
 * Recomposition lambdas selected by class id. Each one calls its
 * composable again with the captured arguments and the updated
 * `$changed` flags.
 */
class MapScreenComposableLambda private constructor(
    private val classId: Int,
    private val arg0: Boolean,
    private val arg1: Boolean,
    private val arg2: Any?,
    private val arg3: Any?,
    private val changed: Int,
) {
    /**
     * The lambda goes to arg2 and the layer to arg3, matching the else branch's casts.
     */
    constructor(layer: Layer, arg0: Boolean, function: () -> Unit, arg1: Boolean, changed: Int) :
        this(3, arg0, arg1, function, layer, changed)

    /**
     * Data and response keep their order in arg2 and arg3 for ChipsRow.
     */
    constructor(data: WidgetWeatherData, response: SunEventsResponse, arg0: Boolean, arg1: Boolean, changed: Int) :
        this(1, arg0, arg1, data, response, changed)

    /**
     * The data is stored in arg3 and the lambda in arg2.
     */
    constructor(data: WidgetWeatherData, arg0: Boolean, arg1: Boolean, function: () -> Unit, changed: Int) :
        this(2, arg0, arg1, function, data, changed)

    constructor(arg0: Boolean, arg1: Boolean, function: () -> Unit, function1: Function1<*, *>, changed: Int) :
        this(0, arg0, arg1, function, function1, changed)

    @Composable
    operator fun invoke() {

        when (classId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                MapCreateFab(arg2 as (() -> Unit), arg3 as (MapFabAction) -> Unit, arg0, arg1)
            }
            1 -> {
                ChipsRow(arg2 as WidgetWeatherData, arg3 as SunEventsResponse, arg0, arg1)
            }
            2 -> {
                SpotCard(arg3 as WidgetWeatherData, arg0, arg1, arg2 as (() -> Unit))
            }
            else -> {
                // The flags are passed apart: arg1 comes after the lambda.
                MapLayerItem(arg3 as Layer, arg0, arg2 as (() -> Unit), arg1)
            }
        }
    }
}
