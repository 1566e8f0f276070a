package com.example.isomaps.util

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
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
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, unused: Int) {
        // Bit 0 is always set on the passed flags; the Int argument is never read.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        FaIcon(
            text,
            modifier,
            fontFamily,
            size,
            color,
            composer,
            updateChangedFlags,
            mask
        )
    }
}
