@file:Suppress("FunctionName")

package com.example.isomaps.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.example.isomaps.ui.activities.ActivitiesScreen
import com.example.isomaps.ui.screens.PendingMapNavigation
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.isomaps.model.User
import com.example.isomaps.network.ApiService
import com.example.isomaps.subscription.PaywallRequests
import com.example.isomaps.ui.screens.AddOutingScreen
import com.example.isomaps.ui.screens.EditProfileScreen
import com.example.isomaps.ui.screens.SaveActivityScreen
import com.example.isomaps.model.OfflineHike
import com.example.isomaps.model.toHikePoints
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import com.example.isomaps.ui.screens.trace
import com.example.isomaps.viewmodel.TrackingViewModel
import com.example.isomaps.ui.screens.GroupDetailScreen
import com.example.isomaps.ui.screens.SportPerformanceScreen
import com.example.isomaps.ui.screens.StatsScreen
import com.example.isomaps.ui.screens.TracesScreen
import com.example.isomaps.viewmodel.DashboardViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.SettingsViewModelFactory
import kotlinx.coroutines.launch
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.GroupsViewModel
import com.example.isomaps.viewmodel.SharedHikeViewModel
import kotlinx.coroutines.CoroutineScope
import org.maplibre.android.maps.MapView

/*
 * The route contents that MainNavigationGraphBuilder registers, each one joined to the class or
 * function of this package that draws the destination (the names are those of the graph builder).
 */

/** A destination of NavigationScreenLambda (classId 4 to 22). */
fun SimpleRouteLambda(navController: NavHostController, classId: Int): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { entry -> NavigationScreenLambda(navController, classId)(this, entry) }

/** One activity, "activity/{hikeId}". */
fun ActivityDetailRouteLambda(
    sharedHikeViewModel: SharedHikeViewModel,
    navController: NavHostController,
    friendsViewModel: FriendsViewModel,
    mapView: MapView,
    showMap: Boolean,
    userState: MutableState<User?>,
    expandedState: State<Boolean>,
    draft: MutableState<Double?>,
    draftBaseRoute: MutableState<Double?>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    // The share sheet of the detail keeps its own state for this entry
    val shareSheetVisible = remember { mutableStateOf(false) }
    val shareSheetTarget = remember { mutableStateOf<Any?>(null) }
    ActivityDetailContent(
        sharedHikeViewModel, navController, friendsViewModel, mapView, showMap, userState, expandedState,
        shareSheetVisible, shareSheetTarget
    )(this, entry)
}

/**
 * Planning an outing, "add_outing" (its lowered body is AppNavigationLambda8 kind 1): the sports
 * come from the tracking model; a GPX trace handed over in [trace] is taken once, on first
 * composition, and cleared; cancel pops back (AppNavigationLambda17 kind 10), an activity opens
 * through MainNavigationLambda1 kind 4.
 */
fun AddOutingRouteLambda(
    trackingViewModel: TrackingViewModel,
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
    val uiState = trackingViewModel.uiState.collectAsState()
    val gpxPayload = remember {
        val pending = trace
        trace = null
        pending
    }
    val onCancel = remember(navController) { AppNavigationLambda17(navController, 10) }
    val onSelectSpot = remember(navController) { MainNavigationLambda1(navController, 4) }
    AddOutingScreen(uiState.value.activities, gpxPayload, onCancel, onSelectSpot)
}

/**
 * Saving a finished recording, "save_activity" (its lowered body is the last branch of
 * AppNavigationLambda2): the hike to save is built from the tracking state (elevation range and
 * ends of the track, duration without pauses, start time as recordedAt). Back goes to the
 * dashboard (MainNavigationKtExternalSyntheticLambda286 kind 11), discard abandons the session
 * (MainNavigationKtExternalSyntheticLambda2 kind 1); once saved, [onNavigateBack] runs and the
 * saved activity opens (ARPeaksScreenLambda9 kind 8), or the dashboard when it has no id. The
 * lowered body also starts a LaunchedEffect keyed on the track points (IsomapsApp_ForceUpdateCheck
 * kind 3) whose coroutine body is not in the tree.
 */
fun SaveActivityRouteLambda(
    model: TrackingViewModel,
    controller: NavHostController,
    onNavigateBack: () -> Unit,
    coroutineScope: CoroutineScope,
    routeTrace: MutableState<List<List<org.maplibre.android.geometry.LatLng>>?>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
    val uiState = model.uiState.collectAsState()
    val toHikePoints = uiState.value.trackingPoints.toHikePoints()
    val context = LocalContext.current
    // Lowest and highest known elevation of the track; (0.0, 0.0) without elevations
    val elevationRange = remember(toHikePoints) {
        val values = toHikePoints.mapNotNull { it.elevation }
        if (values.isEmpty()) Pair(0.0, 0.0) else Pair(values.minOrNull() ?: 0.0, values.maxOrNull() ?: 0.0)
    }
    // With no start time yet the current time is used, so recordedAt shows when this composed.
    val startTimeMillis = uiState.value.trackingStartTime ?: System.currentTimeMillis()
    val recordedAt = remember(startTimeMillis) { Instant.ofEpochMilli(startTimeMillis).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME) }
    val isFinalDraining = model.isFinalDraining.collectAsState()
    val selectedActivity = uiState.value.selectedActivity
    val value = model._uiState.value
    val currentTimeMillis = System.currentTimeMillis()
    // Elapsed time without paused periods, including a pause still running; never negative
    val elapsedMs = (currentTimeMillis - (value.trackingStartTime ?: currentTimeMillis)) - value.totalPausedMs -
        (if (value.isPaused && value.pausedAtMs != null) currentTimeMillis - value.pausedAtMs else 0L)
    val adjustedDurationSeconds = (if (elapsedMs >= 0) elapsedMs else 0L) / 1000L
    val savedActivity = OfflineHike(
        model.syncActivityId, "", null, 1, selectedActivity?.id ?: 1, uiState.value.totalDistance,
        uiState.value.elevationGain, null, adjustedDurationSeconds.toDouble(),
        elevation_min = elevationRange.first,
        elevation_max = elevationRange.second,
        elevation_start = toHikePoints.firstOrNull()?.elevation,
        elevation_end = toHikePoints.lastOrNull()?.elevation,
        hike_date = recordedAt,
        locale = Locale.getDefault().language,
        tracking_points = uiState.value.trackingPoints.toHikePoints(),
    )
    val onBack = remember(controller) { MainNavigationKtExternalSyntheticLambda286(controller, 11) }
    val onDiscard = remember(model, controller) { MainNavigationKtExternalSyntheticLambda2(model, controller, 1) }
    val onSave: (OfflineHike) -> Unit = remember(onNavigateBack, model, controller) {
        { hike ->
            // Saved while notifications are off: the push primer is offered (PermissionPrimers spaces the offers)
            com.example.isomaps.manager.PermissionPrimers.onActivitySaved(
                context, androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled()
            )
            // onDone runs before any navigation
            onNavigateBack()
            val id = hike.id ?: model.syncActivityId
            if (id != null) {
                controller.navigate("activity/$id", MainNavigationLambda318(controller, 28))
            } else {
                controller.navigate(BottomNavItem.Dashboard.route, MainNavigationLambda318(controller, 29))
            }
        }
    }
    SaveActivityScreen(
        uiState.value.activities, selectedActivity?.id, onBack, onDiscard, onSave,
        context, coroutineScope, savedActivity, isFinalDraining.value
    )
}

/** The dashboard tab. */
fun SharedRouteLambda(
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
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    MainNavigationDashboardContent(
        application, navController, hideAd, tourStep, is3D, isImperial, showTitle, routeRequestLat,
        routeRequestLon, randomRouteCenterLat, randomRouteCenterLon, loadTraceRequest, this, entry
    )
}

/** The weather tab. */
fun SharedRouteLambda(
    navController: NavHostController,
    hideAd: Boolean,
    loadTraceRequestLat: MutableState<Double?>,
    loadTraceRequestLon: MutableState<Double?>,
    mapCenterLat: MutableState<Double?>,
    mapCenterLon: MutableState<Double?>,
    isImperial: State<Boolean>,
    showTitle: State<Boolean>,
    importTargetLat: MutableState<Double?>,
    importTargetLon: MutableState<Double?>,
    tourStep: MutableIntState,
    is3D: MutableIntState,
    userState: MutableState<User?>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    MainNavigationWeatherPanel(
        loadTraceRequestLat, loadTraceRequestLon, navController, hideAd, tourStep, is3D, showTitle, isImperial,
        mapCenterLat, mapCenterLon, importTargetLat, importTargetLon, this, entry, userState
    )
}

/** Trace detail, "traceDetail/{traceId}". */
fun TraceRouteLambda(
    sharedHikeViewModel: SharedHikeViewModel,
    flag: Boolean,
    navController: NavHostController,
    scope: CoroutineScope,
    currentUserState: MutableState<User?>,
    showNluSearchState: State<Boolean>,
    gpxCenterLatState: MutableState<Double?>,
    gpxCenterLngState: MutableState<Double?>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    MainNavigationLambda59(
        sharedHikeViewModel, flag, navController, scope, currentUserState, showNluSearchState,
        gpxCenterLatState, gpxCenterLngState
    )(this, entry)
}

/** The GPX editor, "trace_gpx". */
fun TraceRouteLambda(
    navController: NavHostController,
    flag: Boolean,
    extraAction: () -> Unit,
    sharedHikeViewModel: SharedHikeViewModel,
    currentUserState: MutableState<User?>,
    showNluSearchState: State<Boolean>,
    gpxCenterLatState: MutableState<Double?>,
    gpxCenterLngState: MutableState<Double?>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    MainNavigationLambda59(
        navController, flag, extraAction, sharedHikeViewModel, currentUserState, showNluSearchState,
        gpxCenterLatState, gpxCenterLngState
    )(this, entry)
}

/** 0 folder detail, 1 goals, 2 gear. */
fun FolderRouteLambda(
    navController: NavHostController,
    isImperial: State<Boolean>,
    classId: Int,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    when (classId) {
        0 -> MainNavigationFolderContent(navController, isImperial, this, entry)
        1 -> MainNavigationGoalsContent(navController, isImperial, this, entry)
        else -> MainNavigationGearContent(navController, isImperial, this, entry)
    }
}

/** Notifications: the controller comes first. */
fun GroupRouteLambda(navController: NavHostController, groupsViewModel: GroupsViewModel): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { entry -> GroupsRouteContent(navController, groupsViewModel)(this, entry) }

/** The friend groups list: the view model comes first. */
fun GroupRouteLambda(groupsViewModel: GroupsViewModel, navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { entry -> GroupsRouteContent(groupsViewModel, navController)(this, entry) }

/** 0 the chat list, 1 one conversation. */
fun ChatRouteLambda(navController: NavHostController, userState: MutableState<User?>, classId: Int): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { entry -> ChatRouteContent(navController, userState, classId)(this, entry) }

/** A new conversation. */
fun ChatNewRouteLambda(
    navController: NavHostController,
    newChatFlag: Boolean,
    userState: MutableState<User?>,
    dismissState: MutableState<*>,
    returnState: MutableState<*>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { entry -> NewChatRouteContent(navController, newChatFlag, userState, dismissState, returnState)(this, entry) }

/** 0 body load, 1 the stats heatmap, 2 the calendar. */
fun StatsRouteLambda(application: Application, navController: NavHostController, classId: Int): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { entry -> DashboardRouteContent(application, navController, classId)(this, entry) }

/** 0 friends, 1 a friend's profile, 2 followers. */
fun FriendRouteLambda(friendsViewModel: FriendsViewModel, navController: NavHostController, classId: Int): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { entry -> FriendsRouteContent(friendsViewModel, navController, classId)(this, entry) }

/** An orienteering course, "orienteering/{qrToken}". */
fun OrienteeringRouteLambda(
    navController: NavHostController,
    scope: CoroutineScope,
    apiService: ApiService,
    flagState: MutableState<Boolean>,
    textState: MutableState<String>,
    secondFlagState: MutableState<Boolean>,
    thirdFlagState: MutableState<Boolean>,
    secondTextState: MutableState<String>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    OrienteeringDestination(
        navController, scope, apiService, flagState, textState, secondFlagState, thirdFlagState, secondTextState
    )(this, entry)
}

/**
 * The traces list, "traces" (its lowered body is AppNavigationContent classId 1): a trace opens
 * its detail; its pin loads it as the map's reference trace and shows the map. The state handed
 * in is the graph's unit setting (the one the folder detail reads as imperial units).
 */
fun ParamRouteLambda(
    navController: NavHostController,
    sharedHikeViewModel: SharedHikeViewModel,
    signedInState: State<Boolean>,
    classId: Int,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
    val context = LocalContext.current
    // A new ApiService is built from the current context each time this composes
    val api = ApiService(context)
    val scope = rememberCoroutineScope()
    TracesScreen(
        api,
        signedInState.value,
        onOpenAuth = { navController.navigate("login?redirect=true") },
        onTraceClick = { traceId -> navController.navigate("traceDetail/$traceId") },
        onPinTrace = { traceId ->
            scope.launch {
                val trace = runCatching { api.hikeApi.getTrace(traceId.toInt()).data }.getOrNull()
                    ?: run {
                        Toast.makeText(context, "Could not load the trace", Toast.LENGTH_SHORT).show()
                        return@launch
                    }
                sharedHikeViewModel.setReferenceTrace(trace)
                navController.navigate(BottomNavItem.Home.route) {
                    popUpTo(BottomNavItem.Home.route)
                    launchSingleTop = true
                }
            }
        },
        onDrawTrace = { navController.navigate("trace_gpx") },
    )
}

/** Sport performance, "sportPerformance" (AppNavigationContent classId 2). */
fun ParamRouteLambda(
    application: Application,
    navController: NavHostController,
    showNavState: State<Boolean>,
    classId: Int,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
    val context = LocalContext.current
    // The factory is used only when the store owner holds no DashboardViewModel yet
    val dashboardModel: DashboardViewModel =
        viewModel(factory = SettingsViewModelFactory(application, ApiService(context), 1))
    SportPerformanceScreen(dashboardModel, showNavState.value, remember(navController) { MainNavigationRouteAction(navController, 5) })
}

/**
 * A friend group, "groupDetail" (AppNavigationContent classId 3): nothing is drawn until a group
 * is selected; a member opens that friend's profile.
 */
fun ParamRouteLambda(
    groupsViewModel: GroupsViewModel,
    navController: NavHostController,
    friendsViewModel: FriendsViewModel,
    classId: Int,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
    val group = groupsViewModel.selectedGroup.collectAsState().value
    if (group != null) {
        GroupDetailScreen(
            group,
            groupsViewModel,
            { navController.safePopBackStack() },
            { friendId ->
                group.members?.firstOrNull { it.id.toLong() == friendId }?.let { friend ->
                    friendsViewModel.selectFriend(friend)
                    navController.navigate("friendProfile")
                }
            }
        )
    }
}

/**
 * Profile editing, "editProfile" (AppNavigationContent classId 4): [onBackClick] leaves it; the
 * account itself is deleted on the account site, opened signed in through SSO.
 */
fun ParamRouteLambda(
    navController: NavHostController,
    onBackClick: () -> Unit,
    context: Context,
    classId: Int,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
    // A null factory leaves creation to the owner's default factory
    val profileModel: ProfileViewModel = viewModel()
    val localContext = LocalContext.current
    val scope = rememberCoroutineScope()
    val openAccount = remember(scope, localContext, context) { MainNavigationKtExternalSyntheticLambda265(scope, localContext, context, 0) }
    // Once saved, back to the profile (which reloads the user); the account is deleted on the account site
    EditProfileScreen(profileModel, onBackClick, onBackClick, openAccount)
}

/**
 * The activities tab (its lowered body is the last branch of AppNavigationLambda). A hike opens
 * its detail (MainNavigationHikeHandler kind 1); the start ("+" of the empty list) and the three header
 * actions (notifications, chat, invite friends) are the route actions 13 to 16 that the lowered body
 * passes in the same places; "GPX / FIT" hands the import to the map; comparing
 * without a subscription asks for the paywall. The tab shown is kept in [tabIndex].
 */
fun AppRouteLambda(
    sharedHikeViewModel: SharedHikeViewModel,
    navController: NavHostController,
    compareAllowed: Boolean,
    signedInState: State<Boolean>,
    userState: MutableState<User?>,
    draft: MutableState<Double?>,
    draftBaseRoute: MutableState<Double?>,
    initialTab: MutableIntState,
    refreshKey: MutableIntState,
    tabIndex: MutableIntState,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
    val apiService = ApiService(LocalContext.current)
    val user = userState.value
    ActivitiesScreen(
        signedInState.value,
        apiService,
        remember(sharedHikeViewModel, navController) { MainNavigationHikeHandler(sharedHikeViewModel, navController, 1) },
        user?.name,
        user?.avatarUrlWithHash,
        headerAction = { },
        onStartClick = remember(navController) { MainNavigationRouteAction(navController, 13) },
        onOpenNotifications = remember(navController) { MainNavigationRouteAction(navController, 14) },
        onOpenChat = remember(navController) { MainNavigationRouteAction(navController, 15) },
        onInviteFriends = remember(navController) { MainNavigationRouteAction(navController, 16) },
        initialTab = initialTab.intValue,
        refreshKey = refreshKey.intValue,
        onTabChanged = { tab -> tabIndex.intValue = tab as Int },
        isAuthenticated = compareAllowed,
        onCompareBlocked = { PaywallRequests.request(null, "flyover_film") },
        onImportClick = remember(navController) {
            {
                PendingMapNavigation.pendingGpxImport = true
                navController.navigate(BottomNavItem.Home.route) {
                    popUpTo(BottomNavItem.Home.route)
                    launchSingleTop = true
                }
            }
        },
    )
}

/**
 * The stats screen, "stats" (its lowered body is MainNavigationLambda76 classId 0). The admin flag
 * is read from the captured context on every recomposition; the paywall is asked for through
 * PaywallRequests, which the shell listens to.
 */
fun ConfigRouteLambda(
    application: Application,
    showBack: Boolean,
    context: Context,
    navController: NavHostController,
    isImperialState: State<Boolean>,
    draft: MutableState<Double?>,
    draftBaseRoute: MutableState<Double?>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
    val localContext = LocalContext.current
    val dashboardModel: DashboardViewModel =
        viewModel(factory = SettingsViewModelFactory(application, ApiService(localContext), 1))
    val isAdmin = context.getSharedPreferences("barometer", 0).getBoolean("is_admin", false)
    StatsScreen(
        dashboardModel,
        showBack,
        isAdmin,
        isImperialState.value,
        onOpenHeatmap = remember(navController) { MainNavigationRouteAction(navController, 10) },
        onShowPaywall = { PaywallRequests.request(null, "stats") },
        onOpenBodyLoad = remember(navController) { MainNavigationRouteAction(navController, 8) },
        onOpenPerformance = remember(navController) { MainNavigationRouteAction(navController, 9) },
        onBack = remember(navController) { MainNavigationRouteAction(navController, 7) },
    )
}

/**
 * Type of a route argument: 22 folderId, 23 and 24 convId, 26 a segment id and 29 hikeId are
 * numbers; 27 invite is a flag (false when absent); 28 tab is a number (0 when absent).
 */
fun RouteArgBuilder(kind: Int): NavArgumentBuilder.() -> Unit = {
    when (kind) {
        27 -> { type = NavType.BoolType; defaultValue = false }
        28 -> { type = NavType.IntType; defaultValue = 0 }
        else -> type = NavType.IntType
    }
}

/** A text route argument, such as the encoded address of "webview/{url}". */
fun StringArgBuilder(kind: Int): NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
}
