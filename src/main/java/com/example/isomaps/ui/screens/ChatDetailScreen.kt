package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.Conversation
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.activeConversationId
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.ChatViewModelPollActions
import com.example.isomaps.viewmodel.startDetailPolling
import com.isomaps.R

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
    var text by remember { mutableStateOf("") }
    var replyTo by remember { mutableStateOf<ChatMessage?>(null) }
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
                            chatViewModel.sendMessage(conversation.id, text.trim(), replyTo?.id)
                            text = ""; replyTo = null
                        }) { sendFaIcon() }
                    }
                }
            }
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            pinned.firstOrNull()?.let { p ->
                Text("📌 " + (p.body ?: ""), Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.secondaryContainer).padding(8.dp), maxLines = 1)
            }
            Box(Modifier.weight(1f).fillMaxWidth()) {
                if (loading && messages.isEmpty()) CircularProgressIndicator(Modifier.align(Alignment.Center))
                val shown = messages.asReversed()
                LazyColumn(Modifier.fillMaxSize(), state = listState, reverseLayout = true, contentPadding = androidx.compose.foundation.layout.PaddingValues(8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    items(shown.size, key = { shown[it].id }) { i ->
                        ChatBubble(shown[i], mine = shown[i].is_mine || (currentUserId != null && shown[i].user_id == currentUserId), showSender = conversation.isGroup) { replyTo = shown[i] }
                    }
                }
            }
        }
    }
}

@Composable
private fun ChatBubble(m: ChatMessage, mine: Boolean, showSender: Boolean, onReply: () -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start) {
        Column(
            Modifier.widthIn(max = 300.dp)
                .background(if (mine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp))
                .padding(10.dp)
        ) {
            if (showSender && !mine) m.sender_name?.let { Text(it, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary) }
            m.reply_to?.let { Text("↪ …", style = MaterialTheme.typography.labelSmall, color = Color.Gray) }
            m.poll?.let { pollTitleText() }
            if (!m.body.isNullOrEmpty()) Text(m.body)
            if (m.attachments.isNotEmpty()) Text("📎 ${m.attachments.size}", style = MaterialTheme.typography.labelSmall)
            Row {
                Text(m.created_at_short ?: m.created_at?.takeLast(8)?.take(5).orEmpty(), style = MaterialTheme.typography.labelSmall, color = Color.Gray)
                if (m.edited_at != null) Text(" ✎", style = MaterialTheme.typography.labelSmall, color = Color.Gray)
                Text("  " + stringResource(R.string.chat_reply), Modifier.padding(start = 8.dp).clickable(onClick = onReply), style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.primary)
            }
        }
    }
}
