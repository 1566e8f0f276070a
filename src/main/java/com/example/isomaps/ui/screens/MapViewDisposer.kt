package com.example.isomaps.ui.screens

import android.content.Context
import android.view.ViewGroup
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import org.maplibre.android.maps.MapView

/**
 * Lambdas over the map screen's [MapView]. Class id 0 is a
 * `DisposableEffect` body that returns the dispose handle for the view.
 * Every other id takes a [Context] and returns the held view.
 */
class MapViewDisposer(private val view: MapView, private val classId: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                // The cast only checks the argument type; the scope itself is not read.
                p1 as DisposableEffectScope
                // On dispose the shared view leaves its old host, so the next AndroidView can take it.
                return object : DisposableEffectResult { override fun dispose() { (view.parent as? ViewGroup)?.removeView(view) } }
            }
            else -> {
                p1 as Context
                // A screen that was handed the shared view (the activity detail) may still hold it while it leaves.
                (view.parent as? ViewGroup)?.removeView(view)
            }
        }
        // Every id other than 0 returns the same held view, so no new view is ever created here.
        return view
    }
}
