/*
 * Implements one Function1 whose behaviour is chosen by classId. Some branches treat the argument
 * as a NavOptionsBuilder and pop the back stack to the graph's start destination, with different
 * save and restore flags. The others cast the argument to an Int id or a model, build a route
 * string from it, and navigate with either no options or a builder from MainNavigationLambda318 or
 * MainNavigationKtExternalSyntheticLambda3. A few branches first write a GpxImportPayload into
 * shared state (PendingMapNavigation.pendingGpxProfile or trace) and only then navigate, so the
 * value is already set when the destination is reached.
 */
package com.example.isomaps.navigation

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.example.isomaps.model.Community
import com.example.isomaps.model.CommunityOuting
import com.example.isomaps.model.Conversation
import com.example.isomaps.model.Hike
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.geometryPoints
import com.example.isomaps.ui.screens.GpxImportPayload
import com.example.isomaps.ui.screens.PendingMapNavigation
import com.example.isomaps.ui.screens.trace
import com.example.isomaps.util.GpxCoord

/**
 * Shared navigation callback; [classId] selects which action runs for the given argument.
 */
class MainNavigationLambda1(
    private val controller: NavHostController,
    private val classId: Int
    ) : Function1<Any,Unit> {
    /**
     * Each branch casts p1 to the type it expects, so an argument of the wrong type throws
     * ClassCastException before any navigation happens.
     */
    override fun invoke(p1: Any) {
        when(classId) {
            // The start destination stays on the stack because inclusive is false. The state of
            // the popped entries is saved, but restoreState is false, so the target opens fresh
            // and does not reuse that saved state.
            0 -> {
                (p1 as NavOptionsBuilder).apply {
                    popUpTo(controller.graph.startDestinationId) {
                        inclusive = false
                        saveState = true
                    }
                    launchSingleTop = true
                    restoreState = false
                }
            }
            // Same as branch 0 except that saveState is false, so the popped entries' state is
            // discarded rather than kept for a later restore.
            1 -> {
                (p1 as NavOptionsBuilder).apply {
                    popUpTo(controller.graph.startDestinationId) {
                        inclusive = false
                        saveState = false
                    }
                    launchSingleTop = true
                    restoreState = false
                }
            }
            // Both saves and restores state, so returning to a destination brings back what was
            // saved when it was last popped; branches 3, 7 and 10 apply the identical options.
            2 -> {
                (p1 as NavOptionsBuilder).apply {
                    popUpTo(controller.graph.startDestinationId) {
                        inclusive = false
                        saveState = true
                    }
                    launchSingleTop = true
                    restoreState = true
                }
            }
            3 -> {
                (p1 as NavOptionsBuilder).apply {
                    popUpTo(controller.graph.startDestinationId) {
                        inclusive = false
                        saveState = true
                    }
                    launchSingleTop = true
                    restoreState = true
                }
            }
            4 -> {
                // The Int argument is placed into the route, so an id of 42 navigates to
                // "activity/42".
                controller.navigate(
                    route = "activity/${p1 as Int}",
                    MainNavigationLambda318(controller, 21)
                )
            }
            5 -> {
                // The payload is assigned before navigate is called, so the shared slot already
                // holds it when Home is reached.
                PendingMapNavigation.pendingGpxProfile = p1 as GpxImportPayload
                controller.navigate(
                    BottomNavItem.Home.route,
                    MainNavigationLambda318(controller, 5),
                )
            }
            6 -> {
                // Only the conversation's id goes into the route; branches 20 and 24 do the same
                // from a bare Int.
                val conv = p1 as Conversation
                controller.navigate(
                    route = "chatDetail/${conv.id}",
                    MainNavigationKtExternalSyntheticLambda3(9) as NavOptionsBuilder.() -> Unit
                )
            }
            7 -> {
                (p1 as NavOptionsBuilder).apply {
                    popUpTo(controller.graph.startDestinationId) {
                        inclusive = false
                        saveState = true
                    }
                    launchSingleTop = true
                    restoreState = true
                }
            }
            8 -> {
                // Passing null options means a plain navigation with no popping or single-top
                // handling.
                controller.navigate("activity/${p1 as Int}", null)
            }
            9 -> {
                controller.navigate("outingDetail/${p1 as Int}", null)
            }
            10 -> {
                (p1 as NavOptionsBuilder).apply {
                    popUpTo(controller.graph.startDestinationId) {
                        inclusive = false
                        saveState = true
                    }
                    launchSingleTop = true
                    restoreState = true
                }
            }
            11 -> {
                // trace is a top-level shared value, written before navigating to "add_outing";
                // branch 25 does the same with a different option builder.
                trace = p1 as GpxImportPayload
                controller.navigate(
                    route = "add_outing",
                    MainNavigationKtExternalSyntheticLambda3(15) as NavOptionsBuilder.() -> Unit
                )
            }
            12 -> {
                val conv = p1 as Conversation
                controller.navigate("chatDetail/${conv.id}", null)
            }
            13 -> {
                controller.navigate("folderDetail/${p1 as Int}", null)
            }
            14 -> {
                // The route uses the community's id, so any other fields of the object are not
                // passed along.
                val community = p1 as Community
                controller.navigate(
                    route = "communityDetail/${community.id}",
                    null
                )
            }
            15 -> {
                val outing = p1 as CommunityOuting
                controller.navigate(
                    route = "outingDetail/${outing.id}",
                    null
                )
            }
            16 -> {
                controller.navigate("activity/${p1 as Int}", null)
            }
            17 -> {
                controller.navigate("folderDetail/${p1 as Int}", null)
            }
            18 -> {
                controller.navigate("segmentDetail/${p1 as Int}", null)
            }
            19 -> {
                controller.navigate(
                    route = "activity/${p1 as Int}",
                    MainNavigationKtExternalSyntheticLambda3(10) as NavOptionsBuilder.() -> Unit
                )
            }
            20 -> {
                controller.navigate("chatDetail/${p1 as Int}", null)
            }
            21 -> {
                controller.navigate(
                    route = "outingDetail/${p1 as Int}",
                    MainNavigationKtExternalSyntheticLambda3(13) as NavOptionsBuilder.() -> Unit
                )
            }
            22 -> {
                controller.navigate("ticketDetail/${p1 as Int}", null)
            }
            23 -> {
                val outing = p1 as CommunityOuting
                controller.navigate("outingDetail/${outing.id}", null)
            }
            24 -> {
                controller.navigate("chatDetail/${p1 as Int}", null)
            }
            25 -> {
                trace = p1 as GpxImportPayload
                controller.navigate(
                    route = "add_outing",
                    MainNavigationKtExternalSyntheticLambda3(11) as NavOptionsBuilder.() -> Unit
                )
            }
            26 -> {
                controller.navigate("segmentDetail/${p1 as Int}", null)
            }
            27 -> {
                // The Elvis chain only moves to the next source when one is null. A non-null but
                // empty points list is used as it is, which leaves nothing to convert.
                val hike = p1 as Hike
                // Prefer explicit points, then tracking points, then the hike's geometry
                val pts = (
                        hike.points
                            ?: hike.tracking_points
                            ?: hike.geometryPoints()
                        )
                    .filter(HikePoint::hasCoordinates)
                    .map  {
                        // Only points that pass hasCoordinates reach this step. Each becomes a
                        // GpxCoord with the effective elevation and no timestamp.
                        GpxCoord(
                            lat = it.lat,
                            lon = it.lon,
                            ele = it.effectiveElevation,
                            time = null
                        )
                    }
                // At least two usable points are required. For example, three points where one
                // lacks coordinates leave two and navigation goes ahead; a single usable point
                // leaves the branch without navigating.
                if (pts.size >= 2) {
                    val payload = GpxImportPayload(
                        name = hike.name,
                        coords = pts
                    )
                    // This writes the same shared slot as branch 5, so a later write replaces a
                    // pending payload that has not yet been read.
                    PendingMapNavigation.pendingGpxProfile = payload
                    controller.navigate(
                        BottomNavItem.Home.route,
                        MainNavigationLambda318(controller, 16),
                    )
                }
            }
            28 -> {
                controller.navigate(
                    route = "traceDetail/${p1 as Int}",
                    MainNavigationKtExternalSyntheticLambda3(8) as NavOptionsBuilder.() -> Unit
                )
            }
            else -> {
                // Covers every classId not listed above, including negative values, and always
                // expects an Int.
                val id = p1 as Int
                // The current entry is popped first, so the activity screen replaces it rather
                // than stacking on top of it.
                controller.safePopBackStack()
                controller.navigate("activity/$id")
            }
        }
    }

}
