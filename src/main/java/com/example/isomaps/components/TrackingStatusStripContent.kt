/*
 * Draws a compact status strip as a composable function object whose content depends on which
 * public constructor built it. The likers constructor stores kind 0 and hands off to
 * TrackingStatusStrip. The outing constructor stores kind 1 and shows either a spinner while
 * loading, or an icon with a booking or joining label. The kind tag and the untyped outingOrLikers
 * field must stay paired, since invoke casts the field according to kind.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Outing
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.isomaps.R

// The content is used both as AnimatedVisibilityScope and as RowScope content; the scope itself is not used.
class TrackingStatusStripContent private constructor(
    private val isLoading: Boolean,
    private val isPaid: Boolean,
    private val outingOrLikers: Any?,
    private val kind: Int,
) : @Composable (Any) -> Unit {

    /**
     * Tags the value as kind 0 so invoke casts it back to Long?; a null likers count is passed on
     * unchanged.
     */
    constructor(isLoading: Boolean, isPaid: Boolean, likers: Long?) :
        this(isLoading, isPaid, likers, 0)

    /**
     * Tags the outing as kind 1; any kind other than 0 takes the outing branch.
     */
    constructor(isLoading: Boolean, isPaid: Boolean, outing: Outing) :
        this(isLoading, isPaid, outing, 1)

    @Composable
    override fun invoke(scope: Any) {
        when (kind) {
            0 -> TrackingStatusStrip(isLoading, isPaid, outingOrLikers as Long?)
            else -> {
                // The cast holds because only the outing constructor pairs kind 1 with a value.
                val outing = outingOrLikers as Outing
                // While loading, the spinner replaces the icon and labels, so isPaid and the price
                // have no effect until loading ends.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier    = Modifier.size(16.dp),
                        color       = Color.White,
                    )
                } else {
                    FaIcon(
                        unicode  = if (isPaid) "\uf09d" else "\uf00c",
                        style    = FaStyle.Solid,
                        size     = 14.dp,
                        color    = Color.White,
                    )
                    Spacer(Modifier.width(6.dp))
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = when {
                                // The price is added only when it is positive; for example, 12.5
                                // gives the book label followed by " · 12.50 €", while null or 0.0
                                // falls through to the plain book label. The decimal separator
                                // follows the default locale.
                                isPaid && outing.price != null && outing.price > 0.0 ->
                                    "${stringResource(R.string.outing_detail_book)} · %.2f €".format(outing.price)
                                isPaid -> stringResource(R.string.outing_detail_book)
                                else   -> stringResource(R.string.outing_detail_join)
                            },
                            fontWeight = FontWeight.Bold,
                            maxLines   = 1,
                        )
                        // Free outings show one line of text and paid outings show two, so the
                        // strip's height differs between them.
                        if (isPaid) {
                            Text(
                                stringResource(R.string.outing_paid_subtitle),
                                color    = Color.White.copy(alpha = 0.8f),
                                maxLines = 1,
                                style    = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                }
            }
        }
    }
}
