/*
 * Stores the panel's flags, callbacks and body so that GpxProfilePanel can be called from anywhere
 * a composable function value is accepted. Nothing is computed here, and each stored value is
 * forwarded on every invocation.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

// Runs GpxProfilePanel again with the captured arguments.
private class GpxProfilePanelContent(
    private val payload:                GpxImportPayload,
    private val isFullscreenProfile:    Boolean,
    private val isGpxProfileExpanded:   Boolean,
    private val showGpxProfile:         () -> Unit,
    private val hideGpxProfile:         () -> Unit,
    private val body:                   @Composable () -> Unit,
    private val setProfileDragging:     () -> Unit,
    private val clearProfileDragging:   () -> Unit,
    private val onMinimizedPointerDown: () -> Unit,
    private val onMinimizedPointerMove: () -> Unit,
    private val isProfileDragging:      Boolean,
    private val isMinimized:            Boolean,
    private val minimizedRevision:      Long?,
) : @Composable () -> Unit {
    /**
     * Several names change on the way. isFullscreenProfile and isGpxProfileExpanded become
     * isFullscreen and isExpanded, the show and hide callbacks become onExpand and onCollapse, the
     * drag setters become onSheetDragStart and onSheetDragEnd, and body becomes panelBody. A null
     * minimizedRevision is passed as it is.
     */
    @Composable
    override fun invoke() = GpxProfilePanel(
        payload                = payload,
        isFullscreen           = isFullscreenProfile,
        isExpanded             = isGpxProfileExpanded,
        onExpand               = showGpxProfile,
        onCollapse             = hideGpxProfile,
        panelBody              = body,
        onSheetDragStart       = setProfileDragging,
        onSheetDragEnd         = clearProfileDragging,
        onMinimizedPointerDown = onMinimizedPointerDown,
        onMinimizedPointerMove = onMinimizedPointerMove,
        isDragging             = isProfileDragging,
        isMinimized            = isMinimized,
        minimizedRevision      = minimizedRevision,
    )
}
