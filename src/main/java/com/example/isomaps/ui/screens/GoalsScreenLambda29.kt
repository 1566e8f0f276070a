/*
 * Forwards a goal change to the store under the state's activity id: a positive amount is synced
 * through the given scope, and a zero or negative amount triggers deletion only when the flag is
 * true.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.data.GoalsStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GoalsScreenLambda29(
    private val store: GoalsStore,
    private val scope: CoroutineScope,
    private val state: SportGoalsState
) : Function4<String, String, Float, Boolean, Unit> {
    override fun invoke(p1: String, p2: String, p3: Float, p4: Boolean): Unit {
        // A positive value is synced; otherwise the goal is deleted when requested.
        if (p3 > 0.0f) {
            val activityId = state.activityId
            store.syncGoalToApi(scope, activityId, p1, p2, p3)
        } else if (p4) {
            store.deleteGoalFromApi(scope, p1, p2, (state.activityId))
        }
    }
}
