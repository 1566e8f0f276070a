/*
 * Undoes one registration when a Compose DisposableEffect leaves, with classId choosing how
 * resumeOwner and observer are cast and released. Ids 0, 3 and 6 remove an observer from a
 * LifecycleOwner's lifecycle, and 2, 4 and 5 remove one from a Lifecycle directly. Id 1
 * unregisters ComponentCallbacks from a Context, 7 resets map state, and 8 removes a map click
 * listener. The arguments must match the types the chosen id casts to, or dispose throws
 * ClassCastException.
 */
package com.example.isomaps.ui.screens

import android.content.ComponentCallbacks
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import org.maplibre.android.maps.MapLibreMap

internal class MeteoScreenDisposable(
    private val classId: Int,
    private val resumeOwner: Any,
    private val observer: Any
) : DisposableEffectResult {
    override fun dispose() {
        when (classId) {
            // Ids 0, 3 and 6 take the same path.
            0 -> (resumeOwner as LifecycleOwner).lifecycle.removeObserver(
                observer as LifecycleObserver
            )

            1 -> (resumeOwner as Context).unregisterComponentCallbacks(
                observer as ComponentCallbacks
            )

            // Ids 2, 4 and 5 take the same path.
            2 -> (resumeOwner as Lifecycle).removeObserver(
                observer as LifecycleObserver
            )

            3 -> (resumeOwner as LifecycleOwner).lifecycle.removeObserver(
                observer as LifecycleObserver
            )

            4 -> (resumeOwner as Lifecycle).removeObserver(
                observer as LifecycleObserver
            )

            5 -> (resumeOwner as Lifecycle).removeObserver(
                observer as LifecycleObserver
            )

            6 -> (resumeOwner as LifecycleOwner).lifecycle.removeObserver(
                observer as LifecycleObserver
            )

            // Both the view model's map reference and the boolean state are reset, so nothing
            // keeps holding the map after disposal.
            7 -> {
                (resumeOwner as TraceGpxViewModelAndroid).mapLibreMap = null
                (observer as MutableState<Boolean>).value = false
            }

            8 -> {
                // Removal needs the same listener instance that was added, which is why the
                // observer is carried here.
                val listener = observer as MapLibreMap.OnMapClickListener
                (resumeOwner as MapLibreMap).removeOnMapClickListener(listener)
            }

            else -> (resumeOwner as Lifecycle).removeObserver(
                observer as LifecycleEventObserver
            )
        }
    }
}
