package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Shared field callback. [classId] 0 keeps at most one digit, 1 to 3 store the text; both clear
 * the error in [flagState]. Any other id flips the Boolean in [flagState] unless [valueState] is true.
 */
@Suppress("UNCHECKED_CAST")
class OutingActionSheetsFieldCallback(
    valueState: MutableState<*>,
    flagState: MutableState<*>,
    val classId: Int
) : (Any) -> Unit {
    /**
     * Unchecked casts: a state of the wrong type fails with ClassCastException only when invoke
     * runs.
     */
    private val valueState = valueState as MutableState<Any?>
    private val flagState = flagState as MutableState<Any?>

    override fun invoke(value: Any) {
        when (classId) {
            0 -> {
                // Non-digits are dropped, then the first digit is kept: "a7b9" becomes "7", "abc"
                // becomes "".
                valueState.value = (value as String).filter { it.isDigit() }.take(1)
                flagState.value = null
            }
            1 -> {
                valueState.value = value as String
                flagState.value = null
            }
            2 -> {
                valueState.value = value as String
                flagState.value = null
            }
            3 -> {
                valueState.value = value as String
                flagState.value = null
            }
            4 -> {
                // Both states must hold Booleans here. The argument is ignored, and flagState is
                // only flipped while valueState is false.
                if (!(valueState.value as Boolean)) flagState.value = !(flagState.value as Boolean)
            }
            else -> {
                if (!(valueState.value as Boolean)) flagState.value = !(flagState.value as Boolean)
            }
        }
    }
}
