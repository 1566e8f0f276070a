package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import com.example.isomaps.model.Hike
import com.example.isomaps.model.HikePoint
import com.example.isomaps.util.GpxCoord
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Shared between the navigation destinations: the hike opened in a detail screen and the
 * reference trace shown on the map. Callers write the backing flows directly to clear them.
 */
class SharedHikeViewModel : ViewModel() {
    val _selectedHike = MutableStateFlow<Hike?>(null)
    val selectedHike: StateFlow<Hike?> = _selectedHike.asStateFlow()

    val _referenceTrace = MutableStateFlow<Hike?>(null)
    val referenceTrace: StateFlow<Hike?> = _referenceTrace.asStateFlow()

    fun setSelectedHike(hike: Hike?) {
        _selectedHike.value = hike
    }

    fun selectHike(hike: Hike) {
        _selectedHike.value = hike
    }

    fun setReferenceTrace(hike: Hike) {
        _referenceTrace.value = hike
    }

    /** An imported GPX has no server id: it becomes a Hike holding only its name and points. */
    fun setReferenceTraceFromCoords(name: String, coords: List<GpxCoord>) {
        _referenceTrace.value = Hike(
            name = name,
            points = coords.map { c -> HikePoint(lat = c.lat, lng = c.lon, elevation = c.ele, time = c.time) },
        )
    }
}
