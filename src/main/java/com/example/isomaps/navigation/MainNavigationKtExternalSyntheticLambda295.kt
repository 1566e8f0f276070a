/*
 * Handles a tap on a map floating-action menu entry and chooses the branch by the MapFabAction
 * ordinal. Entries gated by hasFullAccess or hasTraceAccess do not navigate when access is
 * missing: they store a feature key in gatedFeature and raise showGateDialog. With access, they
 * navigate or set PendingMapNavigation state. The search entry writes three Compose states: it
 * closes the menu, fills the query with a localized example and turns search on.
 */
package com.example.isomaps.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.example.isomaps.ui.screens.MapFabAction
import com.example.isomaps.ui.screens.PendingMapNavigation
import com.isomaps.R

class MainNavigationKtExternalSyntheticLambda295(
    @JvmField val hasFullAccess: Boolean,
    @JvmField val controller: NavHostController,
    @JvmField val hasTraceAccess: Boolean,
    @JvmField val context: Context,
    @JvmField val gatedFeature: MutableState<String>,
    @JvmField val showGateDialog: MutableState<Boolean>,
    @JvmField val fabMenuExpanded: MutableState<Boolean>,
    @JvmField val searchQuery: MutableState<String>,
    @JvmField val searchActive: MutableState<Boolean>
) : (MapFabAction) -> Unit {

    override fun invoke(action: MapFabAction) {
        // Branches follow the declaration order of MapFabAction.
        when (action.ordinal) {
            0 -> if (!hasFullAccess) {
                gatedFeature.value = "magic_loop"
                showGateDialog.value = true
            } else {
                // The flag is set before navigate, so it is already true when the "trace_gpx"
                // destination is reached.
                PendingMapNavigation.pendingMagicLoopOpen = true
                controller.navigate("trace_gpx")
            }
            1 -> if (!hasTraceAccess) {
                gatedFeature.value = "trace_detail"
                showGateDialog.value = true
            } else {
                controller.navigate("trace_gpx")
            }
            2 -> controller.navigate("traces")
            3 -> controller.navigate("start", MainNavigationLambda318(controller, 6))
            // The offline entry needs hasFullAccess, the same check as the magic-loop entry, not
            // hasTraceAccess.
            4 -> if (!hasFullAccess) {
                gatedFeature.value = "offline_download"
                showGateDialog.value = true
            } else {
                PendingMapNavigation.requestOfflineMode()
            }
            5 -> {
                fabMenuExpanded.value = false
                // The menu is collapsed first so it does not stay open over the active search.
                searchQuery.value = context.getString(R.string.map_fab_search_example)
                searchActive.value = true
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
