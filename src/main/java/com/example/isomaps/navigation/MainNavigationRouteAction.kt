package com.example.isomaps.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

// kind selects the route to open or whether to pop back
class MainNavigationRouteAction(private val currentSessionDraft: NavHostController,
    private val kind: Int) : () -> Unit {
    /**
     * This constructor drops both MutableState arguments and always builds kind 13.
     */
    constructor(currentSessionDraft: NavHostController,
        routeEditMode: MutableState<Boolean>,
        regionExclPreviewId: MutableState<Int?>) : this(currentSessionDraft, 13)

    /**
     * Many kinds share an action. Kinds 0, 2, 5, 6, 7, 11, 12 and 19 to 21 pop back, and so does
     * any kind below 0 or above 28.
     */
    override fun invoke() {
        when (kind) {
            0 -> safePopBackStack(currentSessionDraft)
            1 -> currentSessionDraft.navigate("add_outing") { launchSingleTop = true }
            2 -> safePopBackStack(currentSessionDraft)
            3 -> currentSessionDraft.navigate("chatNew")
            4 -> currentSessionDraft.navigate("friends")
            5 -> safePopBackStack(currentSessionDraft)
            6 -> safePopBackStack(currentSessionDraft)
            7 -> safePopBackStack(currentSessionDraft)
            8 -> currentSessionDraft.navigate("bodyLoad")
            9 -> currentSessionDraft.navigate("sportPerformance")
            10 -> currentSessionDraft.navigate("statsHeatmap")
            11 -> safePopBackStack(currentSessionDraft)
            12 -> safePopBackStack(currentSessionDraft)
            // popUpTo the start destination clears every entry above it, and launchSingleTop stops
            // a second "start" from being pushed.
            13 -> currentSessionDraft.navigate("start") {
                popUpTo(currentSessionDraft.graph.startDestinationId)
                launchSingleTop = true
            }
            14 -> currentSessionDraft.navigate("notifications")
            15 -> currentSessionDraft.navigate("chat")
            // The query argument invite=true opens "friends" with invite set.
            16 -> currentSessionDraft.navigate("friends?invite=true")
            17 -> currentSessionDraft.navigate("chat")
            18 -> currentSessionDraft.navigate("notifications")
            19 -> safePopBackStack(currentSessionDraft)
            20 -> safePopBackStack(currentSessionDraft)
            21 -> safePopBackStack(currentSessionDraft)
            22 -> currentSessionDraft.navigate("connectedApps")
            23 -> currentSessionDraft.navigate("faq")
            24 -> currentSessionDraft.navigate("privacySettings")
            25 -> currentSessionDraft.navigate("goals")
            26 -> currentSessionDraft.navigate("gear")
            27 -> currentSessionDraft.navigate("heartrate")
            28 -> currentSessionDraft.navigate("emergencyContacts")
            else -> safePopBackStack(currentSessionDraft)
        }
    }
}
