/*
 * Captures the fifteen values that MainNavigation takes. When invoked inside composition, it calls
 * that composable again with them unchanged.
 */
package com.example.isomaps.navigation

import android.net.Uri
import androidx.compose.runtime.Composable
import com.example.isomaps.model.UserLimitsResponse
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.ProfileViewModel

private class MainNavigationRestartLambda(
    private val onToggleTheme: Function0<Unit>,
    private val content: (String, String) -> Unit,
    private val uri: Uri?,
    private val onNavigateToUpgrade: Function0<Unit>,
    private val profileViewModel: ProfileViewModel,
    private val authenticationViewModel: AuthenticationViewModel,
    private val onMapSelected: Function0<Unit>?,
    private val onActiveHikeChanged: Function0<Unit>,
    private val onMapReady: Function0<Unit>,
    private val onCenterMarkerMoved: Function0<Unit>,
    private val isLoggedIn: Boolean,
    private val onLogout: Function0<Unit>?,
    private val titleRes: Int?,
    private val subtitleRes: Int?,
    private val userLimits: UserLimitsResponse?,
) {
    @Composable
    operator fun invoke() {
        // Arguments are positional, and several share the type Function0<Unit>. Reordering the
        // fields or the MainNavigation parameters would therefore swap callbacks silently. The
        // nullable ones, such as uri, onMapSelected, onLogout, titleRes, subtitleRes and
        // userLimits, are forwarded as they are, including null.
        MainNavigation(
            onToggleTheme,
            content,
            uri,
            onNavigateToUpgrade,
            profileViewModel,
            authenticationViewModel,
            onMapSelected,
            onActiveHikeChanged,
            onMapReady,
            onCenterMarkerMoved,
            isLoggedIn,
            onLogout,
            titleRes,
            subtitleRes,
            userLimits,
        )
    }
}
