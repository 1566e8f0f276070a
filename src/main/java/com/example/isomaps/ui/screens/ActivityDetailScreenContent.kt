/*
 * Bundles the inputs of ActivityDetailScreen into one object so the screen can be emitted later
 * just by calling it. invoke forwards all fifteen captured values unchanged and in declaration
 * order, and the class holds no state of its own.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.model.Hike
import org.maplibre.android.maps.MapView

private class ActivityDetailScreenContent(
    private val hike: Hike,
    private val isOwner: Boolean,
    private val tags: Set<String>,
    private val onBack: () -> Unit,
    private val onTagChanged: () -> Unit,
    private val onBivakToggle: (Hike) -> Unit,
    private val onOpenShares: () -> Unit,
    private val onActivitySelected: (String, com.example.isomaps.model.FriendUser, Hike) -> Unit,
    private val mapView: MapView,
    private val selectedId: Int?,
    private val isOffline: Boolean,
    private val onOpenProfileOverlay: () -> Unit,
    private val onOpenProfile: (String) -> Unit,
    private val onAddToRoute: () -> Unit,
    private val onOpenRoute: (Int) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Arguments are positional, so they must stay in the same order as ActivityDetailScreen's
        // parameters; several share the type () -> Unit, so a swap would still compile.
        ActivityDetailScreen(
            hike,
            isOwner,
            tags,
            onBack,
            onTagChanged,
            onBivakToggle,
            onOpenShares,
            onActivitySelected,
            mapView,
            selectedId,
            isOffline,
            onOpenProfileOverlay,
            onOpenProfile,
            onAddToRoute,
            onOpenRoute,
        )
    }
}
