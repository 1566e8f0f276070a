/*
 * Renders one of three dashboard destinations, picked by classId: 0 shows the body-load screen, 1
 * shows a full-screen heatmap of this year's activity with a close button, and any other value
 * shows the full-screen calendar. Every branch builds an ApiService from the current context and
 * wraps it, with the application and 1, in a SettingsViewModelFactory. It then gets a
 * DashboardViewModel through viewModel(). Navigation out of each screen goes through the
 * NavHostController handed to the constructor.
 */
package com.example.isomaps.navigation

import android.app.Application

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.BodyLoadScreen
import com.example.isomaps.ui.screens.CalendarFullScreen
import com.example.isomaps.ui.screens.HeatmapMapView
import com.example.isomaps.ui.util.SportFocus
import com.example.isomaps.ui.util.StatsPeriod
import com.example.isomaps.ui.util.StatsSummary
import com.example.isomaps.viewmodel.DashboardViewModel
import com.example.isomaps.viewmodel.SettingsViewModelFactory

/**
 * classId is fixed for the life of an instance, so each instance always renders the same branch.
 */
class DashboardRouteContent(
    private val application: Application,
    private val controller: NavHostController,
    private val classId: Int,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        when (classId) {
            0 -> {
                val context =
                    LocalContext.current
                val apiService =
                    ApiService(context)
                val factory =
                    SettingsViewModelFactory(
                        application,
                        apiService,
                        1,
                    )
                // viewModel() returns the instance already stored in the current
                // ViewModelStoreOwner if there is one; the factory, and so the ApiService made
                // just above, is used only when no DashboardViewModel exists there yet.
                val dashboardViewModel: DashboardViewModel =
                    viewModel(
                        factory = factory,
                    )
                // Sign-out navigates to the auth route with default options, pushing it onto the
                // back stack rather than popping back to it.
                BodyLoadScreen(
                    viewModel = dashboardViewModel,
                    onSignOut = { controller.navigate(NavItem.Auth.route) },
                )
            }

            1 -> {
                val context =
                    LocalContext.current
                val apiService =
                    ApiService(context)
                val factory =
                    SettingsViewModelFactory(
                        application,
                        apiService,
                        1,
                    )
                val dashboardViewModel: DashboardViewModel =
                    viewModel(
                        factory = factory,
                    )
                // collectAsState() on the StateFlow makes this branch recompose on every uiState
                // emission, so the stats, the summary and the heatmap below are recomputed each
                // time.
                val uiState =
                    dashboardViewModel.uiState
                        .collectAsState()
                // Stats are keyed by the period's apiValue; this is null while the map has no
                // entry for THIS_YEAR.
                val stats =
                    uiState.value.activityStats
                        .get(StatsPeriod.THIS_YEAR.apiValue)
                // With no stats the summary stays null, and the map below then receives a null
                // bbox.
                val summary: StatsSummary? =
                    if (stats != null) {
                        SportFocus.fromPayload(
                            stats,
                            uiState.value.activities,
                        )
                    } else {
                        null
                    }
                // Keyed on Unit, the loads start once when this branch enters composition.
                // Recompositions caused by uiState changes do not restart them. This route's view
                // model is its own (not the stats screen's), so it loads the heatmap template too.
                LaunchedEffect(Unit) { dashboardViewModel.loadActivityStats(StatsPeriod.THIS_YEAR); dashboardViewModel.loadHeatmapTemplate(StatsPeriod.THIS_YEAR) }
                Box(modifier = Modifier.fillMaxSize()) {
                    // The template lookup uses the same apiValue key, and orEmpty() turns a
                    // missing entry into an empty value, so the map can be drawn before any
                    // template exists.
                    HeatmapMapView(
                        uiState.value.heatmapTemplates
                            .get(StatsPeriod.THIS_YEAR.apiValue)
                            .orEmpty(),
                        summary?.extras?.bbox,
                        true,
                        Modifier.fillMaxSize(),
                    )
                    // Declared after the map inside the Box, the button is drawn on top of it in
                    // the top-end corner; closing navigates to the dashboard route instead of
                    // popping this entry.
                    IconButton(
                        onClick = { controller.navigate(NavItem.Dashboard.route) },
                        modifier =
                            Modifier
                                .align(Alignment.TopEnd)
                                .padding(16.dp),
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = "Close Map",
                        )
                    }
                }
            }

            else -> {
                val context =
                    LocalContext.current
                val apiService =
                    ApiService(context)
                val factory =
                    SettingsViewModelFactory(
                        application,
                        apiService,
                        1,
                    )
                val dashboardViewModel: DashboardViewModel =
                    viewModel(
                        factory = factory,
                    )
                // Hike clicks navigate to the activity route built from the clicked item, and
                // outing clicks navigate to outingDetail/ followed by the outing's id. Closing
                // navigates to NavItem.Activity's base route.
                CalendarFullScreen(
                    model = dashboardViewModel,
                    onHikeClick = {
                        controller.navigate(NavItem.Activity.createRoute(it))
                    },
                    onOutingClick = {
                        controller.navigate("outingDetail/${it.id}")
                    },
                    onClose = { controller.navigate(NavItem.Activity.route) },
                )
            }
        }
    }
}
