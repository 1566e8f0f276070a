/*
 * Bundles the arguments for one of seven stats-related composables into a single invocable
 * composable object. Each constructor stores a branch selector along with the values, and invoke()
 * switches on that selector. It then casts the stored value and data back to the types the chosen
 * composable expects. The first and third constructors fix the selector at 3 and 6. The second
 * accepts any selector, so its caller must supply value and data of matching types.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.isomaps.components.ActivityWheelPicker
import com.example.isomaps.model.Community
import com.example.isomaps.model.Outing
import com.example.isomaps.model.OutingHomeDeclaration
import com.example.isomaps.ui.util.StatsExtras
import com.example.isomaps.ui.util.StatsPeriod
import com.example.isomaps.ui.util.StatsRecords
import com.example.isomaps.ui.util.StatsTotals
import com.isomaps.R

// Shows one of several composables, chosen by [outing].
class StatsScreenLambda10 : @Composable () -> Unit {
    /**
     * invoke() reads this selector: 0 to 6 each pick a specific composable, and any other number
     * falls through to MessageBubble.
     */
    private val outing: Int
    private val value: Any?
    private val stats: Boolean
    /**
     * Held as Any? because its real type depends on the selector, such as a MutableState for
     * branch 3 or a callback for branches 1 and 2.
     */
    private val data: Any?
    private val cancellingDeclaration: Int

    /**
     * Sets up the wheel-picker branch: value supplies the speeds, and data receives the chosen
     * index.
     */
    constructor(
        value: List<Number>,
        cancellingDeclaration: Int,
        data: MutableState<Int>,
        stats: Boolean
    ) : super() {
        this.outing = 3
        this.value = value
        this.cancellingDeclaration = cancellingDeclaration
        this.data = data
        this.stats = stats
    }

    constructor(
        cancellingDeclaration: Int,
        outing: Int,
        value: Any?,
        data: Any?,
        stats: Boolean
    ) : super() {
        this.outing = outing
        this.value = value
        this.stats = stats
        this.data = data
        this.cancellingDeclaration = cancellingDeclaration
    }

    /**
     * Sets up the monthly-bars branch, and changed is accepted but not stored.
     */
    constructor(
        value: List<*>,
        data: SeriesMetric,
        stats: Boolean,
        cancellingDeclaration: Int,
        // Recomposition flags of the caller; not used here.
        changed: Int
    ) : super() {
        this.outing = 6
        this.value = value
        this.data = data
        this.stats = stats
        this.cancellingDeclaration = cancellingDeclaration
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        // Each cast below throws ClassCastException if the stored object lacks the type its branch
        // expects, so the selector and the stored types must agree.
        when (outing) {
            0 -> {
                RecordsCard(
                    value as StatsRecords,
                    stats,
                    data as StatsExtras
                )
            }

            1 -> {
                LeaveSection(
                    value as Community,
                    stats,
                    data as (() -> Unit)
                )
            }

            2 -> {
                ModernOutingCard(
                    value as Outing,
                    stats,
                    data as (() -> Unit)
                )
            }

            3 -> {
                val speeds = value as List<Number>
                val selectedIndexState = data as MutableState<Int>
                // Speed hint followed by a wheel picker of speed labels
                Column {
                    Text(
                        stringResource(R.string.gpx_speed_hint),
                        Modifier.padding(bottom = 12.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                    // For example, speeds [5, 12.5] become the labels speedLabel(5.0, stats) and
                    // speedLabel(12.5, stats) in the same order, so a picker index maps straight
                    // back to its speed.
                    val labels = speeds.map { speedLabel(it.toDouble(), stats) }
                    // Keyed on the state object, so the same callback is reused across
                    // recompositions until a different MutableState arrives. Selecting an entry
                    // writes its index into that state.
                    val onSelect = remember(selectedIndexState) {
                        { index: Int -> selectedIndexState.value = index }
                    }
                    ActivityWheelPicker(
                        labels,
                        cancellingDeclaration,
                        onSelect,
                        null
                    )
                }
            }

            4 -> {
                DeclarationCard(
                    value as OutingHomeDeclaration,
                    stats,
                    data as ((Any?) -> Unit)
                )
            }

            5 -> {
                TotalsCard(
                    value as StatsTotals,
                    stats,
                    data as StatsPeriod
                )
            }

            6 -> {
                MonthlyBars(
                    value as List<Nothing>,
                    data as SeriesMetric,
                    stats,
                    cancellingDeclaration
                )
            }

            else -> {
                // Reached for any selector outside 0 to 6, where both value and data must be
                // Strings.
                MessageBubble(
                    value as String,
                    stats,
                    data as String
                )
            }
        }
    }
}
