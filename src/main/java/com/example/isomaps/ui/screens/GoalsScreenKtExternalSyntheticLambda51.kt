/*
 * Holds every argument of a sport goal card so that calling invoke with no parameters composes the
 * card again. Colours are stored as Long, and the untyped function fields are wrapped in typed
 * lambdas when passed on.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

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
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Each Long colour becomes a Color by reinterpreting its bits as ULong, so the packed
        // colour value passes through unchanged.
        SportGoalCard(state, alternatePresets, distanceUnit, secondaryUnit, Color(cardColor.toULong()),
                Color(distanceColor.toULong()), Color(secondaryColor.toULong()), { convertDistance(it) }, { convertSecondary(it) },
                progress, { kmToDisplay(it) as String }, { secondaryToDisplay(it) },
                { a, b, c, d -> onUpdateGoal(a, b, c, d) }, { onActionClick() }, { a, b, c -> onEditCustom(a, b, c) })
    }
}
