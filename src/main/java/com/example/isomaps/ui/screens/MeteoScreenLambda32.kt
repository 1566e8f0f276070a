/*
 * Draws a small icon-and-text item tinted with iconTint, with the layout chosen by classId. Value
 * 0 delegates to MetricRow, 1 delegates to StatPiece, and any other value builds its own padded
 * row of an optional glyph and bold small text.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.faGlyph

private class MeteoScreenLambda32(
    private val classId: Int,
    private val iconTint: Color,
    private val icon: String?,
    private val text: String,
) : @Composable () -> Unit {
    /**
     * This constructor fixes classId at 2, which selects the Row branch below.
     */
    constructor(iconTint: Color, icon: String?, text: String) : this(2, iconTint, icon, text)

    @Composable
    override fun invoke() {
        when (classId) {
            // MetricRow needs a non-null icon, so a null icon is replaced through orEmpty.
            // StatPiece on the next branch receives the icon unchanged.
            0 -> MetricRow(icon.orEmpty(), text, iconTint)
            1 -> StatPiece(icon, text, iconTint)
            else -> Row(
                modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The glyph is drawn only when icon is present and faGlyph resolves it. Otherwise
                // the row shows only the bold text, which uses the same tint as the icon.
                if (icon != null) {
                    val glyph = faGlyph(icon)
                    if (glyph != null) {
                        FaIcon(glyph, size = 9.dp, tint = iconTint)
                    }
                }
                Text(
                    text,
                    color = iconTint,
                    style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                )
            }
        }
    }
}
