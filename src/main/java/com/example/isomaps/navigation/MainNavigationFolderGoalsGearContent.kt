/*
 * Adapts three navigation destinations to their screens: each passes popBackStack as the back
 * action and reads isImperial on every composition, so a units change recomposes the screen. The
 * folder destination also reads its folderId argument and turns folder and trace clicks into
 * detail routes built from their ids.
 */
package com.example.isomaps.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.FolderDetailScreen
import com.example.isomaps.ui.screens.GearScreen
import com.example.isomaps.ui.screens.ObjectifsScreen

@Composable
internal fun MainNavigationFolderContent(
    navController: NavHostController,
    isImperial: State<Boolean>,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
    // With no arguments bundle, nothing is composed; if the bundle lacks "folderId", getInt
    // returns 0 and folder 0 is shown.
    val folderId = entry.arguments?.getInt("folderId") ?: return
    val ctx = LocalContext.current
    // Remembered, so one ApiService is kept across recompositions of this destination rather than
    // rebuilt each time.
    val apiService = remember { ApiService(ctx) }
    FolderDetailScreen(
        folderId = folderId,
        service = apiService,
        onBack = { navController.popBackStack() },
        onFolderClick = { navController.navigate("folderDetail/$it") },
        onTraceClick = { navController.navigate("traceDetail/${it.id}") },
        // The trace's share sheet is on its detail screen
        onShare = { navController.navigate("traceDetail/${it.id}") },
        useImperial = isImperial.value
    )
}

@Composable
internal fun MainNavigationGoalsContent(
    navController: NavHostController,
    isImperial: State<Boolean>,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
    ObjectifsScreen(
        onBack = { navController.popBackStack() },
        useImperial = isImperial.value
    )
}

@Composable
internal fun MainNavigationGearContent(
    navController: NavHostController,
    isImperial: State<Boolean>,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
    GearScreen(
        onBack = { navController.popBackStack() },
        useImperial = isImperial.value
    )
}
