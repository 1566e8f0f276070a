package com.example.isomaps.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.example.isomaps.model.Activity

/**
 * Wraps a SportIcon call so that it can be re-invoked with the same arguments.
 */
class FaIconSportIconLambda(
    val activity: Activity,
    val color: Long,
    val size: Long,
    val changed: Int,
    val mask: Int
) {
    // color is the packed Color and size the packed TextUnit (unit type in bits 32-39, the float
    // value in the low 32 bits); changed and mask were the compiler's flags.
    @Composable
    fun invoke() {
        val value = Float.fromBits(size.toInt())
        val textSize = when (size and 0xFF00000000L) {
            0x100000000L -> value.sp
            0x200000000L -> value.em
            else -> TextUnit.Unspecified
        }
        SportIcon(
            activity,
            textSize,
            Color(color.toULong()),
        )
    }
}
