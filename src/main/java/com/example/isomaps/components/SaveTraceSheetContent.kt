/*
 * Holds the save-sheet inputs (service, trace points, coordinates, callbacks, and the saved and
 * saving values) and passes them in the same order to SaveTraceSheet when invoked during
 * composition.
 */
package com.example.isomaps.components

import androidx.compose.runtime.Composable
import com.example.isomaps.network.ApiService

internal class SaveTraceSheetContent(
    private val service: ApiService,
    private val trace: List<Any?>,
    private val latitude: Double,
    private val longitude: Double,
    private val onSave: () -> Unit,
    private val onSaved: (Any?, Any?) -> Unit,
    private val onDismiss: () -> Unit,
    private val saved: Int?,
    private val saving: String?
) {
    @Composable
    operator fun invoke() {
        SaveTraceSheet(service, trace, latitude, longitude, onSave, onSaved, onDismiss, saved, saving)
    }
}
