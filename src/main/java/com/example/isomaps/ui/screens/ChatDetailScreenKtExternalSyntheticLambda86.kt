package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import coil.ImageLoader
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.Conversation
import com.example.isomaps.ui.ARPeaksScreenKtExternalSyntheticLambda8
import com.example.isomaps.viewmodel.ChatViewModel

class ChatDetailScreenKtExternalSyntheticLambda86(
    val conversation: Conversation,
    val selectedId: Int?,
    val listState: LazyListState,
    val imageLoader: ImageLoader,
    val viewModel: ChatViewModel,
    val accent: Long,
    val messagesState: MutableState<List<ChatMessage>>,
    val pendingState: State<List<*>>,
    val mapState: State<Map<*, *>>,
    val flagState: State<Boolean>,
    val selectedMessageState: MutableState<*>,
    val previewState: MutableState<*>,
    val profileState: MutableState<*>,
    val mediaState: MutableState<*>,
    val menuState: MutableState<*>,
    val detailState: MutableState<*>,
    val highlightedIds: State<Set<*>>,
    val selectionMode: MutableState<Boolean>,
    val selectedIds: MutableState<Set<*>>
) {
    @Composable
    operator fun invoke() {
        val messages = messagesState.value
        val group = conversation.isGroup
        // Only emptiness matters here; the pending items themselves are not passed on.
        val hasPending = pendingState.value.isNotEmpty()
        val map = mapState.value
        val flag = flagState.value
        // An unkeyed remember keeps the first handler, bound to the state object captured then. A
        // replacement state object would not reach it.
        val onSelect = remember { AuthScreenKtExternalSyntheticLambda21(15, selectedMessageState) }
        val model = viewModel
        // Keyed on model and conversation, so these handlers are rebuilt when either changes.
        val onLoadMore = remember(model, conversation) {
            ChatDetailScreenKtExternalSyntheticLambda68(model, conversation, 1)
        }
        val onPreview = remember { AuthScreenKtExternalSyntheticLambda21(17, previewState) }
        val onReact = remember(model, conversation) {
            ARPeaksScreenKtExternalSyntheticLambda8(13, model, conversation)
        }
        // Only group conversations get a profile handler; one-to-one chats pass null.
        val onProfile = if (conversation.isGroup) {
            remember { AuthScreenKtExternalSyntheticLambda21(18, profileState) }
        } else {
            null
        }
        val onMedia = remember { AuthScreenKtExternalSyntheticLambda21(19, mediaState) }
        val onMenu = remember { AuthScreenKtExternalSyntheticLambda21(20, menuState) }
        val onEdit = remember(model) { FAQScreenKtExternalSyntheticLambda7(model, 5) }
        val onDelete = remember(model) { ChatListScreenKtExternalSyntheticLambda7(model, 1) }
        val onDetail = remember { AuthScreenKtExternalSyntheticLambda21(21, detailState) }
        val highlighted = highlightedIds.value
        val inSelection = selectionMode.value
        val selected = selectedIds.value
        val onToggle = remember { AuthScreenKtExternalSyntheticLambda21(16, selectedIds) }
        // The arguments are positional, so their order must match MessageList's parameter list
        // exactly.
        MessageList(
            messages, group, hasPending, selectedId, map, listState, flag, imageLoader, onSelect, onLoadMore,
            onPreview, onReact, onProfile, onMedia, onMenu, accent, onEdit, onDelete, onDetail, highlighted,
            inSelection, selected, onToggle
        )
    }
}
