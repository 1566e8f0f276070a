/*
 * Renders the chat's message list by reading each state's current value, building the per-message
 * callbacks, and passing all of them by position to MessageListContent, whose result it invokes.
 * Reading the states here makes this composable recompose when any of them changes. Most callbacks
 * write the tapped message or URL into one of the screen's MutableStates, so the screen reacts
 * through those states rather than through return values.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import coil.ImageLoader
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.Conversation
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.lifecycle.viewModelScope
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.toggleReactionTask
import kotlinx.coroutines.launch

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
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        val messages = messagesState.value
        val group = conversation.isGroup
        val hasPending = pendingState.value.isNotEmpty()
        val map = mapState.value
        val flag = flagState.value
        // Callbacks remembered without keys are created once and keep the state objects captured
        // at the first composition. onLoadMore and onReact are keyed on the model and
        // conversation, so they are rebuilt when either changes.
        val onSelect = remember { AuthScreenLambda21(17, selectedMessageState as MutableState<Any?>).let { f -> { m: ChatMessage -> f(m); Unit } } }
        val model = viewModel
        // Kind 1 of ChatDetailScreenKtExternalSyntheticLambda68 launches ChatViewModelAddMember1
        // with the first loaded message's id, or does nothing when no messages are loaded.
        val onLoadMore = remember(model, conversation) {
            ChatDetailScreenKtExternalSyntheticLambda68(model, conversation, 1)
        }
        val onPreview = remember { AuthScreenLambda21(17, previewState as MutableState<Any?>).let { f -> { m: ChatMessage -> f(m); Unit } } }
        // Each reaction launches its own coroutine in the view model's scope, with the
        // conversation id, message id and emoji.
        val onReact = remember(model, conversation) {
            { m: ChatMessage, emoji: String -> model.viewModelScope.launch { model.toggleReactionTask(conversation.id, m.id, emoji) }; Unit }
        }
        // Profile taps are offered only in group chats. A direct conversation passes null and gets
        // no profile callback.
        val onProfile = if (conversation.isGroup) {
            remember { { m: ChatMessage -> (profileState as MutableState<Any?>).value = m.user_id } }
        } else {
            null
        }
        val onMedia = remember { AuthScreenLambda21(19, mediaState as MutableState<Any?>).let { f -> { m: ChatMessage -> f(m); Unit } } }
        val onMenu = remember { AuthScreenLambda21(20, menuState as MutableState<Any?>).let { f -> { m: ChatMessage -> f(m); Unit } } }
        // An image opens in the lightbox (detailState holds its URL); a swipe makes the message
        // the reply target of the input bar (previewState).
        val onEdit = remember { { _: ChatMessage, url: String -> (detailState as MutableState<Any?>).value = url } }
        val onDelete = remember { AuthScreenLambda21(17, previewState as MutableState<Any?>).let { f -> { m: ChatMessage -> f(m); Unit } } }
        val uriHandler = LocalUriHandler.current
        // runCatching discards any failure thrown by openUri, so a URL that cannot be opened does
        // nothing.
        val onDetail = remember(uriHandler) { { url: String -> runCatching { uriHandler.openUri(url) }; Unit } }
        val highlighted = highlightedIds.value
        val inSelection = selectionMode.value
        val selected = selectedIds.value
        val onToggle = remember { AuthScreenLambda21(16, selectedIds as MutableState<Any?>).let { f -> { m: ChatMessage -> f(m); Unit } } }
        // The arguments are positional, so their order must match MessageListContent's (and so
        // MessageList's) parameter list exactly.
        MessageListContent(
            messages, group, hasPending, selectedId, map as Map<Int, String>, listState, flag, imageLoader, onSelect, onLoadMore,
            onPreview, onReact, onProfile, onMedia, onMenu, Color(accent.toULong()), onEdit, onDelete, onDetail, highlighted as Set<Int>,
            inSelection, selected as Set<Int>, onToggle
        ).invoke()
    }
}
