package com.example.isomaps.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

/**
 * Restart lambda that recomposes a sport goal card with its captured arguments.
 */
class GoalsScreenKtExternalSyntheticLambda51(
    val state: SportGoalsState,
    val alternatePresets: Boolean,
    val distanceUnit: String,
    val secondaryUnit: String,
    val distanceColor: Long,
    val secondaryColor: Long,
    val cardColor: Long,
    val convertDistance: Function1<Any?, Any?>,
    val convertSecondary: Function1<Any?, Any?>,
    val progress: SportPeriodProgress?,
    val kmToDisplay: Function1<Any?, Any?>,
    val secondaryToDisplay: Function1<Any?, Any?>,
    val onUpdateGoal: Function4<Any?, Any?, Any?, Any?, Any?>,
    val onActionClick: Function0<Any?>,
    val onEditCustom: Function3<Any?, Any?, Any?, Any?>,
    @Suppress("UNUSED_PARAMETER") defaultsMask: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * Re-runs SportGoalCard with the same captured arguments when this scope restarts. p1 is the
     * composer and p2 is not read. The changed flags come from a fixed value passed through
     * updateChangedFlags, not from the caller.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1794049)
        GoalsScreenKt.SportGoalCard__UBPHag(state, alternatePresets, distanceUnit, secondaryUnit, distanceColor,
                secondaryColor, cardColor, convertDistance, convertSecondary, progress, kmToDisplay,
                secondaryToDisplay, onUpdateGoal, onActionClick, onEditCustom, composer, updateChangedFlags)
        return Unit
    }
}
