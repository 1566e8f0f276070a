/*
 * Turns one string into one of many small, themed pieces of UI. A private class holds the string
 * and a slot number, and invoking it picks one of 29 numbered layouts (0 to 28). Any other number
 * gets a muted one-line text. Some public composables wrap a slot: CancelledBanner puts slot 19 on
 * an error-coloured card, and StatusBadge puts slot 5 on a primary pill. Slots 3, 7, 13, 20, 21
 * and 27 call the public composables in turn, so slots 7, 20 and 27 re-enter the class with
 * another slot number.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.components.SectionHeader
import com.example.isomaps.components.settings.SectionTitle

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Surface
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.isomaps.R

/**
 * Composable content built around a single captured string; [classId] selects which
 * screen's piece of content is rendered.
 */
private class StringSlotContent(private val s: String, private val classId: Int) {

    /**
     * The operator lets callers write StringSlotContent(text, n)() inline. It must be invoked
     * inside composition, because it reads the theme and string resources.
     */
    @Composable
    operator fun invoke() {
        // Typography and colours come from the MaterialTheme active where the instance is invoked,
        // not where it was built, and are re-read on each recomposition.
        val typography: Typography = MaterialTheme.typography
        val colors: ColorScheme = MaterialTheme.colorScheme
        // Numbers without a branch, such as 29 or -1, fall through to the else branch instead of
        // failing.
        when (classId) {
            0 -> {
                // Slot 0 is a download-in-progress row: a spinner, the localized title, s as a
                // muted detail, then a chevron. The row itself has no click handling.
                Row(
                    modifier = Modifier.padding(
                        horizontal = 14.dp,
                        vertical = 8.dp
                    ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // No progress value is passed, so the indicator is indeterminate and keeps
                    // spinning until the row leaves composition.
                    CircularProgressIndicator(
                        modifier = Modifier
                            .then(Modifier.size(16.dp)),
                        strokeWidth = 2.dp,
                    )
                    // Modifier.then(Modifier.width(8.dp)) is equivalent to Modifier.width(8.dp);
                    // the wrapper adds nothing.
                    Spacer(
                        Modifier.then(
                            Modifier.width(8.dp)
                        )
                    )
                    Text(
                        text = stringResource(
                            R.string.download_inprogress_title
                        ),
                        fontWeight = FontWeight.SemiBold,
                        style = typography.bodyMedium,
                    )
                    Spacer(
                        Modifier.then(
                            Modifier.width(8.dp)
                        )
                    )
                    // No maxLines is set here, so a long detail string wraps inside the row
                    // instead of being cut off.
                    Text(
                        text = s,
                        color = colors.onSurfaceVariant,
                        style = typography.bodySmall,
                    )
                    // A null contentDescription marks the chevron as decorative, so accessibility
                    // services skip it.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                        modifier = Modifier.then(Modifier.size(18.dp)),
                        tint = colors.onSurfaceVariant,
                    )
                }
            }
            1 -> {
                // Slots 1 and 23 give identical output.
                SectionHeader(s)
            }
            2 -> {
                Text(
                    text = s,
                    modifier = Modifier.padding(
                        horizontal = 12.dp,
                        vertical = 4.dp
                    ),
                    color = colors.onSurfaceVariant,
                    style = typography.labelSmall,
                )
            }
            3 -> {
                DateSeparator(s)
            }
            4 -> {
                // Slots 4, 5 and 6 share bold labelSmall text. Slot 4 is green with 6×2 dp
                // padding, slot 6 is white with the same padding, and slot 5 is white with 8×4 dp.
                // The white text needs a coloured background from the caller, which StatusBadge
                // supplies for slot 5.
                Text(
                    text = s,
                    modifier = Modifier.padding(
                        horizontal = 6.dp,
                        vertical = 2.dp
                    ),
                    color = IsomapsGreen,
                    style = typography.labelSmall.copy(
                        fontWeight = FontWeight.Bold
                    ),
                )
            }
            5 -> {
                Text(
                    text = s,
                    modifier = Modifier.padding(
                        horizontal = 8.dp,
                        vertical = 4.dp
                    ),
                    color = Color.White,
                    style = typography.labelSmall.copy(
                        fontWeight = FontWeight.Bold
                    ),
                )
            }
            6 -> {
                Text(
                    text = s,
                    modifier = Modifier.padding(
                        horizontal = 6.dp,
                        vertical = 2.dp
                    ),
                    color = Color.White,
                    style = typography.labelSmall.copy(
                        fontWeight = FontWeight.Bold
                    ),
                )
            }
            7 -> {
                // Slots 7 and 27 both go through StatusBadge, which renders slot 5 on a pill.
                StatusBadge(s)
            }
            8 -> {
                // Slots 8, 10, 15 and 24 are bare text, taking colour and style from whatever the
                // surrounding content provides.
                Text(text = s)
            }
            9 -> {
                SectionLabel(s)
            }
            10 -> {
                Text(text = s)
            }
            11 -> {
                // s fills the format argument of the confirmation string. If the resource has no
                // placeholder, s is not shown.
                Text(
                    text = stringResource(
                        R.string.friends_removeFriendConfirm,
                        s
                    )
                )
            }
            12 -> {
                // Kotlin's uppercase() is locale-independent, so "route 5" always becomes "ROUTE
                // 5" whatever the device language.
                Text(
                    text = s.uppercase(),
                    color = colors.onSurface,
                    style = typography.titleLarge,
                )
            }
            13 -> {
                EmptyState(s)
            }
            14 -> {
                // s is substituted into the localized "default for" text, drawn as a small
                // primary-coloured label.
                Text(
                    text = stringResource(
                        R.string.gear_default_for,
                        s
                    ),
                    modifier = Modifier.padding(
                        horizontal = 6.dp,
                        vertical = 2.dp
                    ),
                    color = colors.primary,
                    style = typography.labelSmall,
                )
            }
            15 -> {
                Text(text = s)
            }
            16 -> {
                Text(
                    text = s,
                    modifier = Modifier.padding(
                        horizontal = 8.dp,
                        vertical = 4.dp
                    ),
                    color = IsomapsGreen,
                    style = typography.labelSmall,
                )
            }
            17 -> {
                MinMaxText(s)
            }
            18 -> {
                // s selects a resource and is never shown itself. The match is exact and
                // case-sensitive, so "team" gives the team label, while "Team" or "" gives the
                // personal one.
                Text(
                    text = stringResource(
                        if (s == "team") R.string.orienteering_team_name
                        else R.string.orienteering_your_name
                    )
                )
            }
            19 -> {
                // Slot 19 uses onErrorContainer colours, which are readable only on an
                // errorContainer background such as the one CancelledBanner draws.
                Column(
                    modifier = Modifier.padding(12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = stringResource(
                            R.string.outing_cancelled_title
                        ),
                        color = colors.onErrorContainer,
                        fontWeight = FontWeight.Bold,
                        style = typography.titleSmall,
                    )
                    // An empty or whitespace-only reason, such as "  ", drops the second line,
                    // leaving just the cancelled title.
                    if (s.isNotBlank()) {
                        Text(
                            text = s,
                            color = colors.onErrorContainer,
                            style = typography.bodySmall,
                        )
                    }
                }
            }
            20 -> {
                // Slot 20 gives the full card, while slot 19 gives only its inner title and
                // reason.
                CancelledBanner(s)
            }
            21 -> {
                BenefitRow(s)
            }
            22 -> {
                Text(
                    text = s,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            23 -> {
                SectionHeader(s)
            }
            24 -> {
                Text(text = s)
            }
            25 -> {
                Text(
                    text = s,
                    color = colors.primary,
                    fontWeight = FontWeight.Bold,
                )
            }
            26 -> {
                SectionTitle(s)
            }
            27 -> {
                StatusBadge(s)
            }
            28 -> {
                // Slot 28 cuts the text to one line with an ellipsis but keeps the default colour
                // and style. The else branch does the same, but muted and in bodySmall.
                Text(
                    text = s,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            else -> {
                // This is the fallback for every slot number without its own branch.
                Text(
                    text = s,
                    color = colors.onSurfaceVariant,
                    style = typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/** Label between two days of chat messages: the date, centred on a faint pill. */
@Composable
fun DateSeparator(label: String) {
    // fillMaxWidth plus centre alignment keeps the pill in the middle of the list row, however
    // short the label is.
    Box(Modifier.fillMaxWidth().padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
        // The background comes before the padding, so the pill colour covers the 10×3 dp inset.
        // Swapping the two would put the padding outside the colour.
        Text(
            text = label,
            modifier = Modifier
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(10.dp))
                .padding(horizontal = 10.dp, vertical = 3.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/** A cancelled outing: the error-coloured card around StringSlotContent 19 (title and reason). */
@Composable
fun CancelledBanner(reason: String) {
    // The 12 dp rounded shape clips the errorContainer colour. The full width makes the card span
    // its parent.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.errorContainer,
    ) {
        // The trailing () calls the invoke operator on a fresh instance, which holds only the
        // string and the slot number.
        StringSlotContent(reason, 19)()
    }
}

/** One benefit of an offer: a check mark and its text. */
@Composable
fun BenefitRow(text: String) {
    Row(modifier = Modifier.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // Icons.Default is the Filled icon set. The check is tinted primary and marked decorative
        // with a null description.
        Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(8.dp))
        Text(text, style = MaterialTheme.typography.bodyMedium)
    }
}

/** A status word: StringSlotContent 5 (white bold label) on a primary-coloured pill. */
@Composable
fun StatusBadge(status: String) {
    // The Box wraps its content, so the pill is exactly the text plus the 8×4 dp padding from slot
    // 5, with the background drawn behind it.
    Box(Modifier.background(MaterialTheme.colorScheme.primary, RoundedCornerShape(6.dp))) {
        StringSlotContent(status, 5)()
    }
}

/** The message shown in place of an empty list. */
@Composable
fun EmptyState(message: String) {
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
        // The Box centres the text block, and TextAlign.Center also centres each line when the
        // message wraps. The 32 dp applies on every side.
        Text(message, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
    }
}
