/*
 * Bundles the twenty-seven values that MainNavigationBody takes, among them view models, the map
 * view, connectivity and loading flags, shared state holders and callbacks. The body can then be
 * drawn later, from a composable context, with exactly those inputs. The class adds no logic of
 * its own.
 */
package com.example.isomaps.navigation

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.isomaps.model.UserLimitsResponse
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.GroupsViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.example.isomaps.viewmodel.SharedHikeViewModel
import org.maplibre.android.maps.MapView

/**
 * pendingRecordingTab and pendingSharedHikeId are references to MutableState objects owned by the
 * creator. Any value the body writes is therefore read back by every other holder of the same
 * state. sharedHikeVisibleState is read-only here.
 */
private class MainNavigationBodyLambda(
    private val settingsViewModel: SettingsViewModel,
    private val profileViewModel: ProfileViewModel,
    private val context: Context,
    private val apiService: ApiService,
    private val uri: Uri,
    private val groupsViewModel: GroupsViewModel,
    private val isDarkTheme: Boolean,
    private val onToggleTheme: Function0<Unit>,
    private val onActiveHikeChanged: Function0<Unit>,
    private val pendingRecordingTab: MutableState<Any?>,
    private val pendingSharedHikeId: MutableState<Any?>,
    private val sharedHikeVisibleState: State<Any?>,
    private val isOnline: Boolean,
    private val isLoading: Boolean,
    private val sharedHikeViewModel: SharedHikeViewModel,
    private val isMapOptionSelected: Boolean,
    private val onMapSelected: Function0<Unit>,
    private val application: Application,
    private val friendsViewModel: FriendsViewModel,
    private val mapView: MapView,
    private val navigateToMarkers: Function0<Unit>,
    private val onRequestTilt: Function0<Unit>,
    private val onRequestCompass: Function0<Unit>,
    private val userLimits: UserLimitsResponse?,
    private val onNavigateToUpgrade: Function0<Unit>,
    private val authenticationViewModel: AuthenticationViewModel,
    private val onLogout: Function0<Unit>,
) {
    /**
     * Can only run inside composition, because it calls a composable function.
     */
    @Composable
    operator fun invoke() {
        // Every argument is positional in field order. Eight are Function0<Unit> callbacks and
        // four are Booleans, so reordering the fields or the MainNavigationBody parameters could
        // swap same-typed values without any compile error.
        MainNavigationBody(
            settingsViewModel,
            profileViewModel,
            context,
            apiService,
            uri,
            groupsViewModel,
            isDarkTheme,
            onToggleTheme,
            onActiveHikeChanged,
            pendingRecordingTab,
            pendingSharedHikeId,
            sharedHikeVisibleState,
            isOnline,
            isLoading,
            sharedHikeViewModel,
            isMapOptionSelected,
            onMapSelected,
            application,
            friendsViewModel,
            mapView,
            navigateToMarkers,
            onRequestTilt,
            onRequestCompass,
            userLimits,
            onNavigateToUpgrade,
            authenticationViewModel,
            onLogout,
        )
    }
}
