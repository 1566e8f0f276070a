package com.example.isomaps.ui.screens

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.example.isomaps.util.FaIcon
import com.google.android.material.resources.MaterialResources
import com.isomaps.R
import io.sentry.util.LogUtils

// Shared composable content slots; [id] selects which one is emitted.
internal class AuthScreenLambda(private val id: Int) {
  @Composable
  public operator fun invoke(): Unit {
    // The id picks a slot by position, so renumbering a branch changes what existing ids render.
    // Any id not listed, including negatives, falls through to the poll-delete title.
    when (id) {
      0 -> {
        // With a null content description, accessibility services skip this icon. The tint is
        // fixed white instead of coming from the theme.
        Icon(
          imageVector = MaterialResources.getArrowBack(),
          contentDescription = null,
          tint = Color.White
        )
      }
      1 -> {
        Text(stringResource(R.string.save_activity_type_label))
      }
      2 -> {
        Text(stringResource(R.string.session_type_row_label))
      }
      3 -> {
        Text(stringResource(R.string.add_outing_distance_km))
      }
      4 -> {
        Text(stringResource(R.string.add_outing_pool_length))
      }
      5 -> {
        Text(stringResource(R.string.add_outing_elevation_gain_m))
      }
      6 -> {
        // The tint comes from the current MaterialTheme error colour, so it changes with the
        // active colour scheme.
        FaIcon(
          icon = "\uF1F8",
          sizeSp = 16f,
          tint = MaterialTheme.colorScheme.error
        )
      }
      7 -> {
        Text(stringResource(R.string.add_outing_days_suffix))
      }
      8 -> {
        Text(stringResource(R.string.add_outing_hours_suffix))
      }
      9 -> {
        Text(stringResource(R.string.add_outing_minutes_suffix))
      }
      10 -> {
        Text(stringResource(R.string.add_outing_title_placeholder))
      }
      11 -> {
        Text(stringResource(R.string.private_note_title))
      }
      12 -> {
        Text(stringResource(R.string.private_note_placeholder))
      }
      13 -> {
        Text(stringResource(R.string.private_note_footer))
      }
      14 -> {
        Text(stringResource(R.string.auth_smsDialogTitle))
      }
      15 -> {
        Text(stringResource(R.string.auth_phoneLabel))
      }
      16 -> {
        Text("+33 6 12 34 56 78")
      }
      17 -> {
        Text(stringResource(R.string.auth_email))
      }
      18 -> {
        Text(stringResource(R.string.auth_enterCode))
      }
      19 -> {
        // Kotlin's uppercase() uses the root locale, so the casing does not depend on the device
        // language.
        Text(
          text = stringResource(R.string.changelog_title).uppercase(),
          style = MaterialTheme.typography.titleLarge
        )
      }
      20 -> {
        // Unlike slot 0, this back arrow is read aloud by accessibility services and takes its
        // tint from the current theme.
        Icon(
          imageVector = MaterialResources.getArrowBack(),
          contentDescription = stringResource(R.string.btn_back),
          tint = MaterialTheme.colorScheme.onSurface
        )
      }
      21 -> {
        Icon(LogUtils.getClose(), "Annuler")
      }
      22 -> {
        Icon(
          imageVector = MaterialResources.getArrowBack(),
          contentDescription = stringResource(R.string.btn_close)
        )
      }
      23 -> {
        Text(stringResource(R.string.chat_react))
      }
      24 -> {
        Text(
          text = stringResource(R.string.chat_editMessage),
          style = MaterialTheme.typography.titleMedium
        )
      }
      25 -> {
        Text(stringResource(R.string.chat_typeMessage))
      }
      26 -> {
      }
      27 -> {
        Text(stringResource(R.string.chat_forwardTo))
      }
      28 -> {
      }
      else -> {
        Text(stringResource(R.string.chat_poll_delete_title))
      }
    }
  }
}
