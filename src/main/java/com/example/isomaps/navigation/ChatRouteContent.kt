/*
 * Renders one of two chat screens, chosen by the integer passed at construction: 0 shows the
 * conversation list, and any other value shows a single conversation named by the "convId"
 * back-stack argument. Each branch keeps one remembered ApiService, gets a ChatViewModel from the
 * current ViewModelStoreOwner through ChatViewModelFactory, and copies the signed-in user's id
 * from the shared userState into it before handing it to the screen. The detail branch waits until
 * the conversation appears in the view model's conversations flow, asking for a load if it is
 * missing. It also holds a local flag that opens and closes the group settings sheet.
 */
package com.example.isomaps.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.isomaps.components.SharesSheetStateAction
import com.example.isomaps.components.WheaterTimelineAction
import com.example.isomaps.model.User
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.ChatDetailScreen
import com.example.isomaps.ui.screens.ChatGroupSettingsSheet
import com.example.isomaps.ui.screens.ChatListScreen
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.ChatViewModelFactory
import kotlin.jvm.functions.Function4

/**
 * classId only selects the branch in invoke, and userState is only read here, never written.
 */
class ChatRouteContent(
    private val controller: NavHostController,
    private val userState: MutableState<User?>,
    private val classId: Int
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // 0 selects the list screen, and every other value falls through to the detail screen.
        when (classId) {
            0 -> {
                val context = LocalContext.current
                // remember keeps one ApiService across recompositions. The factory below is
                // rebuilt on each recomposition, but viewModel only uses it when the owner does
                // not hold a ChatViewModel yet.
                val chatApi = remember { ApiService(context) }
                val chatFactory = ChatViewModelFactory(chatApi, 0)
                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                if (viewModelStoreOwner != null) {
                    // Later recompositions under the same owner get the existing instance back, so
                    // the list keeps its state while the screen recomposes.
                    val chatViewModel: ChatViewModel = viewModel(
                        viewModelStoreOwner = viewModelStoreOwner,
                        factory = chatFactory
                    )

                    // This runs on every recomposition, so a new user in userState reaches the
                    // view model on the next pass. It is null while no user is loaded.
                    chatViewModel.currentUserId = userState.value?.id
                    val currentUserId = userState.value?.id

                    // Keyed on controller, so these action objects are rebuilt only when a
                    // different controller arrives.
                    val onChatSelected = remember(controller) { ChatNavigationAction(controller, 2) }
                    val onNewChat = remember(controller) { NavigateWithArgumentAction(controller, 12) }
                    val onNavigateToProfile = remember(controller) { ChatNavigationAction(controller, 3) }
                    val onNavigateToNotes = remember(controller) { ChatNavigationAction(controller, 4) }

                    ChatListScreen(
                        chatViewModel,
                        chatApi,
                        currentUserId,
                        onChatSelected,
                        onNewChat,
                        onNavigateToProfile,
                        onNavigateToNotes
                    )
                } else {
                    // error throws IllegalStateException, so composing this route without an owner
                    // crashes instead of showing an empty screen.
                    error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                }
            }
            else -> {
                // Nothing is shown without navigation arguments
                val convId = navBackStackEntry.arguments?.getInt("convId") ?: return

                val context = LocalContext.current
                val chatApi = remember { ApiService(context) }
                val chatFactory = ChatViewModelFactory(chatApi, 0)
                val viewModelStoreOwner = LocalViewModelStoreOwner.current
                if (viewModelStoreOwner != null) {
                    val chatViewModel: ChatViewModel = viewModel(
                        viewModelStoreOwner = viewModelStoreOwner,
                        factory = chatFactory
                    )

                    chatViewModel.currentUserId = userState.value?.id

                    // Find the conversation object from the list
                    val conversations by chatViewModel.conversations.collectAsState()
                    // find returns the first match or null. For example, with convId 7 and
                    // conversation ids [3, 7], it picks the second one.
                    val conversation = conversations.find { it.id == convId }

                    // Fetch if not found
                    LaunchedEffect(convId) {
                        // The effect is keyed only on convId, so this check runs once per id,
                        // against the conversation value captured when the effect launched. If the
                        // load still lacks the id, nothing retries it.
                        if (conversation == null) {
                            chatViewModel.loadConversations()
                        }
                    }

                    // When the flow emits a list that contains convId, collectAsState recomposes
                    // the route and this branch replaces the spinner.
                    if (conversation != null) {
                        val currentUserId = userState.value?.id

                        val onBack = remember(controller) { ChatNavigationAction(controller, 5) }

                        // The flag survives recompositions of this route. The open action, the
                        // dismiss action and the forward-users action share it.
                        val showGroupSettings = remember { mutableStateOf(false) }

                        // Keyed on convId as well, so moving to another conversation rebuilds this
                        // action with the new id.
                        val onNavigateWithConversation = remember(controller, convId) { WheaterTimelineAction(controller, convId, 1) }
                        // Has no keys, so it is created once and keeps this same showGroupSettings
                        // instance.
                        val onOpenGroupSettings = remember { SharesSheetStateAction(28, showGroupSettings) }

                        ChatDetailScreen(
                            conversation,
                            chatViewModel,
                            chatApi,
                            currentUserId,
                            onBack,
                            onNavigateWithConversation,
                            onOpenGroupSettings
                        )

                        // Group settings bottom sheet
                        if (showGroupSettings.value && conversation.isGroup) {
                            // Composed only while the flag is set and the conversation is a group,
                            // so a set flag on a one-to-one chat shows nothing.
                            val onDismissGroupSettings = remember { SharesSheetStateAction(29, showGroupSettings) }
                            val onNavigateToForwardUsers = remember(controller) { NavigateWithStateAction(controller, showGroupSettings, 1) }

                            ChatGroupSettingsSheet(
                                conversation,
                                chatViewModel,
                                onDismissGroupSettings,
                                onNavigateToForwardUsers
                            )
                        }
                    } else {
                        // Shown for as long as the id is missing from the list, including after a
                        // load that does not return it.
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) { CircularProgressIndicator() }
                    }
                } else {
                    // Same failure as the list branch: composing without an owner throws.
                    error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                }
            }
        }
    }
}
