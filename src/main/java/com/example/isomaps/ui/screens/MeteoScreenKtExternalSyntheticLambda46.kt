/*
 * Toggles the current place in the stored favourite cities and then spreads the change. isFavorite
 * chooses between removal and addition. Each path logs a telemetry event, and both paths end with
 * the same steps: refresh the list state from the store, launch a report coroutine and queue a
 * widget worker. Reading the list back from the store means the UI shows what the store holds, not
 * a local edit.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.example.isomaps.model.LocationMB
import com.example.isomaps.model.MeteoBluePlace
import com.example.isomaps.util.AppLaunchReporterReport1
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.util.TelemetryClientEnqueue1
import com.example.isomaps.widget.data.FavoriteCitiesStore
import com.example.isomaps.widget.model.FavoriteCity
import com.example.isomaps.widget.worker.WeatherWidgetWorker

import java.util.Collections

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MeteoScreenKtExternalSyntheticLambda46(
    val location: LocationMB?,
    val isFavorite: Boolean,
    val store: FavoriteCitiesStore,
    val index: Int,
    val cityId: String,
    val scope: CoroutineScope,
    val context: Context,
    val placeState: MutableState<MeteoBluePlace?>,
    val citiesState: MutableState<List<FavoriteCity>>,
    val latState: MutableState<Double>,
    val lonState: MutableState<Double>
) : Function0<Unit> {
    override fun invoke() {
        // The name falls back from the first search result, to the held place, to a fixed label.
        // For example, with no results and a null place it becomes "My Location".
        val name = location?.results?.firstOrNull()?.name ?: placeState.value?.name ?: "My Location"
        if (isFavorite) {
            // Removal uses the id found at index in the current list, so index must be a valid
            // position in citiesState.value, otherwise the lookup throws.
            store.removeCity(citiesState.value[index].id)
            val properties = Collections.singletonMap("action", "remove")
            TelemetryClient.scope.launch(block = TelemetryClientEnqueue1("weather.favoriteChanged", properties, null))
        } else {
            val firstResult = location?.results?.firstOrNull()
            // Altitude comes from the first result whenever one exists; the held place is
            // consulted only when there are no results at all.
            val asl = if (firstResult != null) {
                firstResult.asl
            } else {
                placeState.value?.asl
            }
            // The new entry takes cityId and the current latState and lonState values, not
            // coordinates from the search result.
            store.addCity(FavoriteCity(cityId, name, latState.value, lonState.value, asl))
            val properties = Collections.singletonMap("action", "add")
            TelemetryClient.scope.launch(block = TelemetryClientEnqueue1("weather.favoriteChanged", properties, null))
        }
        citiesState.value = store.getCities()
        // This is launched on the caller's scope, so it runs tied to that scope's lifetime and
        // does not hold up this handler.
        scope.launch(block = AppLaunchReporterReport1(context, 2, null))
        // Let the home-screen widget pick up the changed favorites
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.Builder(WeatherWidgetWorker::class.java).build())
    }
}
