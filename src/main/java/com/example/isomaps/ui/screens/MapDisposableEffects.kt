package com.example.isomaps.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import org.maplibre.android.maps.MapView

/**
 * Disposers that MapLifecycleEffect returns: leaving the composition unregisters the observer
 * that forwards the lifecycle to the MapView. [kind] is the merged-class selector its callers pass.
 */
class MeteoDisposableEffect(
    private val observer: LifecycleObserver,
    private val lifecycle: Lifecycle,
    private val kind: Int,
) : DisposableEffectResult {
    override fun dispose() = lifecycle.removeObserver(observer)
}

class NavHostDisposableEffect(
    private val observer: LifecycleObserver,
    private val lifecycle: Lifecycle,
    private val kind: Int,
) : DisposableEffectResult {
    override fun dispose() = lifecycle.removeObserver(observer)
}

/**
 * For the effects that started and resumed the view themselves: the view is paused and stopped
 * again when they leave, since their observer never sees the owner's stop.
 */
class DialogHostDisposableEffect(
    private val observer: LifecycleObserver,
    private val lifecycle: Lifecycle,
    private val view: MapView,
    private val kind: Int,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
        view.onPause()
        view.onStop()
    }
}
