/*
 * Sets the reference trace on SharedHikeViewModel without any navigation. The payload kind passes
 * the name and coords to setReferenceTraceFromCoords, and the Hike branches all make the same
 * setReferenceTrace call.
 */
package com.example.isomaps.navigation

import com.example.isomaps.model.Hike
import com.example.isomaps.ui.screens.GpxImportPayload
import com.example.isomaps.viewmodel.SharedHikeViewModel

// kind 0 takes an imported GPX payload, every other kind takes a Hike
class MainNavigationReferenceTraceHandler(
    private val selectedHike: SharedHikeViewModel,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val importPayload = p1 as GpxImportPayload
                selectedHike.setReferenceTraceFromCoords(importPayload.name, importPayload.coords)
            }
            1 -> {
                // The bare cast smart-casts p1 to Hike for the next line; an argument of another
                // type throws before the view model is touched.
                p1 as Hike
                selectedHike.setReferenceTrace(p1)
            }
            2 -> {
                p1 as Hike
                selectedHike.setReferenceTrace(p1)
            }
            else -> {
                p1 as Hike
                selectedHike.setReferenceTrace(p1)
            }
        }
    }
}
