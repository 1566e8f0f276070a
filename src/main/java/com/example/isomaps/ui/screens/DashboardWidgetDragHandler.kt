/*
 * Drives drag-to-reorder and drag-to-delete for one dashboard widget through shared Compose state.
 * Drag start records the widget id and its top-left corner from widgetBounds, and clears the
 * offset, trash and hover values. Each vertical move adds to the offset and checks whether the
 * widget's centre lies over the trash bounds or over another widget. Drag end either removes the
 * widget or moves it to the hovered widget's index through the view model. Both end and cancel
 * reset the shared state so no stale drag remains.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.example.isomaps.model.DashboardWidgetItem
import com.example.isomaps.viewmodel.DashboardUiState
import com.example.isomaps.viewmodel.DashboardViewModel

class DashboardWidgetDragHandler(
    private val widget: DashboardWidgetItem,
    private val widgetBounds: SnapshotStateMap<String, Rect>,
    private val haptic: HapticFeedback,
    private val draggedWidgetId: MutableState<String?>,
    private val dragStartPos: MutableState<Offset>,
    private val dragOffset: MutableState<Offset>,
    private val isOverTrash: MutableState<Boolean>,
    private val hoverTargetId: MutableState<String?>,
    private val vm: DashboardViewModel,
    private val uiState: MutableState<DashboardUiState>,
    private val trashBounds: MutableState<Rect?>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onDragStart = {
                draggedWidgetId.value = widget.id
                dragStartPos.value = widgetBounds[widget.id]?.topLeft ?: Offset.Zero
                dragOffset.value = Offset.Zero
                isOverTrash.value = false
                hoverTargetId.value = null
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            },
            onDragEnd = {
                val draggedId = draggedWidgetId.value
                if (draggedId != null) {
                    // The trash takes priority over any reorder target; onVerticalDrag already
                    // cleared hoverTargetId while the centre was over the trash.
                    if (isOverTrash.value) {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        vm.removeWidget(draggedId)
                    } else {
                        val targetId = hoverTargetId.value
                        // Dropping a widget on itself or on empty space leaves the order
                        // unchanged.
                        if (targetId != null && targetId != draggedId) {
                            val widgets = uiState.value.widgets
                            val fromIndex = widgets.indexOfFirst { it.id == draggedId }
                            val toIndex = widgets.indexOfFirst { it.id == targetId }
                            // Both indices come from the current uiState list; if either id is
                            // missing from it, the move is skipped.
                            if (fromIndex >= 0 && toIndex >= 0) {
                                vm.moveWidget(fromIndex, toIndex)
                            }
                        }
                    }
                }
                draggedWidgetId.value = null
                dragOffset.value = Offset.Zero
                isOverTrash.value = false
                hoverTargetId.value = null
            },
            onDragCancel = {
                draggedWidgetId.value = null
                dragOffset.value = Offset.Zero
                isOverTrash.value = false
                hoverTargetId.value = null
            },
            onVerticalDrag = { change, dragAmount ->
                val draggedId = draggedWidgetId.value
                if (draggedId != null) {
                    // The change is consumed only while this widget is being dragged, so other
                    // pointer handlers see it as already used.
                    change.consume()
                    dragOffset.value += Offset(0f, dragAmount)
                    // Centre of the dragged widget at its current position
                    val rect = widgetBounds[draggedId]
                    // If the widget has no bounds, the centre test uses its top-left corner
                    // instead.
                    val halfSize = if (rect != null) Offset(rect.width / 2f, rect.height / 2f) else Offset.Zero
                    // For example, a 200×100 widget starting at (0, 300) and dragged down 50 has
                    // its centre at (100, 400).
                    val center = dragStartPos.value + halfSize + dragOffset.value
                    val overTrash = trashBounds.value?.contains(center) == true
                    // Haptic feedback fires only on entering the trash, not on every move inside
                    // it.
                    if (overTrash && !isOverTrash.value) {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    }
                    isOverTrash.value = overTrash
                    // The first other widget whose bounds contain the centre becomes the target,
                    // so the map's iteration order decides overlaps.
                    hoverTargetId.value = if (overTrash) null
                    else widgetBounds.entries.firstOrNull { it.key != draggedId && it.value.contains(center) }?.key
                }
            }
        )
    }
}
