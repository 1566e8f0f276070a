/*
 * Draws the headline figure of a performance card, picking one of two layouts by classId. Both
 * layouts round value to a whole number, multiplying it by 3.28084 first when fmtE is set, and put
 * a muted unit label beside it whose text also follows fmtE. classId 0 gives a compact teal figure
 * with a per-distance unit. Every other classId gives a larger ink figure with a per-hour unit, a
 * teal asterisk and a note string below.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.isomaps.ui.theme.Tokens
import com.isomaps.R

import kotlin.math.roundToInt

@Suppress("ktlint")
class SportPerformanceScreenLambda8(
    private val value: Double,
    private val fmtE: Boolean,
    private val classId: Int
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override operator fun invoke(columnScope: ColumnScope) {
        // Only 0 selects the compact layout; any other classId, including negatives, falls to the
        // else branch.
        when (classId) {
            0 ->
                run {
                    Row(verticalAlignment = Alignment.Bottom) {
                        // roundToInt rounds ties toward positive infinity, clamps values beyond
                        // the Int range and throws on NaN, so a NaN value fails here.
                        Text(
                            // Metres to feet
                            text = (if (fmtE) value * 3.28084 else value).roundToInt().toString(),
                            color = Tokens.Colors.teal,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // Keeps a small gap between the number and its unit.
                        Spacer(Modifier.width(4.dp))
                        // The label switches both parts together, giving either ft/mi or m/km.
                        Text(
                            text = "${if (fmtE) "ft" else "m"}/${if (fmtE) "mi" else "km"}",
                            color = Tokens.Colors.muted,
                            fontSize = Tokens.Typo.caption
                        )
                    }
                }
            else ->
                run {
                    // Stacks the figure row above the note with 8 dp between them.
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(verticalAlignment = Alignment.Bottom) {
                            // With fmtE set, 500 becomes 1640.42, which rounds to 1640 and shows
                            // as 1640 ft/h; without it, 500 shows as 500 m/h.
                            Text(
                                // Metres to feet
                                text = (if (fmtE) value * 3.28084 else value).roundToInt().toString(),
                                color = Tokens.Colors.ink,
                                fontSize = 36.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(Modifier.width(4.dp))
                            Text(
                                text = "${if (fmtE) "ft" else "m"}/h",
                                color = Tokens.Colors.muted,
                                fontSize = Tokens.Typo.caption
                            )
                            // The teal asterisk sits at the end of the figure row and ties the
                            // figure to the note below.
                            Text(
                                text = "*",
                                color = Tokens.Colors.teal,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        // The note is read from string resources, so its text follows the device
                        // locale.
                        Text(
                            text = stringResource(R.string.stats_perf_vam_note),
                            color = Tokens.Colors.muted,
                            fontSize = Tokens.Typo.caption
                        )
                    }
                }
        }
    }
}
