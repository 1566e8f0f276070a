/*
 * Shows either the notifications screen or the groups list, and the secondary constructor that
 * built the instance decides which one. Both branches build navigation callbacks remembered
 * against the controller, and the groups handler is also keyed on the shared GroupsViewModel.
 */
package com.example.isomaps.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.GroupsListScreen
import com.example.isomaps.ui.screens.NotificationsScreen
import com.example.isomaps.viewmodel.GroupsViewModel
import kotlin.jvm.functions.Function4

// NotificationsScreen (classId 0) and GroupsListScreen (classId 1)
class GroupsRouteContent private constructor(
    private val classId: Int,
    private val controller: NavHostController,
    private val viewModel: GroupsViewModel
) {

    /**
     * The parameter order alone chooses the screen: controller first gives classId 0.
     */
    constructor(controller: NavHostController, viewModel: GroupsViewModel) : this(0, controller, viewModel)

    /**
     * viewModel first gives classId 1, the groups list.
     */
    constructor(viewModel: GroupsViewModel, controller: NavHostController) : this(1, controller, viewModel)

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        when (classId) {
            0 -> {
                // This call is not wrapped in remember, so every recomposition of this branch
                // builds a new ApiService.
                val api = ApiService(LocalContext.current);
                val navigateToPos = remember(controller) { NavigationAction(controller, 2) }
                // Keyed on both controller and viewModel, so the handler is rebuilt if either one
                // changes.
                val onNotification = remember(controller, viewModel) { GroupsNavigationHandler(controller, viewModel) }
                NotificationsScreen(
                    api = api,
                    onNavigateToProfile = navigateToPos,
                    onNotificationClick = onNotification
                )
            }
            else -> {
                val onNavigate = remember(controller) { NavigationAction(controller, 8) }
                // Takes the same two arguments as the notifications handler, in the reverse order.
                val onGroupSelected = remember(viewModel, controller) { GroupsNavigationHandler(viewModel, controller) }
                GroupsListScreen(
                    viewModel,
                    onNavigate,
                    onGroupSelected
                )
            }
        }
    }
}
