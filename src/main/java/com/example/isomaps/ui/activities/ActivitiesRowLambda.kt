/*
 * Emits three 36 dp icon buttons into the caller's Row, each forwarding its click to one of the
 * three callbacks. The two Int parameters are only interpolated into text labels, secondaryColor
 * after a minus sign and primaryColor after a plus sign; neither is used as a color.
 */
package com.example.isomaps.ui.activities

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Three compact icon buttons; the second and third show their step values.
 */
@Composable
internal fun RowScope.ActivitiesRowLambda(
    onFirstAction: () -> Unit,
    onSecondAction: () -> Unit,
    onThirdAction: () -> Unit,
    secondaryColor: Int,
    primaryColor: Int,
) {
    run {
        // One shared tint for both date icons and their labels, so the second and third buttons
        // match while the first keeps its own tint.
        val accentColor = Color(0xFF888888)

        // remember keyed on onFirstAction keeps the same wrapper lambda across recompositions and
        // builds a new one only when a different onFirstAction arrives; the other buttons take
        // their callbacks directly.
        val onFirstClick = remember(onFirstAction) { { onFirstAction() } }
        IconButton(
            onClick = onFirstClick,
            modifier = Modifier.size(36.dp)
        ) {
            // This is the only icon given a content description; the two date icons pass null,
            // leaving their text labels as the readable content.
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = "Today",
                tint = Color(0xFF27AE60),
                modifier = Modifier.size(18.dp)
            )
        }
        IconButton(
            onClick = onSecondAction,
            modifier = Modifier.size(36.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Default.DateRange,
                    contentDescription = null,
                    tint = accentColor,
                    modifier = Modifier.size(16.dp)
                )
                // For secondaryColor = 7 this renders "-7"; the sign is literal text, not
                // arithmetic.
                Text(
                    text = "-$secondaryColor",
                    style = MaterialTheme.typography.labelSmall,
                    color = accentColor,
                    fontSize = 10.sp
                )
            }
        }
        IconButton(
            onClick = onThirdAction,
            modifier = Modifier.size(36.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Default.DateRange,
                    contentDescription = null,
                    tint = accentColor,
                    modifier = Modifier.size(16.dp)
                )
                // For primaryColor = 7 this renders "+7", mirroring the second button's label.
                Text(
                    text = "+$primaryColor",
                    style = MaterialTheme.typography.labelSmall,
                    color = accentColor,
                    fontSize = 10.sp
                )
            }
        }
    }
}
