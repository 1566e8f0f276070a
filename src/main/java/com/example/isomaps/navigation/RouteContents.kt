@file:Suppress("FunctionName")

package com.example.isomaps.navigation

import android.app.Application
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.example.isomaps.model.User
import com.example.isomaps.network.ApiService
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
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    MainNavigationWeatherPanel(
        loadTraceRequestLat, loadTraceRequestLon, navController, hideAd, tourStep, is3D, showTitle, isImperial,
        mapCenterLat, mapCenterLon, importTargetLat, importTargetLon, this, entry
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
