/*
 * Draws the bold, localized label of a save button, with a color that reflects the isActive flag.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.isomaps.R

class SaveButtonContent(
    private val isActive: Boolean,
    private val activeColor: Color
) {
    @Composable
    fun invoke(scope: RowScope): Unit {
        val saveText = stringResource(R.string.btn_save)
        // Active text uses the supplied color, while inactive text uses the theme's
        // onSurfaceVariant at half opacity, so the muted shade follows the current color scheme.
        val textColor = if (isActive) { activeColor } else {
            val baseMuted = MaterialTheme.colorScheme.onSurfaceVariant
            val fallbackMuted = baseMuted.copy(alpha = 0.5f)
            fallbackMuted
        }

        Text(
            text = saveText,
            color = textColor,
            fontWeight = FontWeight.Bold
        )
    }
}
