/*
 * Bundles the profile panel's inputs into one object that can stand wherever a composable function
 * value is expected, and hands them to GpxProfilePanelBodyContent on each invocation. Every
 * constructor value goes through unchanged under the same parameter name, so adding an input means
 * extending both the constructor and the call. Plain values such as the flags, the point list and
 * totalKm are fixed when the object is built, so a changed value needs a new instance.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.example.isomaps.model.MetricDef
import com.example.isomaps.network.RouteProfileService

// Body content of the profile panel.
private class GpxProfilePanelBody(
    private val isViewMode:       Boolean,
    private val coordInfo:        ProfPoint?,
    private val fullMode:         Boolean,
    private val gpxProfile:       List<ProfPoint>,
    private val lockedIdx:        Boolean,
    private val totalKm:          Float,
    private val vertExagKm:       Double,
    private val payload:          GpxImportPayload,
    private val onSelectClimbs:   () -> Unit,
    private val onClearSelection: () -> Unit,
    private val onSnowMode:       () -> Unit,
    private val surfaceRevealed:  Boolean,
    private val onSurfaceMode:    () -> Unit,
    private val editRefMetrics:   MutableState<Map<String, MetricDef>>,
    private val editRefInfo:      MutableState<RefMetricInfo?>,
    private val editRefDraft:     MutableState<String>,
    private val viewRefMetrics:   MutableState<Map<String, MetricDef>>,
    private val editChipMetrics:  MutableState<Map<String, MetricDef>>,
    private val adjCtxMetrics:    MutableState<Map<String, MetricDef>>,
    private val climateMetrics:   MutableState<Map<String, MetricDef>>,
    private val climateForecast:  MutableState<RouteProfileService.Forecast?>,
    private val coverageState:    MutableState<*>,
    private val surfaceState:     MutableState<*>,
    private val snowState:        MutableState<*>,
    private val legendState:      MutableState<*>,
    private val scrubState:       MutableState<*>,
    private val onClearInfo:      () -> Unit,
    private val climateDrawMode:  MutableState<*>,
) : @Composable () -> Unit {
    // The MutableState holders are passed as the same objects, not as their current values. The
    // callee therefore reads the caller's state directly and can write through the typed ones. The
    // six star-projected holders, coverageState to scrubState plus climateDrawMode, can only be
    // read as Any? through this type, because their setter accepts Nothing.
    @Composable
    override fun invoke() = GpxProfilePanelBodyContent(
        isViewMode       = isViewMode,
        coordInfo        = coordInfo,
        fullMode         = fullMode,
        gpxProfile       = gpxProfile,
        lockedIdx        = lockedIdx,
        totalKm          = totalKm,
        vertExagKm       = vertExagKm,
        payload          = payload,
        onSelectClimbs   = onSelectClimbs,
        onClearSelection = onClearSelection,
        onSnowMode       = onSnowMode,
        surfaceRevealed  = surfaceRevealed,
        onSurfaceMode    = onSurfaceMode,
        editRefMetrics   = editRefMetrics,
        editRefInfo      = editRefInfo,
        editRefDraft     = editRefDraft,
        viewRefMetrics   = viewRefMetrics,
        editChipMetrics  = editChipMetrics,
        adjCtxMetrics    = adjCtxMetrics,
        climateMetrics   = climateMetrics,
        climateForecast  = climateForecast,
        coverageState    = coverageState,
        surfaceState     = surfaceState,
        snowState        = snowState,
        legendState      = legendState,
        scrubState       = scrubState,
        onClearInfo      = onClearInfo,
        climateDrawMode  = climateDrawMode,
    )
}
