/*
 * Draws one small composable element, an icon, a text or a row of both, chosen by an index fixed
 * when the instance is built. invoke sends indices 0 and 1 straight to GhostRing and GhostRidge.
 * Every other index first goes through the composer's skip check and then to Content, which maps
 * that index to its element. No field other than the index is read, so an instance draws the same
 * element on every call.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.util.FaIcon
import com.google.android.material.resources.MaterialResources
import com.isomaps.R
import io.sentry.util.LogUtils
import io.sentry.util.TracingUtils
import kotlin.collections.SetsKt

/** Capture-less composable lambdas; [__internal_index] selects which body runs. */
class ActivationCardLambda6(val __internal_index: Int) : Function2<Composer, Int, Unit> {

    /**
     * The changed value is dropped here, so only the index decides the behaviour.
     */
    constructor(changed: Int, __internal_index: Int) : this(__internal_index)

    /**
     * p1 is the active composer and p2 is the caller's changed bitmask, which only the skip check
     * below reads.
     */
    override fun invoke(p1: Composer, p2: Int) {
        val composer = p1
        when (__internal_index) {
            // Indices 0 and 1 bypass the skip check and always run, each getting a changed value
            // of 1 passed through updateChangedFlags.
            0 -> GhostRing(composer, updateChangedFlags(1))
            1 -> GhostRidge(composer, updateChangedFlags(1))
            // Remaining bodies skip when nothing changed and the composer allows it.
            else -> if (composer.shouldExecute((p2 and 3) != 2, p2 and 1)) {
                Content(composer, 0)
            } else {
                // With p2 = 2, (p2 and 3) equals 2 and bit 0 is clear, so shouldExecute may return
                // false and the group is skipped. With p2 = 3 the first argument is true and the
                // body runs.
                composer.skipToGroupEnd()
            }
        }
    }

    @Composable
    private fun Content() {
        // A negative index, or any index above 28, reaches this point through invoke's else branch
        // and falls to the last case here, which shows the download delete title.
        when (__internal_index) {
            // Indices 2, 3 and 4 draw the same white close icon at 70 percent alpha.
            2, 3, 4 -> Icon(
                imageVector = LogUtils.getClose(),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.White.copy(alpha = 0.7f)
            )
            5 -> Icon(
                imageVector = LogUtils.getClose(),
                contentDescription = stringResource(R.string.close),
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f)
            )
            // This case uses a fixed literal as its content description, not a string resource, so
            // it does not change with the device language.
            6 -> Icon(
                imageVector = LogUtils.getClose(),
                contentDescription = "Fermer"
            )
            7 -> Icon(
                imageVector = MaterialResources.getArrowBack(),
                contentDescription = null
            )
            // The glyph string is passed to FaIcon as it is.
            8 -> FaIcon("\uf00d", size = 16.dp)
            9 -> Text(stringResource(R.string.loops_close_confirm_message))
            10 -> Text(stringResource(R.string.loops_close_confirm_title))
            // A Row with a coloured glyph, a 10 dp spacer and a bold 17 sp title, all aligned on
            // their vertical centres.
            11 -> Row(verticalAlignment = Alignment.CenterVertically) {
                FaIcon("\uf071", size = 18.dp, color = Color(0xFFEC672E))
                Spacer(Modifier.size(10.dp))
                Text(
                    text = stringResource(R.string.oem_battery_title),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 21.sp
                )
            }
            12 -> Text(stringResource(R.string.save_trace_name_label))
            13 -> Text(stringResource(R.string.folders_nameLabel))
            14 -> Text(stringResource(R.string.paywall_limitReachedTitle))
            15 -> Text(stringResource(R.string.paywall_traceLimitReached))
            // Indices 16 and 20 draw the same close icon, with the default tint.
            16, 20 -> Icon(
                imageVector = LogUtils.getClose(),
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
            // Indices 17 and 26 draw the same delete icon, tinted with the theme's error colour.
            17, 26 -> Icon(
                imageVector = SetsKt.getDelete(),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.error
            )
            18 -> Text(stringResource(R.string.shares_new))
            19 -> Text(stringResource(R.string.shares_search_user))
            21 -> Text(stringResource(R.string.shares_or_email))
            22 -> Text(stringResource(R.string.shares_read))
            23 -> Text(stringResource(R.string.shares_write))
            24 -> Text(stringResource(R.string.shares_sent))
            25 -> Icon(
                imageVector = TracingUtils.getContentCopy(),
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            // Both the glyph and the hint text are white and 14 sized, spaced 8 dp apart inside
            // the padding. The text is kept to one line.
            27 -> Row(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 9.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                FaIcon("\uf25a", size = 14.dp, color = Color.White)
                Text(
                    text = stringResource(R.string.map_tap_hint),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1
                )
            }
            // The tab label is kept to one line and any overflow is cut with an ellipsis.
            28 -> Text(
                text = stringResource(R.string.unified_layer_tab_map),
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            else -> Text(stringResource(R.string.download_delete_title))
        }
    }
}
