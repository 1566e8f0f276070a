/*
 * Runs one navigation action on the held controller, chosen by the integer kind fixed at
 * construction, so one class can serve as many different zero-argument callbacks. Each kind either
 * navigates to a route, with options from HikeLambda0 or another options lambda, or pops the back
 * stack. Kinds 4, 7, 8 and 9 call popBackStack directly, while 10, 14, 15 and 25 to 27 go through
 * safePopBackStack.
 */
package com.example.isomaps.navigation

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

// Navigation action selected by [kind].
class AppNavigationLambda17(
    val controller: NavHostController,
    val kind: Int
) : () -> Unit {
    /**
     * Several kinds repeat an action: kinds 0 and 6 both open home, with option kinds 13 and 11,
     * which HikeLambda0 handles the same way, and kinds 21 and 28 both open chat.
     */
    override fun invoke() {
        when (kind) {
            0 -> {
                controller.navigate("home", HikeLambda0(13))
            }
            1 -> {
                // The redirect and onboarding query values are read back as Booleans by the auth
                // destination in AppNavigationLambda8, and option kind 12 sets launchSingleTop.
                controller.navigate("login?redirect=false", HikeLambda0(12))
            }
            2 -> {
                controller.navigate("register", HikeLambda0(15))
            }
            3 -> {
                controller.navigate("ar_peaks")
            }
            4 -> {
                controller.popBackStack()
            }
            5 -> {
                controller.navigate("login?redirect=true&onboarding=true", HikeLambda0(16))
            }
            6 -> {
                controller.navigate("home", HikeLambda0(11))
            }
            7 -> {
                controller.popBackStack()
            }
            8 -> {
                controller.popBackStack()
            }
            9 -> {
                controller.popBackStack()
            }
            10 -> {
                safePopBackStack(controller)
            }
            11 -> {
                // With inclusive set to true, trace_gpx itself is removed along with everything
                // above it; if trace_gpx is not on the back stack, nothing is popped.
                controller.popBackStack("trace_gpx", true)
            }
            12 -> {
                controller.popBackStack("trace_gpx", true)
            }
            13 -> { // BottomNav > home
                controller.navigate(BottomNavItem.Home.route, MainNavigationLambda5(controller, 2))
            }
            14 -> {
                safePopBackStack(controller)
            }
            15 -> {
                safePopBackStack(controller)
            }
            16 -> {
                controller.navigate("stats")
            }
            17 -> {
                controller.navigate("calendar")
            }
            18 -> { // BottomNav > settings
                controller.navigate(BottomNavItem.Settings.route, MainNavigationLambda318(controller, 8))
            }
            19 -> {
                controller.navigate("changelog")
            }
            20 -> {
                controller.navigate("notifications")
            }
            21 -> {
                controller.navigate("chat")
            }
            22 -> { // BottomNav > Meteo
                controller.navigate(BottomNavItem.Meteo.route, MainNavigationLambda318(controller, 27))
            }
            23 -> { // BottomNav > Groups
                controller.navigate(BottomNavItem.Groups.route, MainNavigationLambda318(controller, 14))
            }
            24 -> { // Goals
                controller.navigate("goals")
            }
            25 -> {
                safePopBackStack(controller)
            }
            26 -> {
                safePopBackStack(controller)
            }
            27 -> {
                safePopBackStack(controller)
            }
            28 -> {
                controller.navigate("chat")
            }
            else -> {
                // Reached for kind 29 and above and for any negative kind, so an unknown kind
                // opens notifications instead of failing.
                controller.navigate("notifications")
            }
        }
    }
}

/**
 * Options of the navigations above to the home and sign-in routes: home (kinds 11 and 13) clears
 * the whole back stack, so Back cannot return to sign-in; the sign-in and register routes (kinds
 * 12, 15 and 16) only avoid stacking a second copy.
 */
@Suppress("FunctionName")
private fun HikeLambda0(kind: Int): NavOptionsBuilder.() -> Unit = {
    when (kind) {
        // Kinds 12, 15 and 16 take the else branch, as would any other value passed in.
        11, 13 -> popUpTo(0) { inclusive = true }
        else -> launchSingleTop = true
    }
}
