/*
 * Gates five menu entries behind the `f$0` access flag, with `$r8$classId` choosing the entry.
 * Each branch first closes the menu in `f$2`. Without access, it stores the locked feature key in
 * `f$3` and raises the paywall flag in `f$4`; with access, it navigates. The flag is a Boolean
 * copied in at construction, so it reflects access when the lambda was created, not when it runs.
 */
package com.example.isomaps.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.example.isomaps.ui.screens.PendingMapNavigation

class MainNavigationKtExternalSyntheticLambda214(
    @JvmField val `f$0`: Boolean,
    @JvmField val `f$1`: NavHostController,
    @JvmField val `f$2`: MutableState<Boolean>,
    @JvmField val `f$3`: MutableState<String?>,
    @JvmField val `f$4`: MutableState<Boolean>,
    @JvmField val `$r8$classId`: Int
) : Function0<Unit> {
    override fun invoke() {
        val showPaywall = `f$4`
        val lockedFeature = `f$3`
        val menuOpen = `f$2`
        val controller = `f$1`
        val hasAccess = `f$0`
        // Without access the locked feature is remembered and the paywall is shown instead
        when (`$r8$classId`) {
            0 -> {
                menuOpen.value = false
                if (!hasAccess) {
                    lockedFeature.value = "offline_download"
                    showPaywall.value = true
                } else {
                    // The offline request is made before navigating Home. Ids 0 and 2 differ only
                    // in the builder id passed to MainNavigationKtExternalSyntheticLambda318.
                    PendingMapNavigation.requestOfflineMode()
                    controller.navigate(BottomNavItem.Home.route, MainNavigationLambda318(controller, 4))
                }
            }
            1 -> {
                menuOpen.value = false
                if (!hasAccess) {
                    lockedFeature.value = "segments"
                    showPaywall.value = true
                } else {
                    controller.navigate("mySegments")
                }
            }
            2 -> {
                menuOpen.value = false
                if (!hasAccess) {
                    lockedFeature.value = "offline_download"
                    showPaywall.value = true
                } else {
                    PendingMapNavigation.requestOfflineMode()
                    controller.navigate(BottomNavItem.Home.route, MainNavigationLambda318(controller, 19))
                }
            }
            3 -> {
                menuOpen.value = false
                if (!hasAccess) {
                    lockedFeature.value = "trace_detail"
                    showPaywall.value = true
                } else {
                    controller.navigate("trace_gpx")
                }
            }
            else -> {
                menuOpen.value = false
                if (!hasAccess) {
                    lockedFeature.value = "magic_loop"
                    showPaywall.value = true
                } else {
                    // The magic-loop flag is set before navigating, so it is already true when
                    // trace_gpx is requested. Id 3 goes to the same route without setting it.
                    PendingMapNavigation.pendingMagicLoopOpen = true
                    controller.navigate("trace_gpx")
                }
            }
        }
    }
}
