/*
 * Draws the inside of a button row, with kind choosing the layout and selected choosing its state:
 * a download entry with an icon, a merge confirm that turns into a spinner, or a punch label that
 * switches between finish and validate text.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.isomaps.R

// Row contents for several buttons of the layer sheet; kind selects which one.
class UnifiedLayerSheetRowContent(
  val selected: Boolean,
  val kind: Int,
) {
  @Composable
  operator fun invoke(scope: RowScope) {
    // Kinds 0 to 2 have their own layouts; any other value falls back to the plain punch label
    // with default styling.
    when (kind) {
      // Only the glyph changes with selected; the download label text stays the same.
      0 -> {
        com.example.isomaps.util.FaIcon(
          iconText = if (selected) "\uf019" else "\uf023",
          fontFamily = com.example.isomaps.util.FaStyle.Solid,
          fontSize = 14.0f,
          tint = androidx.compose.ui.graphics.Color.White,
        )
        androidx.compose.foundation.layout.Spacer(
          modifier = androidx.compose.ui.Modifier.width(8.dp),
        )
        androidx.compose.material3.Text(
          text = androidx.compose.ui.res.stringResource(R.string.download_offline),
          color = androidx.compose.ui.graphics.Color.White,
        )
      }
      // While selected, a 20dp white spinner replaces the confirm text entirely.
      1 -> {
        if (selected) {
          androidx.compose.material3.CircularProgressIndicator(
            modifier = androidx.compose.ui.Modifier.size(20.dp),
            color = androidx.compose.ui.graphics.Color.White,
            strokeWidth = 2.dp,
          )
        } else {
          androidx.compose.material3.Text(
            text = androidx.compose.ui.res.stringResource(R.string.activities_merge_confirm),
            color = androidx.compose.ui.graphics.Color.White,
          )
        }
      }
      // The icon and its spacer are added only in the selected state, ahead of the finish label;
      // unselected shows the validate label alone.
      2 -> {
        if (selected) {
          com.example.isomaps.util.FaIcon(
            iconText = "\uf11e",
            fontSize = 16.0f,
            tint = androidx.compose.ui.graphics.Color.White,
          )
          androidx.compose.foundation.layout.Spacer(
            modifier = androidx.compose.ui.Modifier.width(8.dp),
          )
        }
        androidx.compose.material3.Text(
          text = if (selected) {
            androidx.compose.ui.res.stringResource(R.string.orienteering_punch_finish)
          } else {
            androidx.compose.ui.res.stringResource(R.string.orienteering_punch_validate)
          },
          fontSize = 16.sp,
          fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
        )
      }
      else -> {
        // Same text choice as kind 2, but without the icon or the size and weight overrides.
        androidx.compose.material3.Text(
          text = androidx.compose.ui.res.stringResource(
            if (selected) R.string.orienteering_punch_finish else R.string.orienteering_punch_validate
          ),
        )
      }
    }
  }
}
