/*
 * Draws the captured text through LinkedText with its style and two colours. classId picks a
 * branch, but both make the same call with the same arguments, so its value never changes the
 * output.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

class ChatDetailScreenLambda185(
    private val text: String,
    private val style: TextStyle,
    private val color1: Color,
    private val color2: Color,
    // Unused: the restart always forces the changed flags.
    changed: Int,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> LinkedText(
                text,
                style,
                color1,
                color2,
            )
            else -> LinkedText(
                text,
                style,
                color1,
                color2,
            )
        }
    }
}
