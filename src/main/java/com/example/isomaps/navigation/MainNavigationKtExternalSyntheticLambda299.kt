/*
 * Turns a tapped item into navigation. With classId 0 the argument is treated as an
 * AppNotification and routed by its data; with classId 1 it is treated as a FriendGroup and its
 * detail is opened. The two public constructors differ only in parameter order, and that order
 * selects classId. For notifications, referral actions are checked first; they log a telemetry
 * event before opening "referral". Every other notification picks a route from notification.type,
 * and the activity-related cases share one final navigate to "activity/{id}". A missing id makes
 * the handler return without navigating.
 */
package com.example.isomaps.navigation

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.example.isomaps.model.AppNotification
import com.example.isomaps.model.FriendGroup
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.viewmodel.GroupsViewModel

class MainNavigationKtExternalSyntheticLambda299 private constructor(
    @JvmField val classId: Int,
    @JvmField val controller: NavHostController,
    @JvmField val viewModel: GroupsViewModel
) : (Any?) -> Unit {

    /**
     * Controller-first argument order selects classId 0, the notification handler.
     */
    constructor(controller: NavHostController, viewModel: GroupsViewModel) : this(0, controller, viewModel)

    override fun invoke(obj: Any?) {
        when (classId) {
            0 -> {
                val notification = obj as AppNotification
                val data = notification.data
                // Both "open_referrals" and "open_referral" take the referral branch. A null data
                // or null action fails both comparisons and falls through to type-based routing.
                if (data?.action != "open_referrals" && data?.action != "open_referral") {
                    val activityId: Int
                    when (notification.type) {
                        "activity_liked", "activity_comment", "activity_imported" -> {
                            // Each path that does not return assigns activityId exactly once,
                            // which the val needs before the shared navigate below.
                            activityId = data?.activity_id ?: return
                        }
                        "added_to_group" -> {
                            val groupId = data?.group_id ?: return
                            // Group detail is loaded before navigating, the same order the
                            // FriendGroup branch uses.
                            viewModel.loadGroupDetail(groupId)
                            controller.navigate("groupDetail")
                            return
                        }
                        "share_received" -> {
                            val shareableType = data?.shareable_type
                            if (shareableType == "Activity") {
                                activityId = data?.shareable_id ?: return
                            } else {
                                // Any shareable_type other than "Activity" or "Trace", including
                                // null, returns with no navigation.
                                if (shareableType == "Trace") {
                                    val traceId = data?.shareable_id ?: return
                                    controller.navigate("traceDetail/$traceId")
                                }
                                return
                            }
                        }
                        "friend_request" -> {
                            controller.navigate("friends?tab=1")
                            return
                        }
                        "chat_message" -> {
                            val conversationId = data?.conversation_id ?: return
                            controller.navigate("chatDetail/$conversationId")
                            return
                        }
                        "friend_accepted" -> {
                            controller.navigate("friends")
                            return
                        }
                        else -> {
                            // Unknown or missing type: fall back to the activity id in the link.
                            val link = notification.link ?: return
                            // For example, a link ending "/activities/42/comments" yields 42. If
                            // nothing matches, or the number is too large for Int, toIntOrNull
                            // gives null and the handler returns.
                            activityId = Regex("/activities/(\\d+)").find(link)
                                ?.groupValues?.get(1)?.toIntOrNull() ?: return
                        }
                    }
                    controller.navigate("activity/$activityId")
                } else {
                    TelemetryClient.enqueue(
                        "deeplink.opened",
                        mapOf("source" to "push", "type" to "referral")
                    )
                    // MainNavigationKtExternalSyntheticLambda3 with id 14 sets launchSingleTop, so
                    // repeated referral taps do not stack copies of the screen.
                    @Suppress("UNCHECKED_CAST")
                    controller.navigate(
                        "referral",
                        MainNavigationKtExternalSyntheticLambda3(14) as NavOptionsBuilder.() -> Unit
                    )
                }
            }
            else -> {
                // Every classId other than 0 lands here. An argument that is not a FriendGroup
                // throws ClassCastException.
                val group = obj as FriendGroup
                viewModel.loadGroupDetail(group.id)
                controller.navigate("groupDetail")
            }
        }
    }

    /**
     * ViewModel-first argument order selects classId 1, the group handler.
     */
    constructor(viewModel: GroupsViewModel, controller: NavHostController) : this(1, controller, viewModel)
}
