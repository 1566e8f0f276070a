/*
 * Draws a compact one-line label for a control point. The icon glyph and colour are fixed by the
 * caller at construction, and the text is read from cp.name each time the label is composed.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.OrienteeringControlPoint
import com.example.isomaps.util.FaIcon

// Icon and name of a control point, shown on one line.
class RacingControlLabel(
    private val iconUnicode: String,
    private val iconColor: Color,
    private val cp: OrienteeringControlPoint,
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            FaIcon(iconUnicode, color = iconColor, size = 14f)
            // The Row has no arrangement spacing, so this 4.dp Spacer is the only gap between icon
            // and name.
            Spacer(Modifier.width(4.dp))
            // maxLines = 1 keeps long names on a single line, so the label's height depends only
            // on the padding and the 12.sp text.
            Text(cp.name, fontSize = 12.sp, maxLines = 1)
        }
    }
}
