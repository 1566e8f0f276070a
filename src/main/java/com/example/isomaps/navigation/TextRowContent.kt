/*
 * Draws one vertically centred row of text in the given colour, bold or normal by the bold flag,
 * with an optional trailing icon drawn in the same colour.
 */
package com.example.isomaps.navigation

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle

private class TextRowContent(
    private val bold: Boolean,
    private val text: String,
    private val color: Color,
    private val showIcon: Boolean,
) {
    @Composable
    operator fun invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = text,
                modifier = Modifier.weight(1f, true),
                color = color,
                fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
                style = MaterialTheme.typography.bodyMedium.copy(
                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                ),
            )
            if (showIcon) {
                // The icon is 13 dp and uses the text colour at half opacity.
                FaIcon("\uf023", Modifier, FaStyle.Solid, 13.dp, color.copy(alpha = 0.5f))
            }
        }
    }
}
