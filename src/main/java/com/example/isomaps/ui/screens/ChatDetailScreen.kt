package com.example.isomaps.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import com.example.isomaps.model.ChatAttachment
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.ChatPoll
import com.example.isomaps.model.VotePollRequest
import com.example.isomaps.model.Conversation
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.activeConversationId
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.ChatViewModelPollActions
import com.example.isomaps.viewmodel.deleteMessageAndRefresh
import com.example.isomaps.viewmodel.editMessageTask
import com.example.isomaps.viewmodel.pinMessage
import com.example.isomaps.viewmodel.startDetailPolling
import com.example.isomaps.viewmodel.toggleReactionTask
import com.example.isomaps.viewmodel.unpinMessageAndRefresh
import com.isomaps.R
import kotlinx.coroutines.launch

/**
 * One conversation (route chatDetail/{convId}): messages (newest at the bottom), the pinned
 * banner, reply, the input bar; polls the server while shown (ChatViewModel.startDetailPolling).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatDetailScreen(
    conversation: Conversation,
    chatViewModel: ChatViewModel,
    chatApi: ApiService,
    currentUserId: Int?,
    onBack: () -> Unit,
    onOpenInfo: () -> Unit,
    onOpenGroupSettings: () -> Unit,
) {
    val messages by chatViewModel.messages.collectAsState()
    val loading by chatViewModel.isLoadingMessages.collectAsState()
    val sending by chatViewModel.isSending.collectAsState()
    val pinned by chatViewModel.pinnedMessages.collectAsState()
    val blocked by chatViewModel.messagingBlocked.collectAsState()
    val pendingIds by chatViewModel.pendingMessageIds.collectAsState()
    var text by remember { mutableStateOf("") }
    var replyTo by remember { mutableStateOf<ChatMessage?>(null) }
    var menuFor by remember { mutableStateOf<ChatMessage?>(null) }
    var pinnedVisible by remember { mutableStateOf(true) }
    var editing by remember { mutableStateOf<ChatMessage?>(null) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val listState = rememberLazyListState()
    LaunchedEffect(conversation.id) {
        chatViewModel.openConversation(conversation.id)
        chatViewModel.fetchPinnedMessages(conversation.id)
        ChatViewModelPollActions(chatViewModel, conversation.id).fetchMembers()
        chatViewModel.startDetailPolling(conversation.id)
    }
    DisposableEffect(conversation.id) {
        activeConversationId = conversation.id
        onDispose { activeConversationId = null }
    }
    LaunchedEffect(messages.size) { if (messages.isNotEmpty()) listState.scrollToItem(0) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(conversation.name.ifBlank { stringResource(R.string.chat_title) }) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
                actions = {
                    IconButton(onClick = onOpenInfo) { Icon(Icons.Default.Info, null) }
                    if (conversation.isGroup) IconButton(onClick = onOpenGroupSettings) { Icon(Icons.Default.Settings, null) }
                },
            )
        },
        bottomBar = {
            Column(Modifier.imePadding()) {
                replyTo?.let { r ->
                    Row(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("↪ " + (r.body ?: "").take(80), Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
                        IconButton(onClick = { replyTo = null }) { closeIconSmall() }
                    }
                }
                if (blocked) {
                    Text(stringResource(R.string.chat_messagingBlocked), Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error)
                } else {
                    Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(text, { text = it }, Modifier.weight(1f), placeholder = typeMessagePlaceholder, maxLines = 5)
                        IconButton(enabled = text.isNotBlank() && !sending, onClick = {
                            val e = editing
                            if (e != null) scope.launch { chatViewModel.editMessageTask(conversation.id, e.id, text.trim()) }
                            else chatViewModel.sendMessage(conversation.id, text.trim(), replyTo?.id)
                            text = ""; replyTo = null; editing = null
                        }) { sendFaIcon() }
                    }
                }
            }
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            if (pinnedVisible) PinnedMessageBanner(pinned, onClick = { p ->
                val idx = messages.asReversed().indexOfFirst { it.id == (p as ChatMessage).id }
                if (idx >= 0) scope.launch { listState.animateScrollToItem(idx) }
            }, onDismiss = { pinnedVisible = false })
            Box(Modifier.weight(1f).fillMaxWidth()) {
                if (loading && messages.isEmpty()) CircularProgressIndicator(Modifier.align(Alignment.Center))
                val shown = messages.asReversed()
                LazyColumn(Modifier.fillMaxSize(), state = listState, reverseLayout = true, contentPadding = androidx.compose.foundation.layout.PaddingValues(8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    items(shown.size, key = { shown[it].id }) { i ->
                        ChatBubble(shown[i], mine = shown[i].is_mine || (currentUserId != null && shown[i].user_id == currentUserId), showSender = conversation.isGroup,
                            pending = shown[i].id in pendingIds, vm = chatViewModel, onLongPress = { menuFor = shown[i] }) { replyTo = shown[i] }
                    }
                }
            }
        }
    }
    menuFor?.let { m ->
        MessageContextMenu(
            message = m,
            canCopy = !m.body.isNullOrBlank(),
            onReact = { scope.launch { chatViewModel.toggleReactionTask(conversation.id, m.id, "\uD83D\uDC4D") } },
            onReply = { replyTo = m },
            onForward = { text = m.body.orEmpty() },
            onCopy = { (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("message", m.body.orEmpty())) },
            onEdit = { editing = m },
            onPin = { scope.launch { chatViewModel.pinMessage(conversation.id, m.id) { err -> Toast.makeText(context, err, Toast.LENGTH_SHORT).show() } } },
            onUnpin = { scope.launch { chatViewModel.unpinMessageAndRefresh(conversation.id, m.id) } },
            onDelete = { scope.launch { chatViewModel.deleteMessageAndRefresh(conversation.id, m.id) } },
            onMore = {},
            onDismiss = { menuFor = null },
        )
    }
    // Editing a message opens the full-screen editor (ChatDetailScreenKtExternalSyntheticLambda60):
    // its Save sends the edited text, back leaves the message as it was.
    editing?.let { e ->
        val editedText = remember(e.id) { mutableStateOf(e.body.orEmpty()) }
        val focusRequester = remember { FocusRequester() }
        Dialog(onDismissRequest = { editing = null }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            ChatDetailScreenKtExternalSyntheticLambda60(
                onDismiss = { editing = null },
                onChange = { edited -> scope.launch { chatViewModel.editMessageTask(conversation.id, e.id, edited.trim()) }; editing = null },
                title = editedText.value,
                enabled = editedText.value.isNotBlank() && editedText.value != e.body,
                accent = MaterialTheme.colorScheme.primary.value.toLong(),
                focusRequester = focusRequester,
                text = e.body.orEmpty(),
                textState = editedText,
            )()
            LaunchedEffect(e.id) { runCatching { focusRequester.requestFocus() } }
        }
    }
}

/**
 * One message: its bubble (ChatMessageContent: reply, attachments, poll, linked text, link
 * preview, time and read marks) aligned to my side or theirs, and a reply action.
 */
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
private fun ChatBubble(m: ChatMessage, mine: Boolean, showSender: Boolean, pending: Boolean, vm: ChatViewModel, onLongPress: () -> Unit, onReply: () -> Unit) {
    val context = LocalContext.current
    val loader = remember { ImageLoader(context) }
    val scope = rememberCoroutineScope()
    val content = ChatMessageContent(
        m, mine, loader,
        onAttachmentClick = { a ->
            (a as? ChatAttachment)?.url?.let { url -> runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } }
        },
        textColor = if (mine) Color.White else MaterialTheme.colorScheme.onSurface,
        onPollVote = { poll, option ->
            val p = poll as ChatPoll
            val id = option as Int
            scope.launch {
                val votes = if (p.allow_multiple) (if (id in p.my_votes) p.my_votes - id else p.my_votes + id) else listOf(id)
                runCatching { vm.api.chatApi.votePoll(p.id, VotePollRequest(votes)).data }.onSuccess { vm.updatePollInMessages(it) }
            }
        },
        onPollOption = { poll -> scope.launch { ChatViewModelPollActions(vm, (poll as ChatPoll).id).closePoll() } },
        onPollRetract = { poll -> scope.launch { ChatViewModelPollActions(vm, (poll as ChatPoll).id).deletePoll() } },
        isPending = pending,
        isRead = false,
    )
    Row(Modifier.fillMaxWidth(), horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start) {
        Column(Modifier.widthIn(max = 300.dp), horizontalAlignment = if (mine) Alignment.End else Alignment.Start) {
            if (showSender && !mine) m.sender_name?.let { Text(it, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary) }
            Box(Modifier.background(if (mine) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp))
                .combinedClickable(onClick = {}, onLongClick = onLongPress)) { content() }
            Text(stringResource(R.string.chat_reply), Modifier.clickable(onClick = onReply).padding(2.dp), style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.primary)
        }
    }
}
