/*
 * Wraps a stats bundle, a flag and a kind code as a no-argument composable that composes the gear
 * or performance card, handing both the flag unchanged.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.ui.util.StatsExtras

/**
 * Recompose la carte choisie par `kind` : équipement ou performances.
 */
internal class StatsScreenLambda23(private val extras: StatsExtras, private val flag: Boolean, private val kind: Int) : @Composable () -> Unit {
    @Composable
    @Suppress("ANNOTATION_TARGETS_NON_EXISTENT_ACCESSOR")
    override fun invoke() {
        // Kinds 0 and 1 give gear; every other value gives performance.
        when (kind) {
            0 -> GearCard(extras, flag)
            1 -> GearCard(extras, flag)
            2 -> PerformanceCard(extras, flag)
            else -> PerformanceCard(extras, flag)
        }
    }
}
