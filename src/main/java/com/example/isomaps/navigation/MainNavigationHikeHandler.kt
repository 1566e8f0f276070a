/*
 * Handles hike events through one untyped callback: kind decides whether the argument is cast to a
 * GpxImportPayload or a Hike, how SharedHikeViewModel is updated and where navigation goes. Kinds
 * 0 and 4 load an imported GPX reference trace, and kind 3 sets a hike as reference trace and
 * clears the selected hike; all three then return to start. Kinds 1 and 2 select a hike and open
 * its activity or trace-detail route, and any other kind logs the hike and opens the Home tab. The
 * secondary constructor builds kind 4.
 */
package com.example.isomaps.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.example.isomaps.model.Hike
import com.example.isomaps.ui.screens.GpxImportPayload
import com.example.isomaps.util.AppLog
import com.example.isomaps.viewmodel.SharedHikeViewModel

// kind selects which of the merged navigation callbacks this instance runs
class MainNavigationHikeHandler(
    private val selectedHike: SharedHikeViewModel,
    private val navController: NavHostController,
    private val kind: Int,
) : (Any?) -> Unit {
    constructor(
        selectedHike: SharedHikeViewModel,
        navController: NavHostController,
        selectedFlyoverRow: MutableState<*>,
        deviceFlyoverRows: MutableState<*>,
    ) : this(selectedHike, navController, 4)

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val importPayload = p1 as GpxImportPayload
                selectedHike.setReferenceTraceFromCoords(importPayload.name, importPayload.coords)
                navController.navigate("start") {
                    // Popping up to the graph's start destination removes the screens above it,
                    // and launchSingleTop keeps a second start entry from being pushed on top.
                    popUpTo(navController.graph.startDestinationId)
                    launchSingleTop = true
                }
            }
            1 -> {
                p1 as Hike
                val id = p1.id
                // A hike with a null id is skipped entirely: the selection is left unchanged and
                // nothing is navigated.
                if (id != null) {
                    selectedHike._selectedHike.value = p1
                    navController.navigate("activity/$id")
                }
            }
            2 -> {
                p1 as Hike
                selectedHike._selectedHike.value = p1
                navController.navigate("traceDetail/${p1.id}")
            }
            3 -> {
                p1 as Hike
                selectedHike.setReferenceTrace(p1)
                selectedHike._selectedHike.value = null
                navController.navigate("start") {
                    popUpTo(navController.graph.startDestinationId)
                    launchSingleTop = true
                }
            }
            4 -> {
                val importPayload = p1 as GpxImportPayload
                selectedHike.setReferenceTraceFromCoords(importPayload.name, importPayload.coords)
                navController.navigate("start") {
                    popUpTo(navController.graph.startDestinationId)
                    launchSingleTop = true
                }
            }
            else -> {
                p1 as Hike
                AppLog.push("D", "REF_TRACE", "onFollowOnMap called, hike.id=${p1.id}, points=${p1.points?.size}, segments=${p1.segments?.size}, geometry=${p1.geometryRaw != null}", null)
                selectedHike.setReferenceTrace(p1)
                navController.navigate(BottomNavItem.Home.route) { launchSingleTop = true }
            }
        }
    }
}
