/*
 * Registers the app's navigation destinations on a NavGraphBuilder when invoked, so an instance
 * can be passed wherever a NavGraphBuilder builder lambda is expected. The constructor values are
 * passed on to per-route content objects. Each destination's content is wrapped by
 * composableLambdaInstance under its own distinct key. Routes with placeholders declare matching
 * navArgument entries so those values can be read by name.
 */
package com.example.isomaps.navigation

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.isomaps.model.HikeArgumentSetup
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.ProfileViewModel

/**
 * Splash and home receive the same state, state1, profileModel, authModel and controller
 * instances, so both destinations work on shared objects.
 */
class AppNavGraphBuilder(val authModel: AuthenticationViewModel, val state: MutableState<*>, val state1: MutableState<Boolean>, val profileModel: ProfileViewModel, val controller: NavHostController, val context: Context, val uri: Uri?, val function: () -> Unit, val flag: Boolean, val state2: MutableState<Boolean>) : Function1<NavGraphBuilder, Unit> {
    override fun invoke(builder: NavGraphBuilder) {
        val lambda = SplashRouteContent(authModel, state, state1, profileModel, controller)
        val splashKey = 574099555
        builder.composable("splash", content = composableLambdaInstance(splashKey, true, lambda))
        // These names must match the placeholders in the login route below, or those values are
        // not extracted from it.
        val list = listOf(navArgument("redirect", HikeArgumentSetup(18)), navArgument("onboarding", HikeArgumentSetup(19)))
        val lambda1 = LoginRouteContent(controller, authModel)
        val loginKey = 825910732
        builder.composable("login?redirect={redirect}&onboarding={onboarding}", list, content = composableLambdaInstance(loginKey, true, lambda1))
        val lambda2 = HomeRouteContent(state, state1, controller, profileModel, authModel, context, uri, function, flag, state2)
        val homeKey = -1358365205
        builder.composable("home", content = composableLambdaInstance(homeKey, true, lambda2))
        // Onboarding, onboarding-watch, weather and ar_peaks all use ControllerRouteContent with
        // the same controller. They differ only in the integer passed with it: 1, 2, 0 and 3.
        val lambda3 = ControllerRouteContent(controller, 1)
        val onboardingKey = 752326154
        builder.composable("onboarding", content = composableLambdaInstance(onboardingKey, true, lambda3))
        val lambda4 = ControllerRouteContent(controller, 2)
        val onboardingWatchKey = -1431949783
        builder.composable("onboarding-watch", content = composableLambdaInstance(onboardingWatchKey, true, lambda4))
        // Only the primary constructor matches these argument types. Case 0 of
        // AppNavigationContent therefore reads authModel, context and controller from first,
        // second and third, and shows RegisterScreen.
        val lambda5 = AppNavigationContent(authModel, context, controller, 0)
        val registerKey = 678741576
        builder.composable("register", content = composableLambdaInstance(registerKey, true, lambda5))
        val list1 = listOf(navArgument("lat", HikeArgumentSetup(9)), navArgument("lon", HikeArgumentSetup(10)), navArgument("date", HikeArgumentSetup(17)))
        val lambda6 = ControllerRouteContent(controller, 0)
        val weatherKey = -1505534361
        builder.composable("weather?lat={lat}&lon={lon}&date={date}", list1, content = composableLambdaInstance(weatherKey, true, lambda6))
        val lambda7 = ControllerRouteContent(controller, 3)
        val arPeaksKey = 605156998
        builder.composable("ar_peaks", content = composableLambdaInstance(arPeaksKey, true, lambda7))
    }
}
