/*
 * Renders one of three friends destinations, picked by classId: 0 the friends list, 1 the selected
 * friend's profile, anything else the followers list. All three share the FriendsViewModel given
 * to the constructor. The profile branch draws from that model's selectedFriend state rather than
 * from the route arguments.
 */
package com.example.isomaps.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.isomaps.ui.screens.FollowersScreen
import com.example.isomaps.ui.screens.FriendProfileScreen
import com.example.isomaps.ui.screens.FriendsScreen
import com.example.isomaps.viewmodel.FriendsViewModel

class FriendsRouteContent(
    private val model: FriendsViewModel,
    private val controller: NavHostController,
    private val classId: Int,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        when (classId) {
            0 -> {
                // When arguments are null these fall back to no invite dialog and tab 0; a Bundle
                // without these keys also yields false and 0.
                val openInvite =
                    entry.arguments?.getBoolean("invite") ?: false
                val initialTab =
                    entry.arguments?.getInt("tab") ?: 0
                FriendsScreen(
                    model = model,
                    onBack = { controller.popBackStack() },
                    onUserClick = { controller.navigate(NavItem.Friends2.createRoute(it)) },
                    openFindDialog = openInvite,
                    initialTab = initialTab,
                )
            }

            1 -> {
                val selectedFriend =
                    model.selectedFriend
                        .collectAsState()
                val value = selectedFriend.value
                // While no friend is selected, this branch emits nothing and the destination stays
                // blank.
                if (value != null) {
                    // Positional callbacks: back pops, a user click opens Friends2 for that user,
                    // and the third opens the followers route.
                    FriendProfileScreen(
                        value,
                        model,
                        { controller.popBackStack() },
                        { controller.navigate(NavItem.Friends2.createRoute(it)) },
                        { controller.navigate(NavItem.Followers.route) },
                    )
                }
            }

            else -> {
                // User clicks here go to Followers2 rather than Friends2.
                FollowersScreen(
                    model = model,
                    onBack = { controller.popBackStack() },
                    onUserClick = { controller.navigate(NavItem.Followers2.createRoute(it)) },
                )
            }
        }
    }
}
