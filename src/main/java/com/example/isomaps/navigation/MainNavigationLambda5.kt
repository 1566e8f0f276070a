/*
 * Acts as a navigation callback whose behavior depends on id. Most ids configure a
 * NavOptionsBuilder passed in as the argument, while ids 3 to 6 take an integer and navigate to a
 * detail route. Every builder variant pops back to the graph's start destination and turns on
 * launchSingleTop. They differ only in whether the start destination itself is popped and whether
 * popped state is saved and restored. The argument is cast without a check, so a value of the
 * wrong type for the id throws ClassCastException.
 */
package com.example.isomaps.navigation

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

/**
 * navController supplies both the start destination id, read at call time, and the target of the
 * navigate calls for ids 3 to 6.
 */
class MainNavigationLambda5(private val navController: NavHostController, private val id: Int) : Function1<Any, Unit> {
    override fun invoke(any: Any) {
        // Ids 0, 1, 2, 7, 8, 11 and 14 share one configuration, ids 9, 10, 12 and any other id
        // clear the stack down to nothing, and id 13 saves state without restoring it.
        when (id) {
            0 -> {
                val builder = any as NavOptionsBuilder
                // startDestinationId is read on each call, so it follows whichever graph
                // navController holds at that moment.
                builder.popUpTo(navController.graph.startDestinationId) {
                    // inclusive = false keeps the start destination on the stack, and saveState
                    // keeps the popped entries' state so restoreState below can bring it back when
                    // the same destination is reopened.
                    inclusive = false
                    saveState = true
                }
                // launchSingleTop stops a second copy from being pushed when the target is already
                // on top of the stack.
                builder.launchSingleTop = true
                builder.restoreState = true
            }
            1 -> {
                val builder = any as NavOptionsBuilder
                builder.popUpTo(navController.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                builder.launchSingleTop = true
                builder.restoreState = true
            }
            2 -> {
                val builder = any as NavOptionsBuilder
                builder.popUpTo(navController.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                builder.launchSingleTop = true
                builder.restoreState = true
            }
            // For any = 42 the route becomes activity/42, with options built by
            // MainNavigationKtExternalSyntheticLambda3 given argument 7; the next three ids follow
            // the same pattern with other route prefixes.
            3 -> navController.navigate("activity/" + (any as Int), MainNavigationKtExternalSyntheticLambda3(7) as NavOptionsBuilder.() -> Unit)
            4 -> navController.navigate("traceDetail/" + (any as Int), MainNavigationKtExternalSyntheticLambda3(5) as NavOptionsBuilder.() -> Unit)
            5 -> navController.navigate("communityDetail/" + (any as Int), MainNavigationKtExternalSyntheticLambda3(19) as NavOptionsBuilder.() -> Unit)
            6 -> navController.navigate("friendProfile/" + (any as Int), MainNavigationKtExternalSyntheticLambda3(18) as NavOptionsBuilder.() -> Unit)
            7 -> {
                val builder = any as NavOptionsBuilder
                builder.popUpTo(navController.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                builder.launchSingleTop = true
                builder.restoreState = true
            }
            8 -> {
                val builder = any as NavOptionsBuilder
                builder.popUpTo(navController.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                builder.launchSingleTop = true
                builder.restoreState = true
            }
            9 -> {
                val builder = any as NavOptionsBuilder
                builder.popUpTo(navController.graph.startDestinationId) {
                    // inclusive = true also removes the start destination, and saveState = false
                    // discards the popped state, so nothing from the old stack can be restored
                    // later.
                    inclusive = true
                    saveState = false
                }
                builder.launchSingleTop = true
            }
            10 -> {
                val builder = any as NavOptionsBuilder
                builder.popUpTo(navController.graph.startDestinationId) {
                    inclusive = true
                    saveState = false
                }
                builder.launchSingleTop = true
            }
            11 -> {
                val builder = any as NavOptionsBuilder
                builder.popUpTo(navController.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                builder.launchSingleTop = true
                builder.restoreState = true
            }
            12 -> {
                val builder = any as NavOptionsBuilder
                builder.popUpTo(navController.graph.startDestinationId) {
                    inclusive = true
                    saveState = false
                }
                builder.launchSingleTop = true
            }
            13 -> {
                val builder = any as NavOptionsBuilder
                builder.popUpTo(navController.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                builder.launchSingleTop = true
                // Popped state is still saved, but this navigation does not restore it, so the
                // target opens without its earlier state.
                builder.restoreState = false
            }
            14 -> {
                val builder = any as NavOptionsBuilder
                builder.popUpTo(navController.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                builder.launchSingleTop = true
                builder.restoreState = true
            }
            else -> {
                val builder = any as NavOptionsBuilder
                builder.popUpTo(navController.graph.startDestinationId) {
                    inclusive = true
                    saveState = false
                }
                builder.launchSingleTop = true
            }
        }
    }
}
