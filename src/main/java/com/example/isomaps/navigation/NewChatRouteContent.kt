/*
 * Shows the screen for starting a new chat. It gets a ChatViewModel from the current
 * ViewModelStoreOwner through ChatViewModelFactory, copies the current user's id into it, and
 * passes it to NewChatScreen with navigation callbacks and a group flag. The flag is read first
 * from "chatNewGroup" in the previous back-stack entry's saved state, and the constructor's
 * newChatFlag is used only when that value is absent.
 */
package com.example.isomaps.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.isomaps.components.SharesSheetStatesAction
import com.example.isomaps.model.User
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.NewChatScreen
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.ChatViewModelFactory
import kotlin.jvm.functions.Function4

// NewChatScreen
class NewChatRouteContent(private val controller: NavHostController, private val newChatFlag: Boolean, private val userState: MutableState<User?>, private val dismissState: MutableState<*>, private val returnState: MutableState<*>) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        val context = LocalContext.current
        val chatApi = remember { ApiService(context) }
        val chatFactory = ChatViewModelFactory(chatApi, 0)
        val viewModelStoreOwner = LocalViewModelStoreOwner.current
        // Without an owner there is no view model to build, so the else branch throws.
        if (viewModelStoreOwner != null) {
            val chatViewModel: ChatViewModel = viewModel(
                viewModelStoreOwner = viewModelStoreOwner,
                factory = chatFactory
            )

            // This runs on each recomposition and is null while userState holds no user.
            chatViewModel.currentUserId = userState.value?.id

            // Keyed on controller, so a new controller gives a new action.
            val navigateBack = remember(controller) { AppNavigationAction(controller, 15) }
            val onChatCreated = remember(controller) { NavigateWithArgumentAction(controller, 6) }
            // Has no keys, so the action keeps the two states it received the first time this was
            // composed.
            val onDismissReturn = remember { SharesSheetStatesAction(dismissState, returnState, 3) }
            // The group flag is read again on every recomposition. If the previous entry saved
            // true, the result is true. If there is no previous entry, no saved state or no
            // "chatNewGroup" key, it falls back to newChatFlag.
            NewChatScreen(
                chatViewModel,
                navigateBack,
                onChatCreated,
                controller.previousBackStackEntry?.savedStateHandle?.get<Boolean>("chatNewGroup") ?: newChatFlag,
                onDismissReturn
            )
        } else {
            // error throws IllegalStateException, so a missing owner crashes the route.
            error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        }
    }
}
