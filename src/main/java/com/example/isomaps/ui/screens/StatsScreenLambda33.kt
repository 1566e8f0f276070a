/*
 * Renders the body of a picker chosen by kind. Kind 0 gives a column of tappable text rows, one
 * per share format. Any other kind gives a row of quick reaction emojis, then a divider, then a
 * scrollable grid of extended emojis in rows of seven. Every tap passes its value to onSelect as
 * Any: a StatsShareImageBuilder.Format for the formats, or the emoji String for the emojis. The
 * caller must therefore check or cast the type it receives.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.ui.theme.Tokens
import com.example.isomaps.util.StatsShareImageBuilder
import com.isomaps.R

/** Share format choices (kind 0) or quick and extended reaction emoji choices (any other kind). */
internal class StatsScreenLambda33(
    private val onSelect: (Any) -> Unit,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        // Only 0 selects the format list; every other value, negatives included, falls through to
        // the emoji picker.
        when (kind) {
            0 -> FormatChoices()
            else -> EmojiChoices()
        }
    }

    @androidx.compose.runtime.Composable
    private fun FormatChoices() {
        androidx.compose.foundation.layout.Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Each Format is paired with its label resource, and the list order is the order the
            // rows appear on screen.
            val formats = listOf(
                StatsShareImageBuilder.Format.STORY to R.string.stats_share_format_story,
                StatsShareImageBuilder.Format.SQUARE to R.string.stats_share_format_square,
            )
            // Modifier order matters here: clickable comes after fillMaxWidth and before padding,
            // so the tap target spans the full width and includes the 12dp vertical padding.
            formats.forEach { (format, labelRes) ->
                androidx.compose.material3.Text(
                    text = androidx.compose.ui.res.stringResource(labelRes),
                    modifier = androidx.compose.ui.Modifier
                        .fillMaxWidth()
                        .clickable { onSelect(format) }
                        .padding(vertical = 12.dp),
                    color = Tokens.Colors.ink,
                    fontSize = Tokens.Typo.body,
                )
            }
        }
    }

    @androidx.compose.runtime.Composable
    private fun EmojiChoices() {
        androidx.compose.foundation.layout.Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            androidx.compose.foundation.layout.Row(
                modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // Each quick emoji sends its own string to onSelect, and SpaceEvenly spreads them
                // across one non-wrapping row.
                QUICK_REACTION_EMOJIS.forEach { emoji ->
                    androidx.compose.material3.Text(
                        text = emoji,
                        modifier = androidx.compose.ui.Modifier
                            .clickable { onSelect(emoji) }
                            .padding(8.dp),
                        fontSize = 28.sp,
                    )
                }
            }
            androidx.compose.material3.HorizontalDivider(
                modifier = androidx.compose.ui.Modifier.padding(vertical = 8.dp),
            )
            // heightIn caps this section at 260dp, and once the grid grows past that,
            // verticalScroll lets the user scroll it. rememberScrollState keeps the scroll
            // position across recompositions.
            androidx.compose.foundation.layout.Column(
                modifier = androidx.compose.ui.Modifier
                    .heightIn(max = 260.dp)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Start,
            ) {
                // chunked(7) splits the list into rows of seven, with the remainder in the last
                // row. For example, 30 emojis give four full rows and one row of 2; an empty list
                // draws no rows.
                EXTENDED_REACTION_EMOJIS.chunked(7).forEach { rowEmojis ->
                    androidx.compose.foundation.layout.Row(
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top,
                    ) {
                        rowEmojis.forEach { emoji ->
                            androidx.compose.material3.Text(
                                text = emoji,
                                modifier = androidx.compose.ui.Modifier
                                    .clickable { onSelect(emoji) }
                                    .padding(6.dp),
                                fontSize = 26.sp,
                            )
                        }
                        // Pad a short last row so its emojis line up with the full rows above
                        repeat(7 - rowEmojis.size) {
                            // One 38dp spacer is added per missing slot, so a last row of 2 emojis
                            // gets 5 spacers. A full row gets none, since repeat(0) does nothing.
                            Spacer(modifier = androidx.compose.ui.Modifier.width(38.dp))
                        }
                    }
                }
            }
        }
    }
}
