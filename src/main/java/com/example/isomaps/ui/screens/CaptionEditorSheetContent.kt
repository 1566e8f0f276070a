/*
 * Packs the caption editor's hike, media item, list, service and callbacks into one object whose
 * composable invoke renders FlyoverCaptionEditorSheet with them unchanged.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.FlyoverComposerMediaDto

class CaptionEditorSheetContent(
    private val hike: Hike,
    private val dto: FlyoverComposerMediaDto,
    private val list: List<*>,
    private val service: ApiService,
    private val onDone: () -> Unit,
    private val onChange: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Each property is read once into a local, and the locals are passed in constructor order.
        val hike = hike
        val dto = dto
        val list = list
        val service = service
        val onDone = onDone
        val onChange = onChange
        FlyoverCaptionEditorSheet(hike, dto, list, service, onDone, onChange)
    }
}
