/*
 * Builds the app's two-level Compose navigation and the shell around the signed-in screens.
 * AppNavigation hosts an outer graph that starts at splash and moves between the welcome, sign-in
 * and home routes as the authentication flows of AuthenticationViewModel change. Its home
 * destination renders MainNavigation, which owns a second NavHost inside a BottomSheetScaffold
 * whose sheet holds the bottom bar. MainNavigation keeps remembered states for the banner,
 * paywall, search dialog, SOS dialogs, coordinates and graph hand-offs. Collectors of app-wide
 * flows and the incoming link write these states; dialogs drawn after the scaffold read them, and
 * every write from a collector reaches the screen on the next recomposition. The small
 * composables, the version comparison and the guarded pop at the end are helpers used by these two
 * screens.
 */
package com.example.isomaps.navigation

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import com.example.isomaps.ui.screens.ActivityShareImagesDialog
import androidx.navigation.compose.rememberNavController
import com.example.isomaps.components.AnimatedTrackingStatusStrip
import com.example.isomaps.components.OemBatteryDialog
import com.example.isomaps.data.NavPillHistoryStore
import com.example.isomaps.manager.PermissionPrimers
import com.example.isomaps.model.ImpersonationInfo
import com.example.isomaps.model.geometryPoints
import com.example.isomaps.model.UserLimitsResponse
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.NluSearchDialog
import com.example.isomaps.ui.components.LocationDeniedSheet
import com.example.isomaps.ui.components.LocationPrimerSheet
import com.example.isomaps.ui.components.PushPrimerSheet
import com.example.isomaps.ui.screens.AuthScreen
import com.example.isomaps.ui.screens.OnboardingScreen
import com.example.isomaps.ui.screens.RegisterScreen
import com.example.isomaps.ui.screens.openLocalizedPrivacyPolicyAction
import com.example.isomaps.ui.screens.openLocalizedTermsOfServiceAction
import com.example.isomaps.ui.screens.FlyoverVideoPlayerSheet
import com.example.isomaps.ui.screens.LiveTrackingSheet
import com.example.isomaps.ui.screens.MapScreen
import com.example.isomaps.ui.screens.PaywallSheet
import com.example.isomaps.ui.screens.PendingMapNavigation
import com.example.isomaps.ui.screens.SettingsScreenKtExternalSyntheticLambda14
import com.example.isomaps.ui.screens.ProfileScreen
import com.example.isomaps.ui.screens.SettingsScreen
import com.example.isomaps.ui.screens.SosCountdownDialog
import com.example.isomaps.ui.screens.SplashScreen
import com.example.isomaps.ui.screens.TopToastStore
import com.example.isomaps.ui.screens.loadSavedCameraPosition
import com.example.isomaps.ui.theme.IsomapsTheme
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.util.OemBatteryGuard
import com.example.isomaps.viewmodel.AccessLevel
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.FriendsViewModelFactory
import com.example.isomaps.viewmodel.GroupsViewModel
import com.example.isomaps.viewmodel.GroupsViewModelFactory
import com.example.isomaps.viewmodel.LayerViewModel
import com.example.isomaps.viewmodel.NluSearchViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.example.isomaps.viewmodel.OfflineMapViewModel
import com.example.isomaps.viewmodel.SettingsViewModelFactory
import com.example.isomaps.viewmodel.SharedHikeViewModel
import com.example.isomaps.viewmodel.TrackingViewModel
import com.example.isomaps.widget.data.FavoriteCitiesStore
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.isomaps.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.maplibre.android.maps.MapView
import java.util.Locale

/**
 * Main navigation controller for the app
 * Handles navigation between Auth and Map screens
 */
@Composable
fun AppNavigation(
    authViewModel: AuthenticationViewModel,
    profileViewModel: ProfileViewModel,
    compareRouteUri: Uri?,
    onCompareRouteConsumed: () -> Unit
) {
    // Outer controller only. MainNavigation creates its own controller, so a route named here,
    // such as the login route, is a separate destination from the one of the same name in the
    // inner graph.
    val navController = rememberNavController()
    val context = LocalContext.current
    val isAuthenticated by authViewModel.isAuthenticated.collectAsState()
    // Only SplashScreen reads this flag; it decides together with isAuthenticated when the splash
    // may leave and to which route.
    val isSessionReady by authViewModel.isSessionReady.collectAsState()
    // Collected as state so that currentRoute below is recomputed on each navigation; it is null
    // until the NavHost has placed its first entry.
    val backStackEntry by navController.currentBackStackEntryFlow.collectAsState(initial = null)
    val accessLevel by authViewModel.accessLevel.collectAsState()
    // TRIAL and PREMIUM both count as paid; with any other level the limits from authViewModel are
    // handed to home, and paid accounts get null instead.
    val isTrialOrPremium = accessLevel == AccessLevel.TRIAL ||
            accessLevel == AccessLevel.PREMIUM
    val userLimits by authViewModel.userLimits.collectAsState()

    // Loads the profile of the signed-in user whenever a session becomes authenticated
    LaunchedEffect(Unit) {
        // snapshotFlow emits the value it finds at collection time and then each distinct change.
        // A session that is already authenticated when this screen starts therefore loads the user
        // once, and every later false-to-true switch loads it again.
        snapshotFlow { isAuthenticated }.collect { authenticated ->
            if (authenticated) profileViewModel.loadUser(true)
        }
    }

    // Leaves the auth screens as soon as a session exists
    LaunchedEffect(Unit) {
        // Collects the StateFlow itself and reads the route from the controller at each emission
        // rather than from the collected back stack state. At start the route is still splash or
        // null, so neither branch fires and the splash screen performs the first exit on its own.
        authViewModel.isAuthenticated.collect { authenticated ->
            val currentRoute = navController.currentBackStackEntry?.destination?.route
            // Only the welcome and auth routes are left automatically. Inclusive popUpTo removes
            // the screen the user signed in from, so Back on home does not return to it. The login
            // route is not covered here and navigates through its own onAuthSuccess.
            if (authenticated && (currentRoute == "auth" || currentRoute == "welcome")) {
                navController.navigate("home") {
                    popUpTo(currentRoute) { inclusive = true }
                    launchSingleTop = true
                }
            }
            // A session that ends while home shows (a 401 signed it out) goes back to welcome
            if (!authenticated && currentRoute == "home") {
                // Home is removed inclusively and welcome becomes the only entry; launchSingleTop
                // prevents a second welcome if onLogout navigated there first.
                navController.navigate("welcome") {
                    popUpTo("home") { inclusive = true }
                    launchSingleTop = true
                }
            }
        }
    }

    // Brings the map to the front when a compare-route link arrives
    LaunchedEffect(compareRouteUri) {
        // Keyed only on the Uri, so isAuthenticated is read once per new link. A null link or a
        // signed-out session leaves the route unchanged.
        if (compareRouteUri == null || !isAuthenticated) return@LaunchedEffect
        val currentRoute = navController.currentBackStackEntry?.destination?.route
        // A null route (graph not placed yet) and splash are skipped because splash routes itself;
        // any other outer route, such as register or onboarding, is replaced by home, where
        // MainNavigation dispatches the link.
        if (currentRoute != null && currentRoute != "home" && currentRoute != "splash") {
            navController.navigate("home") { launchSingleTop = true }
        }
    }

    // Same route as the effect above reads, but taken from the observed back stack state, so the
    // effect below restarts whenever the route changes.
    val currentRoute = backStackEntry?.destination?.route
    // A link that arrives while the user is on the auth screens is dropped
    LaunchedEffect(currentRoute, compareRouteUri) {
        // A link arriving on welcome or auth is reported as consumed without being dispatched. The
        // effect also runs when the user later lands on one of these routes while a link is still
        // pending.
        if (compareRouteUri != null && (currentRoute == "welcome" || currentRoute == "auth")) {
            onCompareRouteConsumed()
        }
    }

    // Every launch passes through splash; no other route is the start destination.
    NavHost(
        navController = navController,
        startDestination = "splash"
    ) {
        // Splash Screen — waits for animation, then navigates based on auth state
        composable("splash") {
            // SplashScreen calls exactly one of the two callbacks. Both pop splash inclusively, so
            // the back stack never holds splash beneath home or welcome.
            SplashScreen(
                isAuthenticated = isAuthenticated,
                isSessionReady = isSessionReady,
                onNavigateToHome = {
                    navController.navigate("home") {
                        popUpTo("splash") { inclusive = true }
                    }
                },
                onNavigateToWelcome = {
                    navController.navigate("welcome") {
                        popUpTo("splash") { inclusive = true }
                    }
                }
            )
        }

        // Welcome/Onboarding Screen (first screen for unauthenticated users)
        composable("welcome") {
            // Get started replaces welcome with auth, so Back on the sign-in screen leaves the app
            // instead of returning to welcome.
            com.example.isomaps.ui.screens.WelcomeScreen(
                onGetStartedClick = {
                    navController.navigate("auth") {
                        popUpTo("welcome") { inclusive = true }
                    }
                },
                onPrivacyPolicyClick = openLocalizedPrivacyPolicyAction(context),
                onTermsClick = openLocalizedTermsOfServiceAction(context)
            )
        }

        // Authentication Screen (login/register)
        composable("auth") {
            // Success needs no navigation here: once authViewModel reports isAuthenticated true,
            // the collector at the top moves from auth to home.
            AuthScreen(
                viewModel = authViewModel,
                onAuthSuccess = {
                    // Navigation is handled by LaunchedEffect watching isAuthenticated
                }
            )
        }

        // Sign-in opened from a screen of the app (redirect) or from the onboarding
        composable(
            "login?redirect={redirect}&onboarding={onboarding}",
            listOf(
                navArgument("redirect") { type = NavType.BoolType; defaultValue = false },
                navArgument("onboarding") { type = NavType.BoolType; defaultValue = false }
            )
        ) { entry ->
            AuthScreen(
                navController = navController,
                viewModel = authViewModel,
                redirect = entry.arguments?.getBoolean("redirect") ?: false,
                onboarding = entry.arguments?.getBoolean("onboarding") ?: false,
                onAuthSuccess = {
                    navController.navigate("home") {
                        // Pops back to splash inclusively, clearing any onboarding and welcome
                        // entries beneath the sign-in screen before home is shown.
                        popUpTo("splash") { inclusive = true }
                        // Keeps a single home entry if home is already on top when the callback
                        // runs.
                        launchSingleTop = true
                    }
                }
            )
        }

        // Onboarding: welcome hero and sports, then sign-in
        composable("onboarding") {
            // The onboarding's sign-in opens the login route with both flags true; Back uses the
            // guarded pop, so a double tap pops once.
            OnboardingScreen(
                onNavigateBack = { navController.safePopBackStack() },
                onOpenAuth = { navController.navigate("login?redirect=true&onboarding=true") }
            )
        }

        // Account creation with a one-time code
        composable("register") {
            // Going to sign-in from registration reuses auth when it is already on top, instead of
            // stacking a second copy.
            RegisterScreen(
                viewModel = authViewModel,
                onNavigateToLogin = { navController.navigate("auth") { launchSingleTop = true } },
                onBackClick = { navController.safePopBackStack() }
            )
        }

        // Main App Screen
        composable("home") {
            // Home renders the whole signed-in shell. Logout replaces home with welcome; several
            // callbacks are empty lambdas or null here, so those actions do nothing from this
            // host.
            MainNavigation(
                onLogout = {
                    navController.navigate("welcome") {
                        popUpTo("home") { inclusive = true }
                    }
                },
                onOpenVideo = { _, _ -> },
                compareRouteUri = compareRouteUri,
                onCompareRouteConsumed = onCompareRouteConsumed,
                profileViewModel = profileViewModel,
                authViewModel = authViewModel,
                onNavigateBack = null,
                onOpenStart = { },
                onOpenChat = { },
                onOpenSupport = { },
                isLoggedIn = isAuthenticated,
                onSwitchToFreeRoam = null,
                nfcCompareRouteId = null,
                nfcCompareTraceId = null,
                // Trial and premium accounts have no usage limits
                userLimits = if (isTrialOrPremium) null else userLimits
            )
        }
    }
}

/**
 * Renders the signed-in shell: theme, inner NavHost, bottom-bar sheet, and every dialog and sheet
 * the shell can show. Each dialog is visible while its remembered flag or value says so.
 * LaunchedEffect blocks, keyed on Unit or on the value they react to, translate app-wide events
 * into those flags. Its caller supplies the link to handle and reports it consumed through
 * onCompareRouteConsumed.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalPermissionsApi::class)
@Composable
fun MainNavigation(
    onLogout: () -> Unit,
    onOpenVideo: (String, String) -> Unit,
    compareRouteUri: Uri?,
    onCompareRouteConsumed: () -> Unit,
    profileViewModel: ProfileViewModel,
    authViewModel: AuthenticationViewModel = viewModel(),
    onNavigateBack: (() -> Unit)?,
    onOpenStart: () -> Unit,
    onOpenChat: () -> Unit,
    onOpenSupport: () -> Unit,
    isLoggedIn: Boolean,
    onSwitchToFreeRoam: (() -> Unit)?,
    nfcCompareRouteId: Int?,
    nfcCompareTraceId: Int?,
    userLimits: UserLimitsResponse?
) {
    val context = LocalContext.current
    val hasGyroscope = remember {
        // A missing SensorManager counts the same as a device without a gyroscope; the answer is
        // remembered for the composable's lifetime and later enables peak recognition.
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null
    }
    // The application context is cast to Application because the settings factory and the graph
    // builder take an Application.
    val application = LocalContext.current.applicationContext as Application
    val api = ApiService(context)

    // Decides which permission primer to offer in this session
    LaunchedEffect(Unit) {
        // Runs once when the shell enters composition; the primer it chooses appears through
        // PermissionPrimers.active, which the when block further down renders.
        PermissionPrimers.evaluate(context)
    }

    // A null message hides the banner. Every writer below (connectivity, unverified e-mail,
    // unreachable server, synced uploads, top toasts, observation notices) replaces the message,
    // and the last write wins.
    var networkBannerMessage by remember { mutableStateOf<String?>(null) }
    // Chooses the banner's style and whether it hides itself: true keeps it until tapped, false
    // lets NetworkBanner dismiss it after 3 s.
    var networkBannerOffline by remember { mutableStateOf(true) }
    // Passed to the graph builder as its online flag; only connectivity changes write it.
    var networkOnline by remember { mutableStateOf(true) }
    // Reports connectivity changes in the network banner
    LaunchedEffect(Unit) {
        // Each emission sets the style, the flag and the text together. Going online therefore
        // shows the back-online text in the style that hides after 3 s, while going offline shows
        // a banner that stays.
        com.example.isomaps.util.NetworkStatus.changes(context).collect { online ->
            networkBannerOffline = !online
            networkOnline = online
            networkBannerMessage = context.getString(
                if (online) R.string.network_backOnline else R.string.network_offline
            )
        }
    }

    // viewModel() resolves against the current ViewModelStoreOwner. Inside the outer home
    // destination that owner is home's back stack entry, so these models live as long as that
    // entry.
    val settingsViewModel: SettingsViewModel = viewModel(
        factory = SettingsViewModelFactory(application, api)
    )
    val sharedHikeViewModel: SharedHikeViewModel = viewModel()
    val friendsViewModel: FriendsViewModel = viewModel(factory = FriendsViewModelFactory(api))
    val groupsViewModel: GroupsViewModel = viewModel(factory = GroupsViewModelFactory(api))

    val appColorScheme by settingsViewModel.appColorScheme.collectAsState()
    val nluSearchEnabled by settingsViewModel.nluSearchEnabled.collectAsState()
    // Null means follow the system; the nullable value goes straight to IsomapsTheme, while
    // resolvedDarkTheme gives the concrete answer.
    val darkTheme = when (appColorScheme) {
        SettingsViewModel.AppColorScheme.System -> null
        SettingsViewModel.AppColorScheme.Light  -> false
        SettingsViewModel.AppColorScheme.Dark   -> true
    }
    val resolvedDarkTheme = darkTheme ?: isSystemInDarkTheme()
    // Flips the resolved appearance rather than the stored setting. With System selected on a dark
    // device, resolved is true, so the toggle stores Light and the System choice is replaced by a
    // fixed one.
    val onToggleDarkTheme = {
        settingsViewModel.setAppColorScheme(
            if (resolvedDarkTheme) SettingsViewModel.AppColorScheme.Light
            else SettingsViewModel.AppColorScheme.Dark
        )
    }

    // Create a single MapView instance to be shared
    val mapView = remember { MapView(context) }

    // Receives the nullable choice, so a System setting is resolved by the theme itself.
    IsomapsTheme(darkTheme) {
        // The shell's own controller; all routes below belong to it and not to the outer graph.
        val navController = rememberNavController()
        val trackingViewModel: TrackingViewModel = viewModel()
        val trackingUiState by trackingViewModel.uiState.collectAsState()
        // Following a trace: once a recording runs, the reference trace's points (resolved
        // as the home composable does) become the route that the banner, the off-route state and the
        // reroute read; fewer than two points load nothing.
        val followedTrace by sharedHikeViewModel.referenceTrace.collectAsState()
        // Reloads the followed route when recording starts or the reference trace changes. Nothing
        // is loaded while not tracking or when no trace is set.
        LaunchedEffect(trackingUiState.isTracking, followedTrace) {
            val trace = followedTrace
            // Points are taken from points, else tracking_points, else geometryPoints(), in that
            // order of preference.
            if (trackingUiState.isTracking && trace != null) trackingViewModel.routeNavManager.loadRoute(trace.points ?: trace.tracking_points ?: trace.geometryPoints())
        }
        val usesImperial by settingsViewModel.usesImperial.collectAsState()
        val usesFahrenheit by settingsViewModel.usesFahrenheit.collectAsState()
        val coroutineScope = rememberCoroutineScope()
        val user by profileViewModel.user.collectAsState()

        // Opens the screen requested by a tapped notification
        LaunchedEffect(Unit) {
            // The pending route is taken once per entry into composition; a null result means no
            // notification asked for a screen.
            com.example.isomaps.util.NotificationRouter.consumePendingRoute(context)?.let {
                navController.navigate(it)
            }
        }

        // Orienteering (body from SimpleActorOffer2.kt, classId 13): the course of a pending link
        // opens once; otherwise the race under way on this device (JoinEventAction's
        // "orienteering_active_qr_token") resumes.
        LaunchedEffect(Unit) {
            // Waits for the first back stack entry, so the graph is in place before navigate.
            navController.currentBackStackEntryFlow.first()
            // Mode 0 is Context.MODE_PRIVATE.
            val prefs = context.getSharedPreferences("orienteering", 0)
            val pendingToken = prefs.getString("pending_orienteering_qr", null)
            if (pendingToken != null) {
                // The pending token is removed before navigating, so the course it names opens on
                // this entry only.
                prefs.edit().remove("pending_orienteering_qr").apply()
                // Uri.encode escapes the token so characters such as slashes stay inside one path
                // segment of orienteering/{qrToken}.
                navController.navigate("orienteering/" + Uri.encode(pendingToken)) { launchSingleTop = true }
            } else {
                // The active token is read but not removed, so a race still stored resumes on
                // every entry into the shell.
                prefs.getString("orienteering_active_qr_token", null)?.let { activeToken ->
                    navController.navigate("orienteering/" + Uri.encode(activeToken)) { launchSingleTop = true }
                }
            }
        }

        // Only ever set to true in this composable, and the dialog ignores dismiss requests, so
        // once shown it stays for the rest of the composition.
        var showUpdateDialog by remember { mutableStateOf(false) }
        // The API reports when this app version is no longer supported
        LaunchedEffect(Unit) {
            // Any emission shows the dialog; the emitted value is not read.
            ApiService.updateRequired.collect { showUpdateDialog = true }
        }
        LaunchedEffect(user?.min_version) {
            // Nothing happens until the user carries an Android minimum version and the installed
            // versionName is known.
            val minVersion = user?.min_version?.android ?: return@LaunchedEffect
            val installed = context.packageManager
                .getPackageInfo(context.packageName, 0).versionName ?: return@LaunchedEffect
            // Example: installed "2.3.9" against minimum "2.4.0" compares 3 with 4 and returns -1,
            // so the dialog opens; "2.4.0" against "2.4" returns 0 and it does not.
            if (compareSemver(installed, minVersion) < 0) showUpdateDialog = true
        }
        // The hourly update-config check of the application can require a newer version too
        val forceUpdateState = remember { mutableStateOf(false) }
        // Runs the check once and writes into forceUpdateState; the effect below reacts when its
        // value changes.
        LaunchedEffect(Unit) { watchForceUpdateRequired(forceUpdateState) }
        LaunchedEffect(forceUpdateState.value) {
            if (forceUpdateState.value) showUpdateDialog = true
        }
        if (showUpdateDialog) {
            // The button opens the store listing for this package. FLAG_ACTIVITY_NEW_TASK is added
            // because the context is not required to be an Activity.
            AlertDialog(
                onDismissRequest = { },
                confirmButton = {
                    TextButton(onClick = {
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }) { Text(stringResource(R.string.update_required_button)) }
                },
                title = { Text(stringResource(R.string.update_required_title)) },
                text = { Text(stringResource(R.string.update_required_body)) }
            )
        }

        // Neither button lowers a flag here; the dialog stays while the tracking state reports a
        // recoverable session.
        if (trackingUiState.hasRecoverableSession) {
            AlertDialog(
                onDismissRequest = { },
                confirmButton = {
                    TextButton(onClick = {
                        trackingViewModel.resumeRecoveredSession()
                        navController.navigate(BottomNavItem.Home.route) { launchSingleTop = true }
                    }) { Text(stringResource(R.string.recovery_resume)) }
                },
                dismissButton = {
                    TextButton(onClick = { trackingViewModel.discardRecoveredSession() }) {
                        Text(stringResource(R.string.recovery_discard))
                    }
                },
                title = { Text(stringResource(R.string.recovery_title)) },
                text = { Text(stringResource(R.string.recovery_body)) }
            )
        }

        var watchPromptChecked by remember { mutableStateOf(false) }
        var showWatchAppDialog by remember { mutableStateOf(false) }
        LaunchedEffect(user?.connected_services_detail) {
            // The check runs at most once per composition, and only after
            // connected_services_detail is non-null.
            if (watchPromptChecked) return@LaunchedEffect
            val services = user?.connected_services_detail ?: return@LaunchedEffect
            // Marked before the test, so a service list without a watch also stops later checks.
            watchPromptChecked = true
            // The dialog opens only when a service entry has type samsung_watch.
            if (services.any { it.type == "samsung_watch" }) showWatchAppDialog = true
        }
        if (showWatchAppDialog) {
            AlertDialog(
                onDismissRequest = { showWatchAppDialog = false },
                confirmButton = {
                    TextButton(onClick = {
                        showWatchAppDialog = false
                        com.example.isomaps.util.WatchCompanion.install(context, user)
                    }) { Text(stringResource(R.string.watchApp_install)) }
                },
                dismissButton = {
                    TextButton(onClick = { showWatchAppDialog = false }) {
                        Text(stringResource(R.string.watchApp_later))
                    }
                },
                title = { Text(stringResource(R.string.watchApp_title)) },
                text = { Text(stringResource(R.string.watchApp_body)) }
            )
        }

        var showCompleteProfileDialog by remember { mutableStateOf(false) }
        // Re-evaluated on each user change. The dialog opens when the name is null or blank and
        // ProfilePrompt allows it; Later snoozes that prompt.
        LaunchedEffect(user) {
            val current = user ?: return@LaunchedEffect
            if (current.name.isNullOrBlank() &&
                com.example.isomaps.util.ProfilePrompt.shouldShow(context)
            ) {
                showCompleteProfileDialog = true
            }
        }
        if (showCompleteProfileDialog) {
            AlertDialog(
                onDismissRequest = { showCompleteProfileDialog = false },
                confirmButton = {
                    TextButton(onClick = {
                        showCompleteProfileDialog = false
                        navController.navigate("editProfile")
                    }) { Text(stringResource(R.string.completeProfile_confirm)) }
                },
                dismissButton = {
                    TextButton(onClick = {
                        com.example.isomaps.util.ProfilePrompt.snooze(context)
                        showCompleteProfileDialog = false
                    }) { Text(stringResource(R.string.completeProfile_later)) }
                },
                title = { Text(stringResource(R.string.completeProfile_title)) },
                text = { Text(stringResource(R.string.completeProfile_body)) }
            )
        }

        // Re-read on every recomposition, so a grant made through the system dialog reaches
        // hasLocationPermission and the location effect below.
        val locationPermission = rememberPermissionState(Manifest.permission.ACCESS_FINE_LOCATION)
        val hasLocationPermission = locationPermission.status.isGranted
        val activePrimer by PermissionPrimers.active.collectAsState()
        // One sheet at a time, chosen by the primer that PermissionPrimers.evaluate activated;
        // null renders nothing.
        when (activePrimer) {
            PermissionPrimers.Primer.LOCATION_PRIMER -> LocationPrimerSheet(
                stringResource(R.string.location_primer_title),
                stringResource(R.string.location_primer_body),
                stringResource(R.string.location_primer_reassurance),
                stringResource(R.string.location_primer_accept),
                stringResource(R.string.location_primer_later),
                {
                    // Acceptance is recorded before the system permission dialog opens.
                    PermissionPrimers.markAccepted(context)
                    locationPermission.launchPermissionRequest()
                },
                { PermissionPrimers.dismiss() }
            )
            PermissionPrimers.Primer.LOCATION_DENIED -> LocationDeniedSheet(
                stringResource(R.string.location_denied_title),
                stringResource(R.string.location_denied_body),
                stringResource(R.string.location_denied_openSettings),
                stringResource(R.string.location_denied_dismiss),
                {
                    // The primer is dismissed first, then the app's system settings page opens;
                    // Uri.fromParts builds the package: Uri those settings expect.
                    PermissionPrimers.dismiss()
                    context.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.packageName, null)
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                },
                { PermissionPrimers.dismiss() }
            )
            PermissionPrimers.Primer.PUSH_PRIMER -> PushPrimerSheet(
                stringResource(R.string.push_primer_title),
                stringResource(R.string.push_primer_body),
                stringResource(R.string.push_primer_reassurance),
                stringResource(R.string.push_primer_accept),
                stringResource(R.string.push_primer_later),
                ContextAction(2, context),
                { PermissionPrimers.dismiss() }
            )
            null -> { }
        }

        // Both counts stay 0 when the request throws or returns null, since runCatching turns any
        // failure into null.
        var unreadNotificationCount by remember { mutableIntStateOf(0) }
        var unreadChatCount by remember { mutableIntStateOf(0) }
        LaunchedEffect(Unit) {
            val counts = runCatching { api.getUnreadCounts() }.getOrNull() ?: return@LaunchedEffect
            unreadNotificationCount = counts.notifications
            unreadChatCount = counts.chats
        }

        // Held as MutableState objects so the same objects can be handed to BottomBarContent and
        // the search commands, which may write them; the delegated vars read them here.
        val currentLatitudeState = remember { mutableStateOf<Double?>(null) }
        var currentLatitude by currentLatitudeState
        val currentLongitudeState = remember { mutableStateOf<Double?>(null) }
        var currentLongitude by currentLongitudeState
        // Reruns when the grant flips; without a grant, or when no last-known location exists,
        // both coordinates stay as they were.
        LaunchedEffect(locationPermission.status.isGranted) {
            if (!locationPermission.status.isGranted) return@LaunchedEffect
            val location = com.example.isomaps.util.LocationHelper.lastKnownLocation(context)
                ?: return@LaunchedEffect
            currentLatitude = location.latitude
            currentLongitude = location.longitude
        }

        // ── NLU Search state ─────────────────────────────────────────────────────────
        var showNluDialog by remember { mutableStateOf(false) }
        // Reopens the search dialog when the user returns from a result's detail screen
        var restoreNluOnReturn by remember { mutableStateOf(false) }
        // nluInitialQuery prefills the dialog's text and nluAutoSubmit asks the dialog to submit
        // it. pendingNluQuery is a query the open dialog interprets once and then clears.
        var nluInitialQuery by remember { mutableStateOf("") }
        var nluAutoSubmit by remember { mutableStateOf(false) }
        var pendingNluQuery by remember { mutableStateOf<String?>(null) }
        // A non-null URL shows the flyover player sheet; closing it sets the value back to null.
        var flyoverVideoUrl by remember { mutableStateOf<String?>(null) }
        var showPaywallSheet by remember { mutableStateOf(false) }
        var paywallFeature by remember { mutableStateOf<String?>(null) }
        // Each opener of the paywall overwrites the source; the sheet's dismiss clears the feature
        // but keeps the last source.
        var paywallSource by remember { mutableStateOf("settings") }
        // A non-null id shows the join confirmation dialog at the end of the shell.
        var pendingGroupJoinId by remember { mutableStateOf<Int?>(null) }

        // Handles the link the app was opened with
        LaunchedEffect(compareRouteUri) {
            // Each distinct Uri is handled once; every branch ends in onCompareRouteConsumed
            // below.
            val uri = compareRouteUri ?: return@LaunchedEffect
            // A group link with no path id (the added_to_group push's isomaps://group?id=) goes
            // to the deep link router, which opens the group; a path id asks to join.
            when (if (uri.host == "group" && uri.lastPathSegment?.toIntOrNull() == null) null else uri.host) {
                "search" -> {
                    // A search link without q opens an empty dialog, yet still with auto-submit
                    // set.
                    nluInitialQuery = uri.getQueryParameter("q").orEmpty()
                    nluAutoSubmit = true
                    pendingNluQuery = null
                    showNluDialog = true
                }
                "flyover" -> flyoverVideoUrl = uri.getQueryParameter("url")
                "premium" -> {
                    paywallSource = "deeplink"
                    showPaywallSheet = true
                }
                "group" -> if (isLoggedIn) {
                    uri.lastPathSegment?.toIntOrNull()?.let { pendingGroupJoinId = it }
                }
                "orienteering" -> uri.lastPathSegment?.let {
                    navController.navigate("orienteering/$it")
                }
                // Every other link (push, app link, "open with", widget) goes through the deep
                // link router, which may open the search, the paywall or a video here
                else -> {
                    // These local states serve as output parameters for handleDeepLink. After it
                    // returns, their values are copied into the shell's own states. source starts
                    // from the current paywallSource, so it stays unchanged unless the router sets
                    // it.
                    val startVoice = mutableStateOf(false)
                    val initialText = mutableStateOf<String?>(null)
                    val pendingQuery = mutableStateOf<String?>(null)
                    val showSearch = mutableStateOf(false)
                    val source = mutableStateOf(paywallSource)
                    val showPaywall = mutableStateOf(false)
                    val videoUrl = mutableStateOf<String?>(null)
                    // Read once from the StateFlow's current value, not collected, so the level is
                    // the one at the moment the link arrives.
                    val accessLevel = authViewModel.accessLevel.value
                    handleDeepLink(
                        uri, navController, trackingViewModel, groupsViewModel,
                        accessLevel == AccessLevel.TRIAL || accessLevel == AccessLevel.PREMIUM,
                        context, { }, startVoice, initialText, pendingQuery, showSearch, source,
                        showPaywall, videoUrl
                    )
                    if (showSearch.value) {
                        nluInitialQuery = initialText.value.orEmpty()
                        // Auto-submit is on only when the router produced a query to run, and that
                        // query is interpreted once the dialog opens.
                        nluAutoSubmit = pendingQuery.value != null
                        pendingNluQuery = pendingQuery.value
                        showNluDialog = true
                    }
                    if (showPaywall.value) {
                        paywallSource = source.value
                        showPaywallSheet = true
                    }
                    videoUrl.value?.let { flyoverVideoUrl = it }
                }
            }
            // Reached after every branch, including those that changed nothing.
            onCompareRouteConsumed()
        }

        val layerViewModel: LayerViewModel = viewModel()
        var showStopTrackingDialog by remember { mutableStateOf(false) }
        // The state object is passed to the tracking start handler so that handler can raise the
        // battery dialog, while the var below reads and clears it.
        val batteryGuidanceState = remember { mutableStateOf<OemBatteryGuard.Guidance?>(null) }
        var batteryGuidance by batteryGuidanceState

        // Opens the paywall when another part of the app requests it
        LaunchedEffect(Unit) {
            // Each request carries its own feature and source, replacing whatever the sheet showed
            // last.
            com.example.isomaps.subscription.PaywallRequests.events.collect { request ->
                paywallFeature = request.feature
                paywallSource = request.source
                showPaywallSheet = true
            }
        }
        // A premium refusal of the server (a 403 premium_required or limit_reached, PremiumEvent)
        // opens it too, as the first commit's upgrade prompt (ChannelFlow$collect$2, classId 2) did
        LaunchedEffect(Unit) {
            // Only the feature is set from the event's code; the source stays as last written.
            com.example.isomaps.data.PremiumEvent.upgradeRequired.collect { event ->
                paywallFeature = event.code
                showPaywallSheet = true
            }
        }
        // Warns when the account still has to verify its e-mail address
        LaunchedEffect(user) {
            // Only an explicit false shows the notice (a null flag does not), in the style that
            // stays until tapped or replaced.
            if (user?.email_verified == false) {
                networkBannerOffline = true
                networkBannerMessage = context.getString(R.string.banner_verifyEmail)
            }
        }
        // Reports when the server cannot be reached although the device is online
        LaunchedEffect(Unit) {
            // Shown in the style that stays, with no count or detail from the emission.
            ApiService.serverUnreachable.collect {
                networkBannerOffline = true
                networkBannerMessage = context.getString(R.string.network_serverUnreachable)
            }
        }
        // Confirms uploads that were queued while offline
        LaunchedEffect(Unit) {
            com.example.isomaps.util.NetworkStatus.syncedUploads(context).collect { count ->
                networkBannerOffline = false
                // The emitted count is formatted into the message, which hides after 3 s.
                networkBannerMessage = context.getString(R.string.network_uploadsSynced, count)
            }
        }
        // Shows the screens' top toast (for example "trace saved" from the trace editor) in the
        // banner at the top, non-offline style, so it hides after 3 s.
        LaunchedEffect(Unit) {
            // A message is cleared right after it is copied, so the store can carry the same text
            // again later; null emissions are skipped.
            TopToastStore.message.collect { text ->
                if (text != null) {
                    networkBannerOffline = false
                    networkBannerMessage = text
                    TopToastStore.clear()
                }
            }
        }

        // Written by the map; on the home route it hides the bottom bar.
        var mapFullscreen by remember { mutableStateOf(false) }
        // Opens the screen requested by an app shortcut
        LaunchedEffect(Unit) {
            // Same one-shot pattern as notification routes: a pending shortcut route is taken and
            // opened once.
            com.example.isomaps.util.ShortcutRouter.consumePendingRoute(context)?.let {
                navController.navigate(it)
            }
        }

        // ── SOS state ────────────────────────────────────────────────────────────
        val showSosCountdownState = remember { mutableStateOf(false) }
        // The SOS flags and contacts are held as state objects because the menu and the search
        // commands receive the objects and write them directly.
        var showSosCountdown by showSosCountdownState
        val sosContactsState = remember { mutableStateOf<List<com.example.isomaps.model.EmergencyContact>>(emptyList()) }
        var sosContacts by sosContactsState
        val showNoSosContactsDialogState = remember { mutableStateOf(false) }
        var showNoSosContactsDialog by showNoSosContactsDialogState
        val showSosCallDialogState = remember { mutableStateOf(false) }
        var showSosCallDialog by showSosCallDialogState
        // Default number until EmergencyNumbers.lookup returns one for the current position; a
        // null lookup keeps the previous value.
        var emergencyNumber by remember { mutableStateOf("112") }
        var showSosSmsDialog by remember { mutableStateOf(false) }
        var sosSending by remember { mutableStateOf(false) }
        var showLiveTrackingSheet by remember { mutableStateOf(false) }
        var showSosSentDialog by remember { mutableStateOf(false) }
        var liveTrackingContacts by remember { mutableStateOf<List<com.example.isomaps.model.EmergencyContact>>(emptyList()) }
        var showQrScanner by remember { mutableStateOf(false) }
        var selectedFriendId by remember { mutableStateOf<Int?>(null) }
        var selectedFriendName by remember { mutableStateOf<String?>(null) }

        // The history and city stores are created once; the lists are read from them only at first
        // composition.
        val navPillHistory = remember { NavPillHistoryStore(context) }
        val placeHistory = remember { mutableStateOf(navPillHistory.placeHistory) }
        val searchHistory = remember { mutableStateOf(navPillHistory.searchHistory) }
        val favoriteCitiesStore = remember { FavoriteCitiesStore(context) }
        val favoriteCities = remember { mutableStateOf(favoriteCitiesStore.getCities()) }

        // Stores the id and name in the shell's state before navigating, because the friendProfile
        // route carries no arguments of its own.
        val onOpenFriendProfile: (Int, String?) -> Unit = { friendId, friendName ->
            selectedFriendId = friendId
            selectedFriendName = friendName
            navController.navigate("friendProfile")
        }

        // A second observation of the inner back stack; destination.route yields the route pattern
        // with its placeholders, which is why the sets below list patterns such as
        // activity/{hikeId}.
        val navBackStackEntry by navController.currentBackStackEntryFlow.collectAsState(initial = null)
        val currentRoute = navBackStackEntry?.destination?.route
        // Routes whose visit may end by reopening the search dialog.
        val detailRoutes = remember {
            setOf(
                "traceDetail/{traceId}", "activity/{hikeId}", "outingDetail/{outingId}",
                "communityDetail/{communityId}", "friendProfile"
            )
        }
        var leftForDetail by remember { mutableStateOf(false) }
        // Two-step tracking. Entering a detail route marks leftForDetail; the next route outside
        // the set reopens the dialog and clears both flags. Example: a community result sets the
        // restore flag and opens communityDetail/{communityId}; Back to home reopens the search.
        LaunchedEffect(currentRoute, restoreNluOnReturn) {
            if (!restoreNluOnReturn) return@LaunchedEffect
            if (currentRoute in detailRoutes) {
                leftForDetail = true
            } else if (leftForDetail) {
                leftForDetail = false
                restoreNluOnReturn = false
                showNluDialog = true
            }
        }

        // Compared against the route pattern, so parameterised routes appear with their
        // placeholders; the list is rebuilt on each recomposition.
        val hiddenBottomBarRoutes = listOf(
            "start", "save_activity", "trace_gpx", "stats", BottomNavItem.Profile.route,
            BottomNavItem.Settings.route, "goals", "gear", "heartrate", "referral",
            "connectedApps", "privacySettings", "emergencyContacts", "faq", "changelog", "editProfile",
            "friends", "friendProfile", "communities", "communityDetail/{communityId}",
            "outingDetail/{outingId}", "friendGroups", "groupDetail", "traces", "folders",
            "traceDetail/{traceId}", "folderDetail/{folderId}", "notifications", "chat", "chatNew",
            "chatDetail/{convId}", "chatInfo/{convId}", "support", "ticketDetail/{ticketId}",
            "orienteering/{qrToken}", "activity/{hikeId}", "calendar"
        )
        val isHome = currentRoute == BottomNavItem.Home.route
        var profileTabIndex by remember { mutableIntStateOf(0) }
        // The bar shows unless the route is hidden, starts with webview/ or friends, or the home
        // map is fullscreen. A null route is not in the list and the prefix checks give null, so
        // the bar shows before the first entry.
        val showBottomBar = currentRoute !in hiddenBottomBarRoutes &&
                currentRoute?.startsWith("webview/") != true &&
                currentRoute?.startsWith("friends") != true &&
                !(isHome && mapFullscreen)

        LaunchedEffect(currentRoute) {
            // Each route change is reported to PendingMapNavigation.
            PendingMapNavigation.onRouteChanged(currentRoute)
        }

        // skipHiddenState = false allows the sheet to reach the Hidden value besides the partially
        // expanded start.
        val sheetState = rememberStandardBottomSheetState(
            initialValue = SheetValue.PartiallyExpanded,
            skipHiddenState = false
        )
        val scaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = sheetState)
        // Read so the scaffold recomposes when the sheet settles
        sheetState.currentValue
        val navBarBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
        // Example: gesture navigation with a 0 dp inset gives 20 dp, raised to the 28 dp floor; a
        // 48 dp button bar gives 68 dp.
        val sheetBottomInset = (navBarBottom + 20.dp).coerceAtLeast(28.dp)
        // The 92 dp bar scales with the user's font size. At fontScale 1.3 with a 28 dp inset the
        // peak is 119.6 + 28 = 147.6 dp.
        val peekHeight = 92.dp * LocalDensity.current.fontScale + sheetBottomInset
        val density = LocalDensity.current
        // Tells the map how much of it is covered by the bottom bar
        LaunchedEffect(peekHeight, navBarBottom, showBottomBar) {
            // Converted to pixels with the current density. On routes without the bar only the
            // system navigation inset covers the map.
            PendingMapNavigation.mapBottomInsetPx = with(density) {
                (if (showBottomBar) peekHeight else navBarBottom).toPx()
            }
        }
        // and lifts the map's watermark clear of the sheet's peek (the first commit's
        // applyWatermarkBottomInset): on the bar's routes by the peek above the navigation bar, else 0
        LaunchedEffect(peekHeight, navBarBottom, showBottomBar) {
            // Dp values are passed as plain floats together with the density, which
            // applyWatermarkBottomInset uses for its own conversion.
            applyWatermarkBottomInset(showBottomBar, peekHeight.value, navBarBottom.value, density)
        }
        // A zero peak keeps the sheet out of view on routes that hide the bar; swiping is disabled
        // below, so it cannot be dragged up.
        val sheetPeekHeight = if (!showBottomBar) 0.dp else peekHeight

        // State shared by the destinations of the full graph (MainNavigationGraphBuilder): the
        // signed-in user, the unit and permission flags, and the coordinates that one screen hands
        // to another (map requests, weather target, GPX centre)
        val userState = remember { mutableStateOf<com.example.isomaps.model.User?>(null) }
        // Copied by an effect, so the graph's state sees a new user after the composition in which
        // it arrived.
        LaunchedEffect(user) { userState.value = user }
        // rememberUpdatedState returns one State object whose value follows the latest argument,
        // so the graph builder receives a stable object that still reads current values.
        val usesImperialState = rememberUpdatedState(usesImperial)
        val hasLocationPermissionState = rememberUpdatedState(hasLocationPermission)
        // All remembered once, so the graph builder, rebuilt on every recomposition, always
        // receives the same state objects and what one screen writes stays readable by another.
        val routeRequestLat = remember { mutableStateOf<Double?>(null) }
        val routeRequestLon = remember { mutableStateOf<Double?>(null) }
        val randomRouteCenterLat = remember { mutableStateOf<Double?>(null) }
        val randomRouteCenterLon = remember { mutableStateOf<Double?>(null) }
        val loadTraceRequestLat = remember { mutableStateOf<Double?>(null) }
        val loadTraceRequestLon = remember { mutableStateOf<Double?>(null) }
        val mapCenterLat = remember { mutableStateOf<Double?>(null) }
        val mapCenterLon = remember { mutableStateOf<Double?>(null) }
        val gpxCenterLat = remember { mutableStateOf<Double?>(null) }
        val gpxCenterLng = remember { mutableStateOf<Double?>(null) }
        val tourStep = remember { mutableIntStateOf(0) }
        val is3D = remember { mutableIntStateOf(0) }
        val activitiesTab = remember { mutableIntStateOf(0) }
        val selectedTraceId = remember { mutableStateOf<Int?>(null) }
        val routeTrace = remember { mutableStateOf<List<List<org.maplibre.android.geometry.LatLng>>?>(null) }
        val planOption = remember { mutableStateOf("") }
        val durationOption = remember { mutableStateOf("") }
        val segmentOption = remember { mutableStateOf("") }
        val myRoutesSheetOpen = remember { mutableStateOf(false) }
        val selectedRoute = remember { mutableStateOf<RouteDto?>(null) }
        val orienteeringBusy = remember { mutableStateOf(false) }
        val orienteeringMessage = remember { mutableStateOf("") }
        val orienteeringStarted = remember { mutableStateOf(false) }
        val orienteeringFinished = remember { mutableStateOf(false) }
        val orienteeringError = remember { mutableStateOf("") }
        val mapStyle = remember { mutableStateOf("") }
        // Paywall from graph screens, labelled with the navigation source.
        val openPaywall: () -> Unit = {
            paywallSource = "navigation"
            showPaywallSheet = true
        }
        // Leaves the observed account: the session saved before the observation comes back
        val onExitImpersonation: () -> Unit = {
            coroutineScope.launch { com.example.isomaps.ui.refreshProfile(context, profileViewModel, authViewModel, {}, {}) }
        }
        // Writes refused during an observation and rejected observation links show in the banner
        val impersonationBannerError = remember { mutableStateOf(false) }
        // The two collectors below write the error flag and the text; the effect after them moves
        // the text into the banner.
        val impersonationBannerText = remember { mutableStateOf("") }
        LaunchedEffect(Unit) {
            com.example.isomaps.data.ImpersonationEvent.readOnlyBlocked.collect(
                ImpersonationBannerCollector(context, impersonationBannerError, impersonationBannerText, false)
            )
        }
        LaunchedEffect(Unit) {
            com.example.isomaps.data.ImpersonationEvent.linkRejected.collect(
                ImpersonationBannerCollector(context, impersonationBannerError, impersonationBannerText, true)
            )
        }
        // Keyed on the text, and the text is reset to "" after use, so an identical notice later
        // changes the key and shows again.
        LaunchedEffect(impersonationBannerText.value) {
            val text = impersonationBannerText.value
            if (text.isEmpty()) return@LaunchedEffect
            // The error flag picks the banner style: true stays until tapped, false hides after 3
            // s.
            networkBannerOffline = impersonationBannerError.value
            networkBannerMessage = text
            impersonationBannerText.value = ""
        }

        // State of the bottom bar and its hamburger menu
        val searchPillOpen = remember { mutableStateOf(false) }
        // searchPillOpen works as a one-shot signal from the bottom bar: it is set to true there,
        // and reset here at once.
        val searchPillQuery = remember { mutableStateOf(false) }
        // Tapping the search pill opens the search dialog
        LaunchedEffect(searchPillOpen.value) {
            // The pill always opens an empty search that is not submitted.
            if (!searchPillOpen.value) return@LaunchedEffect
            searchPillOpen.value = false
            nluInitialQuery = ""
            nluAutoSubmit = false
            showNluDialog = true
        }
        // Mirrors uiState into one remembered State object handed to the bottom bar, updated after
        // each composition by the effect.
        val trackingState = remember { mutableStateOf(trackingUiState) }
        LaunchedEffect(trackingUiState) { trackingState.value = trackingUiState }
        // A second collection of the access level, with the same paid rule as the outer graph:
        // TRIAL or PREMIUM.
        val isPremiumUser = authViewModel.accessLevel.collectAsState().value.let {
            it == AccessLevel.TRIAL || it == AccessLevel.PREMIUM
        }
        // The route editor, loops, offline maps and segments need a subscription
        val drawTraceEnabled = isPremiumUser
        val loopEnabled = isPremiumUser
        // Peak recognition depends only on the gyroscope, not on the subscription.
        val peakRecognitionEnabled = hasGyroscope
        // A menu entry that needs a subscription stores its feature here and asks for the paywall
        val lockedFeature = remember { mutableStateOf<String?>(null) }
        val showMenuPaywall = remember { mutableStateOf(false) }
        LaunchedEffect(showMenuPaywall.value) {
            if (!showMenuPaywall.value) return@LaunchedEffect
            showMenuPaywall.value = false
            paywallFeature = lockedFeature.value
            paywallSource = "menu"
            showPaywallSheet = true
        }
        // The menu's "Share my location" reads the position; its SOS entry loads the contacts
        // (MainNavigationLambda4) into the SOS dialogs' states, with this loading flag.
        val menuSosLoading = remember { mutableStateOf(false) }
        // Rebuilt on each recomposition from the remembered states above; the inner NavHost calls
        // it as a builder to register the graph's destinations.
        val graph = MainNavigationGraphBuilder(
            sharedHikeViewModel = sharedHikeViewModel,
            navController = navController,
            onResult = onOpenVideo,
            profileViewModel = profileViewModel,
            authenticated = isLoggedIn,
            onDone = onOpenStart,
            online = networkOnline,
            onCancel = { navController.safePopBackStack() },
            savedActivities = false,
            context = context,
            selectedTraceId = selectedTraceId,
            draft = gpxCenterLat,
            draftBaseRoute = gpxCenterLng,
            faultyActivityId = routeRequestLat,
            homeState = routeRequestLon,
            dashboardState = randomRouteCenterLat,
            application = application,
            selectedTabIndex = tourStep,
            blogScrollIndex = is3D,
            hasLocationPermission = hasLocationPermissionState,
            geoBlockRadiusMeters = usesImperialState,
            showPlusMenu = userState,
            tabIndex = activitiesTab,
            defConfirmation = loadTraceRequestLat,
            activityName = loadTraceRequestLon,
            plannedDateText = mapCenterLat,
            selectedTypeName = mapCenterLon,
            friendsViewModel = friendsViewModel,
            mapView = mapView,
            trackingViewModel = trackingViewModel,
            routeTrace = routeTrace,
            coroutineScope = coroutineScope,
            apiService = api,
            planOption = planOption,
            durationOption = durationOption,
            segmentOption = segmentOption,
            myRoutesSheetOpen = myRoutesSheetOpen,
            selectedRoute = selectedRoute,
            loadedTrace = orienteeringStarted,
            submissionSuccess = orienteeringFinished,
            starFeedback = orienteeringBusy,
            isUploadingPhoto = orienteeringMessage,
            orienteeringState = orienteeringError,
            isSubmittingRoute = false,
            locationPermissionState = locationPermission,
            mapStyle = mapStyle,
            // Of the graph's destinations only editProfile reads it, as its back action
            onLoginClick = { navController.safePopBackStack() },
            onLogoutClick = onLogout,
            onDeleteRequest = onLogout,
            storageStats = userLimits,
            onUpgradeClick = openPaywall,
            settingsViewModel = settingsViewModel,
            autoImportUri = null,
            onImportCompleted = { },
            layerViewModel = layerViewModel,
            groupsViewModel = groupsViewModel
        )

        // The scaffold's sheet is the bottom bar, and its content area holds the NavHost and the
        // banners.
        BottomSheetScaffold(
            sheetContent = {
                // Search pill, the four tabs and the hamburger menu (BottomBarContent with
                // MainMenuContent); nothing on routes that hide the bar
                BottomBarContent(
                    showBottomBar,
                    sheetBottomInset.value,
                    searchPillOpen,
                    searchPillQuery,
                    rememberUpdatedState(nluSearchEnabled && nluInitialQuery.isNotEmpty()),
                    trackingState,
                    drawTraceEnabled,
                    navController,
                    loopEnabled,
                    peakRecognitionEnabled,
                    { navController.navigate("arPeaks") },
                    coroutineScope,
                    context,
                    api,
                    lockedFeature,
                    showMenuPaywall,
                    userState,
                    currentLatitudeState,
                    currentLongitudeState,
                    menuSosLoading,
                    showNoSosContactsDialogState,
                    sosContactsState,
                    showSosCountdownState,
                    showSosCallDialogState,
                    sheetState
                ).invoke(this)
            },
            scaffoldState = scaffoldState,
            sheetPeekHeight = sheetPeekHeight,
            sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            sheetContainerColor = MaterialTheme.colorScheme.surface,
            sheetShadowElevation = 4.dp,
            sheetDragHandle = null,
            sheetSwipeEnabled = false,
            containerColor = Color.Transparent
        ) {
            // Children are stacked in order: the NavHost first, then the network banner, then the
            // observation banner on top.
            Box(Modifier.fillMaxSize()) {
                // Starts on the map tab; the graph's routes are added first, then the destinations
                // below.
                NavHost(navController = navController, startDestination = BottomNavItem.Home.route) {
                    // Every route the app navigates to; the three below replace their own
                    graph(this)
                    // Other names under which screens of the app open these destinations
                    // The activity detail's "Share as story": its share images
                    dialog("export_dialog") {
                        // The selected hike is collected inside the dialog; dismissing it pops the
                        // dialog entry.
                        ActivityShareImagesDialog(sharedHikeViewModel.selectedHike.collectAsState().value, usesImperialState.value) { navController.popBackStack() }
                    }
                    composable(
                        "trace_detail/{traceId}",
                        content = TraceRouteLambda(
                            sharedHikeViewModel, isLoggedIn, navController, coroutineScope, userState,
                            usesImperialState, gpxCenterLat, gpxCenterLng
                        )
                    )
                    composable(
                        "segment_detail/{id}",
                        listOf(navArgument("id", RouteArgBuilder(26))),
                        content = SimpleRouteLambda(navController, 18)
                    )
                    composable(
                        "chat/{convId}",
                        listOf(navArgument("convId", RouteArgBuilder(23))),
                        content = ChatRouteLambda(navController, userState, 1)
                    )
                    // Float arguments cannot be nullable, so a missing coordinate arrives as NaN,
                    // while the date may be null.
                    composable(
                        "weather?lat={lat}&lon={lon}&date={date}",
                        listOf(
                            navArgument("lat") { type = NavType.FloatType; defaultValue = Float.NaN },
                            navArgument("lon") { type = NavType.FloatType; defaultValue = Float.NaN },
                            navArgument("date") { type = NavType.StringType; nullable = true; defaultValue = null }
                        )
                    ) { entry -> NavigationScreenLambda(navController, 0)(this, entry) }
                    composable("onboarding") { entry -> NavigationScreenLambda(navController, 1)(this, entry) }
                    composable("onboarding-watch") { entry -> NavigationScreenLambda(navController, 2)(this, entry) }
                    composable("ar_peaks") { entry -> NavigationScreenLambda(navController, 3)(this, entry) }
                    // Both spellings open the same screen.
                    composable("arPeaks") { entry -> NavigationScreenLambda(navController, 3)(this, entry) }
                    // The map tab under its other name; coordinates, when given, centre it
                    composable(
                        "map?lat={lat}&lon={lon}",
                        listOf(
                            navArgument("lat") { type = NavType.StringType; nullable = true; defaultValue = null },
                            navArgument("lon") { type = NavType.StringType; nullable = true; defaultValue = null }
                        )
                    ) { entry ->
                        LaunchedEffect(Unit) {
                            // Both strings must parse as doubles for the map to be recentred.
                            // Example: lat=45.5&lon=abc leaves lon null, so the map is only
                            // brought to the front.
                            val lat = entry.arguments?.getString("lat")?.toDoubleOrNull()
                            val lon = entry.arguments?.getString("lon")?.toDoubleOrNull()
                            if (lat != null && lon != null) PendingMapNavigation.set(lat, lon)
                            // Pops back to home without removing it and reuses that entry, so this
                            // redirect entry leaves no trace on the back stack.
                            navController.navigate(BottomNavItem.Home.route) {
                                popUpTo(BottomNavItem.Home.route)
                                launchSingleTop = true
                            }
                        }
                    }
                    // Sign-in from inside the app (a signed-out user opening an account feature)
                    composable(
                        "login?redirect={redirect}&onboarding={onboarding}",
                        listOf(
                            navArgument("redirect") { type = NavType.BoolType; defaultValue = false },
                            navArgument("onboarding") { type = NavType.BoolType; defaultValue = false }
                        )
                    ) { entry ->
                        com.example.isomaps.ui.screens.AuthScreen(
                            navController = navController,
                            viewModel = authViewModel,
                            redirect = entry.arguments?.getBoolean("redirect") ?: false,
                            onboarding = entry.arguments?.getBoolean("onboarding") ?: false,
                            onAuthSuccess = { navController.safePopBackStack() }
                        )
                    }
                    // The recording panel (the graph's StartRouteLambda is not in the tree); stopping
                    // asks for confirmation and then opens save_activity
                    composable("start") {
                        // Local to the start destination, so the menu closes whenever the entry
                        // leaves composition.
                        var sportMenuOpen by remember { mutableStateOf(false) }
                        com.example.isomaps.ui.screens.TrackingScreen(
                            trackingViewModel, true,
                            // The start button of the shell, which without the location grant only asks for it
                            onStart = MainNavigationTrackingHandler(
                                hasLocationPermission, context, locationPermission, trackingViewModel,
                                remember { mutableLongStateOf(0L) }, remember { mutableStateOf<Any?>(null) }, batteryGuidanceState
                            ),
                            onPause = { trackingViewModel.pauseTracking() },
                            onResume = { trackingViewModel.resumeTracking() },
                            onStop = { showStopTrackingDialog = true },
                            onSelect = { item ->
                                sportMenuOpen = item == null
                                if (item is com.example.isomaps.model.Activity) trackingViewModel.selectActivity(item)
                            },
                            expanded = sportMenuOpen,
                            items = trackingUiState.activities,
                            selected = trackingUiState.selectedActivity?.name ?: "",
                            onDismiss = { sportMenuOpen = false },
                            premium = isPremiumUser,
                            onBack = { navController.safePopBackStack() },
                            // "In the past" of the selection overlay: the activity is added by hand
                            onPast = { navController.navigate("add_outing") }
                        )
                    }
                    // A user's public profile by id (a friend, a follower, a trace's author)
                    for (profileRoute in listOf("friendProfile/{userId}", "profile/{userId}")) {
                        // Registered under both route names; a missing argument falls back to id
                        // 0.
                        composable(profileRoute, listOf(navArgument("userId") { type = NavType.IntType })) { entry ->
                            com.example.isomaps.ui.screens.FriendProfileScreen(
                                com.example.isomaps.model.FriendUser(entry.arguments?.getInt("userId") ?: 0),
                                friendsViewModel,
                                { navController.safePopBackStack() },
                                { navController.navigate(NavItem.Friends2.createRoute(it)) },
                                { navController.navigate(NavItem.Followers.route) }
                            )
                        }
                    }
                    // An activity's "follow" (ActivityDetailScreen's onNavigateToFollow selects the hike first):
                    // it becomes the reference trace and the recording panel opens (MainNavigationHikeHandler kind 3)
                    composable("start_following/{id}") {
                        // Runs once per entry; without a selected hike nothing happens and this
                        // entry stays on the stack.
                        LaunchedEffect(Unit) { sharedHikeViewModel.selectedHike.value?.let { MainNavigationHikeHandler(sharedHikeViewModel, navController, 3)(it) } }
                    }
                    // The map showing the hike selected in the shared model (an activity's full-screen map)
                    composable(
                        "main?fromActivity={fromActivity}",
                        listOf(navArgument("fromActivity") { type = NavType.BoolType; defaultValue = false })
                    ) {
                        // The fromActivity argument is not read here; the entry only redirects to
                        // the map and is popped while doing so.
                        LaunchedEffect(Unit) {
                            navController.navigate(BottomNavItem.Home.route) {
                                popUpTo(BottomNavItem.Home.route)
                                launchSingleTop = true
                            }
                        }
                    }
                    // Opened with redirect true, so success pops back to the caller.
                    composable(NavItem.Auth.route) {
                        com.example.isomaps.ui.screens.AuthScreen(
                            navController = navController,
                            viewModel = authViewModel,
                            redirect = true,
                            onAuthSuccess = { navController.safePopBackStack() }
                        )
                    }
                    composable(BottomNavItem.Home.route) {
                        // Receives the single MapView remembered above, so the map keeps its
                        // instance across tab changes.
                        MapScreen(
                            mapView = mapView,
                            trackingViewModel = trackingViewModel,
                            layerViewModel = layerViewModel,
                            sharedHikeViewModel = sharedHikeViewModel,
                            usesImperial = usesImperial,
                            usesFahrenheit = usesFahrenheit,
                            hasLocationPermission = hasLocationPermission,
                            showQrScanner = showQrScanner,
                            onShowQrScanner = { showQrScanner = it },
                            onFullscreenChange = { mapFullscreen = it },
                            onRequestStopTracking = { showStopTrackingDialog = true },
                            onShowBatteryGuidance = { batteryGuidance = it },
                            onOpenLiveTracking = { contacts ->
                                liveTrackingContacts = contacts
                                showLiveTrackingSheet = true
                            },
                            onOpenSearch = if (nluSearchEnabled) {
                                {
                                    nluInitialQuery = ""
                                    nluAutoSubmit = false
                                    showNluDialog = true
                                }
                            } else null,
                            onShowFlyover = { flyoverVideoUrl = it },
                            onOpenPaywall = { feature ->
                                paywallFeature = feature
                                paywallSource = "map"
                                showPaywallSheet = true
                            },
                            navController = navController,
                            // The signed-in user (loaded at start): the map's premium features follow it.
                            profileViewModel = profileViewModel,
                            notificationCount = unreadNotificationCount,
                            onOpenNotifications = remember(navController) { AppNavigationLambda17(navController, 20) },
                        )
                    }
                    composable(BottomNavItem.Profile.route) {
                        // The selected tab is held in the shell, so it survives leaving the
                        // profile route and coming back.
                        ProfileScreen(
                            profileViewModel = profileViewModel,
                            friendsViewModel = friendsViewModel,
                            groupsViewModel = groupsViewModel,
                            selectedTab = profileTabIndex,
                            onTabSelected = { profileTabIndex = it },
                            onNavigate = { route -> navController.navigate(route) },
                            userLimits = authViewModel.userLimits.collectAsState().value,
                            onLogout = { authViewModel.logout(context); onLogout() },
                            // The account is deleted on the account site, opened signed in through SSO
                            onDeleteAccount = remember(coroutineScope, context) { MainNavigationKtExternalSyntheticLambda265(coroutineScope, context, context, 0) },
                            onUpgrade = openPaywall,
                            onSendLogs = { coroutineScope.launch { settingsViewModel.sendLogs(); settingsViewModel.toast.value?.let(TopToastStore::show) } }
                        )
                    }
                    composable(BottomNavItem.Settings.route) {
                        // Resolved against the settings entry, so this model lives only while that
                        // entry does.
                        val offlineViewModel: OfflineMapViewModel = viewModel()
                        SettingsScreen(
                            settingsViewModel, offlineViewModel,
                            remember(navController) { MainNavigationRouteAction(navController, 21) },
                            remember(navController) { MainNavigationRouteAction(navController, 22) },
                            remember(navController) { MainNavigationRouteAction(navController, 23) },
                            remember(navController) { MainNavigationRouteAction(navController, 24) },
                            remember(navController) { MainNavigationRouteAction(navController, 25) },
                            remember(navController) { MainNavigationRouteAction(navController, 26) },
                            remember(navController) { MainNavigationRouteAction(navController, 27) },
                            remember(navController) { MainNavigationRouteAction(navController, 28) },
                            // Opening the settings refreshes the account (its premium access unlocks the rows)
                            remember(profileViewModel) { { profileViewModel.loadUser(true) } },
                            null,
                            isPremiumUser,
                            // The paywall opened from a locked setting
                            {
                                paywallSource = "settings_premium"
                                showPaywallSheet = true
                            },
                        )
                    }
                }
                // Tapping the banner, or its own timer, clears the message to hide it.
                NetworkBanner(
                    networkBannerMessage,
                    networkBannerOffline,
                    { networkBannerMessage = null },
                    Modifier.align(Alignment.TopCenter)
                )
                // Drawn last, over the network banner, while an admin observes this account
                ImpersonationBanner(
                    user?.impersonation,
                    onExitImpersonation,
                    Modifier.align(Alignment.TopCenter)
                )
            }
        }

        // Read during composition and used as the effect's key; after opening the dialog the
        // request is cleared, so it is handled once.
        val pendingSearchPrefill = PendingMapNavigation.pendingSearchPrefill
        LaunchedEffect(pendingSearchPrefill) {
            val prefill = pendingSearchPrefill ?: return@LaunchedEffect
            // A prefilled query is shown but not submitted.
            nluAutoSubmit = false
            nluInitialQuery = prefill
            pendingNluQuery = null
            showNluDialog = true
            PendingMapNavigation.pendingSearchPrefill = null
        }

        var directSearchReq by remember { mutableStateOf<PendingMapNavigation.DirectSearchReq?>(null) }
        var directSearchActive by remember { mutableStateOf(false) }
        // Same one-shot hand-off. The request is kept in directSearchReq until the open dialog
        // runs it, and directSearchActive stays true until the dialog closes.
        val pendingDirectSearch = PendingMapNavigation.pendingDirectSearch
        LaunchedEffect(pendingDirectSearch) {
            val request = pendingDirectSearch ?: return@LaunchedEffect
            nluAutoSubmit = false
            nluInitialQuery = request.displayQuery
            pendingNluQuery = null
            directSearchReq = request
            directSearchActive = true
            showNluDialog = true
            PendingMapNavigation.pendingDirectSearch = null
        }

        // The sheet's dismiss clears the URL, which removes the sheet.
        flyoverVideoUrl?.let { url ->
            FlyoverVideoPlayerSheet(url, { flyoverVideoUrl = null })
        }

        if (showNluDialog) {
            // Resolved against the shell's owner, so reopening the dialog returns the same
            // instance; the dismiss callback resets it.
            val nluViewModel: NluSearchViewModel = viewModel()
            val nluState by nluViewModel.state.collectAsState()
            // Hands over to the paywall when the search needs a subscription
            LaunchedEffect(nluState.needsSubscription) {
                // Null and false both count as no prompt; the prompt is cleared before the dialog
                // gives way to the paywall.
                if (nluState.needsSubscription != true) return@LaunchedEffect
                nluViewModel.clearSubscriptionPrompt()
                showNluDialog = false
                nluInitialQuery = ""
                paywallSource = "nlu_search"
                paywallFeature = "nlu_search"
                showPaywallSheet = true
            }
            LaunchedEffect(pendingNluQuery) {
                // The query is cleared before interpreting, so each query runs once; the
                // coordinates may still be null.
                val query = pendingNluQuery ?: return@LaunchedEffect
                pendingNluQuery = null
                nluViewModel.interpret(query, currentLatitude, currentLongitude)
            }
            LaunchedEffect(directSearchReq) {
                // Runs the stored direct search once, with the coordinates known at that moment.
                val request = directSearchReq ?: return@LaunchedEffect
                directSearchReq = null
                nluViewModel.directSearch(request, currentLatitude, currentLongitude)
            }
            // Re-read on each recomposition of the open dialog; null when no camera position is
            // saved.
            val savedTarget = loadSavedCameraPosition(context)?.target
            // The search's commands (SettingsScreenKtExternalSyntheticLambda14 id 1).
            val nluCommands = remember(navController, peakRecognitionEnabled) {
                SettingsScreenKtExternalSyntheticLambda14(
                    navController, peakRecognitionEnabled, { navController.navigate("arPeaks") },
                    context, coroutineScope, { lat: Double, lng: Double -> PendingMapNavigation.set(lat, lng, null) },
                    currentLatitudeState, currentLongitudeState, menuSosLoading, api,
                    showNoSosContactsDialogState, sosContactsState, showSosCountdownState, showSosCallDialogState,
                )
            }
            NluSearchDialog(
                nluViewModel,
                nluInitialQuery,
                nluAutoSubmit,
                currentLatitude,
                currentLongitude,
                savedTarget?.latitude,
                savedTarget?.longitude,
                directSearchActive,
                {
                    // Closing resets the view model and every search input, so the next opening
                    // starts empty.
                    nluViewModel.reset()
                    directSearchActive = false
                    showNluDialog = false
                    nluInitialQuery = ""
                    nluAutoSubmit = false
                    pendingNluQuery = null
                },
                // A place (or a weather place) found by the search: the map goes there
                // (MainNavigationLambda391 id 0).
                { lat, lng -> PendingMapNavigation.set(lat, lng, null) },
                onOpenFriendProfile,
                { traceId -> navController.navigate("traceDetail/$traceId") },
                { hikeId -> navController.navigate("activity/$hikeId") },
                { communityId, _ ->
                    showNluDialog = false
                    // Only community results ask for the dialog to come back; the other result
                    // callbacks navigate without touching showNluDialog.
                    restoreNluOnReturn = true
                    navController.navigate("communityDetail/$communityId")
                },
                { outingId -> navController.navigate("outingDetail/$outingId") },
                { folderId -> navController.navigate("folderDetail/$folderId") },
                { action, interp -> nluCommands(action, interp) },
            )
        }

        // Drawn after the scaffold, so the tracking strip lies above both the map and the banners.
        Box(Modifier.fillMaxSize()) {
            Column(Modifier.align(Alignment.TopCenter)) {
                AnimatedTrackingStatusStrip(
                    trackingUiState.isTracking,
                    trackingUiState.isPaused,
                    trackingUiState.lastFixAtMs
                )
            }
        }

        // Raised by the map or the start handler; dismissing clears the guidance.
        batteryGuidance?.let { guidance ->
            OemBatteryDialog(guidance, { batteryGuidance = null })
        }

        if (showPaywallSheet) {
            // Both dismiss paths clear the feature but keep the source, which the next opener
            // overwrites.
            ModalBottomSheet(
                onDismissRequest = {
                    showPaywallSheet = false
                    paywallFeature = null
                },
                sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
                containerColor = MaterialTheme.colorScheme.surface
            ) {
                PaywallSheet(
                    layerViewModel = layerViewModel,
                    feature = paywallFeature,
                    source = paywallSource,
                    onDismiss = {
                        showPaywallSheet = false
                        paywallFeature = null
                    }
                )
            }
        }

        if (showStopTrackingDialog) {
            // Stopping confirms first, then stops the recording and opens the save screen.
            AlertDialog(
                onDismissRequest = { showStopTrackingDialog = false },
                confirmButton = {
                    TextButton(onClick = {
                        showStopTrackingDialog = false
                        trackingViewModel.stopTracking()
                        navController.navigate("save_activity")
                    }) { Text(stringResource(R.string.stopTracking_confirm)) }
                },
                dismissButton = {
                    TextButton(onClick = { showStopTrackingDialog = false }) {
                        Text(stringResource(R.string.stopTracking_cancel))
                    }
                },
                title = { Text(stringResource(R.string.stopTracking_title)) },
                text = { Text(stringResource(R.string.stopTracking_body)) }
            )
        }

        // A group link joins the group only after the user confirms it
        pendingGroupJoinId?.let { groupId ->
            AlertDialog(
                onDismissRequest = { pendingGroupJoinId = null },
                confirmButton = {
                    TextButton(onClick = {
                        pendingGroupJoinId = null
                        groupsViewModel.joinGroup(groupId)
                    }) { Text(stringResource(android.R.string.ok)) }
                },
                dismissButton = {
                    TextButton(onClick = { pendingGroupJoinId = null }) {
                        // Cancel and dismiss only clear the id; only OK calls joinGroup.
                        Text(stringResource(android.R.string.cancel))
                    }
                },
                text = { Text("Join group #$groupId?") }
            )
        }

        // Raised by the menu or the search commands when the SOS contacts list is empty.
        if (showNoSosContactsDialog) {
            AlertDialog(
                onDismissRequest = { showNoSosContactsDialog = false },
                confirmButton = {
                    TextButton(onClick = { showNoSosContactsDialog = false }) {
                        Text(stringResource(R.string.sos_noContacts_ok))
                    }
                },
                title = { Text(stringResource(R.string.sos_noContacts_title)) },
                text = { Text(stringResource(R.string.sos_noContacts_body)) }
            )
        }

        if (showSosCountdown) {
            // The three callbacks cancel, move on to the call dialog or move on to the SMS dialog;
            // each one first hides the countdown.
            SosCountdownDialog(
                sosContacts,
                user?.sms_provider,
                user?.name ?: "",
                currentLatitude,
                currentLongitude,
                { showSosCountdown = false },
                {
                    showSosCountdown = false
                    showSosCallDialog = true
                },
                {
                    showSosCountdown = false
                    showSosSmsDialog = true
                }
            )
        }

        if (showSosCallDialog) {
            // Looks up the emergency number for the current position
            LaunchedEffect(showSosCallDialog, currentLatitude, currentLongitude) {
                com.example.isomaps.util.EmergencyNumbers.lookup(context, currentLatitude, currentLongitude)
                    ?.let { emergencyNumber = it }
            }
            AlertDialog(
                onDismissRequest = { showSosCallDialog = false },
                confirmButton = {
                    TextButton(onClick = {
                        showSosCallDialog = false
                        context.startActivity(
                            Intent(Intent.ACTION_DIAL, Uri.parse("tel:$emergencyNumber"))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }) { Text(stringResource(R.string.sos_call, emergencyNumber)) }
                },
                dismissButton = {
                    TextButton(onClick = { showSosCallDialog = false }) {
                        Text(stringResource(R.string.sos_cancel))
                    }
                },
                title = { Text(stringResource(R.string.sos_call_title)) },
                text = { Text(stringResource(R.string.sos_call_body)) }
            )
        }

        if (showSosSmsDialog) {
            val smsBody = buildString {
                append("SOS - " + (user?.name ?: "") + " ")
                append(context.getString(R.string.sos_smsHeader))
                if (currentLatitude != null && currentLongitude != null) {
                    append(
                        String.format(
                            Locale.US,
                            " https://maps.google.com/maps?q=%.6f,%.6f",
                            currentLatitude,
                            currentLongitude
                        )
                    )
                }
            }
            // Looks up the emergency number for the current position
            LaunchedEffect(showSosSmsDialog, currentLatitude, currentLongitude) {
                // Same lookup as the call dialog, because this dialog's other button dials the
                // number too.
                com.example.isomaps.util.EmergencyNumbers.lookup(context, currentLatitude, currentLongitude)
                    ?.let { emergencyNumber = it }
            }
            AlertDialog(
                onDismissRequest = { showSosSmsDialog = false },
                confirmButton = {
                    TextButton(onClick = {
                        showSosSmsDialog = false
                        context.startActivity(
                            Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                                .putExtra("sms_body", smsBody)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }) { Text(stringResource(R.string.sos_sms_send)) }
                },
                dismissButton = {
                    TextButton(onClick = {
                        showSosSmsDialog = false
                        context.startActivity(
                            Intent(Intent.ACTION_DIAL, Uri.parse("tel:$emergencyNumber"))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }) { Text(stringResource(R.string.sos_call, emergencyNumber)) }
                },
                title = { Text(stringResource(R.string.sos_sms_title)) },
                text = { Text(stringResource(R.string.sos_sms_body)) }
            )
        }

        // Shown while showSosSentDialog is true; OK and dismiss both lower it.
        if (showSosSentDialog) {
            AlertDialog(
                onDismissRequest = { showSosSentDialog = false },
                confirmButton = {
                    TextButton(onClick = { showSosSentDialog = false }) {
                        Text(stringResource(R.string.sos_sent_ok))
                    }
                },
                title = { Text(stringResource(R.string.sos_sent_title)) },
                text = { Text(stringResource(R.string.sos_sent_body)) }
            )
        }

        if (showLiveTrackingSheet) {
            // Choosing contacts starts live sharing with them and then closes the sheet.
            LiveTrackingSheet(
                liveTrackingContacts,
                { selected ->
                    trackingViewModel.startLiveSharing(context, selected)
                    showLiveTrackingSheet = false
                },
                { showLiveTrackingSheet = false }
            )
        }
    }
}

/**
 * A bottom-bar tab. When iconName is given, the icon font is drawn and the vector icon is ignored.
 * Only the rounded icon pill is clickable, not the label beneath it. Selection only switches
 * between the two colours.
 */
@Composable
fun NavBarItem(
    modifier: Modifier,
    icon: ImageVector,
    iconName: String?,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    selectedColor: Color,
    unselectedColor: Color
) {
    val color = if (selected) selectedColor else unselectedColor
    // The 46 dp minimum height keeps every tab the same height, whether or not the label wraps.
    Box(modifier.heightIn(min = 46.dp), contentAlignment = Alignment.Center) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .clickable(onClick = onClick)
                    .padding(horizontal = 14.dp, vertical = 2.dp),
                contentAlignment = Alignment.Center
            ) {
                if (iconName != null) {
                    FaIcon(iconName, style = FaStyle.Solid, size = 22.dp, color = color)
                } else {
                    Icon(icon, contentDescription = label, modifier = Modifier.size(22.dp), tint = color)
                }
            }
            Text(
                label,
                color = color,
                fontSize = 10.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * A hamburger menu entry. color, when given, replaces tint for both text and icon. dimmed changes
 * only the text colour, and selected or highlighted both make the label semibold.
 */
@Composable
fun HamburgerItem(
    iconName: String,
    label: String,
    selected: Boolean = false,
    dimmed: Boolean = false,
    tint: Color = MaterialTheme.colorScheme.onSurface,
    icon: (@Composable () -> Unit)? = null,
    onClick: () -> Unit,
    highlighted: Boolean = false,
    color: Color? = null,
    trailing: (@Composable () -> Unit)? = null
) {
    // A highlighted entry is bold like a selected one; its colour replaces the tint
    val itemTint = color ?: tint
    // The height is fixed at 36 dp, with no vertical content padding, so the entries stay compact.
    DropdownMenuItem(
        text = {
            Text(
                label,
                color = if (dimmed) MaterialTheme.colorScheme.onSurfaceVariant else itemTint,
                fontWeight = if (selected || highlighted) FontWeight.SemiBold else null,
                maxLines = 1
            )
        },
        onClick = onClick,
        trailingIcon = trailing,
        modifier = Modifier.height(36.dp),
        leadingIcon = {
            if (icon != null) {
                icon()
            } else {
                FaIcon(iconName, style = FaStyle.Solid, size = 20.dp, color = itemTint)
            }
        },
        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp)
    )
}

@Composable
fun ImpersonationBanner(
    impersonation: ImpersonationInfo?,
    onExit: () -> Unit,
    modifier: Modifier
) {
    // Renders nothing unless an observation is active.
    if (impersonation == null) return
    Row(
        modifier
            .fillMaxWidth()
            .background(Color(0xFF7C3AED))
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A missing user name is formatted as an empty string.
        Text(
            stringResource(R.string.impersonation_banner, impersonation.user ?: ""),
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            stringResource(R.string.impersonation_exit),
            modifier = Modifier
                .padding(start = 12.dp)
                .background(Color.White.copy(alpha = 0.22f), shape = CircleShape)
                .clickable { onExit() }
                .padding(horizontal = 12.dp, vertical = 6.dp),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Renders nothing for a null message.
 */
@Composable
fun NetworkBanner(
    message: String?,
    isOffline: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier
) {
    if (message == null) return
    // The "back online" banner hides itself
    LaunchedEffect(message, isOffline) {
        // Only the non-offline style hides itself. Keyed on message and style, so a new message
        // restarts the 3 s wait and an offline banner waits for a tap.
        if (isOffline) return@LaunchedEffect
        delay(3_000)
        onDismiss()
    }
    Row(
        modifier
            .fillMaxWidth()
            .background(if (isOffline) Color(0xFFF59E0B) else Color(0xFF16A34A))
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .clickable { onDismiss() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            message,
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Compares dot-separated versions numerically. A part that is not an integer counts as 0, and a
 * missing part counts as 0 too.
 */
internal fun compareSemver(a: String, b: String): Int {
    val ap = a.split(".").map { it.toIntOrNull() ?: 0 }
    val bp = b.split(".").map { it.toIntOrNull() ?: 0 }
    val n = maxOf(ap.size, bp.size)
    for (i in 0 until n) {
        val av = ap.getOrElse(i) { 0 }
        val bv = bp.getOrElse(i) { 0 }
        // Returns the first difference, not just -1, 0 or 1. Example: "1.10" against "1.9" gives
        // 1; "2.0" against "2.0.0" gives 0; "1.2.3-beta" reads its last part as 0, so it is lower
        // than "1.2.3".
        if (av != bv) return av - bv
    }
    return 0
}

/** Pops only when the current entry is resumed, so repeated taps don't pop twice. */
fun NavHostController.safePopBackStack() {
    // A null lifecycle means no current entry, so nothing is popped. RESUMED is the highest state,
    // so the test passes only for a resumed entry, and an entry still in transition after a first
    // pop is skipped.
    val state = currentBackStackEntry?.lifecycle?.currentState
    if (state != null && state >= Lifecycle.State.RESUMED) {
        popBackStack()
    }
}

/** Same as [NavHostController.safePopBackStack], for callers that pass the controller. */
@JvmName("safePopBackStackOf")
fun safePopBackStack(controller: NavHostController) = controller.safePopBackStack()
