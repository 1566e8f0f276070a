/*
 * Builds the content of two navigation destinations from one class. A private constructor stores a
 * branch number and an untyped extra, and the two public constructors fix that number to 0 with a
 * coroutine scope or to 1 with a callback. When the navigation graph invokes the object for a back
 * stack entry, branch 0 renders the trace detail screen for the route's traceId and every other
 * value renders the GPX trace editor. Both branches read and write the same shared hike view
 * model, signed-in user state and pair of GPX center coordinate states, all owned by the caller. A
 * hike selected in one branch is therefore seen by the routes it navigates to.
 */
package com.example.isomaps.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.isomaps.components.SharesSheet
import com.example.isomaps.model.Hike
import com.example.isomaps.model.User
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.FolderPickerSheet
import com.example.isomaps.ui.screens.TraceDetailScreen
import com.example.isomaps.ui.screens.TraceGpxScreen
import com.example.isomaps.ui.screens.rememberMapViewWithLifecycle
import com.example.isomaps.util.loadLastStyleUrl
import com.example.isomaps.viewmodel.AccessLevel
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.LayerViewModel
import com.example.isomaps.viewmodel.SharedHikeViewModel
import com.example.isomaps.viewmodel.SharesViewModel
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import com.example.isomaps.viewmodel.TracesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * classId picks the branch in invoke and fixes the runtime type of extra: a CoroutineScope for 0
 * and a () -> Unit for 1. Only the public constructors pair the two values, and that pairing is
 * what makes the casts in invoke hold.
 */
class MainNavigationLambda59 private constructor(
    private val classId: Int,
    private val navController: NavHostController,
    private val flag: Boolean,
    private val extra: Any?,
    private val sharedHikeViewModel: SharedHikeViewModel,
    private val currentUserState: MutableState<User?>,
    private val showNluSearchState: State<Boolean>,
    private val gpxCenterLatState: MutableState<Double?>,
    private val gpxCenterLngState: MutableState<Double?>,
) {

    /**
     * Builds the GPX editor variant (branch 1). extraAction is stored as extra and passed to
     * TraceGpxScreen unchanged.
     */
    constructor(
        navController: NavHostController,
        flag: Boolean,
        extraAction: () -> Unit,
        sharedHikeViewModel: SharedHikeViewModel,
        currentUserState: MutableState<User?>,
        showNluSearchState: State<Boolean>,
        gpxCenterLatState: MutableState<Double?>,
        gpxCenterLngState: MutableState<Double?>,
    ) : this(
        1,
        navController,
        flag,
        extraAction,
        sharedHikeViewModel,
        currentUserState,
        showNluSearchState,
        gpxCenterLatState,
        gpxCenterLngState,
    )

    /**
     * Builds the trace detail variant (branch 0). scope is stored as extra and later runs the
     * refresh that the detail screen requests.
     */
    constructor(
        sharedHikeViewModel: SharedHikeViewModel,
        flag: Boolean,
        navController: NavHostController,
        scope: CoroutineScope,
        currentUserState: MutableState<User?>,
        showNluSearchState: State<Boolean>,
        gpxCenterLatState: MutableState<Double?>,
        gpxCenterLngState: MutableState<Double?>,
    ) : this(
        0,
        navController,
        flag,
        scope,
        sharedHikeViewModel,
        currentUserState,
        showNluSearchState,
        gpxCenterLatState,
        gpxCenterLngState,
    )

    /**
     * Has the shape of a navigation destination's content lambda and reads route arguments from
     * backStackEntry. The branch body is built as a local composable lambda and called at once at
     * the end.
     */
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val content: @Composable () -> Unit = {
            when (classId) {
                0 -> {
                    val scope = extra as CoroutineScope
                    // A missing argument or a non-numeric one such as "abc" gives null, and then
                    // the LaunchedEffect below fetches nothing.
                    val traceId = backStackEntry.arguments?.getString("traceId")?.toIntOrNull()
                    val traceFromNav = sharedHikeViewModel.selectedHike.collectAsState().value
                    val context = LocalContext.current
                    val apiSvc = remember { ApiService(context) }
                    // The factory closes over apiSvc. viewModel() caches the instance in the
                    // current ViewModelStoreOwner, so create runs only when no instance exists
                    // there yet.
                    val vm: TracesViewModel = viewModel(factory = object : ViewModelProvider.Factory {
                        @Suppress("UNCHECKED_CAST")
                        override fun <T : ViewModel> create(modelClass: Class<T>): T = TracesViewModel(apiSvc) as T
                    })
                    val loadedTrace = remember { mutableStateOf<Hike?>(null) }
                    val loadFailed = remember { mutableStateOf(false) }
                    // The shared hike is used only when its id equals the route's id. With shared
                    // id 7 and route 7 it shows at once; with shared id 3 and route 7 the fetched
                    // copy is used, which stays null until the fetch ends.
                    val currentTrace = if (traceFromNav != null && traceFromNav.id == traceId) {
                        traceFromNav
                    } else {
                        loadedTrace.value
                    }
                    // Loads the trace from the API when it was not handed over through the shared view model.
                    LaunchedEffect(traceId, traceFromNav) {
                        // Keyed on both values, so it reruns when either changes, and it fetches
                        // only when the shared hike doesn't match, the same test as above. An
                        // exception from getHike is caught by runCatching and treated like a null
                        // result.
                        if (traceId != null && traceFromNav?.id != traceId) {
                            val hike = runCatching { apiSvc.getHike(traceId) }.getOrNull()
                            if (hike != null) {
                                loadedTrace.value = hike
                            } else {
                                loadFailed.value = true
                            }
                        }
                    }
                    if (currentTrace != null) {
                        var showAddToFolderSheet by remember { mutableStateOf(false) }
                        var showSharesSheet by remember { mutableStateOf(false) }
                        val sharesVm: SharesViewModel = viewModel(factory = object : ViewModelProvider.Factory {
                            @Suppress("UNCHECKED_CAST")
                            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                                SharesViewModel(apiSvc) as T
                        })
                        val currentUser = currentUserState.value
                        // Recomputed only when the user object changes. It keeps the providers of
                        // services not flagged needs_reconnect, and an absent user or list gives
                        // an empty set.
                        val providerNames = remember(currentUser) {
                            currentUser?.connected_services_detail?.filter { !it.needs_reconnect }?.map { it.provider }?.toSet()
                                ?: emptySet()
                        }
                        // is_owner is compared to true, so null counts as not owner.
                        val isTracesOwner = currentTrace.is_owner == true
                        TraceDetailScreen(
                            currentTrace,
                            apiSvc,
                            isTracesOwner,
                            showNluSearchState.value,
                            flag,
                            providerNames,
                            { navController.popBackStack() },
                            {
                                // Deletes by the route's id, not currentTrace.id, and pops once
                                // deleteTrace returns. With no traceId it only pops.
                                traceId?.let { vm.deleteTrace(it) }
                                navController.popBackStack()
                            },
                            { showSharesSheet = true },
                            { showAddToFolderSheet = true },
                            { hike ->
                                sharedHikeViewModel.selectHike(hike)
                                // The selection is stored in the shared view model before
                                // navigating to the map.
                                navController.navigate("map")
                            },
                            { navController.navigate("trace_detail/$it") },
                            {
                                // Clears both GPX center coordinates together; the editor branch
                                // passes these values to TraceGpxScreen.
                                gpxCenterLatState.value = null
                                gpxCenterLngState.value = null
                            },
                            { navController.navigate("traces") },
                            {
                                // Runs in the caller's scope, so leaving this composition doesn't
                                // cancel it, and a failed fetch returns quietly. The shared view
                                // model is updated too when it holds this id, because a matching
                                // shared hike takes precedence over loadedTrace.
                                traceId?.let { id ->
                                    scope.launch {
                                        val refreshed = runCatching { apiSvc.getHike(id) }.getOrNull() ?: return@launch
                                        loadedTrace.value = refreshed
                                        if (traceFromNav?.id == id) sharedHikeViewModel.selectHike(refreshed)
                                    }
                                }
                            },
                            { navController.navigate("profile/$it") },
                        )
                        if (showAddToFolderSheet) {
                            // A null traceId is passed as 0; the same holds for the shares sheet
                            // below.
                            FolderPickerSheet(apiSvc, traceId ?: 0, { showAddToFolderSheet = false })
                        }
                        if (showSharesSheet) {
                            SharesSheet(traceId ?: 0, sharesVm, apiSvc, { showSharesSheet = false })
                        }
                    } else {
                        // After a failed load neither the screen nor the spinner is drawn, so the
                        // destination stays blank.
                        if (!loadFailed.value) {
                            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator()
                            }
                        }
                    }
                }
                else -> {
                    @Suppress("UNCHECKED_CAST")
                    val extraAction = extra as () -> Unit
                    val context = LocalContext.current
                    val apiSvc = remember { ApiService(context) }
                    val mapView = rememberMapViewWithLifecycle()

                    val traceService = remember { apiSvc.traceService }
                    // Kept with remember rather than viewModel(), so the instance lives as long as
                    // this composition and is rebuilt when the destination composes again.
                    val traceGpxViewModel: TraceGpxViewModelAndroid = remember {
                        TraceGpxViewModelAndroid(traceService, ApiService(context).elevationApi)
                    }

                    // Runs once each time this content enters composition.
                    LaunchedEffect(Unit) {
                        traceGpxViewModel.checkActiveJobs()
                    }

                    val layerViewModel: LayerViewModel = viewModel()
                    val layers by layerViewModel.layers.collectAsState()
                    val groupedLayers by layerViewModel.groupedLayers.collectAsState()
                    LaunchedEffect(Unit) {
                        // Uses the layers value from the first composition; later layer updates
                        // don't rerun it because the key is Unit.
                        layerViewModel.collapseExclusiveGroups(layers)
                    }
                    // Order of preference: the first layer url in the "Maps" group, then the saved
                    // style url, then the fixed default style.
                    val selectedStyleUrl = (groupedLayers["Maps"]?.firstOrNull()?.url)
                        ?: loadLastStyleUrl(context)
                        ?: "https://demotiles.maplibre.org/style.json"

                    // Walks the ContextWrapper chain from the composition's context up to the
                    // hosting ComponentActivity. first() throws NoSuchElementException if none is
                    // found.
                    val activity = LocalContext.current.let { c ->
                        generateSequence(c) { (it as? android.content.ContextWrapper)?.baseContext }
                            .filterIsInstance<androidx.activity.ComponentActivity>().first()
                    }
                    // Scoping to the activity gives the activity-wide instance rather than one
                    // tied to this back stack entry. TRIAL and PREMIUM both give true, and any
                    // other level gives false.
                    val isPremiumUser = androidx.lifecycle.viewmodel.compose.viewModel<AuthenticationViewModel>(viewModelStoreOwner = activity)
                        .accessLevel.collectAsState().value.let { it == AccessLevel.TRIAL || it == AccessLevel.PREMIUM }
                    // Arguments are positional, so their order must match TraceGpxScreen's
                    // parameter list. An absent or empty activity list becomes listOf("trail").
                    // The provider set is built like providerNames in the detail branch but
                    // without remember, so it is recomputed on each recomposition.
                    TraceGpxScreen(
                        mapView,
                        traceGpxViewModel,
                        layerViewModel,
                        selectedStyleUrl,
                        { navController.navigate("map") },
                        { navController.popBackStack() },
                        { },
                        Modifier,
                        flag,
                        currentUserState.value?.features_available?.auto_route_generation_activities.let { acts ->
                            if (acts.isNullOrEmpty()) listOf("trail") else acts
                        },
                        // The editor's premium gate (its done button): the signed-in account's access
                        // level, as the menu's "Draw a trace" reads it. The State<Boolean> that the graph
                        // hands here is the units setting (the folder route reads it as imperial units).
                        isPremiumUser,
                        apiSvc,
                        extraAction,
                        gpxCenterLatState.value,
                        gpxCenterLngState.value,
                        { trace: Hike ->
                            sharedHikeViewModel.selectHike(trace)
                            // Stores the hike before navigating, so the detail branch can show it
                            // at once when its id equals the route's.
                            navController.navigate("trace_detail/${trace.id}")
                        },
                        { navController.navigate("trace_detail/$it") },
                        currentUserState.value?.let { user ->
                            user.connected_services_detail
                                ?.filter { !it.needs_reconnect }
                                ?.map { it.provider }
                                ?.toSet()
                        } ?: emptySet(),
                        { sharedHikeViewModel.selectHike(it) },
                        { navController.navigate("traces") },
                    )
                }
            }
        }
        // The content runs in this composition.
        content()
    }
}
