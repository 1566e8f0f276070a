/*
 * Opens an editor through onTap with label and the current weekly (kind 0) or monthly (any other
 * kind) value. It passes an OtherChangeHandler of kind 1 or 3. That handler reports the picked
 * value to onChange under otherLabel, not under label.
 */
package com.example.isomaps.ui.screens

class OtherTapAction(
    private val onTap: (String, Float, (Float) -> Unit) -> Unit,
    private val label: String,
    private val state: SportGoalsState,
    private val onChange: (String, String, Any?, Boolean) -> Unit,
    private val otherLabel: String,
    private val convert: (Float) -> Any,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> onTap(label, state.weeklyOther, OtherChangeHandler(state, onChange, otherLabel, convert, 1))
            else -> onTap(label, state.monthlyOther, OtherChangeHandler(state, onChange, otherLabel, convert, 3))
        }
    }
}
