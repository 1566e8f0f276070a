/*
 * Draws a round badge with an icon glyph in its centre. Used as a DrawScope function, it first
 * fills a circle sized to the draw area. It then lays out the icon text in the solid FaStyle font
 * and places it over the circle.
 */
package com.example.isomaps.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText

import com.example.isomaps.util.FaStyle

internal class ArPeakLabelDrawer(
    private val color: Color,
    private val measurer: TextMeasurer,
    private val icon: String,
    private val sizePx: Float,
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            // The radius is half the shorter side, so a 120×80 area gets a 40 px circle at the
            // area's centre that fits both sides.
            val r = size.minDimension / 2f
            drawCircle(color, r)
            val glyph = icon
            // The font size is 56% of sizePx, converted from pixels to sp with the scope's
            // density; sizePx 100 gives a 56 px glyph.
            val style = TextStyle(
                fontSize = (sizePx * 0.56f).toSp(),
                fontFamily = FaStyle.Solid,
            )
            // The text is measured again on every draw call.
            val layout = measurer.measure(glyph, style)
            // Glyphe centré dans la zone de dessin
            drawText(
                layout,
                topLeft = Offset((size.width - layout.size.width) / 2f, (size.height - layout.size.height) / 2f),
            )
        }
    }
}
