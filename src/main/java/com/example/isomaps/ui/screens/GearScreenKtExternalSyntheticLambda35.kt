/*
 * Writes the captured string into a Compose state for classId 0 to 3, or hands the state and
 * string to ActivityWidgetConfigActivity handlers for 4 and above, returning Unit or the handler's
 * result.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.widget.activity.ActivityWidgetConfigActivity

class GearScreenKtExternalSyntheticLambda35(
    private val s: String,
    private val state: MutableState<String>,
    private val classId: Int,
) : () -> Any? {

    /**
     * Takes the state before the string and forwards both to the primary constructor in its own
     * order.
     */
    constructor(state: MutableState<String>, s: String, classType: Int) : this(s, state, classType)

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                state.value = s
                return Unit
            }

            1 -> {
                state.value = s
                return Unit
            }

            2 -> {
                state.value = s
                return Unit
            }

            3 -> {
                state.value = s
                return Unit
            }

            4 -> return ActivityWidgetConfigActivity.onOptionSelected(state, s)
            else -> return ActivityWidgetConfigActivity.onOptionConfirmed(state, s)
        }
    }
}
