package com.example.isomaps.ui.screens

import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import com.example.isomaps.model.ChatAttachment
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.ChatPoll
import com.example.isomaps.model.VotePollRequest
import com.example.isomaps.ui.components.LocalChatAudio
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.ChatViewModelPollActions
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

// The message list of a conversation (ChatDetailScreenKtExternalSyntheticLambda86, MessageListContent)
// and one message's bubble (MessageItemContent, MessageBubbleContent).

/** The "yyyy-MM-dd" part of a server timestamp ("" when there is none). */
internal fun extractDateString(createdAt: String?): String = createdAt?.take(10) ?: ""

/**
 * The messages, newest at the bottom (reversed layout: MessageItemsBuilder adds them newest first),
 * with a date separator where the day changes; reaching the oldest loaded message asks for more
 * (onRetry).
 */
@Composable
fun MessageList(
    messages: List<ChatMessage>,
    showFooter: Boolean,
    showTimestamps: Boolean,
    lastReadId: Int?,
    userNames: Map<*, *>,
    listState: LazyListState,
    showAvatars: Boolean,
    imageLoader: ImageLoader,
    onMessageLongPress: (ChatMessage) -> Unit,
    onRetry: () -> Unit,
    onEditClick: (ChatMessage) -> Unit,
    onReact: (ChatMessage, String) -> Unit,
    onAvatarClick: ((ChatMessage) -> Unit)?,
    onDelete: (ChatMessage) -> Unit,
    onReport: (ChatMessage) -> Unit,
    bubbleColor: Color,
    onImageClick: (ChatMessage, String) -> Unit,
    onSwipe: (ChatMessage) -> Unit,
    onLinkClick: (String) -> Unit,
    highlightedIds: Set<*>,
    selectionMode: Boolean,
    selectedIds: Set<*>,
    onMessageSelect: ((ChatMessage) -> Unit)?,
) {
    @Suppress("UNCHECKED_CAST")
    val names = userNames as Map<Int, String>
    // True once the last visible item is within three of the end (the oldest message).
    val nearOldest by remember(listState) { derivedStateOf { ChatDetailScreenKtExternalSyntheticLambda89(listState, 1)() as Boolean } }
    LaunchedEffect(nearOldest, messages.size) { if (nearOldest && messages.isNotEmpty()) onRetry() }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        reverseLayout = true,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        content = MessageItemsBuilder(
            messages, showFooter, selectedIds as Set<Int>, selectionMode, onMessageSelect, showAvatars, lastReadId, names,
            imageLoader, onMessageLongPress, onEditClick, onReact, onAvatarClick ?: {}, onDelete, onReport, bubbleColor,
            onImageClick, onSwipe, onLinkClick, highlightedIds as Set<Int>,
        ),
    )
}

/**
 * One message row: sender name in groups (showAvatars), the bubble aligned to my side or theirs,
 * its reactions (a tap toggles mine); a swipe to the right replies, a long press opens the menu.
 */
@Composable
fun MessageBubble(
    message: ChatMessage,
    showAvatars: Boolean,
    lastReadId: Int?,
    userNames: Map<Int, String>,
    imageLoader: ImageLoader,
    onLongPress: (ChatMessage) -> Unit,
    onEditClick: () -> Unit,
    onReact: (String) -> Unit,
    onAvatarClick: (ChatMessage) -> Unit,
    onDelete: () -> Unit,
    onReport: () -> Unit,
    bubbleColor: Color,
    onImageClick: (ChatMessage, String) -> Unit,
    onSwipe: (ChatMessage) -> Unit,
    onLinkClick: (String) -> Unit,
    highlighted: Boolean,
) {
    val mine = message.is_mine
    // Read by the other side once their last read message is at or after this one.
    val isRead = mine && lastReadId != null && lastReadId >= message.id
    val textColor = if (mine) Color.White else MaterialTheme.colorScheme.onSurface
    // The list runs inside the screen's LocalChatAudio provider, which is its ChatViewModel: polls
    // vote, close and delete through it.
    val pollVm = LocalChatAudio.current as? ChatViewModel
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val selectedPollForVoting = remember { mutableStateOf<Any?>(null) }
    val triggerPx = with(LocalDensity.current) { 60.dp.toPx() }
    val drag = remember { mutableStateOf(0f) }
    Row(
        Modifier.fillMaxWidth()
            .background(if (highlighted) bubbleColor.copy(alpha = 0.15f) else Color.Transparent)
            .pointerInput(message.id) {
                detectHorizontalDragGestures(
                    onDragEnd = { SwipeReplyAction(triggerPx, { onSwipe(message) }, drag) },
                    onHorizontalDrag = { _, dx -> drag.value = (drag.value + dx).coerceAtLeast(0f) },
                )
            },
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
    ) {
        Column(Modifier.widthIn(max = 300.dp), horizontalAlignment = if (mine) Alignment.End else Alignment.Start) {
            if (showAvatars && !mine) {
                val name = message.user_id?.let { userNames[it] } ?: message.sender_name
                name?.let {
                    Text(it, Modifier.clickable { onAvatarClick(message) }, style = MaterialTheme.typography.labelSmall, color = bubbleColor)
                }
            }
            MessageBubbleContent(
                message, mine, message.reply_to_id, emptyMap(), imageLoader,
                { a ->
                    val att = a as? ChatAttachment
                    val url = att?.url
                    if (url != null) {
                        if (att.mime_type?.startsWith("image/") == true) onImageClick(message, url) else onLinkClick(url)
                    }
                },
                { onSwipe(message) },
                // ChatMessageContent's onPollOption: nothing, a poll closes from its voting dialog. Then its
                // onPollRetract: a poll's delete.
                { },
                { poll -> pollVm?.let { vm -> scope.launch { ChatViewModelPollActions(vm, (poll as ChatPoll).id).deletePoll() } } },
                onDelete, onReport,
                (if (mine) bubbleColor else MaterialTheme.colorScheme.surfaceVariant).value.toLong(),
                // A tap on a poll (ChatDetailScreenLambda177) opens its voting dialog.
                { poll, _ -> selectedPollForVoting.value = poll },
                { emoji -> onReact(emoji as String) }, { onLongPress(message) }, isRead,
            ).invoke()
            // The poll's voting dialog shows the poll as the list holds it now, so its counts follow the votes.
            if (selectedPollForVoting.value != null) message.poll?.let { p ->
                PollVotingDialog(
                    p,
                    onVote = { votes ->
                        pollVm?.let { vm ->
                            scope.launch {
                                runCatching { vm.api.chatApi.votePoll(p.id, VotePollRequest(votes)).data }
                                    .onSuccess { vm.updatePollInMessages(it) }
                                    .onFailure { e ->
                                        if (e !is CancellationException) {
                                            Toast.makeText(context, "Could not send your vote", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                            }
                        }
                    },
                    onClose = { pollVm?.let { vm -> MapScreenLambda166(vm, p.id, selectedPollForVoting, 1)() } },
                    onDismiss = { selectedPollForVoting.value = null },
                )
            }
            if (message.reactions.isNotEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    message.reactions.forEach { r ->
                        Text("${r.emoji} ${r.count}",
                            Modifier.background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(10.dp))
                                .clickable { onReact(r.emoji) }.padding(horizontal = 6.dp, vertical = 2.dp),
                            style = MaterialTheme.typography.labelSmall, color = textColor.takeIf { !mine } ?: MaterialTheme.colorScheme.onSurface)
                    }
                }
            }
        }
    }
}

/**
 * The bubble itself (MessageBubbleContent): ChatMessageContent on the bubble colour; a long press
 * hands the message to onLongPress.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MessageBubble(
    message: ChatMessage,
    isMine: Boolean,
    replyId: Int?,
    attachmentsMap: Map<Any?, Any?>,
    loader: ImageLoader,
    onOpen: (Any?) -> Unit,
    onReply: () -> Unit,
    onCopy: (Any?) -> Unit,
    onEdit: (Any?) -> Unit,
    onDelete: () -> Unit,
    onForward: () -> Unit,
    textColor: Long,
    onVote: (Any?, Any?) -> Unit,
    onSelect: (Any?) -> Unit,
    onLongPress: (Any?) -> Unit,
    isRead: Boolean,
) {
    val bubble = Color(textColor.toULong())
    val content = ChatMessageContent(
        message, isMine, loader, onOpen,
        if (isMine) Color.White else MaterialTheme.colorScheme.onSurface,
        onVote, onCopy, onEdit,
        isPending = message.id < 0,
        isRead = isRead,
    )
    Column(
        Modifier.background(bubble, RoundedCornerShape(12.dp))
            .combinedClickable(onClick = {}, onLongClick = MessageAction(onLongPress, message, 1)),
    ) { content() }
}
