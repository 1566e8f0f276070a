/*
 * Draws a full-width clickable option card with an icon, a label and a description. Every colour,
 * the border width and the trailing check mark depend on selected, and a click only calls onClick.
 * The caller owns the selection state and must pass the updated selected value for the card to
 * change.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ── Participation Option Button ─────────────────────────────────────────────────

@Composable
fun ParticipationOption(
    label: String,
    description: String,
    icon: ImageVector,
    activeColor: Color,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The selected state uses a fixed background constant in place of white, and each colour below
    // swaps the same way.
    val bgColor = if (selected) Color(0xFF0D2A1A) else Color.White
    val borderColor = if (selected) activeColor else Color(0xFFCCDDCC)
    val labelColor = if (selected) activeColor else Color(0xFF132613)
    // When selected, the description uses activeColor at 70% alpha, so it reads fainter than the
    // label in the same colour.
    val descColor = if (selected) activeColor.copy(alpha = 0.7f) else Color(0xFF5A7A5A)
    // Same value as the unselected description colour, used for the leading icon when not
    // selected.
    val textSecondary = Color(0xFF5A7A5A)

    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(12.dp),
        color = bgColor,
        border = BorderStroke(if (selected) 1.5.dp else 1.dp, borderColor),
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null content description leaves the icon out of accessibility announcements, so
            // the label text carries the meaning.
            Icon(icon, null, tint = if (selected) activeColor else textSecondary,
                modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column all the remaining row width, which pushes the check
            // icon to the far end.
            Column(Modifier.weight(1f)) {
                Text(label, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = labelColor)
                Text(description, fontSize = 11.sp, color = descColor)
            }
            // The check mark is drawn only while selected, so unselected cards have no trailing
            // icon.
            if (selected) {
                Icon(Icons.Default.Check, null, tint = activeColor,
                    modifier = Modifier.size(14.dp))
            }
        }
    }
}
