/*
 * Supplies a no-argument callback that picks a navigation step by classId. Most ids, and any id
 * outside 0–12, pop the back stack through safePopBackStack. Id 7 opens the "trace_gpx" route. Id
 * 11 opens the Dashboard route, passing MainNavigationLambda318(controller, 18) as the second
 * argument.
 */
package com.example.isomaps.navigation

import androidx.navigation.NavHostController

class MainNavigationKtExternalSyntheticLambda286(
    @JvmField val controller: NavHostController,
    @JvmField val classId: Int
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> safePopBackStack(controller)
            1 -> safePopBackStack(controller)
            2 -> safePopBackStack(controller)
            3 -> safePopBackStack(controller)
            4 -> safePopBackStack(controller)
            5 -> safePopBackStack(controller)
            6 -> safePopBackStack(controller)
            7 -> controller.navigate("trace_gpx")
            8 -> safePopBackStack(controller)
            9 -> safePopBackStack(controller)
            10 -> safePopBackStack(controller)
            11 -> controller.navigate(
                BottomNavItem.Dashboard.route,
                MainNavigationLambda318(controller, 18)
            )
            12 -> safePopBackStack(controller)
            else -> safePopBackStack(controller)
        }
    }
}
