/*
 * Runs the callback in `f$1` only when `f$0` grants access; otherwise it records "ar_mode" as the
 * locked feature and shows the paywall. Both `$r8$classId` branches behave the same, and the menu
 * flag in `f$2` is always cleared first.
 */
package com.example.isomaps.navigation

import androidx.compose.runtime.MutableState

class MainNavigationKtExternalSyntheticLambda218(
    @JvmField val `f$0`: Boolean,
    @JvmField val `f$1`: () -> Unit,
    @JvmField val `f$2`: MutableState<Boolean>,
    @JvmField val `f$3`: MutableState<String?>,
    @JvmField val `f$4`: MutableState<Boolean>,
    @JvmField val `$r8$classId`: Int
) : Function0<Unit> {
    override fun invoke() {
        val showPaywall = `f$4`
        val lockedFeature = `f$3`
        val menuOpen = `f$2`
        val action = `f$1`
        val hasAccess = `f$0`
        when (`$r8$classId`) {
            0 -> {
                menuOpen.value = false
                if (!hasAccess) {
                    lockedFeature.value = "ar_mode"
                    showPaywall.value = true
                } else {
                    // The callback runs synchronously, after the menu has been closed.
                    action.invoke()
                }
            }
            else -> {
                menuOpen.value = false
                if (!hasAccess) {
                    lockedFeature.value = "ar_mode"
                    showPaywall.value = true
                } else {
                    action.invoke()
                }
            }
        }
    }
}
