/*
 * Stores a single argument into one shared MutableState, with the classId given at construction
 * choosing how the argument is cast, trimmed or converted first. Most ids store it unchanged; some
 * cap string length, turn layout coordinates into root-space positions or bounds, or widen a
 * Float. Id 0 instead reads the state as a list and emits lazy-list items without writing to the
 * state.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.toSize
import com.example.isomaps.components.SentSharesItemProvider

/**
 * Shared single-argument callbacks that write into [state]; [classId] selects the variant.
 */
class FaqScreenLambda4(
    private val classId: Int,
    private val state: MutableState<Any?>
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> {
                // Both casts must hold: the argument must be a LazyListScope and the state must
                // already hold a List, or a ClassCastException is thrown.
                val content = p1 as LazyListScope
                val value = state.value as List<*>
                // With null keys, items are identified by index, so a 5-element list yields items
                // 0 to 4.
                content.items(
                    count = value.size,
                    key = null,
                    contentType = SentSharesItemProvider(value, 28),
                    itemContent = composableLambdaInstance(-632812321, true, FaqSectionItemContent(value, 0)) as @Composable LazyItemScope.(Int) -> Unit
                )
            }
            1 -> {
                state.value = p1
            }
            3 -> {
                val toRoot = (p1 as LayoutCoordinates).localToRoot(Offset.Zero)
                state.value = Offset(toRoot.x, toRoot.y)
            }
            2 -> {
                val coordinates = p1 as LayoutCoordinates
                // For example, a root-space origin of (10,20) with size 100x40 gives
                // Rect(10,20,110,60).
                state.value = Rect(
                    offset = coordinates.localToRoot(Offset.Zero),
                    size = coordinates.size.toSize()
                )
            }
            5 -> {
                // Longer strings are dropped and the old value is kept, while a string of exactly
                // 300 characters is accepted.
                if ((p1 as String).length <= 300) state.value = p1
            }
            4, 6, 7, 8, 9, 10 -> {
                state.value = p1
            }
            11, 12, 13 -> {
                state.value = p1
            }
            14 -> {
                // A 200-character string keeps its first 120 characters, and shorter ones pass
                // unchanged.
                state.value = (p1 as String).take(120)
            }
            15 -> {
                state.value = (p1 as String).take(120)
            }
            16 -> {
                state.value = if ((p1 as String).length > 160) p1.take(160) else p1
            }
            17 -> {
                // Readers of this state receive a Double, not the Float that was passed in.
                state.value = (p1 as Float).toDouble()
            }
            18 -> {
                state.value = p1
            }
            19 -> {
                state.value = p1
            }
            20 -> {
                state.value = p1
            }
            21 -> {
                state.value = p1
            }
            22 -> {
                state.value = p1
            }
            23 -> {
                state.value = p1
            }
            24 -> {
                state.value = p1
            }
            25 -> {
                state.value = p1
            }
            26 -> {
                state.value = p1
            }
            27 -> {
                state.value = p1
            }
            else -> {
                state.value = p1
            }
        }
    }
}
