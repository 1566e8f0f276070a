/*
 * Writes a distance the user picked into the shared SportGoalsState and reports it through
 * onChange. Kinds 0 and 1 write the weekly distance and any other kind writes the monthly one.
 * Each branch reads the old value before overwriting it.
 */
package com.example.isomaps.ui.screens

class DistanceChangeHandler(
    private val state: SportGoalsState,
    private val onChange: (String, String, Any?, Boolean) -> Unit,
    private val convert: (Float) -> Any,
    private val kind: Int
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        when (kind) {
            0 -> {
                // Whether a goal was already set before this change
                val wasSet = state.weeklyDistance > 0f
                state.weeklyDistance = value
                // For example, with weeklyDistance 0f and value 5f, wasSet is false, and a later
                // change from 5f to 8f gives true; the raw Float is stored while onChange receives
                // convert's result.
                onChange.invoke("weekly", "distance", convert.invoke(value), wasSet)
            }
            1 -> {
                val wasSet = state.weeklyDistance > 0f
                state.weeklyDistance = value
                onChange.invoke("weekly", "distance", convert.invoke(value), wasSet)
            }
            2 -> {
                val wasSet = state.monthlyDistance > 0f
                state.monthlyDistance = value
                onChange.invoke("monthly", "distance", convert.invoke(value), wasSet)
            }
            else -> {
                val wasSet = state.monthlyDistance > 0f
                state.monthlyDistance = value
                onChange.invoke("monthly", "distance", convert.invoke(value), wasSet)
            }
        }
    }
}
