/*
 * A composable that renders the stored text as a single Text, with its styling chosen by classId.
 * UnifiedLayerSheetLambda21 uses variants 0 and 1 for its section headers.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class UnifiedLayerSheetLambda33(val text: String, val classId: Int) : @Composable (Any?) -> Unit {
    @Composable
    override fun invoke(base: Any?) {
        // Variants 0 and 1 produce the same output: bold titleMedium text with 8dp vertical
        // padding. Variant 2 draws white text, and variant 3 draws semibold text with 4dp vertical
        // padding.
        when (classId) {
            0 -> {

                Text(
                    modifier = Modifier.padding(vertical = 8.dp),
                    text = text,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
            }

            1 -> {

                Text(
                    modifier = Modifier.padding(vertical = 8.dp),
                    text = text,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
            }

            2 -> {

                Text(text = text, color = Color.White)
            }

            3 -> {

                Text(
                    modifier = Modifier.padding(vertical = 4.dp),
                    text = text,
                    fontWeight = FontWeight.SemiBold
                )
            }

            else -> {

                // This fallback covers every classId above 3 and every negative one, and it takes
                // its color from the theme's onSurfaceVariant.
                Text(
                    text = text,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
