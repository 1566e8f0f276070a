package com.example.isomaps.ui.screens

import android.app.PendingIntent
import android.location.Location
import android.os.Looper
import org.maplibre.android.location.engine.LocationEngine
import org.maplibre.android.location.engine.LocationEngineCallback
import org.maplibre.android.location.engine.LocationEngineRequest
import org.maplibre.android.location.engine.LocationEngineResult

/**
 * A location engine that forwards every call to [delegate] and hands each location it delivers
 * (possibly null) to [onLocation] before the map's own callback gets it.
 */
class ForwardingLocationEngine(
    private val delegate: LocationEngine,
    private val onLocation: (Location?) -> Unit,
) : LocationEngine {
    private val wrapped = HashMap<LocationEngineCallback<LocationEngineResult>, LocationEngineCallback<LocationEngineResult>>()

    private fun wrap(callback: LocationEngineCallback<LocationEngineResult>) =
        wrapped.getOrPut(callback) {
            object : LocationEngineCallback<LocationEngineResult> {
                override fun onSuccess(result: LocationEngineResult?) {
                    onLocation(result?.lastLocation)
                    callback.onSuccess(result)
                }
                override fun onFailure(exception: Exception) = callback.onFailure(exception)
            }
        }

    override fun getLastLocation(callback: LocationEngineCallback<LocationEngineResult>) =
        delegate.getLastLocation(wrap(callback))

    override fun requestLocationUpdates(request: LocationEngineRequest, callback: LocationEngineCallback<LocationEngineResult>, looper: Looper?) =
        delegate.requestLocationUpdates(request, wrap(callback), looper)

    override fun requestLocationUpdates(request: LocationEngineRequest, pendingIntent: PendingIntent?) =
        delegate.requestLocationUpdates(request, pendingIntent)

    override fun removeLocationUpdates(callback: LocationEngineCallback<LocationEngineResult>) {
        delegate.removeLocationUpdates(wrapped.remove(callback) ?: callback)
    }

    override fun removeLocationUpdates(pendingIntent: PendingIntent?) = delegate.removeLocationUpdates(pendingIntent)
}
