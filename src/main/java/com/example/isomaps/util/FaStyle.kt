/*
 * Defines three icon font families, each wrapping one bundled font resource, so composables can
 * choose a solid, regular or light weight.
 */
package com.example.isomaps.util

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily

import com.isomaps.R

object FaStyle {
    /**
     * Each family holds exactly one font, so its weight comes from the file.
     */
    val Solid = FontFamily(
        listOf(
            Font(R.font.fa_pro_solid_900)
        )
    )
    val Regular = FontFamily(
        listOf(
            Font(R.font.fa_pro_regular_400)
        )
    )
    val Light = FontFamily(
        listOf(
            Font(R.font.fa_pro_light_300)
        )
    )
}
