/*
 * Installs a pointer-input gesture detector on the map screen, chosen by classId. With 0, it
 * detects horizontal drags, and the start, move and end callbacks share one float accumulator.
 * With 1, it detects taps. Any other value installs no detector. arg0 and arg1 are cast to
 * whatever the chosen branch needs, so a mismatched pair fails when the handler runs, not when it
 * is constructed.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.example.isomaps.ui.HorizontalDragEndLambda
import kotlin.jvm.internal.Ref

public class MapScreenGestureHandler(
    private val classId: Int,
    private val arg0: Any?,
    private val arg1: Any?
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        when (classId) {
            0 -> {
                // Accumulated horizontal drag distance of the current gesture
                val dragTotal = Ref.FloatRef()
                detectHorizontalDragGestures(
                    onDragStart = HorizontalDragStartLambda(dragTotal, 2),
                    onDragEnd = HorizontalDragEndLambda(this, arg0 as List<*>, dragTotal, arg1 as MutableIntState, 18),
                    onHorizontalDrag = HorizontalDragMoveLambda(dragTotal, 2)
                )
            }
            1 -> detectTapGestures(
                onTap = TransitionAnimateToLambda(21, arg0 as MutableState<*>, arg1 as Function1<*, *>)
            )
        }
    }
}
