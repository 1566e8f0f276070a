package com.example.isomaps.components

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Glisser vertical d'une ligne de couche : le drag démarre sur [layerId],
 * les déplacements passent par [onMove] et la fin du geste valide via [onCommit].
 */
internal suspend fun PointerInputScope.overlayReorderGesture(
    layerId: String,
    draggedKey: MutableState<String?>,
    dragOffsetY: MutableState<Float>,
    onCommit: () -> Unit,
    rowHeightPx: Float,
    onMove: (Int, Int) -> Unit,
    currentItems: MutableState<List<Triple<String, *, *>>>,
) {
    detectVerticalDragGestures(
        onDragStart = {
            draggedKey.value = layerId
            dragOffsetY.value = 0f
        },
        onDragEnd = {
            onCommit()
            draggedKey.value = null
            dragOffsetY.value = 0f
        },
        onDragCancel = {
            draggedKey.value = null
            dragOffsetY.value = 0f
        },
        onVerticalDrag = OverlayReorderDragCallback(
            rowHeightPx,
            onMove,
            dragOffsetY,
            currentItems,
            draggedKey,
        ),
    )
}
