package com.example.isomaps.navigation

import androidx.navigation.NavHostController

import com.example.isomaps.model.FriendUser
import com.example.isomaps.viewmodel.FriendsViewModel

// Every kind opens the selected friend's profile
class MainNavigationFriendHandler(
    private val friendsViewModel: FriendsViewModel,
    private val currentSessionDraft: NavHostController,
    private val kind: Int,
) : Function1<FriendUser, Unit> {
    /**
     * Every kind selects the friend before navigating, so the selection is already set when
     * "friendProfile" is pushed.
     */
    override fun invoke(p1: FriendUser) {
        when (kind) {
            0 -> {
                friendsViewModel.selectFriend(p1)
                currentSessionDraft.navigate("friendProfile")
            }
            1 -> {
                friendsViewModel.selectFriend(p1)
                currentSessionDraft.navigate("friendProfile")
            }
            else -> {
                friendsViewModel.selectFriend(p1)
                currentSessionDraft.navigate("friendProfile")
            }
        }
    }
}
