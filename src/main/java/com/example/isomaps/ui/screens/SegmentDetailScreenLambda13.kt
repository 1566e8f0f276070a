package com.example.isomaps.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.example.isomaps.components.activities.ActivityDetailChartKt

/**
 * Recomposes the segment map card (0) or the heart rate time chart (other ids)
 * with the captured list and modifier.
 */
class SegmentDetailScreenLambda13(
    val list: List<*>,
    val modifier: Modifier,
    changed: Int,
    val classId: Int,
) : (Composer, Int) -> Unit {

    /**
     * The incoming force value is ignored, and changed flags are always rebuilt from the fixed
     * value 49.
     */
    override fun invoke(composer: Composer, force: Int) {
        // Every id other than 0 draws the heart rate chart, so id 1 and the else branch behave the
        // same.
        when (classId) {
            0 -> AuthScreenKt.SegmentMapCard(list, modifier, composer, AnchoredGroupPath.updateChangedFlags(49))
            1 -> ActivityDetailChartKt.HrTimeChart(list, modifier, composer, AnchoredGroupPath.updateChangedFlags(49))
            else -> ActivityDetailChartKt.HrTimeChart(list, modifier, composer, AnchoredGroupPath.updateChangedFlags(49))
        }
    }
}
