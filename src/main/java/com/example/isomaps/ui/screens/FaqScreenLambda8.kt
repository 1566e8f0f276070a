/*
 * Wraps one of two composables as a no-argument composable lambda, chosen by which public
 * constructor was used: the modifier-first constructor renders FaqOfflineState and the
 * function-first one renders DetailBackButton.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.isomaps.components.activities.DetailBackButton

/**
 * Restart callback that re-invokes a composable with the captured [modifier] and [function].
 */
class FaqScreenLambda8 private constructor(
    private val classId: Int,
    private val modifier: Modifier,
    private val function: () -> Unit
) : @Composable () -> Unit {

    /**
     * Neither constructor uses the flags argument.
     */
    constructor(modifier: Modifier, function: () -> Unit, flags: Int) : this(0, modifier, function)

    constructor(function: () -> Unit, modifier: Modifier, flags: Int) : this(1, modifier, function)

    @Composable
    override fun invoke() {
        when (classId) {
            0 -> FaqOfflineState(modifier, function)
            else -> DetailBackButton(modifier, function)
        }
    }
}
