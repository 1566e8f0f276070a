/*
 * Renders one small piece of Compose UI for the gear and friends screens, chosen by the integer
 * classId given at construction. Each instance is fixed to a single branch, so callers create one
 * object per slot and call it like a composable function inside a composition. The only state is
 * the immutable classId. Strings come from R.string resources and most colors from the current
 * MaterialTheme, so the output follows the locale and theme in effect when it is composed.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.isomaps.R

// Shared composable bodies for the gear and friends screens, picked by classId
class `GearScreenLambda`(
  private val classId:
      Int
) {
    /**
     * Must be called from a composable context because every non-empty branch reads stringResource
     * or MaterialTheme, and both need an active composition.
     */
    @Composable
    operator fun invoke() {
      // The when has an else branch, so any classId renders something, including negatives or
      // values above 28; for example, classId 30 falls through to the back arrow. Every branch
      // emits UI, and the function returns Unit.
      return when (this.classId) {
        0 -> {
          Text(
            stringResource(R.string.gear_title)
          )
        }
        // Icons with a null contentDescription, as here, are decorative and skipped by
        // accessibility services. The tint reads the theme's error color, so it follows theme
        // changes.
        1 -> {
          Icon(
            Icons.Filled.Delete,
            null,
            tint = MaterialTheme.colorScheme.error
          )
        }
        2 -> {
          Icon(
            Icons.Filled.Folder, null,
            tint = MaterialTheme.colorScheme.primary
          )
        }
        3 -> {
          Text(
            text = stringResource(R.string.friends_followers)
          )
        }
        // Branches 4, 5, 9 and else all render the same back arrow with the btn_back description,
        // and each is written out separately, so changing one does not change the others.
        4 -> {
          Icon(
            androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.btn_back)
          )
        }
        5 -> {
          Icon(
            androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription =
                androidx.compose.ui.res.stringResource(R.string.btn_back)
          )
        }
        // Branches 6 and 15 draw identical warning icons, and branches 7 and 16 show identical
        // remove-friend text, so an edit to one must be repeated in its pair.
        6 -> {
          Icon(
            androidx.compose.material.icons.Icons.Filled.Warning, null,
            tint = MaterialTheme.colorScheme.error
          )
        }
        7 -> {
          Text(
            text =
                androidx.compose.ui.res.stringResource(R.string.friends_removeFriend)
          )
        }
        // Kotlin's uppercase() is locale-invariant, so the resource text is converted with
        // root-locale rules whatever the device language is; the resource itself can stay in
        // normal case.
        8 -> {
          Text(
            text =
                androidx.compose.ui.res.stringResource(R.string.friends_title)
                  .uppercase(),
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.onSurface
          )
        }
        9 -> {
          Icon(
            androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription =
                androidx.compose.ui.res.stringResource(R.string.btn_back)
          )
        }
        10 -> {
          Text(
            androidx.compose.ui.res.stringResource(R.string.friend_emailAddress)
          )
        }
        11 -> {
          Icon(
            androidx.compose.material.icons.Icons.Filled.Email,
            null,
            modifier = Modifier.size(20.dp)
          )
        }
        // Icon sizes vary by branch: 18.dp here and in 14, and 20.dp in 11, 17, 20 and 21. The
        // other icons keep the default Icon size.
        12 -> {
          Icon(
            androidx.compose.material.icons.Icons.Filled.PersonAdd,
            contentDescription =
                androidx.compose.ui.res.stringResource(
                  R.string.btn_sendInvitation
                ),
            modifier = Modifier.size(18.dp)
          )
        }
        13 -> {
          Icon(
            androidx.compose.material.icons.Icons.Filled.PersonAdd,
            androidx.compose.ui.res.stringResource(R.string.friend_friendInvit)
          )
        }
        14 -> {
          Icon(
            androidx.compose.material.icons.Icons.Filled.Close,
            contentDescription =
                androidx.compose.ui.res.stringResource(R.string.btn_delete),
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.error
          )
        }
        15 -> {
          Icon(
            androidx.compose.material.icons.Icons.Filled.Warning, null,
            tint = MaterialTheme.colorScheme.error
          )
        }
        16 -> {
          Text(
            text =
                androidx.compose.ui.res.stringResource(R.string.friends_removeFriend)
          )
        }
        17 -> {
          Icon(
            androidx.compose.material.icons.Icons.Filled.KeyboardArrowRight,
            null,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
          )
        }
        // classId 18 and 25 emit nothing, so that slot adds no element to its parent layout.
        18 -> {
        }
        19 -> {
          Text(
            androidx.compose.ui.res.stringResource(
              R.string.friends_nameOrEmail
            ),
            style =
                MaterialTheme.typography.bodyMedium
          )
        }
        20 -> {
          Icon(
            androidx.compose.material.icons.Icons.Filled.Search,
            null,
            modifier = Modifier.size(20.dp),
          )
        }
        21 -> {
          Icon(
            androidx.compose.material.icons.Icons.Filled.Close,
            null,
            modifier = Modifier.size(20.dp),
          )
        }
        22 -> {
          Text(
            stringResource(R.string.gear_delete_title)
          )
        }
        // This is a small label: the padding sits inside the Text modifier, so it adds space
        // around the glyphs. The color comes from WEAR_RED rather than from MaterialTheme.
        23 -> {
          Text(
            stringResource(R.string.gear_replace_soon),
            style = MaterialTheme.typography.labelSmall,
            color = WEAR_RED,
            fontWeight = FontWeight.SemiBold,
            modifier =
                Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
          )
        }
        // The divider is inset 16.dp on the start side only and drawn in outlineVariant at alpha
        // 0.4f. That keeps the theme hue but lets 60% of the background show through.
        24 -> {
          HorizontalDivider(
            modifier = Modifier.padding(start = 16.dp),
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
        }
        25 -> {
        }
        26 -> {
          Text(
            text = stringResource(R.string.gear_name)
          )
        }
        27 -> {
          Text(
            text = stringResource(R.string.gear_brand_model)
          )
        }
        // Renders the literal "0" with no resource lookup, so the text is the same in every
        // locale.
        28 -> {
          Text(
            text = "0"
          )
        }
        else -> {
          Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.btn_back),
          )
        }
      }
    }
  }
