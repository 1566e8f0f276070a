/*
 * Handles a two-argument navigation request whose meaning depends on kind. Kind 0 takes a latitude
 * and longitude, stores them in the two states and switches to the Meteo tab. Any other kind takes
 * a target name and an id, sets the two flags, and opens the matching detail screen.
 */
package com.example.isomaps.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

private class MainNavigationNavigateLambda(
    private val kind: Int, private val primaryState: MutableState<Any?>,
    private val secondaryState: MutableState<Any?>, private val controller: NavHostController,
) : Function2<Any?, Any?, Unit> {
    override operator fun invoke(p1: Any?, p2: Any?) {
        when (this.kind) {
            0 -> {
                // Arguments arrive untyped, and a value of the wrong type makes this cast throw
                // ClassCastException.
                val lat = p1 as Double
                val lng = p2 as Double
                primaryState.value = lat
                secondaryState.value = lng
                controller.navigate(BottomNavItem.Meteo.route) {
                    // Pops back to the graph's start destination and saves the popped state, then
                    // restores Meteo's saved state, so repeated tab switches neither stack copies
                    // nor lose tab state.
                    popUpTo(controller.graph.findStartDestination().id) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }
            else -> {
                val target = p1 as String
                val id = p2 as Int
                primaryState.value = false
                secondaryState.value = true
                // For example ("trace", 42) gives "traceDetail/42". An unknown target gives null,
                // so nothing is opened even though both flags were already changed.
                val route = when (target) {
                    "friend" -> "friendProfile/$id"

                    "outing" -> "outingDetail/$id"

                    "trace" -> "traceDetail/$id"
                    "community" -> "communityDetail/$id"
                    "activity" -> "activity/$id"
                    else -> null
                }
                if (route != null) {
                    controller.navigate(route) { launchSingleTop = true }
                }
            }
        }
    }
}
