/*
 * Builds the map screen's bottom area: a row with a tappable search pill and a dropdown anchor,
 * then a row of four route tabs plus a menu tab, then a spacer of caller-chosen height. The caller
 * owns the search, tracking and menu-related state holders and passes them in, so writes made here
 * show up wherever else those holders are read. The dropdown's open and sub-item flags are local
 * and remembered only while the bar is shown. The menu tab opens the dropdown, which hosts
 * MainMenuContent. Every other tab navigates through the NavHostController.
 */
package com.example.isomaps.navigation

import android.content.Context
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.viewmodel.TrackingUiState
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes all inputs through the constructor so that invoke can be called like a composable
 * function. The star-projected MutableState parameters are never read here; they are only
 * forwarded to MainMenuContent.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class BottomBarContent(
    private val showBottomBar: Boolean,
    private val bottomSpacerHeight: Float,
    private val searchVisible: MutableState<Boolean>,
    private val searchText: MutableState<Boolean>,
    private val showClearButton: State<Boolean>,
    private val trackingState: MutableState<TrackingUiState>,
    private val showMap: Boolean,
    private val navController: NavHostController,
    private val showPanel: Boolean,
    private val showTracking: Boolean,
    private val onMenuClick: () -> Unit,
    private val scope: CoroutineScope,
    private val context: Context,
    private val apiService: ApiService,
    private val menuOpen: MutableState<String?>,
    private val menuAnchor: MutableState<Boolean>,
    private val filterOpen: MutableState<*>,
    private val selectedTab: MutableState<*>,
    private val mapLayer: MutableState<*>,
    private val locationEnabled: MutableState<*>,
    private val darkMode: MutableState<*>,
    private val nightMode: MutableState<*>,
    private val zoomLevel: MutableState<*>,
    private val cameraMode: MutableState<*>,
    private val sheetState: SheetState,
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // with puts the caller's ColumnScope in receiver position for the whole body.
        with(columnScope) {
            // When showBottomBar is false nothing is emitted, so the remembered menu flags below
            // leave composition. The next time the bar appears, the dropdown starts closed.
            if (showBottomBar) {
                // The route is null before any destination exists, and then no tab counts as
                // selected.
                val currentRoute = navController.currentDestination?.route
                val showLangMenu = remember { mutableStateOf(false) }
                val expandSubItem = remember { mutableStateOf(false) }

                Column(
                    modifier = Modifier
                        .fillMaxWidth(1f)
                        .padding(horizontal = 12.dp)
                        .padding(top = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Search bar followed by the menu anchor
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(1f)
                            .padding(bottom = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Clipping comes before the rectangular background, so the fill is rounded
                        // to the 22dp corners. That radius is half of the 44dp height, which gives
                        // a full pill. clickable comes before padding, so the whole pill is the
                        // tap target and the padding only insets the content.
                        Box(
                            modifier = Modifier.weight(1f)
                                .height(44.dp)
                                .clip(RoundedCornerShape(22.dp))
                                .background(MaterialTheme.colorScheme.surfaceContainerHigh, shape = RectangleShape)
                                .clickable { searchVisible.value = true; searchText.value =true }
                                .padding(horizontal = 16.dp),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                                , modifier = Modifier
                                    .fillMaxWidth(1f)) {                    FaIcon("\uf002", style = FaStyle.Solid, size = 16.dp,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant)
                                Spacer(Modifier.width(8.dp))
                                Text(stringResource(R.string.search_place_short), modifier= Modifier.weight(1f),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.55f),
                                    fontSize = 14.sp,
                                    maxLines = 1)
                                // The clear icon carries its own clickable inside the pill's
                                // clickable. The inner one handles its tap, which sets both search
                                // flags back to false instead of true.
                                if ( showClearButton.value) {
                                    FaIcon("\uf130", style = FaStyle.Regular, size = 18.dp,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        modifier = Modifier.clip(CircleShape)
                                            .clickable { searchVisible.value = false; searchText.value =false }
                                            .padding(start = 8.dp, top = 4.dp, end = 2.dp, bottom = 4.dp))
                                }
                            }
                        }
                        Spacer(modifier = Modifier.width(6.dp))
                        // DropdownMenu positions itself against its parent layout. This
                        // wrap-content box, pinned to the top end beside the search pill, is that
                        // anchor.
                        Box(
                            modifier = Modifier.wrapContentSize(Alignment.TopEnd),
                            contentAlignment = Alignment.TopStart
                        ){
                            // Reading trackingState.value here makes this scope recompose when
                            // tracking changes, so the menu receives the current isTracking value.
                            val isTracking = trackingState.value.isTracking

                            // Dismissing resets both the open flag and the sub-item flag, so the
                            // next opening starts with the sub-item collapsed.
                            DropdownMenu(
                                expanded = showLangMenu.value,
                                onDismissRequest = { showLangMenu.value = false
                                    expandSubItem.value=false },
                                modifier = Modifier
                                    .shadow(8.dp, RoundedCornerShape(12.dp))
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(MaterialTheme.colorScheme.surface, shape = RectangleShape)
                                    .widthIn(min = 280.dp, max = 360.dp)
                            ) {
                                // MainMenuContent gets the same showLangMenu and expandSubItem
                                // holders that drive the dropdown. Any writes it makes to them
                                // open, close or expand this menu.
                                MainMenuContent(
                                    context, expandSubItem, showLangMenu, menuOpen, menuAnchor, filterOpen,
                                    selectedTab, mapLayer, locationEnabled, darkMode, nightMode, zoomLevel,
                                    cameraMode, navController, apiService, onMenuClick, scope, showMap,
                                    showPanel, isTracking, showTracking
                                )
                            }
                        }
                    }

                    // unified tint for all icons
                    val iconTint = MaterialTheme.colorScheme
                        .onSurface.copy(alpha = 0.65f)
                    // There are five equal-weight slots: four route tabs plus the menu tab. On a
                    // 360dp-wide row, the Column's 12dp side padding leaves 336dp, so each slot is
                    // 67.2dp wide.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(1f)
                            .padding(bottom = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(0.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Tab order on screen follows this list order.
                        val items = listOf(
                            BottomNavItem.Dashboard,
                            BottomNavItem.Home,
                            BottomNavItem.Activities,
                            BottomNavItem.Meteo
                        )
                        // Font Awesome code per route
                        val faIconMap = mapOf(
                            "dashboard" to "\uE3AF",
                            "activities" to "\uF554",
                            "meteo" to "\uF6C4",
                            "groups" to "\uF500"
                        )
                        // The vector is resolved on each composition of this row and is used only
                        // for the Home tab.
                        val mapIcon = ImageVector.vectorResource(R.drawable.ic_fa6_map_solid)

                        items.forEach { item ->
                            val selected = currentRoute == item.route

                            // A tab is selected only when its route equals the current route
                            // exactly.
                            NavBarItem(
                                modifier = Modifier.weight(1f),
                                icon = if (item.route == "home") mapIcon else item.icon,
                                iconName = faIconMap[item.route],
                                label = stringResource(item.labelRes),
                                selected = selected,
                                onClick = remember(item, selected, currentRoute, scope, sheetState, navController) {
                                    {
                                        // Home is handled apart from the other tabs. Navigating to
                                        // it never touches the bottom sheet.
                                        if (item.route == BottomNavItem.Home.route) {
                                            // Tapping Home while Home is the current route does
                                            // not navigate to itself.
                                            if (selected) {
                                                if (currentRoute == BottomNavItem.Meteo.route) {
                                                    navController.navigate(BottomNavItem.Activities.route) {
                                                        // Popping to the graph's start destination with
                                                        // saveState keeps the back stack to one entry per
                                                        // tab and saves the state of the popped entries.
                                                        // launchSingleTop stops a second copy of the target
                                                        // from being stacked on top.
                                                        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                                                        launchSingleTop = true
                                                    }
                                                } else {
                                                    // Re-selecting Home here only clears the dropdown
                                                    // flag.
                                                    showLangMenu.value = false
                                                }
                                            } else {
                                                // Home goes through the same pop-to-start and
                                                // single-top options as the other tabs, so switching
                                                // back and forth does not grow the back stack.
                                                navController.navigate(item.route) {
                                                    popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                                                    launchSingleTop = true
                                                }
                                            }
                                        } else {
                                            // The navigate call runs first, and the sheet
                                            // animation is then launched in the caller's scope. So
                                            // the route changes even if the animation is
                                            // cancelled.
                                            navController.navigate(item.route) {
                                                popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                                                launchSingleTop = true
                                            }
                                            // partialExpand is a suspending call, so it is
                                            // launched on the provided scope. Every non-Home tab
                                            // tap moves the sheet to its partially expanded
                                            // position.
                                            scope.launch { sheetState.partialExpand() }
                                        }
                                    }
                                },
                                selectedColor = Color(0xFFEC672E),
                                unselectedColor = iconTint
                            )
                        }

                        // The menu tab is never shown as selected, because selected is fixed at
                        // false. Its tap opens the dropdown and collapses any expanded sub-item,
                        // so each opening starts from the top level.
                        NavBarItem(
                            modifier = Modifier.weight(1f),
                            icon = Icons.Default.Menu,
                            iconName = "\uf0c9",
                            label = stringResource(R.string.nav_menu),
                            selected = false,
                            onClick = { showLangMenu.value = true; expandSubItem.value = false },
                            selectedColor = Color(0xFFEC672E),
                            unselectedColor = iconTint
                        )
                    }

                    // The Float is taken as dp, so 24f gives a 24dp gap under the tabs and 0f
                    // gives no gap at all.
                    Spacer(Modifier.fillMaxWidth(1f).height(bottomSpacerHeight.dp))
                }
            }
        }
    }
}
