/*
 * Maps an integer kind to one parameterless navigation action on the NavHostController. Most kinds
 * either navigate to a fixed route string or pop the back stack through safePopBackStack. Kind 13
 * returns to start and clears the entries above the graph's start destination, and any unlisted
 * kind pops back. Several kinds share a target; for example, 15 and 17 both open chat. The
 * secondary constructor always builds kind 13.
 */
package com.example.isomaps.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

// kind selects the route to open or whether to pop back
class MainNavigationRouteAction(private val navController: NavHostController,
    private val kind: Int) : () -> Unit {
    constructor(navController: NavHostController,
        routeEditMode: MutableState<Boolean>,
        regionExclPreviewId: MutableState<Int?>) : this(navController, 13)

    override fun invoke() {
        when (kind) {
            0 -> safePopBackStack(navController)
            // launchSingleTop avoids pushing a second add_outing entry when one is already on top.
            1 -> navController.navigate("add_outing") { launchSingleTop = true }
            2 -> safePopBackStack(navController)
            3 -> navController.navigate("chatNew")
            4 -> navController.navigate("friends")
            5 -> safePopBackStack(navController)
            6 -> safePopBackStack(navController)
            7 -> safePopBackStack(navController)
            8 -> navController.navigate("bodyLoad")
            9 -> navController.navigate("sportPerformance")
            10 -> navController.navigate("statsHeatmap")
            11 -> safePopBackStack(navController)
            12 -> safePopBackStack(navController)
            // This is the same reset the hike handlers use: pop to the start destination and reuse
            // a start entry that is already on top.
            13 -> navController.navigate("start") {
                popUpTo(navController.graph.startDestinationId)
                launchSingleTop = true
            }
            14 -> navController.navigate("notifications")
            15 -> navController.navigate("chat")
            16 -> navController.navigate("friends?invite=true")
            17 -> navController.navigate("chat")
            18 -> navController.navigate("notifications")
            19 -> safePopBackStack(navController)
            20 -> safePopBackStack(navController)
            21 -> safePopBackStack(navController)
            22 -> navController.navigate("connectedApps")
            23 -> navController.navigate("faq")
            24 -> navController.navigate("privacySettings")
            25 -> navController.navigate("goals")
            26 -> navController.navigate("gear")
            27 -> navController.navigate("heartrate")
            28 -> navController.navigate("emergencyContacts")
            else -> safePopBackStack(navController)
        }
    }
}
