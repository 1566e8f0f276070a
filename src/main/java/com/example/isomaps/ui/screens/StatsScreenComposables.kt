/*
 * Renders a fixed set of small interface fragments: button labels, icon-and-label rows, section
 * headers, empty-state messages, an information note, a loading spinner and a blank spacer. Each
 * instance picks one fragment from the integer passed at construction. The caller then invokes the
 * instance like a composable function from inside its own layout. Labels that use string resources
 * follow the device language, and any number outside 0 to 28 falls through to a plain cancel
 * label.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.components.SectionHeader

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.ui.theme.Tokens
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.isomaps.R

/**
 * classId never changes after construction, so every recomposition of one instance draws the same
 * branch. The constructor accepts any integer without checking it.
 */
class StatsScreenComposables(private val classId: Int) {

    // Draws one of the shared content blocks, chosen by classId; the scope is the caller's layout scope.
    @Composable
    operator fun invoke(scope: Any?) {
        // Each branch is matched by an exact number and emits its elements straight into the
        // caller's layout. Branches with several elements (6, 7, 12, 13, 16) therefore rely on the
        // parent to arrange them.
        when (classId) {

            0 -> {
                // Uses the platform's built-in android.R cancel string rather than the app's own R
                // resources.
                Text(stringResource(android.R.string.cancel))
            }

            1 -> {
                Text(stringResource(R.string.btn_ok))
            }

            2 -> {
                Text(stringResource(R.string.auth_contactSupport))
            }

            3 -> {
                // Red bold text sets this label apart from the plain labels in the neighbouring
                // branches.
                Text(
                    stringResource(R.string.btn_abandonActivity),
                    color = Color.Red,
                    fontWeight = FontWeight.Bold
                )
            }

            4 -> {
                Text(
                    stringResource(R.string.abandon_confirm_yes),
                    color = Color.Red,
                    fontWeight = FontWeight.Bold
                )
            }

            5 -> {
                Text(stringResource(R.string.abandon_confirm_no))
            }
            6 -> {
                // A null contentDescription makes screen readers skip the icon, so the label
                // beside it carries the meaning.
                Icon(
                    Icons.Default.Close,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
                // Spacer only sets a width, so the 6 dp gap between the 18 dp icon and the label
                // shows only when the parent places children side by side.
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    stringResource(R.string.btn_cancel),
                    fontWeight = FontWeight.SemiBold
                )
            }

            7 -> {
                Icon(
                    Icons.Default.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    stringResource(R.string.activity_recording),
                    fontWeight = FontWeight.SemiBold
                )
            }

            8 -> {
                // Literal text is shown exactly as written, whatever the device language.
                Text("Annuler")
            }

            9 -> {
                SectionHeader(stringResource(R.string.sensors_savedSection))
            }

            10 -> {
                // The 16 dp padding on all four sides is applied around the text itself, inside
                // whatever space the parent gives it.
                Text(
                    text = stringResource(R.string.sensors_none),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp)
                )
            }

            11 -> {
                Text(
                    "Reconnecter",
                    fontSize = 11.sp
                )
            }

            12 -> {
                // The divider is inset 16 dp on each side and is drawn above the section header
                // that follows.
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
                SectionHeader(stringResource(R.string.sensors_liveSection))
            }

            13 -> {
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                )
                // Top alignment keeps the icon level with the first line of the long note when
                // that note wraps onto several lines.
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "ℹ️ ",
                        fontSize = 14.sp
                    )
                    Text(
                        text = "Les capteurs se connectent automatiquement au lancement de l'app. Les capteurs cadence/vitesse nécessitent un mouvement pour être détectés.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }

            14 -> {
                Text("OK")
            }

            15 -> {
                Text(stringResource(R.string.btn_cancel))
            }

            16 -> {
                // The glyph string and solid style are handed to FaIcon at 16 dp, tinted with the
                // theme's error colour to match the label.
                FaIcon(
                    "\uf1f8",
                    style = FaStyle.Solid,
                    size = 16.dp,
                    tint = MaterialTheme.colorScheme.error
                )
                // An 8 dp gap here, wider than the 6 dp gap used in branches 6 and 7.
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    stringResource(R.string.settings_clearAllCache),
                    color = MaterialTheme.colorScheme.error
                )
            }

            17 -> {
                Text(stringResource(R.string.btn_send))
            }

            18 -> {
                Text(stringResource(R.string.btn_delete))
            }

            19 -> {
                Text(stringResource(R.string.btn_cancel))
            }

            20 -> {
                Text(stringResource(R.string.btn_delete))
            }

            21 -> {
                Text(stringResource(R.string.btn_cancel))
            }

            22 -> {
                Text(
                    text = stringResource(R.string.btn_cancel),
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 4.dp),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            23 -> {
                // Size and colour come from the shared Tokens theme values rather than from
                // MaterialTheme.
                Text(
                    stringResource(R.string.stats_perf_empty),
                    fontSize = Tokens.Typo.caption,
                    color = Tokens.Colors.muted
                )
            }

            24 -> {
                // The full-width box plus center alignment centers the message horizontally, with
                // 24 dp above and below it.
                Box(
                    modifier = Modifier.fillMaxWidth(1f).padding(vertical = 24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.support_no_tickets),
                        color = Color(0xFF888888)
                    )
                }
            }

            25 -> {
                Box(
                    modifier = Modifier.fillMaxWidth(1f).padding(vertical = 24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // No progress value is given, so the spinner is indeterminate and keeps
                    // spinning until the caller stops drawing this branch.
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp)
                    )
                }
            }

            26 -> {
                // Only a height is set, so this adds 80 dp of vertical space and takes no width of
                // its own.
                Spacer(modifier = Modifier.height(80.dp))
            }

            27 -> {
                // The text fills the full width and is centered, so it sits in the middle however
                // long the translated string is.
                Text(
                    text = stringResource(R.string.support_ticket_closed),
                    modifier = Modifier.fillMaxWidth(1f).padding(vertical = 12.dp),
                    fontSize = 12.sp,
                    color = Color(0xFF888888),
                    textAlign = TextAlign.Center
                )
            }

            28 -> {
                Text(stringResource(R.string.support_new_ticket))
            }

            else -> {
                // Reached for any number not matched above, for example 29 or -1, and shows the
                // app's cancel label.
                Text(stringResource(R.string.btn_cancel))
            }
        }
    }
}
