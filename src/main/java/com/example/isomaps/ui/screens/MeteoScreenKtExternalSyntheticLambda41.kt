/*
 * Builds the rows of a lazy list for a weather forecast screen. It adds one row per forecast
 * entry, then an optional footer row, then a further row when climate normals are ready. invoke
 * registers items in that fixed order, so forecast rows always come first. The captured forecast
 * data, view model and mutable states are passed unchanged to the row content.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import com.example.isomaps.model.LocationMB
import com.example.isomaps.model.WeatherForecastMB
import com.example.isomaps.viewmodel.WeatherViewModel

class MeteoScreenKtExternalSyntheticLambda41(
    val forecast: List<*>,
    val onClick: Boolean,
    val state1: WeatherForecastMB?,
    val state2: String?,
    val state3: LocationMB?,
    val state4: WeatherViewModel,
    val state5: Boolean,
    val state6: Boolean,
    val state7: MutableState<*>,
    val state8: MutableState<*>,
    val state9: MutableState<*>,
    val state10: MutableState<*>,
    val state11: () -> Unit
) : Function1<LazyListIntervalContent, Unit> {
    override fun invoke(expected: LazyListIntervalContent) {
        val size = forecast.size
        val contentType = FriendsScreenKtFriendsListTabLambda62Lambda61InlinedItemsDefault3(forecast, 20)
        val itemContent = FolderDetailScreenKtFolderDetailScreenLambda107Lambda106Lambda105Lambda104InlinedItemsDefault8(
            forecast,
            state2,
            state3,
            state4,
            state1,
            state5,
            state6,
            state7,
            state8,
            state9,
            state10
        )
        // Keys are passed as null, so each row is identified only by its position in forecast.
        expected.items(size, null, contentType, ComposableLambdaImpl(true, -1091073711, itemContent))
        // Extra trailing item, only added while the flag is false
        if (!onClick) {
            // The footer content receives state11 as its callback.
            val footer = MeteoScreenKtExternalSyntheticLambda52(1, state11)
            expected.item(content = ComposableLambdaImpl(true, 1826731742, footer))
        }
        // Safe calls make this false when state1 or its climateNormals is null, and only the exact
        // status "ready" adds the row.
        if (state1?.climateNormals?.status == "ready") {
            expected.item(content = ComposableSingletonsMapScreenKt.lambda459624341)
        }
    }
}
