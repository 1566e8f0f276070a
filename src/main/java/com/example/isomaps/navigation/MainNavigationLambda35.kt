/*
 * Handles two kinds of press through one no-argument callback, chosen by the constructor used: a
 * bottom-navigation tab click, or a long press or swipe on menu elements. Both constructors store
 * their arguments in shared untyped fields whose meaning differs by branch. invoke casts these
 * fields back, so each one must hold the type its branch expects.
 */
package com.example.isomaps.navigation

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController

import com.example.isomaps.util.AppLog
import com.example.isomaps.util.TelemetryClient

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
class MainNavigationLambda35 : () -> Unit {
    /**
     * 0 selects the tab-click branch. The second constructor copies its int argument here, and any
     * other value runs the swipe branch.
     */
    private val classId: Int
    private val first: Any?
    private val selected: Boolean
    private val second: Any?
    private val third: Any?
    private val fourth: Any?
    private val state: MutableState<Any?>
    private val sixth: Any?

    constructor(item: BottomNavItem, selected: Boolean, routeHierarchy: String, scope: CoroutineScope, controller: NavHostController, expandedMenuLevel: MutableState<Any?>, sheetState: SheetState) {
        classId = 0
        first = item
        this.selected = selected
        second = routeHierarchy
        third = scope
        fourth = controller
        state = expandedMenuLevel
        sixth = sheetState
    }

    constructor(swipeRevealed: Boolean, onLongPress: () -> Unit, elementRects: List<*>, labelRects: SnapshotStateList<*>, currentMenuLevel: MutableState<Any?>, previousLevel: MutableState<Any?>, elementsRevealed: MutableState<Any?>, int: Int) {
        classId = int
        selected = swipeRevealed
        first = onLongPress
        second = elementRects
        third = labelRects
        this.state = currentMenuLevel
        fourth = previousLevel
        sixth = elementsRevealed
    }

    override fun invoke() {
        when (classId) {
            0 -> {
                val item = first as BottomNavItem
                val routeHierarchy = second as String
                val scope = third as CoroutineScope
                val controller = fourth as NavHostController
                val sheetState = sixth as SheetState
                AppLog.push("D", "NAV", "Tab clicked: ${item.route}, selected=$selected, current=$routeHierarchy", null)
                state.value = false
                // Telemetry uses a different name for some routes: dashboard is sent as home and
                // home as maps. A route that is not listed, such as activities, is sent unchanged.
                val analyticsRoute = when (item.route) {
                    "groups" -> "communities"
                    "dashboard" -> "home"
                    "home" -> "maps"
                    "meteo" -> "weather"
                    else -> item.route
                }
                TelemetryClient.enqueue("navigation.tabSelected", mapOf("tab" to analyticsRoute))
                // The sheet is hidden in a separate coroutine, so the navigation below goes ahead
                // without waiting for the hide to finish.
                scope.launch { sheetState.hide() }
                // The check uses the current route, not the tapped one. Away from these five
                // routes a tap always navigates. On one of them it navigates only if this tab is
                // not already selected, so tapping the active tab again does nothing.
                val isCompactTab = routeHierarchy in setOf("dashboard", "home", "activities", "meteo", "groups")
                try {
                    if (!isCompactTab) {
                        controller.navigate(item.route, MainNavigationLambda1(controller, 1))
                    } else if (!selected) {
                        controller.navigate(item.route, MainNavigationLambda1(controller, 2))
                    }
                    // This success entry is written even when no navigate call was made.
                    AppLog.push("D", "NAV", "Navigation to ${item.route} succeeded (child=${!isCompactTab})", null)
                } catch (e: Exception) {
                    // Failures from navigate, such as an unknown route, are passed to
                    // SentryLogcatAdapter and AppLog and are not rethrown.
                    val message = "Navigation to ${item.route} FAILED: ${e.message}"
                    SentryLogcatAdapter.e("NAV", message, e)
                    AppLog.push("E", "NAV", message, e)
                }
            }
            else -> {
                val swipeRevealed = selected
                val onLongPress = first as () -> Unit
                val elementRects = second as List<*>
                val labelRects = third as SnapshotStateList<*>
                val previousLevel = fourth as MutableState<Any?>
                val elementsRevealed = sixth as MutableState<Any?>
                // Without a revealed swipe the press goes to onLongPress. Otherwise the menu level
                // is set to the element rectangles list itself, the previous level is set to
                // false, the labels are cleared and the elements are marked revealed.
                if (!swipeRevealed) {
                    onLongPress()
                } else {
                    state.value = elementRects
                    previousLevel.value = false
                    labelRects.clear()
                    elementsRevealed.value = true
                }
            }
        }
    }
}
