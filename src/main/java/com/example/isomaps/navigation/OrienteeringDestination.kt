/*
 * Shows OrienteeringScreen for one back-stack entry, passing it the route's "qrToken" argument, a
 * client built from the current context, a back callback and a solver-launch callback. The
 * constructor's controller, scope, service and five MutableStates feed only those two callbacks.
 * Calling invoke requires composition, since it reads LocalContext and uses remember.
 */
package com.example.isomaps.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.isomaps.components.SharesSheetCallback
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.OrienteeringScreen
import kotlinx.coroutines.CoroutineScope

/** Orienteering destination: reads the optional "qrToken" argument and shows [OrienteeringScreen]. */
class OrienteeringDestination(
    private val controller: NavHostController,
    private val scope: CoroutineScope,
    private val service: ApiService,
    private val flagState: MutableState<Boolean>,
    private val textState: MutableState<String>,
    private val secondFlagState: MutableState<Boolean>,
    private val thirdFlagState: MutableState<Boolean>,
    private val secondTextState: MutableState<String>,
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing arguments bundle or a missing key both give an empty string, so the screen
        // always gets a non-null token.
        val qrToken = backStackEntry.arguments?.getString("qrToken") ?: ""
        val context = LocalContext.current
        // A fresh client for the screen; the captured service is only used by the launch callback.
        val apiService = ApiService(context)
        // Keyed on controller, so recompositions reuse one callback until the controller instance
        // changes.
        val onBackToNav = remember(controller) { MainNavigationCallback(controller, 6) }
        // Keyed on scope and service only; the state holders are this instance's fixed fields.
        val onLaunchSolver = remember(scope, service) {
            SharesSheetCallback(
                scope,
                flagState,
                textState,
                service,
                secondFlagState,
                thirdFlagState,
                secondTextState
            )
        }
        OrienteeringScreen(qrToken = qrToken, apiService = apiService, onBackToNav = onBackToNav, onLaunchSolver = onLaunchSolver)
    }
}
