/*
 * Holds an activity id, an optional map, an optional API service and a selection callback, and on
 * invoke passes them unchanged to ActivitySegmentsSection.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.model.ActivitySegmentEffort
import com.example.isomaps.network.ApiService
import org.maplibre.android.maps.MapLibreMap

private class ActivitySegmentsSectionContent(
    private val activityId: Int,
    private val mapLibreMap: MapLibreMap?,
    private val apiService: ApiService?,
    private val onSegmentSelected: (ActivitySegmentEffort?) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Only callable from a composable context, because invoke is itself marked composable.
        ActivitySegmentsSection(
            activityId,
            mapLibreMap,
            apiService,
            onSegmentSelected,
        )
    }
}
