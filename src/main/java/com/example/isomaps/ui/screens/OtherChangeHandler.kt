/*
 * Writes a value for a goal other than distance into the shared SportGoalsState and reports it
 * through onChange under the label given at construction, not under a fixed field name. Kinds 0
 * and 1 write the weekly value and any other kind writes the monthly one.
 */
package com.example.isomaps.ui.screens

class OtherChangeHandler(
    private val state: SportGoalsState,
    private val onChange: (String, String, Any?, Boolean) -> Unit,
    private val label: String,
    private val convert: (Float) -> Any,
    private val kind: Int
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        when (kind) {
            // Kinds 0 and 1 run the same code, as do kind 2 and the rest; OtherTapAction only ever
            // builds kind 1 or 3.
            0 -> {
                // Whether a goal was already set before this change
                val wasSet = state.weeklyOther > 0f
                state.weeklyOther = value
                onChange.invoke("weekly", label, convert.invoke(value), wasSet)
            }
            1 -> {
                val wasSet = state.weeklyOther > 0f
                state.weeklyOther = value
                onChange.invoke("weekly", label, convert.invoke(value), wasSet)
            }
            2 -> {
                val wasSet = state.monthlyOther > 0f
                state.monthlyOther = value
                onChange.invoke("monthly", label, convert.invoke(value), wasSet)
            }
            else -> {
                val wasSet = state.monthlyOther > 0f
                state.monthlyOther = value
                onChange.invoke("monthly", label, convert.invoke(value), wasSet)
            }
        }
    }
}
