/*
 * Renders one of a fixed set of small composable pieces, such as the calendar legend, icons,
 * labels or images, chosen by an integer classId. invoke unpacks the Composer and change-flag
 * arguments, casts the stored composable lambda to a two-argument function and calls it, which
 * runs Content. Content then picks what to draw with a when on classId. classId is fixed at
 * construction and read on every invocation.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material.icons.filled.Close

import androidx.compose.material.icons.automirrored.filled.ArrowBack

import androidx.compose.material.icons.Icons

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.isomaps.util.FaIcon
import com.isomaps.R


class CalendarScreenContent : Function2<Any?, Any?, Any?> {
  /**
   * Selects the branch in Content and is never reassigned; for example CalendarScreenContent(17,
   * 0) shows the share label.
   */
  val classId: Int

  // The single-argument constructor ignores its argument and always selects the calendar legend.
  constructor(i: Int) {
    classId = 0
  }

  /**
   * The Byte parameter is unused and only separates this constructor from the one-argument one, so
   * the given index is kept.
   */
  constructor(i: Int, b: Byte) {
    classId = i
  }

  /**
   * Wraps Content so invoke can call it through the cast below; the lambda captures this instance
   * and so reads its classId.
   */
  private val body: @Composable () -> Unit = { Content() }

  /**
   * p1 must be a Composer and p2 an Int, otherwise the casts below throw ClassCastException.
   */
  override fun invoke(p1: Any?, p2: Any?): Any? {
    val composer = p1 as Composer
    val changed = p2 as Int
    @Suppress("UNCHECKED_CAST")
    val render = body as (Composer, Int) -> Any?
    // The legend is always recomposed, regardless of the incoming change flags.
    render(composer, if (classId == 0) 1 else changed)
    return Unit
  }

  @Composable
  private fun Content() {
    // Any value outside 0 to 28, such as a negative index, falls to the else branch.
    when (classId) {
      0 -> CalendarLegend()
      // Unlike the else fallback, this back arrow carries the back-button label as its content
      // description.
      1 -> Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.btn_back))
      2 -> Text(stringResource(R.string.private_note_placeholder))
      3 -> Text(stringResource(R.string.activity_rename))
      4 -> Text(stringResource(R.string.activity_confirmDelete))
      5 -> Text(stringResource(R.string.activity_deleteIrreversible))
      6 -> Text(stringResource(R.string.activity_saveAsTrace))
      7 -> Text(stringResource(R.string.activities_unmerge_confirmTitle))
      8 -> FaIcon("\uf00c", size = 18.dp)
      9 -> Text(stringResource(R.string.activities_unmerge_confirmMessage))
      10 -> FaIcon("\uf1f8", size = 18.dp, color = Color.White)
      11 -> Icon(Icons.Filled.Close, stringResource(R.string.btn_close), tint = Color.White)
      12 -> Text(stringResource(R.string.activity_confirm_delete_photo))
      13 -> FaIcon("\uf142", size = 22.dp)
      14 -> Text(stringResource(R.string.export_gpx))
      15 -> Text(stringResource(R.string.activity_edit_menu))
      16 -> FaIcon("\uf304", size = 18.dp)
      17 -> Text(stringResource(R.string.activity_share))
      18 -> FaIcon("\uf064", size = 18.dp)
      19 -> Text(stringResource(R.string.activity_share_story))
      20 -> FaIcon("\uf030", size = 18.dp)
      21 -> FaIcon("\uf019", size = 18.dp)
      22 -> Text(stringResource(R.string.push_to_garmin))
      // The image has a null content description and is sized 18dp like the FaIcon entries, with
      // 3dp rounded corners.
      23 -> Image(
        painterResource(R.drawable.garmin),
        contentDescription = null,
        modifier = Modifier.size(18.dp).clip(RoundedCornerShape(3.dp))
      )
      24 -> Text(stringResource(R.string.push_to_suunto))
      25 -> Image(
        painterResource(R.drawable.ic_suunto),
        contentDescription = null,
        modifier = Modifier.size(18.dp).clip(RoundedCornerShape(3.dp))
      )
      26 -> Text(stringResource(R.string.activities_unmerge))
      27 -> FaIcon("\uf126", size = 18.dp)
      28 -> Text(stringResource(R.string.add_outing_title))
      else -> Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
  }
}
