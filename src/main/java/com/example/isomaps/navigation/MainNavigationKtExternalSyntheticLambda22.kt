/*
 * Closes the menu held in `f$1`, then navigates to the destination chosen by `$r8$classId`. Ids 0
 * to 5 go to heartrate, chat, groups, traces, profile and settings, and any other id goes to
 * start.
 */
package com.example.isomaps.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

class MainNavigationKtExternalSyntheticLambda22(
    @JvmField val `f$0`: NavHostController,
    @JvmField val `f$1`: MutableState<Boolean>,
    @JvmField val `$r8$classId`: Int
) : Function0<Unit> {

    /**
     * The two extra states are ignored and the id is fixed at 6, so this form always runs the
     * start branch.
     */
    constructor(
        controller: NavHostController,
        state: MutableState<Boolean>,
        extraState: MutableState<*>,
        otherState: MutableState<*>
    ) : this(controller, state, 6)

    override fun invoke() {
        val menuOpen = `f$1`
        val controller = `f$0`
        when (`$r8$classId`) {
            0 -> {
                menuOpen.value = false
                controller.navigate("heartrate")
            }
            1 -> {
                menuOpen.value = false
                // With inclusive set to false, the stack is popped down to chat and chat stays on
                // top. If chat is not on the back stack, nothing is popped and chat is opened
                // instead.
                if (!controller.popBackStack("chat", false)) controller.navigate("chat")
            }
            2 -> {
                menuOpen.value = false
                controller.navigate(BottomNavItem.Groups.route, MainNavigationLambda5(controller, 1))
            }
            3 -> {
                menuOpen.value = false
                controller.navigate("traces")
            }
            4 -> {
                menuOpen.value = false
                controller.navigate(BottomNavItem.Profile.route, MainNavigationLambda318(controller, 13))
            }
            5 -> {
                menuOpen.value = false
                controller.navigate(BottomNavItem.Settings.route, MainNavigationLambda318(controller, 26))
            }
            else -> {
                menuOpen.value = false
                controller.navigate("start", MainNavigationLambda318(controller, 15))
            }
        }
    }
}
