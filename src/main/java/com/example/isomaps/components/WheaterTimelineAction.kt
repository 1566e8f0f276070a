package com.example.isomaps.components

import androidx.navigation.NavHostController
import com.example.isomaps.viewmodel.CommunityViewModel

/**
 * A callback bound to one id. 1: [target] is the controller and [id] a conversation, whose info
 * screen opens. 3: [target] is the community view model and [id] a community, loaded again (pull to
 * refresh).
 */
class WheaterTimelineAction(private val target: Any, private val id: Int, private val classId: Int) : () -> Unit {
    override fun invoke() {
        when (classId) {
            1 -> (target as NavHostController).navigate("chatInfo/$id")
            else -> (target as CommunityViewModel).getCommunity(id)
        }
    }
}
