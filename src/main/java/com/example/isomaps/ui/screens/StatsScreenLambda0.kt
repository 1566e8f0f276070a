/*
 * Renders one fixed piece of UI per instance, chosen once by the integer given at construction, so
 * one class can stand in for many separate parameterless composable lambdas. The content is text
 * from string resources, Material icons, glyph strings drawn by FaIcon, or drawable images. Text
 * is read at composition time, so it follows the current locale. The id is the instance's only
 * state.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.isomaps.util.FaIcon
import com.isomaps.R

// Shared composable slot contents (titles, labels, icons); classId selects which one is shown.
class StatsScreenLambda0(val classId: Int) {
  
  /**
   * Because invoke is an operator with no parameters, an instance can be called like a () -> Unit
   * composable.
   */
  @Composable
  operator fun invoke() {
    // Ids 0 through 28 each map to fixed content. Any other value, including a negative one, falls
    // to the else branch and shows the add-to-folder label.
    when (classId) {
      0 -> Text(
        stringResource(R.string.stats_period_no_year)
      )
      // A null contentDescription leaves the icon without its own accessibility label.
      1 -> Icon(
        Icons.Filled.Share, null)
      // Id 2 emits nothing, which leaves the slot empty.
      2 -> Unit
      3 -> Text(
        stringResource(R.string.stats_share_choose)
      )
      4 -> Text(
        stringResource(R.string.support_title)
      )
      5 -> Icon(
        Icons.AutoMirrored.Filled.ArrowBack, null)
      6 -> Text(
        stringResource(R.string.support_reply_placeholder)
      )
      7 -> Icon(
        Icons.AutoMirrored.Filled.ArrowBack, null)
      8 -> Text(
        stringResource(R.string.support_subject)
      )
      9 -> Text(
        stringResource(R.string.support_description)
      )
      // FaIcon gets a one-character glyph string and a size. The size is 20 here, 18 for most
      // other glyphs and 22 for id 16.
      10 -> FaIcon(
        "\uf053", size = 20f)
      // Only this icon sets its own size and tint: 18dp and the theme's error color. The other
      // Icon branches keep Icon's defaults.
      11 -> Icon(
        Icons.Filled.Delete, null, Modifier.size(18.dp), MaterialTheme.colorScheme.error)
      12 -> Text(
        stringResource(R.string.activity_rename)
      )
      13 -> Text(
        stringResource(R.string.traces_deleteConfirmTitle)
      )
      14 -> Text(
        stringResource(R.string.traces_deleteConfirmMessage)
      )
      15 -> FaIcon(
        "\uf00c", size = 18f)
      16 -> FaIcon(
        "\uf142", size = 22f)
      17 -> Text(
        stringResource(R.string.export_gpx)
      )
      18 -> Text(
        stringResource(R.string.activity_edit_menu)
      )
      19 -> FaIcon(
        "\uf304", size = 18f)
      20 -> Text(
        stringResource(R.string.activity_edit_trace)
      )
      21 -> FaIcon(
        "\uf044", size = 18f)
      22 -> Text(
        stringResource(R.string.traces_share)
      )
      23 -> FaIcon(
        "\uf064", size = 18f)
      24 -> FaIcon(
        "\uf019", size = 18f)
      25 -> Text(
        stringResource(R.string.push_to_garmin)
      )
      // Both images are clipped to an 18dp square with 3dp rounded corners.
      26 -> Image(
        painterResource(R.drawable.garmin), null,
          Modifier.size(18.dp).clip(RoundedCornerShape(3.dp))
)
      27 -> Text(
        stringResource(R.string.push_to_suunto)
      )
      28 -> Image(
        painterResource(R.drawable.ic_suunto), null,
          Modifier.size(18.dp).clip(RoundedCornerShape(3.dp))
)
      else -> Text(
        stringResource(R.string.traces_addToFolder)
      )
    }
  }
}
