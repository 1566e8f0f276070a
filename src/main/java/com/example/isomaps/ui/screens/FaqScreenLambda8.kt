package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.example.isomaps.components.activities.DetailBackButton

/**
 * Restart callback that re-invokes a composable with the captured [modifier] and [function].
 */
class FaqScreenLambda8 private constructor(
    private val classId: Int,
    private val modifier: Modifier,
    private val function: () -> Unit
) : (Any?, Int) -> Unit {

    /**
     * The order of the arguments picks the variant. Modifier first gives FaqOfflineState, and
     * function first gives DetailBackButton.
     */
    constructor(modifier: Modifier, function: () -> Unit, flags: Int) : this(0, modifier, function)

    constructor(function: () -> Unit, modifier: Modifier, flags: Int) : this(1, modifier, function)

    override fun invoke(p1: Any?, p2: Int) {
        // On restart, p1 must be the active Composer.
        val composer = p1 as Composer
        when (classId) {
            0 -> FaqOfflineState(updateChangedFlags(1), composer, modifier, function)
            else -> DetailBackButton(updateChangedFlags(1), composer, modifier, function)
        }
    }
}
