package com.example.isomaps.ui.screens

import android.app.Application
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.isomaps.navigation.openNavGroupSso
import com.example.isomaps.navigation.safePopBackStack
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.LayerViewModel
import kotlinx.coroutines.launch
import java.util.Locale
import com.example.isomaps.services.BasicConnectedServices
import com.example.isomaps.viewmodel.ConnectedAppsVMFactory
import com.example.isomaps.viewmodel.ConnectedAppsViewModel
import com.example.isomaps.viewmodel.ProfileViewModel

/**
 * Connected apps, "connectedApps" (classId 1 of the graph's IndexedRouteLambda): the providers of
 * the signed-in profile. A file handed over for automatic import goes to the screen; once it has
 * been handed over, [onImportCompleted] lets the caller drop it.
 */
fun IndexedRouteLambda(
    profileViewModel: ProfileViewModel,
    navController: NavHostController,
    autoImportUri: Uri?,
    onImportCompleted: () -> Unit,
    classId: Int,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
    val application = LocalContext.current.applicationContext as Application
    val factory = remember(profileViewModel) { ConnectedAppsVMFactory(profileViewModel, BasicConnectedServices(application)) }
    val viewModel: ConnectedAppsViewModel = viewModel(factory = factory)
    ConnectedAppsScreen(viewModel, { navController.safePopBackStack() }, autoImportUri)
    LaunchedEffect(autoImportUri) {
        if (autoImportUri != null) onImportCompleted()
    }
}

/**
 * The groups tab (classId 2): communities, outings, shared folders and friends. A community,
 * outing or folder opens its detail; creating a community opens the site's form through SSO; the
 * tab first shown is [selectedTabIndex].
 */
fun IndexedRouteLambda(
    navController: NavHostController,
    layerViewModel: LayerViewModel,
    selectedTabIndex: MutableIntState,
    blogScrollIndex: MutableIntState,
    classId: Int,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
    val context = LocalContext.current
    val apiService = remember { ApiService(context) }
    val scope = rememberCoroutineScope()
    GroupsScreen(
        apiService,
        onCommunityClick = { communityId -> navController.navigate("communityDetail/$communityId") },
        onOutingClick = { outingId -> navController.navigate("outingDetail/$outingId") },
        onCreateCommunity = {
            scope.launch {
                openNavGroupSso(apiService, "/" + Locale.getDefault().language + "/communities#create-form", context)
            }
        },
        onFolderClick = { folderId -> navController.navigate("folderDetail/$folderId") },
        onFriendsClick = { navController.navigate("friends") },
        onFriendGroupsClick = { navController.navigate("friendGroups") },
        initialTab = selectedTabIndex.intValue,
    )
}
