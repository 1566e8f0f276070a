package com.example.isomaps.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

/*
 * Small navigation callbacks that the route contents (chat, new chat, notifications, groups)
 * remember per controller. Each class picks its behaviour with the id its callers give it.
 */

/** Opens a notification's target (id 0) or a friend group (id 1). */
typealias GroupsNavigationHandler = MainNavigationKtExternalSyntheticLambda299

/**
 * Chat list and conversation callbacks: 2 opens a conversation (Int id), 3 goes back to the
 * profile tab, 4 opens the notifications, 5 leaves the conversation.
 */
class ChatNavigationAction(private val controller: NavHostController, private val id: Int) : (Any?) -> Unit, () -> Unit {
    override fun invoke(arg: Any?) {
        when (id) {
            2 -> controller.navigate("chatDetail/" + (arg as Int))
            else -> invoke()
        }
    }

    override fun invoke() {
        when (id) {
            3 -> controller.navigate(BottomNavItem.Profile.route) {
                // Back to the profile tab that opened the chat, without a second copy of it
                popUpTo(BottomNavItem.Profile.route)
                launchSingleTop = true
            }
            4 -> controller.navigate("notifications")
            else -> controller.safePopBackStack()
        }
    }
}

/**
 * Callbacks that receive a value: 6 opens the conversation just created (Int id) in place of the
 * new-chat screen, 12 opens the new-chat screen (the Boolean says whether a group was asked for).
 */
class NavigateWithArgumentAction(private val controller: NavHostController, private val id: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (id) {
            6 -> controller.navigate("chatDetail/" + (arg as Int)) {
                popUpTo("chatNew") { inclusive = true }
            }
            else -> {
                // The list's entry keeps whether a group was asked for; NewChatRouteContent reads it.
                controller.currentBackStackEntry?.savedStateHandle?.set("chatNewGroup", arg as? Boolean)
                controller.navigate("chatNew")
            }
        }
    }
}

/** 1: the user left the group of the open conversation; the sheet closes and the chat is left. */
class NavigateWithStateAction(
    private val controller: NavHostController,
    private val state: MutableState<Boolean>,
    private val id: Int,
) : () -> Unit {
    override fun invoke() {
        state.value = false
        controller.safePopBackStack()
    }
}

/** Back from the notifications (2) and from the groups list (8). */
class NavigationAction(private val controller: NavHostController, private val id: Int) : () -> Unit {
    override fun invoke() {
        controller.safePopBackStack()
    }
}

/** 15: back from the new-chat screen. */
class AppNavigationAction(private val controller: NavHostController, private val id: Int) : () -> Unit {
    override fun invoke() {
        controller.safePopBackStack()
    }
}
