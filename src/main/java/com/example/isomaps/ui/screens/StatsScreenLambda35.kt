/*
 * Shows one of three views chosen by kind: 0 shows the advanced entries card, 1 shows the trial
 * banner, and anything else shows the empty state. onFirst and onSecond are reused as each view's
 * two actions, and count is read only by the banner and the empty state.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.components.TrialBannerView
import com.example.isomaps.ui.activities.EmptyState

/** Shows the advanced entries card, the trial banner or the empty state, by kind. */
internal class StatsScreenLambda35(
    private val onFirst: () -> Unit,
    private val onSecond: () -> Unit,
    private val count: Int,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> ShowAdvancedEntries()
            1 -> ShowTrialBanner()
            else -> ShowEmptyState()
        }
    }

    @androidx.compose.runtime.Composable
    private fun ShowAdvancedEntries() {
        AdvancedEntriesCard(onShareClick = onFirst, onMySegmentsClick = onSecond)
    }

    @androidx.compose.runtime.Composable
    private fun ShowTrialBanner() {
        // count is passed as the days left; onFirst is wired to the subscribe click and onSecond
        // to the close click.
        TrialBannerView(
            daysLeft = count,
            onSubscribeClick = onFirst,
            onCloseClick = onSecond,
        )
    }

    @androidx.compose.runtime.Composable
    private fun ShowEmptyState() { EmptyState(count, onSetup = onFirst, onDebugAppearanceClick = onSecond) }
}
