package com.example.isomaps.ui.screens

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.example.isomaps.util.FaIcon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import com.isomaps.R
import androidx.compose.material.icons.filled.Close
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.theme.Tokens.Colors
import com.example.isomaps.ui.theme.Tokens.Typo
import androidx.compose.material.icons.filled.Add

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
          imageVector = Icons.AutoMirrored.Filled.ArrowBack,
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
          imageVector = Icons.AutoMirrored.Filled.ArrowBack,
          contentDescription = stringResource(R.string.btn_back),
          tint = MaterialTheme.colorScheme.onSurface
        )
      }
      21 -> {
        Icon(Icons.Filled.Close, "Annuler")
      }
      22 -> {
        Icon(
          imageVector = Icons.AutoMirrored.Filled.ArrowBack,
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

  // Second set of slots (they were AuthScreenLambda.2.kt): the same selector, read as classId.
  /*
   * Renders one small piece of composable content, mostly a button label, chosen by the integer
   * given at construction. An instance fixes its id once, and each call to invoke emits the matching
   * content. Labels are read from string resources during composition, so they follow the current
   * configuration. Cases 20 and 28 emit several children, and the caller's row or column lays them
   * out. Any id with no matching case falls to the last branch, a delete label in the error color.
   */
  /** Composable contents selected by [classId], mostly button labels. The scope is a row or a column scope. */
  private val classId: Int get() = id
   @Composable
   operator fun invoke(
      scope: Any
   ) {
      // Ids 0 to 28 each have their own case, and several render identical content, such as 5, 7
      // and 9. Any other value, including a negative one, reaches else.
      when (classId) {
         0 -> Text(stringResource(R.string.auth_ok))
         1 -> Text(stringResource(R.string.private_note_save))
         2 -> Text(stringResource(R.string.private_note_cancel))
         3 -> Text(
            text = stringResource(R.string.activity_deleteButton),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyLarge
         )
         4 -> Text(stringResource(R.string.btn_delete))
         5 -> Text(stringResource(R.string.btn_cancel))
         6 -> Text(stringResource(R.string.activities_unmerge))
         7 -> Text(stringResource(R.string.btn_cancel))
         8 -> Text(stringResource(R.string.btn_delete))
         9 -> Text(stringResource(R.string.btn_cancel))
         // Ids 10 to 13 read the platform's android.R strings rather than the app's own resources.
         10 -> Text(stringResource(android.R.string.ok))
         11 -> Text(stringResource(android.R.string.cancel))
         12 -> Text(stringResource(android.R.string.ok))
         13 -> Text(stringResource(android.R.string.cancel))
         14 -> Text(stringResource(R.string.auth_trySms))
         15 -> Text(stringResource(R.string.auth_changeEmail))
         16 -> Text(
            text = stringResource(R.string.auth_terms),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
         )
         17 -> Text(stringResource(R.string.auth_sendSms))
         18 -> Text(stringResource(R.string.btn_cancel))
         19 -> Text(stringResource(R.string.auth_contactSupport))
         // The icon, spacer and text have no wrapping layout, so they rely on the caller's row to
         // line up. That gives a 20 dp icon, an 8 dp gap, then the label. Color.Unspecified as
         // tint leaves the drawable's own colors untouched instead of applying the content color.
         20 -> {
            Icon(
                        painter = painterResource(R.drawable.ic_google),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = Color.Unspecified,
                    )
            Spacer(Modifier.width(8.dp))
            Text(
                        stringResource(R.string.auth_createAccount),
                        modifier = Modifier,
                        fontWeight = FontWeight.SemiBold,
                    )
         }
         21 -> Text(stringResource(R.string.auth_continueWithEmail))
         // The color and font size come from the Tokens theme values, not from MaterialTheme.
         22 -> Text(
            text = stringResource(R.string.stats_body_noHeartRate),
            color = Colors.muted,
            fontSize = Typo.caption
         )
         23 -> Text(stringResource(R.string.btn_cancel))
         24 -> Text(stringResource(R.string.btn_cancel), color = MaterialTheme.colorScheme.onSurfaceVariant)
         25 -> Text(stringResource(R.string.btn_cancel))
         26 -> Text(stringResource(R.string.btn_cancel))
         27 -> Text(stringResource(R.string.btn_cancel))
         28 -> {
            Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
            Spacer(Modifier.width(4.dp))
            // This label is a hard-coded literal, not a string resource, so it does not change
            // with the app's locale.
            Text("Ajouter une option")
         }
         else -> Text(stringResource(R.string.btn_delete), color = MaterialTheme.colorScheme.error)
      }
   }
}
