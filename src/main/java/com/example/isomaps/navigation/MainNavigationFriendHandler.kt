/*
 * Acts as a FriendUser callback that marks the friend as selected on FriendsViewModel and then
 * navigates to the friendProfile route.
 */
package com.example.isomaps.navigation

import androidx.navigation.NavHostController

import com.example.isomaps.model.FriendUser
import com.example.isomaps.viewmodel.FriendsViewModel

// Every kind opens the selected friend's profile
class MainNavigationFriendHandler(
    private val friendsViewModel: FriendsViewModel,
    private val navController: NavHostController,
    private val kind: Int,
) : Function1<FriendUser, Unit> {
    override fun invoke(friend: FriendUser) {
        when (kind) {
            0 -> {
                // The selection call runs before navigate, so the choice is already recorded when
                // the navigation request is made; the other two branches repeat the same two calls
                // unchanged.
                friendsViewModel.selectFriend(friend)
                navController.navigate("friendProfile")
            }
            1 -> {
                friendsViewModel.selectFriend(friend)
                navController.navigate("friendProfile")
            }
            else -> {
                friendsViewModel.selectFriend(friend)
                navController.navigate("friendProfile")
            }
        }
    }
}
