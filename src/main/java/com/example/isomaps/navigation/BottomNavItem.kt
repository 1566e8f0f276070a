package com.example.isomaps.navigation

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.DirectionsWalk
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector
import com.isomaps.R

/**
 * The tabs of the main navigation: each one is a route of the inner graph, with the vector icon,
 * the optional Font Awesome glyph drawn instead of it, and the label shown under it.
 */
sealed class BottomNavItem(
    val route: String,
    val icon: ImageVector,
    val faIcon: String?,
    @StringRes val titleRes: Int,
) {
    /** Same label as [titleRes]; the bottom bar of the shell reads it under this name. */
    @get:StringRes
    val labelRes: Int get() = titleRes

    object Home : BottomNavItem("home", Icons.Filled.Map, "\uf279", R.string.nav_carte)
    object Dashboard : BottomNavItem("dashboard", Icons.Filled.Dashboard, "\uE3AF", R.string.dashboard_title)
    object Activities : BottomNavItem("activities", Icons.Filled.DirectionsWalk, "\uF554", R.string.nav_activities)
    object Meteo : BottomNavItem("meteo", Icons.Filled.Cloud, "\uF6C4", R.string.nav_meteo)
    object Groups : BottomNavItem("groups", Icons.Filled.Groups, "\uF500", R.string.nav_groups)
    object Profile : BottomNavItem("profile", Icons.Filled.Person, "\uf007", R.string.nav_profile)
    object Settings : BottomNavItem("settings", Icons.Filled.Settings, "\uf013", R.string.nav_settings)
}
