/*
 * Opens a distance editor through onTap with the current weekly (kind 0) or monthly (any other
 * kind) distance, passing a DistanceChangeHandler of kind 1 or 3 that writes the picked value
 * back.
 */
package com.example.isomaps.ui.screens

class DistanceTapAction(
    private val onTap: (String, Float, (Float) -> Unit) -> Unit,
    private val label: String,
    private val state: SportGoalsState,
    private val onChange: (String, String, Any?, Boolean) -> Unit,
    private val convert: (Float) -> Any,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> onTap(label, state.weeklyDistance, DistanceChangeHandler(state, onChange, convert, 1))
            else -> onTap(label, state.monthlyDistance, DistanceChangeHandler(state, onChange, convert, 3))
        }
    }
}
