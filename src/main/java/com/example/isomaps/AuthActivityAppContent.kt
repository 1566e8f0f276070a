package com.example.isomaps

import android.net.Uri
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.isomaps.ui.theme.IsomapsTheme
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.google.android.play.core.appupdate.AppUpdateManager
import com.isomaps.R

/**
 * Root of the activity's content (its lowered body is AuthActivityLambda1 classId 0 and
 * AuthActivityExternalSyntheticLambda5 classId 0): the theme, a scaffold whose top bar shows the
 * in-app update download and whose snackbar offers to install it once downloaded, and the app's
 * navigation (AuthActivityLambda9 classId 0), which reads the pending link from [deepLinkState].
 */
@Composable
internal fun AuthActivity.AppContent(deepLinkState: MutableState<Uri?>) {
    val activity = this
    val profileViewModel: ProfileViewModel = viewModel()
    // Scoped to the activity itself, so every screen that asks the activity for it shares the
    // session state
    val authenticationViewModel: AuthenticationViewModel = viewModel(viewModelStoreOwner = activity)
    // Reads the stored session once; the splash screen waits for it
    LaunchedEffect(Unit) {
        authenticationViewModel.restoreSession(activity)
    }
    IsomapsTheme {
        // Kept across recompositions so queued or showing snackbars survive
        val snackbarHostState = remember { SnackbarHostState() }
        val isDownloaded = _isDownloaded.value
        val title = stringResource(R.string.update_title)
        val updateLabel = stringResource(R.string.update_updateNow)
        // Once the flexible update is downloaded, the snackbar stays until the user installs it
        LaunchedEffect(isDownloaded) {
            if (!isDownloaded) return@LaunchedEffect
            val result = snackbarHostState.showSnackbar(
                message = title,
                actionLabel = updateLabel,
                duration = SnackbarDuration.Indefinite,
            )
            if (result == SnackbarResult.ActionPerformed) {
                (updateHelper.controller as? AppUpdateManager)?.completeUpdate()
            }
        }
        Scaffold(
            topBar = { AuthActivityLambda7(0, _isDownloading)() },
            snackbarHost = { SnackbarHost(snackbarHostState) },
        ) { padding ->
            // AuthActivityLambda9 reads the link from activity.deepLinkState, the object passed
            // in as deepLinkState
            AuthActivityLambda9(activity, authenticationViewModel, profileViewModel, 0).invoke(padding)
        }
    }
}
