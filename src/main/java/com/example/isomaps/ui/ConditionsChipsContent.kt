/*
 * Renders a list of chips as one Column per chip, in list order, each with a semibold value line
 * and an optional smaller label below it, both in chipColor. classId only picks the size of the
 * value text.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.isomaps.model.ConditionsChip

/**
 * Chips de condiciones: valor en negrita y, si la hay, la etiqueta debajo. El estilo del valor
 * depende de [classId].
 */
private class ConditionsChipsContent(
    private val chips: List<ConditionsChip>,
    private val chipColor: Color,
    private val classId: Int,
) : @Composable (FlowRowScope) -> Unit {
    @Composable
    override fun invoke(scope: FlowRowScope) {
        chips.forEach { chip ->
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // classId 0 or 2 gives titleMedium, 1 gives titleSmall and any other value gives
                // bodyMedium, and each is then made semibold.
                val primaryStyle = when (classId) {
                    0, 2 -> MaterialTheme.typography.titleMedium
                    1 -> MaterialTheme.typography.titleSmall
                    else -> MaterialTheme.typography.bodyMedium
                }.copy(fontWeight = FontWeight.SemiBold)
                // A null value still renders, as empty text, so every chip keeps its value line.
                Text(
                    text = chip.value.orEmpty(),
                    color = chipColor,
                    style = primaryStyle,
                )
                // Null or whitespace-only labels are skipped, and shown labels are dimmed to 75%
                // alpha.
                val label = chip.label?.takeIf { it.isNotBlank() }
                if (label != null) {
                    Text(
                        text = label,
                        color = chipColor.copy(alpha = 0.75f),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}
