/*
 * Each instance is a Function1 bound to one untyped MutableState, and kind selects how the
 * argument becomes the state's new value. Most kinds cast the argument and store it directly. Some
 * derive a value: a layout width, a size turned into an IntOffset, a focus flag, or a toggled
 * index. Kind 2 writes nothing; it reads the state as a ridge list and draws into the DrawScope it
 * receives. The caller must pair each kind with a state and argument of matching type, or a
 * ClassCastException is thrown.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

import com.example.isomaps.components.drawMountainRanges
import com.example.isomaps.model.Comment
import com.example.isomaps.network.HorizonRidge
import com.example.isomaps.ui.components.EtatRelief
import com.example.isomaps.util.ArCalage
import com.example.isomaps.util.ChampVision

import kotlin.math.roundToInt

class ARPeaksStateSetter(
    private val kind: Int,
    private val intState: MutableState<Any?>,
) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> {
                val vision = p0 as ChampVision
                intState.value = vision
            }
            1 -> {
                // Stores the measured width in pixels, not the coordinates object.
                intState.value = (p0 as LayoutCoordinates).size.width
            }
            2 -> {
                val drawScope = p0 as DrawScope
                val ridges = intState.value as List<HorizonRidge>?
                val colors = listOf(
                    Color(0xFFBFDBFF).copy(alpha = 0.10f), // Tons bleutés
                    Color(0xFF7FA8DE).copy(alpha = 0.11f),
                    Color(0xFF1E5AA8).copy(alpha = 0.12f),
                    Color(0xFF1A5298).copy(alpha = 0.14f),
                    Color(0xFF164A8C).copy(alpha = 0.16f)
                )

                // Real ridges are drawn only when there are 2 to 6 of them. Any other count, or
                // null, falls back to the fixed profile.
                if (ridges != null && ridges.size in 2..6) {
                    ridges.forEachIndexed { index, ridge ->
                        val colorIndex = if (ridges.size <= 1) {
                            colors.lastIndex
                        } else {
                            (index * (colors.lastIndex).toFloat() / (ridges.lastIndex).toFloat()).roundToInt()
                                .coerceIn(0, colors.lastIndex)
                        }
                        val color = colors[colorIndex]
                        // Points with fewer than two coordinates are dropped; coordinates past the
                        // second are ignored.
                        val points = ridge.points
                            .mapNotNull { point ->
                                if (point.size >= 2) point[0].toFloat() to point[1].toFloat() else null
                            }

                        // Ridges are drawn in list order, so later ones paint over earlier ones.
                        drawScope.drawMountainRanges(assignedColor = color, points = points)
                    }
                } else {
                    // Repli : trois crêtes fixes quand la liste manque ou n'a pas 2 à 6 éléments
                    drawScope.drawMountainRanges(
                        assignedColor = colors[0],
                        points = listOf(
                            0.00f to 0.54f,
                            0.16f to 0.38f,
                            0.30f to 0.50f,
                            0.46f to 0.32f,
                            0.62f to 0.48f,
                            0.80f to 0.36f,
                            1.00f to 0.50f
                        )
                    )

                    // Each fallback profile sits lower (larger y values) and uses a darker color,
                    // and is drawn after the one above it.
                    drawScope.drawMountainRanges(
                        assignedColor = colors[2],
                        points = listOf(
                            0.00f to 0.72f,
                            0.14f to 0.60f,
                            0.32f to 0.70f,
                            0.50f to 0.52f,
                            0.68f to 0.68f,
                            0.86f to 0.58f,
                            1.00f to 0.70f
                        )
                    )

                    drawScope.drawMountainRanges(
                        assignedColor = colors[4],
                        points = listOf(
                            0.00f to 0.88f,
                            0.20f to 0.76f,
                            0.40f to 0.86f,
                            0.58f to 0.70f,
                            0.76f to 0.84f,
                            0.90f to 0.76f,
                            1.00f to 0.86f
                        )
                    )
                }
            }
            3 -> {
                val intSize = p0 as IntSize
                // The width and height of the size become the x and y of the offset.
                intState.value = IntOffset(intSize.width, intSize.height)
            }
            4 -> {
                // The argument is ignored; this kind only ever sets the flag to true.
                intState.value = true
            }
            5 -> {
                intState.value = p0 as ClosedFloatingPointRange<Float>
            }
            6 -> {
                intState.value = p0 as ClosedFloatingPointRange<Float>
            }
            7 -> {
                // Only the width is kept, converted to Float.
                intState.value = (p0 as IntSize).width.toFloat()
            }
            8 -> {
                intState.value = p0 as String
            }
            9 -> {
                intState.value = p0 as String
            }
            10 -> {
                // Toggles the selection. With the state at 3, passing 3 clears it to null, while
                // passing 5 selects 5.
                val index = p0 as Int
                val current = intState.value as Int?
                val newIndex = if (current == index) null else index
                intState.value = newIndex
            }
            11 -> {
                intState.value = p0 as String
            }
            12 -> {
                intState.value = p0 as String
            }
            13 -> {
                intState.value = p0 as Boolean
            }
            14 -> {
                intState.value = p0 as EtatRelief
            }
            15 -> {
                intState.value = p0 as Boolean
            }
            16 -> {
                intState.value = p0 as ArCalage
            }
            17 -> {
                // Only the focus boolean is stored, not the FocusState itself.
                intState.value = (p0 as FocusState).isFocused
            }
            18 -> {
                intState.value = p0 as String
            }
            19 -> {
                intState.value = p0 as Boolean
            }
            20 -> {
                intState.value = p0 as Boolean
            }
            21 -> {
                intState.value = p0 as Comment
            }
            22 -> {
                intState.value = p0 as Comment
            }
            23 -> {
                intState.value = p0 as Comment
            }
            24 -> {
                intState.value = p0 as Comment
            }
            25 -> {
                intState.value = p0 as Comment
            }
            26 -> {
                intState.value = p0 as String
            }
            27 -> {
                intState.value = p0 as String
            }
            28 -> {
                intState.value = p0 as String
            }
            else -> {
                // Every kind above 28 also lands here and expects a String.
                intState.value = p0 as String
            }
        }
        return Unit
    }
}
