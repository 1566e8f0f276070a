/*
 * Renders one of two destinations chosen by kind: kind 0 shows the authentication screen with
 * flags from the route arguments, and kind 1 shows the add-outing screen fed by the tracking
 * state. invoke takes the back stack entry from its second argument and the Composer from its
 * third. For kind 1, a pending GPX import in the shared trace variable is consumed on first
 * composition, and the cancel and spot-selection callbacks are remembered against the controller.
 */
package com.example.isomaps.navigation

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.lifecycle.AndroidViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.isomaps.ui.screens.AddOutingScreen
import com.example.isomaps.ui.screens.AuthScreen
import com.example.isomaps.ui.screens.GpxImportPayload
import com.example.isomaps.ui.screens.trace
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.TrackingUiState
import com.example.isomaps.viewmodel.TrackingViewModel

class AppNavigationLambda8 : Function4<Any?, Any?, Any?, Any?, Unit> {
    /** 0=auth composable, 1=add outing screen */
    val kind: Int
    val controller: NavHostController
    /**
     * Cast back to AuthenticationViewModel or TrackingViewModel according to kind.
     */
    val model: AndroidViewModel

    constructor(controller: NavHostController, model: AuthenticationViewModel) {
        this.kind = 0
        this.controller = controller
        this.model = model
    }

    constructor(model: TrackingViewModel, controller: NavHostController) {
        this.kind = 1
        this.model = model
        this.controller = controller
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val backStackEntry = p2 as NavBackStackEntry
        val composer = p3 as Composer
        when (kind) {
            0 -> {
                val model = model as AuthenticationViewModel
                // A missing arguments bundle gives redirect true and onboarding false. A bundle
                // that lacks a key gives false, because Bundle.getBoolean defaults to false.
                val redirect = backStackEntry.arguments?.getBoolean("redirect") ?: true
                val onboarding = backStackEntry.arguments?.getBoolean("onboarding") ?: false
                AuthScreen(controller, model, redirect, onboarding, composer, 0)
            }
            else -> {
                val model = model as TrackingViewModel
                // This body recomposes whenever the tracking uiState emits, but only the
                // activities list is taken from it.
                val collectAsState = AnchoredGroupPath.collectAsState(model.uiState, composer)
                var rememberedValue = composer.rememberedValue()
                val empty = Composer.Companion.Empty
                // Only the first composition reads trace. Later recompositions keep the remembered
                // payload, while trace itself stays null until something sets it again.
                if (rememberedValue === empty) {
                    // Take the pending GPX import once and clear it
                    rememberedValue = trace
                    trace = null
                    composer.updateRememberedValue(rememberedValue)
                }
                val gpxPayload = rememberedValue as GpxImportPayload?
                val activities = (collectAsState.value as TrackingUiState).activities

                val changedInstance3 = composer.changedInstance(controller)
                var rememberedValue2 = composer.rememberedValue()
                if (changedInstance3 || rememberedValue2 === empty) {
                    // Kind 10 calls safePopBackStack on this controller when the user cancels.
                    val lambda = AppNavigationLambda17(controller, 10)
                    rememberedValue2 = lambda
                    composer.updateRememberedValue(rememberedValue2)
                }
                val onCancel = rememberedValue2 as Function0<Unit>

                val changedInstance4 = composer.changedInstance(controller)
                var rememberedValue3 = composer.rememberedValue()
                if (changedInstance4 || rememberedValue3 === empty) {
                    rememberedValue3 = MainNavigationLambda1(controller, 4)
                    composer.updateRememberedValue(rememberedValue3)
                }
                val onSelectSpot = rememberedValue3 as Function1<Any?, Unit>

                AddOutingScreen(activities, gpxPayload, onCancel, onSelectSpot, composer, 64)
            }
        }
    }
}
