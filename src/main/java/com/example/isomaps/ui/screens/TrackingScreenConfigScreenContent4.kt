/*
 * Draws a row of icons centred vertically and packed to the start. When hasCustom is true, a 12dp
 * icon and an 8dp gap come first. A 14dp icon then closes the row in every case, and both icons
 * use the onSurfaceVariant tint.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle

class TrackingScreenConfigScreenContent4(
    private val hasCustom: Boolean,
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With hasCustom false, the row holds only the final icon and nothing is inserted
            // before it.
            if (hasCustom) {
                FaIcon("\uF1DE", family = FaStyle.Solid, tint = MaterialTheme.colorScheme.onSurfaceVariant, size = 12.dp)
                Spacer(modifier = Modifier.width(8.dp))
            }
            FaIcon("\uF054", family = FaStyle.Solid, tint = MaterialTheme.colorScheme.onSurfaceVariant, size = 14.dp)
        }
    }
}
