/*
 * Maps `$r8$classId` to one navigation step on `f$0`. Most ids go back through safePopBackStack,
 * others push a named route, and ids 1 and 24 go to Profile or Settings with a builder. Ids above
 * 28 fall through to going back, so an unknown id never moves forward.
 */
package com.example.isomaps.navigation

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.example.isomaps.ui.screens.PendingMapNavigation

class MainNavigationKtExternalSyntheticLambda231(
    @JvmField val `f$0`: NavHostController,
    @JvmField val `$r8$classId`: Int
) : Function0<Unit> {
    override fun invoke() {
        val controller = `f$0`
        when (`$r8$classId`) {
            0 -> safePopBackStack(controller)
            1 -> controller.navigate(BottomNavItem.Profile.route, MainNavigationKtExternalSyntheticLambda3(12) as NavOptionsBuilder.() -> Unit)
            2 -> safePopBackStack(controller)
            3 -> safePopBackStack(controller)
            4 -> safePopBackStack(controller)
            5 -> safePopBackStack(controller)
            6 -> safePopBackStack(controller)
            7 -> safePopBackStack(controller)
            8 -> controller.navigate("followers")
            9 -> safePopBackStack(controller)
            10 -> {
                // The import flag is set before the back step is requested, so it is already in
                // place when that step runs.
                PendingMapNavigation.pendingGpxImport = true
                safePopBackStack(controller)
            }
            11 -> controller.navigate("heartrate")
            12 -> safePopBackStack(controller)
            13 -> safePopBackStack(controller)
            14 -> safePopBackStack(controller)
            15 -> safePopBackStack(controller)
            16 -> controller.navigate("friends")
            17 -> controller.navigate("sensors")
            18 -> controller.navigate("trackingScreenConfig")
            19 -> controller.navigate("editProfile")
            20 -> controller.navigate("friendGroups")
            21 -> controller.navigate("faq")
            22 -> controller.navigate("support")
            23 -> safePopBackStack(controller)
            // Settings uses MainNavigationKtExternalSyntheticLambda318 with id 11. Profile in id 1
            // uses MainNavigationKtExternalSyntheticLambda3 with id 12, a builder that takes no
            // controller.
            24 -> controller.navigate(BottomNavItem.Settings.route, MainNavigationLambda318(controller, 11))
            25 -> controller.navigate("goals")
            26 -> controller.navigate("referral")
            27 -> controller.navigate("connectedApps")
            28 -> safePopBackStack(controller)
            else -> safePopBackStack(controller)
        }
    }
}
