/*
 * Re-invokes RegularityCard or SeriesToggleChip, chosen by classId, with the arguments captured at
 * construction. The changed value passed to either constructor is not stored; each call passes
 * updateChangedFlags(1) instead.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

import com.example.isomaps.ui.util.WeekCell

public class StatsScreenKtExternalSyntheticLambda41 private constructor(
    private val classId: Int,
    private val captured: Any?,
    private val number: Int,
    private val flag: Boolean
) : @Composable () -> Unit {

    /**
     * The two constructors store into shared fields: onToggle or weeks go to captured, label or
     * streak to number, and selected or showRange to flag.
     */
    public constructor(label: Int, changed: Int, onToggle: Function0<Unit>, selected: Boolean) : this(1, onToggle, label, selected)

    public constructor(weeks: List<WeekCell>, streak: Int, showRange: Boolean, changed: Int) : this(0, weeks, streak, showRange)

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> RegularityCard(captured as List<WeekCell>, number, flag)
            else -> SeriesToggleChip(number, captured as Function0<Unit>, flag)
        }
    }
}
