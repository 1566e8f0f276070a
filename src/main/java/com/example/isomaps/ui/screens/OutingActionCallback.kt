package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Outing

/**
 * The bottom pill's actions: kind 0 join (a paid outing goes to [onOutingAction], which opens its
 * registration; otherwise the join sheet opens), kind 1 leave (the confirmation opens).
 */
class OutingActionCallback(
    private val outing: Outing,
    private val onOutingAction: Function1<*, *>,
    private val dialogState: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (kind == 0 && outing.is_paid) {
            (onOutingAction as (Outing) -> Any?).invoke(outing)
            return
        }
        (dialogState as MutableState<Boolean>).value = true
    }
}
