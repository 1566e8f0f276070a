/*
 * Renders one hike's detail destination inside the navigation graph. The class holds state and
 * view models shared with the navigation host, and invoke reads the hikeId argument, builds an
 * ActivityDetailViewModel through its factory and collects that model's uiState. That state picks
 * a spinner, an error text or ActivityDetailScreen. The screen's callbacks turn user actions into
 * navigation routes, and the export and follow callbacks first store the hike in
 * SharedHikeViewModel.
 */
package com.example.isomaps.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.isomaps.model.User
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.ActivityDetailScreen
import com.example.isomaps.viewmodel.ActivityDetailViewModel
import com.example.isomaps.viewmodel.ActivityDetailViewModelFactory
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.SharedHikeViewModel
import org.maplibre.android.maps.MapView

// ============================================
// 🎯 ACTIVITY DETAIL DESTINATION
// ============================================
class ActivityDetailContent(
    private val sharedHikeViewModel: SharedHikeViewModel,
    private val navController: NavHostController,
    private val friendsViewModel: FriendsViewModel,
    private val mapView: MapView,
    private val showMap: Boolean,
    private val userState: androidx.compose.runtime.MutableState<User?>,
    private val expandedState: androidx.compose.runtime.State<Boolean>,
    private val shareSheetVisible: androidx.compose.runtime.MutableState<Boolean>,
    private val shareSheetTarget: androidx.compose.runtime.MutableState<Any?>
) {
    /**
     * Being an invoke operator, an instance can be called like a composable function with the
     * scope and back stack entry that the navigation host passes in.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val context = LocalContext.current
        // With no arguments bundle the destination returns and draws nothing, while a bundle that
        // lacks the key makes getInt yield 0, so a hike with id 0 is requested.
        val hikeId = backStackEntry.arguments?.getInt("hikeId") ?: return

        // Collecting the shared selection recomposes this destination whenever another screen
        // changes the selected hike.
        val currentHike by sharedHikeViewModel.selectedHike.collectAsState()

        // L'escursione già selezionata viene riusata solo se corrisponde all'id richiesto
        val viewModel: ActivityDetailViewModel = viewModel(
            factory = ActivityDetailViewModelFactory(
                ApiService(context),
                hikeId,
                currentHike?.takeIf { it.id == hikeId },
                context
            )
        )

        // Each new uiState emitted by the view model recomposes the branch below.
        val uiState by viewModel.uiState.collectAsState()

        // Branch order sets priority: while isLoading is true an error or hike is not shown, and
        // when all three checks fail nothing is drawn.
        when {
            uiState.isLoading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
            uiState.error != null -> {
                // The fallback text gives Text a non-null string, since error is read again after
                // the null check.
                Text(uiState.error ?: "Errore")
            }
            uiState.hike != null -> {
                // Provider collegati che non richiedono una nuova connessione
                val connectedServices = remember(userState.value) {
                    // Keyed on the current user, so the set is rebuilt only when that object
                    // changes; for services A (needs_reconnect false) and B (true) the result is
                    // {A}, and a null user or list gives an empty set.
                    userState.value?.connected_services_detail
                        ?.filter { !it.needs_reconnect }
                        ?.map { it.provider }
                        ?.toSet() ?: emptySet()
                }

                ActivityDetailScreen(
                    hike = uiState.hike!!,
                    isExpanded = expandedState.value,
                    connectedProviders = connectedServices,
                    onToggleFullscreen = {
                        if (sharedHikeViewModel.selectedHike.value != null) {
                            // The fullscreen map opens only while a hike is selected in the shared
                            // model, and launchSingleTop keeps a second copy of main off the top
                            // of the stack.
                            navController.navigate("main?fromActivity=true") {
                                launchSingleTop = true
                            }
                        }
                    },
                    onExport = {
                        viewModel.loadExportOptions(context) {
                            // The hike is read from uiState when export options finish loading,
                            // not when the screen was composed, so the shared selection holds the
                            // latest loaded hike.
                            viewModel.uiState.value.hike?.let { sharedHikeViewModel.setSelectedHike(it) }
                            // launchSingleTop stops repeated export taps from stacking several
                            // export dialogs.
                            navController.navigate("export_dialog") {
                                launchSingleTop = true
                            }
                        }
                    },
                    onNavigateToFollow = { hike ->
                        sharedHikeViewModel.setSelectedHike(hike)
                        navController.navigate("start_following/${hike.id}")
                    },
                    onNavigateBack = {
                        navController.navigateUp()
                    },
                    onShareWithFriend = { token, user, hike ->
                        friendsViewModel.shareHikeViaChat(token, user, hike) { friend ->
                            navController.navigate("chat/${friend.id}")
                        }
                    },
                    mapView = mapView,
                    currentUserId = userState.value?.id,
                    showMap = showMap,
                    onDismissShare = {
                        shareSheetVisible.value = false
                        shareSheetTarget.value = null
                    },
                    onCreateWalkingRoute = { mapTitle ->
                        navController.navigate("create_walking_route/${Uri.encode(mapTitle)}")
                    },
                    onRefresh = {
                        viewModel.refresh()
                    },
                    onNavigateToHikePost = { postId ->
                        navController.navigate("hike_posts")
                    },
                )
            }
        }
    }
}
