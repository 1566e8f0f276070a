/*
 * Attaches a MapLifecycleObserver for a MapView to a Lifecycle when the effect runs. It returns a
 * result holding the observer and the lifecycle, so disposal can detach it. classId picks the
 * observer variant, the result type and that result's code. The mapping is not one to one: case 3
 * builds observer 4, and case 4 builds observer 3. From case 5 on, the view is started and resumed
 * at once, and the result also receives the view.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import org.maplibre.android.maps.MapView

class MapLifecycleEffect : Function1<DisposableEffectScope, DisposableEffectResult> {
    private val view: MapView
    private val lifecycle: Lifecycle
    private val classId: Int

    constructor(view: MapView, lifecycle: Lifecycle, classId: Int) {
        this.view = view
        this.lifecycle = lifecycle
        this.classId = classId
    }
    /**
     * Takes the same arguments in swapped order and delegates to the primary constructor.
     */
    constructor(lifecycle: Lifecycle, view: MapView, classId: Int) : this(view, lifecycle, classId)

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = when (classId) {
        // Cases 0, 3 and 4 return MeteoDisposableEffect with codes 2, 4 and 5; cases 1 and 2
        // return NavHostDisposableEffect with 21 and 24.
        0 -> run {
            val obs = MapLifecycleObserver(view, 0)
            lifecycle.addObserver(obs)
            MeteoDisposableEffect(obs, lifecycle, 2)
        }
        1 -> run {
            val obs = MapLifecycleObserver(view, 1)
            lifecycle.addObserver(obs)
            NavHostDisposableEffect(obs, lifecycle, 21)
        }
        2 -> run {
            val obs = MapLifecycleObserver(view, 2)
            lifecycle.addObserver(obs)
            NavHostDisposableEffect(obs, lifecycle, 24)
        }
        3 -> run {
            val obs = MapLifecycleObserver(view, 4)
            lifecycle.addObserver(obs)
            MeteoDisposableEffect(obs, lifecycle, 4)
        }
        4 -> run {
            val obs = MapLifecycleObserver(view, 3)
            lifecycle.addObserver(obs)
            MeteoDisposableEffect(obs, lifecycle, 5)
        }
        5 -> run {
            // The view is started and resumed before the observer is added; an observer added to
            // an already started lifecycle also receives the lifecycle events it missed.
            view.onStart()
            view.onResume()
            val obs = MapLifecycleObserver(view, 5)
            lifecycle.addObserver(obs)
            DialogHostDisposableEffect(obs, lifecycle, view, 6)
        }
        else -> run {
            view.onStart()
            view.onResume()
            val obs = MapLifecycleObserver(view, 6)
            lifecycle.addObserver(obs)
            DialogHostDisposableEffect(obs, lifecycle, view, 8)
        }
    }
}
