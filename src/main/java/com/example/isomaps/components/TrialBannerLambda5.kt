/*
 * Draws one of two composables, chosen by the constructor used. The three-argument form builds the
 * trial banner row of message text and a close button, and the four-argument form draws a
 * LegendDot. Both go through the private constructor, which stores either the dismiss callback or
 * the Double as payload; invoke casts payload back according to the class id.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.NluSearchDialogLambda24
import com.isomaps.R

class TrialBannerLambda5 private constructor(
    private val classId: Int,
    private val number: Int,
    private val color: Color,
    private val payload: Any?
) : @Composable () -> Unit {

    /**
     * Class id 0; number is the 1–8 value computed by TrialBannerLambda2, not the raw day count
     * given to TrialBannerContent.
     */
    constructor(daysLeft: Int, color: Color, onDismiss: () -> Unit) : this(0, daysLeft, color, onDismiss)

    constructor(color: Color, number: Int, value: Double?, changed: Int) : this(1, number, color, value)

    @Suppress("UNCHECKED_CAST")
    @Composable
    override operator fun invoke() {
        when (classId) {
            0 -> {
                val onDismiss = payload as () -> Unit
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // One message per days-left value; anything else uses the post-trial text.
                    val label = stringResource(
                        when (number) {
                            // Value 8, produced for inputs of 0 or less, has no case of its own
                            // and so gets the post-trial text.
                            1 -> R.string.trial_banner_j1
                            2 -> R.string.trial_banner_j2
                            3 -> R.string.trial_banner_j3
                            4 -> R.string.trial_banner_j4
                            5 -> R.string.trial_banner_j5
                            6 -> R.string.trial_banner_j6
                            7 -> R.string.trial_banner_j7
                            else -> R.string.trial_banner_post
                        }
                    )
                    // Weight 1f gives the text all width left after the 28 dp close button, so
                    // long messages wrap instead of pushing the button out of the row.
                    Text(
                        text = label,
                        style = MaterialTheme.typography.bodySmall,
                        color = color,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.weight(1f)
                    )
                    // Tapping this button calls onDismiss, while a tap elsewhere on the banner
                    // reaches the click handler of the enclosing Surface.
                    IconButton(
                        onClick = onDismiss,
                        modifier = Modifier.size(28.dp)
                    ) {
                        NluSearchDialogLambda24(1, color).invoke()
                    }
                }
            }
            else -> LegendDot(color, number, payload as Double?)
        }
    }
}
