package com.example.isomaps.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.isomaps.components.settings.SettingsRepository
import com.example.isomaps.model.User
import com.example.isomaps.network.ApiService
import com.example.isomaps.subscription.PaywallRequests
import com.example.isomaps.ui.screens.DashboardScreen
import com.example.isomaps.ui.screens.MeteoScreen
import com.example.isomaps.ui.screens.PendingMapNavigation
import com.example.isomaps.util.canUsePremium
import com.example.isomaps.viewmodel.DashboardViewModel
import com.example.isomaps.viewmodel.SettingsViewModelFactory

@Composable
internal fun MainNavigationDashboardContent(
    application: Application,
    navController: NavHostController,
    hideAd: Boolean,
    tourStep: MutableIntState,
    is3D: MutableIntState,
    isImperial: State<Boolean>,
    showTitle: State<Boolean>,
    routeRequestLat: MutableState<Double?>,
    routeRequestLon: MutableState<Double?>,
    randomRouteCenterLat: MutableState<Double?>,
    randomRouteCenterLon: MutableState<Double?>,
    loadTraceRequest: MutableState<Double?>,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
    val ctx = LocalContext.current
    val apiService = ApiService(ctx)
    val factory = SettingsViewModelFactory(application, apiService, 1)
    val vm: DashboardViewModel = viewModel(factory = factory)
    // The factory is only used when this entry's ViewModel store has no DashboardViewModel yet, so
    // later recompositions get the same instance.
    LaunchedEffect(navController.currentBackStackEntry) { vm.load() }
    DashboardScreen(
        vm,
        // An activity id: its detail route is built from it
        { route -> navController.navigate(NavItem.Activity.createRoute(route)) },
        // Goals, the calendar and the stats are routes of the graph (AppNavigationLambda17 kinds
        // 24, 17 and 16); a locked stat asks the shell for the paywall.
        remember(navController) { AppNavigationLambda17(navController, 24) },
        remember(navController) { AppNavigationLambda17(navController, 17) },
        remember(navController) { AppNavigationLambda17(navController, 16) },
        { PaywallRequests.request(null, "dashboard") },
        { navController.popBackStack() },
        { navController.popBackStack() },
        { navController.popBackStack() },
        { _ ->
            routeRequestLat.value = null
            routeRequestLon.value = null
            randomRouteCenterLat.value = null
            randomRouteCenterLon.value = null
            loadTraceRequest.value = null
            if (!hideAd) vm.load()
            // The pop happens only after all five pending request fields are nulled and, when ads
            // are shown, the model has reloaded. The lambda's argument is ignored.
            navController.popBackStack()
        },
        {
            // Only the random-route longitude and the trace request are cleared here. The route
            // request and the random-route latitude keep their values.
            randomRouteCenterLon.value = null
            loadTraceRequest.value = null
        },
        // An outing id: its detail route is built from it
        { route -> navController.navigate("outingDetail/$route") },
        remember(navController) { MainNavigationRouteAction(navController, 8) },
        remember(navController) { MainNavigationRouteAction(navController, 9) },
        tourStep.intValue,
        is3D.intValue,
        isImperial.value,
        showTitle.value,
        hideAd
    )
}

@Composable
internal fun MainNavigationWeatherPanel(
    loadTraceRequestLat: MutableState<Double?>,
    loadTraceRequestLon: MutableState<Double?>,
    navController: NavHostController,
    hideAd: Boolean,
    tourStep: MutableIntState,
    is3D: MutableIntState,
    showTitle: State<Boolean>,
    isImperial: State<Boolean>,
    mapCenterLat: MutableState<Double?>,
    mapCenterLon: MutableState<Double?>,
    importTargetLat: MutableState<Double?>,
    importTargetLon: MutableState<Double?>,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
    userState: MutableState<User?>
) {
    // The pending weather target is taken and cleared once, on first composition.
    val pending = remember {
        val pendingWeather = PendingMapNavigation.pendingWeather
        if (pendingWeather != null) {
            PendingMapNavigation.pendingWeather = null
        }
        pendingWeather
    }
    // Each coordinate falls back on its own. A request latitude of 45.0 with a null longitude and
    // pending (46.0, 7.0) gives 45.0, 7.0.
    val effectiveLat = loadTraceRequestLat.value ?: pending?.first
    val effectiveLon = loadTraceRequestLon.value ?: pending?.second
    // Keyed on Unit, so the request is cleared only when this panel leaves composition, not on
    // recomposition.
    DisposableEffect(Unit) {
        onDispose {
            loadTraceRequestLat.value = null
            loadTraceRequestLon.value = null
        }
    }
    // The map center has no fallback, so a null value reaches MeteoScreen as null.
    val effectiveMapLat = mapCenterLat.value
    val effectiveMapLon = mapCenterLon.value
    val settingsContext = LocalContext.current
    val usesFahrenheit = remember(settingsContext) { SettingsRepository(settingsContext).usesFahrenheit }.collectAsState(initial = null)
    // Joined to MeteoScreen's parameters: the request (or pending) target is the place shown,
    // the map centre its fallback, and this panel is the weather tab itself. The other values of
    // this panel (title, ad, import target, tour step, 3D) have no counterpart on MeteoScreen.
    MeteoScreen(
        navController = navController,
        lat = effectiveLat,
        lon = effectiveLon,
        fallbackLat = effectiveMapLat,
        fallbackLon = effectiveMapLon,
        isMainTab = true,
        // Temperatures in the unit of the settings; the week outlook for premium or trial users
        useFahrenheit = usesFahrenheit.value ?: false,
        showWeek = userState.value?.canUsePremium() == true,
    )
}
