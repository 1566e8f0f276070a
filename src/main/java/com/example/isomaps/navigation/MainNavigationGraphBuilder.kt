/*
 * Registers the app's main screens on a navigation graph. An instance holds view models, callbacks
 * and Compose state holders. When it is invoked on a NavGraphBuilder, it adds one composable
 * destination per route, each backed by a content object built from a chosen subset of those
 * holders. Because the class is itself a (NavGraphBuilder) -> Unit, it can be passed where
 * Navigation expects a NavGraphBuilder.() -> Unit, since Kotlin treats the two function types as
 * interchangeable. Routes given the same MutableState or view model share that one object. Plain
 * Boolean and nullable value parameters keep the value they had when the builder was constructed.
 */
package com.example.isomaps.navigation

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.isomaps.model.User
import com.example.isomaps.model.UserLimitsResponse
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.IndexedRouteLambda
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.GroupsViewModel
import com.example.isomaps.viewmodel.LayerViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.example.isomaps.viewmodel.SharedHikeViewModel
import com.example.isomaps.viewmodel.TrackingViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import kotlinx.coroutines.CoroutineScope
import org.maplibre.android.maps.MapView

/**
 * Registers every destination of the main navigation graph on the given [NavGraphBuilder].
 */
@OptIn(ExperimentalPermissionsApi::class)
class MainNavigationGraphBuilder(
    private val sharedHikeViewModel: SharedHikeViewModel,
    private val navController: NavHostController,
    private val onResult: (String, String) -> Unit,
    private val profileViewModel: ProfileViewModel,
    private val authenticated: Boolean,
    private val onDone: () -> Unit,
    private val online: Boolean,
    private val onCancel: () -> Unit,
    private val savedActivities: Boolean,
    private val context: Context,
    private val selectedTraceId: MutableState<Int?>,
    private val draft: MutableState<Double?>,
    private val draftBaseRoute: MutableState<Double?>,
    private val faultyActivityId: MutableState<Double?>,
    private val homeState: MutableState<Double?>,
    private val dashboardState: MutableState<Double?>,
    private val application: Application,
    private val selectedTabIndex: MutableIntState,
    private val blogScrollIndex: MutableIntState,
    private val hasLocationPermission: State<Boolean>,
    private val geoBlockRadiusMeters: State<Boolean>,
    private val showPlusMenu: MutableState<User?>,
    private val tabIndex: MutableIntState,
    private val defConfirmation: MutableState<Double?>,
    private val activityName: MutableState<Double?>,
    private val plannedDateText: MutableState<Double?>,
    private val selectedTypeName: MutableState<Double?>,
    private val friendsViewModel: FriendsViewModel,
    private val mapView: MapView,
    private val trackingViewModel: TrackingViewModel,
    private val routeTrace: MutableState<List<List<org.maplibre.android.geometry.LatLng>>?>,
    private val coroutineScope: CoroutineScope,
    private val apiService: ApiService,
    private val planOption: MutableState<String>,
    private val durationOption: MutableState<String>,
    private val segmentOption: MutableState<String>,
    private val myRoutesSheetOpen: MutableState<Boolean>,
    private val selectedRoute: MutableState<RouteDto?>,
    private val loadedTrace: MutableState<Boolean>,
    private val submissionSuccess: MutableState<Boolean>,
    private val starFeedback: MutableState<Boolean>,
    private val isUploadingPhoto: MutableState<String>,
    private val orienteeringState: MutableState<String>,
    private val isSubmittingRoute: Boolean,
    private val locationPermissionState: PermissionState,
    private val mapStyle: MutableState<String>,
    private val onLoginClick: () -> Unit,
    private val onLogoutClick: () -> Unit,
    private val onDeleteRequest: () -> Unit,
    private val storageStats: UserLimitsResponse?,
    private val onUpgradeClick: () -> Unit,
    private val settingsViewModel: SettingsViewModel,
    private val autoImportUri: Uri?,
    private val onImportCompleted: () -> Unit,
    private val layerViewModel: LayerViewModel,
    private val groupsViewModel: GroupsViewModel
) : (NavGraphBuilder) -> Unit {
    // Each call builds new content objects but passes the same holders by reference.
    // authenticated, online and isSubmittingRoute are plain Booleans, so screens receive the value
    // they had when this builder was made, and a change shows only after a new builder runs. A
    // {name} in a route takes one path segment as an argument. Routes with no navArgument entry
    // for it get Navigation's default string type.
    override fun invoke(builder: NavGraphBuilder): Unit {
        // Most destinations below get the same draft and draftBaseRoute state objects, so a write
        // from one screen is seen by every other screen that received them. Home and Dashboard
        // also share homeState and dashboardState.
        // registered by MainNavigation itself (AppNavigation.kt): MapScreen
        // builder.composable(
        //     BottomNavItem.Home.route,
        //     content = HomeRouteLambda(this.sharedHikeViewModel, this.navController, this.onResult, this.profileViewModel, this.authenticated, this.onDone, this.online, this.onCancel, this.savedActivities, this.context, this.selectedTraceId, this.draft, this.draftBaseRoute, this.faultyActivityId, this.homeState, this.dashboardState)
        // )
        // Meteo also uses SharedRouteLambda, with a different argument list. Each registration
        // builds its own instance, so the two routes never share one lambda.
        builder.composable(
            BottomNavItem.Dashboard.route,
            content = SharedRouteLambda(this.application, this.navController, this.authenticated, this.selectedTabIndex, this.blogScrollIndex, this.hasLocationPermission, this.geoBlockRadiusMeters, this.faultyActivityId, this.homeState, this.dashboardState, this.draft, this.draftBaseRoute)
        )
        // Activities is the only route here given tabIndex, which is a separate holder from
        // selectedTabIndex. It also gets showPlusMenu, a MutableState<User?> shared with the
        // detail, chat and trace screens.
        builder.composable(
            BottomNavItem.Activities.route,
            content = AppRouteLambda(this.sharedHikeViewModel, this.navController, this.authenticated, this.geoBlockRadiusMeters, this.showPlusMenu, this.draft, this.draftBaseRoute, this.selectedTabIndex, this.blogScrollIndex, this.tabIndex)
        )
        // Meteo is the only route here given defConfirmation and activityName. plannedDateText and
        // selectedTypeName also go to trace_gpx, so a value set on either screen is read by the
        // other.
        builder.composable(
            BottomNavItem.Meteo.route,
            content = SharedRouteLambda(this.navController, this.authenticated, this.defConfirmation, this.activityName, this.plannedDateText, this.selectedTypeName, this.hasLocationPermission, this.geoBlockRadiusMeters, this.draft, this.draftBaseRoute, this.selectedTabIndex, this.blogScrollIndex, this.showPlusMenu)
        )
        // Navigating to activity/42 fills hikeId from the segment 42, parsed by the argument type
        // that RouteArgBuilder(29) sets up. This is the only route here given mapView, the MapView
        // instance passed into the constructor.
        builder.composable(
            "activity/{hikeId}",
            listOf(navArgument("hikeId", RouteArgBuilder(29))),
            content = ActivityDetailRouteLambda(this.sharedHikeViewModel, this.navController, this.friendsViewModel, this.mapView, this.authenticated, this.showPlusMenu, this.geoBlockRadiusMeters, this.draft, this.draftBaseRoute)
        )
        // routeTrace is also passed to save_activity, and loadedTrace, submissionSuccess,
        // starFeedback, isUploadingPhoto and orienteeringState are also passed to orienteering.
        // Those screens hold the same state objects as this one.
        // registered by MainNavigation itself (AppNavigation.kt): TrackingScreen; StartRouteLambda is not in the tree
        // builder.composable(
        //     "start",
        //     content = StartRouteLambda(this.sharedHikeViewModel, this.trackingViewModel, this.routeTrace, this.coroutineScope, this.apiService, this.authenticated, this.onDone, this.online, this.onCancel, this.planOption, this.durationOption, this.segmentOption, this.myRoutesSheetOpen, this.selectedRoute, this.loadedTrace, this.submissionSuccess, this.starFeedback, this.isUploadingPhoto, this.orienteeringState, this.geoBlockRadiusMeters, this.navController, this.isSubmittingRoute, this.context, this.locationPermissionState, this.draft, this.draftBaseRoute, this.mapStyle)
        // )
        builder.composable(
            "add_outing",
            content = AddOutingRouteLambda(this.trackingViewModel, this.navController)
        )
        // Profile uses AppRouteLambda like Activities, but with a different argument list.
        // registered by MainNavigation itself (AppNavigation.kt): ProfileScreen
        // builder.composable(
        //     BottomNavItem.Profile.route,
        //     content = AppRouteLambda(this.context, this.navController, this.onLoginClick, this.onLogoutClick, this.onDeleteRequest, this.authenticated, this.storageStats, this.onUpgradeClick, this.draft, this.draftBaseRoute)
        // )
        // registered by MainNavigation itself (AppNavigation.kt): SettingsScreen
        // builder.composable(
        //     BottomNavItem.Settings.route,
        //     content = ConfigRouteLambda(this.settingsViewModel, this.navController, this.autoImportUri, this.authenticated, this.onImportCompleted, this.draft, this.draftBaseRoute)
        // )
        // Routes drawn by SimpleRouteLambda differ only in the trailing integer, so each such
        // route here passes its own value.
        builder.composable(
            "emergencyContacts",
            content = SimpleRouteLambda(this.navController, 6)
        )
        // The sensors screen needs nothing beyond the navController, like every other
        // SimpleRouteLambda route.
        builder.composable(
            "sensors",
            content = SimpleRouteLambda(this.navController, 7)
        )
        builder.composable(
            "trackingScreenConfig",
            content = SimpleRouteLambda(this.navController, 8)
        )
        // ParamRouteLambda also serves sportPerformance, groupDetail and editProfile with
        // different argument lists; the trailing value here is 1 and runs to 4 across those uses.
        builder.composable(
            "traces",
            content = ParamRouteLambda(this.navController, this.sharedHikeViewModel, this.geoBlockRadiusMeters, 1)
        )
        // communities, communityDetail and the other SimpleRouteLambda routes each get a distinct
        // trailing integer from 4 to 22.
        builder.composable(
            "communities",
            content = SimpleRouteLambda(this.navController, 9)
        )
        // IndexedRouteLambda is also used by connectedApps with trailing value 1. Here it gets
        // layerViewModel, which no other route receives, plus the shared selectedTabIndex and
        // blogScrollIndex.
        builder.composable(
            BottomNavItem.Groups.route,
            content = IndexedRouteLambda(this.navController, this.layerViewModel, this.selectedTabIndex, this.blogScrollIndex, 2)
        )
        // communityDetail/{communityId} declares no navArgument, so communityId arrives as a
        // string taken from the path segment.
        builder.composable(
            "communityDetail/{communityId}",
            content = SimpleRouteLambda(this.navController, 10)
        )
        // outingDetail declares no navArgument either, so outingId is read as a string.
        builder.composable(
            "outingDetail/{outingId}",
            content = SimpleRouteLambda(this.navController, 11)
        )
        // traceDetail/{traceId} leaves traceId as a default string argument. TraceRouteLambda is
        // also built for trace_gpx, with a different argument order.
        builder.composable(
            "traceDetail/{traceId}",
            content = TraceRouteLambda(this.sharedHikeViewModel, this.authenticated, this.navController, this.coroutineScope, this.showPlusMenu, this.geoBlockRadiusMeters, this.draft, this.draftBaseRoute)
        )
        // folders lists the folders, and folderDetail below opens one of them by id.
        builder.composable(
            "folders",
            content = SimpleRouteLambda(this.navController, 12)
        )
        // FolderRouteLambda is also built for goals (1) and gear (2). This registration passes 0,
        // and folderId is parsed through RouteArgBuilder(22).
        builder.composable(
            "folderDetail/{folderId}",
            listOf(navArgument("folderId", RouteArgBuilder(22))),
            content = FolderRouteLambda(this.navController, this.geoBlockRadiusMeters, 0)
        )
        // notifications and friendGroups both receive the single groupsViewModel passed into the
        // constructor, in opposite argument order.
        builder.composable(
            "notifications",
            content = GroupRouteLambda(this.navController, this.groupsViewModel)
        )
        // ChatRouteLambda is built twice: here with 0 and for chatDetail with 1. Both instances
        // get the same showPlusMenu holder.
        builder.composable(
            "chat",
            content = ChatRouteLambda(this.navController, this.showPlusMenu, 0)
        )
        // chatNew gets draft and draftBaseRoute, so any draft value it writes is visible to the
        // other screens holding those states.
        builder.composable(
            "chatNew",
            content = ChatNewRouteLambda(this.navController, this.authenticated, this.showPlusMenu, this.draft, this.draftBaseRoute)
        )
        // chatDetail/7 sets convId from the segment 7, parsed through RouteArgBuilder(23).
        builder.composable(
            "chatDetail/{convId}",
            listOf(navArgument("convId", RouteArgBuilder(23))),
            content = ChatRouteLambda(this.navController, this.showPlusMenu, 1)
        )
        // chatInfo reuses the argument name convId but builds it with RouteArgBuilder(24).
        builder.composable(
            "chatInfo/{convId}",
            listOf(navArgument("convId", RouteArgBuilder(24))),
            content = SimpleRouteLambda(this.navController, 13)
        )
        // privacySettings, faq and changelog are fixed screens that need only the navController.
        builder.composable(
            "privacySettings",
            content = SimpleRouteLambda(this.navController, 14)
        )
        builder.composable(
            "faq",
            content = SimpleRouteLambda(this.navController, 15)
        )
        builder.composable(
            "changelog",
            content = SimpleRouteLambda(this.navController, 16)
        )
        // goals shares FolderRouteLambda with folderDetail and gear but takes no route argument.
        builder.composable(
            "goals",
            content = FolderRouteLambda(this.navController, this.geoBlockRadiusMeters, 1)
        )
        // stats gets both application and context, and it is the only statistics route that
        // receives authenticated and the draft states.
        builder.composable(
            "stats",
            content = ConfigRouteLambda(this.application, this.authenticated, this.context, this.navController, this.geoBlockRadiusMeters, this.draft, this.draftBaseRoute)
        )
        // StatsRouteLambda serves bodyLoad (0), statsHeatmap (1) and calendar (2). It receives
        // application rather than a view model.
        builder.composable(
            "bodyLoad",
            content = StatsRouteLambda(this.application, this.navController, 0)
        )
        // sportPerformance builds ParamRouteLambda from application instead of a view model, with
        // trailing value 2.
        builder.composable(
            "sportPerformance",
            content = ParamRouteLambda(this.application, this.navController, this.geoBlockRadiusMeters, 2)
        )
        builder.composable(
            "statsHeatmap",
            content = StatsRouteLambda(this.application, this.navController, 1)
        )
        builder.composable(
            "calendar",
            content = StatsRouteLambda(this.application, this.navController, 2)
        )
        // gear uses FolderRouteLambda with trailing value 2.
        builder.composable(
            "gear",
            content = FolderRouteLambda(this.navController, this.geoBlockRadiusMeters, 2)
        )
        builder.composable(
            "mySegments",
            content = SimpleRouteLambda(this.navController, 17)
        )
        // segmentDetail/{id} parses id through RouteArgBuilder(26), unlike the other detail routes
        // that use SimpleRouteLambda without a declared argument.
        builder.composable(
            "segmentDetail/{id}",
            listOf(navArgument("id", RouteArgBuilder(26))),
            content = SimpleRouteLambda(this.navController, 18)
        )
        builder.composable(
            "heartrate",
            content = SimpleRouteLambda(this.navController, 19)
        )
        builder.composable(
            "referral",
            content = SimpleRouteLambda(this.navController, 20)
        )
        // invite and tab are query parameters, so a caller can name them in the query string, as
        // in friends?invite=...&tab=..., instead of in path segments.
        builder.composable(
            "friends?invite={invite}&tab={tab}",
            listOf(
                navArgument("invite", RouteArgBuilder(27)),
                navArgument("tab", RouteArgBuilder(28))
            ),
            content = FriendRouteLambda(this.friendsViewModel, this.navController, 0)
        )
        // friends, friendProfile and followers all use FriendRouteLambda with the single
        // friendsViewModel, distinguished by 0, 1 and 2. That view model also reaches activity
        // detail and groupDetail.
        builder.composable(
            "friendProfile",
            content = FriendRouteLambda(this.friendsViewModel, this.navController, 1)
        )
        builder.composable(
            "followers",
            content = FriendRouteLambda(this.friendsViewModel, this.navController, 2)
        )
        // friendGroups receives the same GroupsViewModel instance as notifications.
        builder.composable(
            "friendGroups",
            content = GroupRouteLambda(this.groupsViewModel, this.navController)
        )
        // groupDetail is the only route given both groupsViewModel and friendsViewModel.
        builder.composable(
            "groupDetail",
            content = ParamRouteLambda(this.groupsViewModel, this.navController, this.friendsViewModel, 3)
        )
        // qrToken has no navArgument, so it is read as a string. The five state holders here are
        // the same objects the tracking flow uses, and coroutineScope and apiService are the
        // instances passed into the constructor.
        builder.composable(
            "orienteering/{qrToken}",
            content = OrienteeringRouteLambda(this.navController, this.coroutineScope, this.apiService, this.starFeedback, this.isUploadingPhoto, this.loadedTrace, this.submissionSuccess, this.orienteeringState)
        )
        builder.composable(
            "support",
            content = SimpleRouteLambda(this.navController, 21)
        )
        // ticketDetail declares no argument, so ticketId is a default string argument.
        builder.composable(
            "ticketDetail/{ticketId}",
            content = SimpleRouteLambda(this.navController, 22)
        )
        // editProfile gets onLoginClick and context, with trailing value 4.
        builder.composable(
            "editProfile",
            content = ParamRouteLambda(this.navController, this.onLoginClick, this.context, 4)
        )
        // connectedApps receives autoImportUri and onImportCompleted. autoImportUri is a plain
        // Uri? value, fixed when this builder is constructed.
        builder.composable(
            "connectedApps",
            content = IndexedRouteLambda(this.profileViewModel, this.navController, this.autoImportUri, this.onImportCompleted, 1)
        )
        // url must fit one path segment, so a caller has to encode any slashes in it before
        // building webview/<url>. It uses StringArgBuilder rather than RouteArgBuilder.
        builder.composable(
            "webview/{url}",
            listOf(navArgument("url", StringArgBuilder(28))),
            content = SimpleRouteLambda(this.navController, 4)
        )
        // save_activity gets routeTrace, a MutableState holding a list of LatLng lists or null,
        // along with onUpgradeClick and coroutineScope.
        builder.composable(
            "save_activity",
            content = SaveActivityRouteLambda(this.trackingViewModel, this.navController, this.onUpgradeClick, this.coroutineScope, this.routeTrace)
        )
        // register passes trailing value 5 to SimpleRouteLambda.
        builder.composable(
            "register",
            content = SimpleRouteLambda(this.navController, 5)
        )
        // trace_gpx receives authenticated, onUpgradeClick and the shared plannedDateText and
        // selectedTypeName holders.
        builder.composable(
            "trace_gpx",
            content = TraceRouteLambda(this.navController, this.authenticated, this.onUpgradeClick, this.sharedHikeViewModel, this.showPlusMenu, this.geoBlockRadiusMeters, this.plannedDateText, this.selectedTypeName)
        )
    }
}
