package com.example.isomaps.ui.screens

import com.example.isomaps.viewmodel.CommunityViewModel

/** Pull-to-refresh of the groups hub's tabs: 0 explore, 1 my groups, 2 my upcoming outings. */
class GroupsScreenKtExternalSyntheticLambda5(private val model: CommunityViewModel, private val tab: Int) : () -> Unit {
    override fun invoke() {
        when (tab) {
            0 -> model.fetchExploreCommunities()
            1 -> model.fetchUserCommunities()
            else -> model.fetchUserOutings("upcoming")
        }
    }
}
