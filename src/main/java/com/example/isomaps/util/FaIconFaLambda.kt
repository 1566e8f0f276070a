package com.example.isomaps.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.text.font.FontFamily

/**
 * Wraps a FaIcon call so that it can be re-invoked with the captured text, font, size and color.
 */
class FaIconFaLambda(
    val text: String,
    val modifier: Modifier,
    val fontFamily: FontFamily,
    val size: Float,
    val color: Long,
    val changed: Int,
    val mask: Int
) {
    // size is the Dp value and color the packed Color; changed and mask were the compiler's flags.
    @Composable
    fun invoke() {
        FaIcon(
            text,
            modifier,
            fontFamily,
            Dp(size),
            Color(color.toULong()),
        )
    }
}
