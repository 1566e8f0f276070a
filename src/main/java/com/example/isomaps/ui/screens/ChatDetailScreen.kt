package com.example.isomaps.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.SystemClock
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewModelScope
import coil.ImageLoader
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.Conversation
import com.example.isomaps.model.ReadReceipt
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.NluSearchDialogSearchLambda
import com.example.isomaps.ui.components.ImageLightbox
import com.example.isomaps.ui.components.LocalChatAudio
import com.example.isomaps.util.VoiceRecorder
import com.example.isomaps.viewmodel.AUDIO_TICK_MS
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.ChatViewModelPinMessage1
import com.example.isomaps.viewmodel.ChatViewModelPollActions
import com.example.isomaps.viewmodel.collectChatMessageDeleted
import com.example.isomaps.viewmodel.collectChatMessageReceived
import com.example.isomaps.viewmodel.collectChatPinUpdated
import com.example.isomaps.viewmodel.collectChatPollUpdated
import com.example.isomaps.viewmodel.deleteMessageAndRefresh
import com.example.isomaps.viewmodel.searchGroupMessages
import com.example.isomaps.viewmodel.stopLiveShare
import com.example.isomaps.viewmodel.toggleReactionTask
import com.example.isomaps.viewmodel.unpinMessageAndRefresh
import com.isomaps.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * One conversation (route chatDetail/{convId}): the top bar (ChatDetailScreenLambda37: title,
 * search, new poll, live position, selection), the message list
 * (ChatDetailScreenKtExternalSyntheticLambda86) under the pinned banner, the reply strip and the
 * message bar (MessageInputBarContent: text, attachment, voice), and the message menu, editor,
 * forward, poll, live position and image dialogs; polls the server while shown.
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
    val model = chatViewModel
    // The list reads the messages through a state of its own, kept in step with the view model.
    val messages = remember { mutableStateOf(model.messages.value) }
    LaunchedEffect(model) { model.messages.collect { messages.value = it } }
    val loading by model.isLoadingMessages.collectAsState()
    val sending by model.isSending.collectAsState()
    val pinned = model.pinnedMessages.collectAsState()
    val blocked by model.messagingBlocked.collectAsState()
    val receipts by model.readReceipts.collectAsState()
    val memberNames = model._memberNames.collectAsState()
    val isRecording by model.isRecordingVoice.collectAsState()
    val voiceLevels by model.voiceLevels.collectAsState()
    val voiceSeconds by model.voiceSeconds.collectAsState()
    val searchTotal = model.searchTotal.collectAsState()
    val searchResults by model.searchResults.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val imageLoader = remember(context) { ImageLoader.Builder(context).okHttpClient(chatApi.getImageHttpClient()).build() }
    val text = remember { mutableStateOf("") }
    val replyTo = remember { mutableStateOf<Any?>(null) }
    val menuMessage = remember { mutableStateOf<Any?>(null) }
    val editing = remember { mutableStateOf<Any?>(null) }
    val forwarding = remember { mutableStateOf<Any?>(null) }
    val profileUser = remember { mutableStateOf<Any?>(null) }
    val deleteTarget = remember { mutableStateOf<Any?>(null) }
    val reportTarget = remember { mutableStateOf<Any?>(null) }
    val previewUrl = remember { mutableStateOf<Any?>(null) }
    val selectionMode = remember { mutableStateOf(false) }
    val selectedIds = remember { mutableStateOf<Set<*>>(emptySet<Int>()) }
    val selectionAction = remember { mutableStateOf<Any?>(null) }
    val searchOpen = remember { mutableStateOf(false) }
    val creatingPoll = remember { mutableStateOf(false) }
    val sharingLive = remember { mutableStateOf(false) }
    val searchQuery = remember { mutableStateOf("") }
    val groupFlag = remember(conversation.isGroup) { mutableStateOf(conversation.isGroup) }
    val searchHits = remember(searchResults) { derivedStateOf { searchResults.map { it.id }.toSet() } }
    // Opens the conversation (its messages, pinned messages, the detail polling that
    // ChatDetailScreenLambda33 stops on leaving) and fetches its members' names.
    LaunchedEffect(conversation.id) {
        ConversationOpenAction(model, conversation)
        ChatViewModelPollActions(model, conversation.id).fetchMembers()
    }
    DisposableEffect(conversation.id) { ChatDetailScreenLambda33(conversation, model)(this) as DisposableEffectResult }
    // While the conversation is shown, its pushes (new message, deleted, pinned, a poll's votes) refresh it.
    LaunchedEffect(conversation.id) {
        launch { model.collectChatMessageReceived(conversation) }
        launch { model.collectChatMessageDeleted(conversation) }
        launch { model.collectChatPinUpdated(conversation) }
        launch { model.collectChatPollUpdated(conversation) }
    }
    // Scrolls to the newest message when messages come in.
    val previousCount = remember { mutableStateOf(0) }
    LaunchedEffect(messages.value.size) { scrollToLatestMessage(messages.value.size, previousCount, listState) }
    // The messages shown are read: each time new ones come in, the conversation is refreshed and
    // marked read (ConversationRefreshAction), which the other side sees in its read receipts.
    LaunchedEffect(messages.value.size) { if (messages.value.isNotEmpty()) ConversationRefreshAction(model, conversation) }
    // The search asks the server as the query changes.
    LaunchedEffect(searchQuery.value) { if (searchQuery.value.isNotBlank()) model.searchGroupMessages(conversation.id, searchQuery.value) }
    // The other side's last read time marks my messages up to it as read.
    val lastReadId = receipts.filterIsInstance<ReadReceipt>().filter { it.user_id != currentUserId }.mapNotNull { it.last_read_at }.maxOrNull()
        ?.let { t -> messages.value.filter { it.id > 0 && (it.created_at ?: "") <= t }.maxOfOrNull { it.id } }
    val accent = MaterialTheme.colorScheme.primary.value.toLong()
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), AttachmentPickerCallback(context, model, conversation, 1))
    Scaffold(
        topBar = {
            ChatDetailScreenLambda37(
                model, selectionMode, selectedIds as MutableState<Any?>, selectionAction, searchOpen, searchQuery, searchTotal,
                conversation, onBack, onOpenInfo, onOpenGroupSettings, { creatingPoll.value = true },
                { sharingLive.value = true },
            )()
        },
        bottomBar = {
            // The bar under the messages: a conversation where messaging is blocked says so;
            // otherwise the message answered (if any) above the message bar.
            Column(Modifier.navigationBarsPadding()) {
                if (blocked) {
                    Text(
                        stringResource(R.string.chat_messagingBlocked), Modifier.fillMaxWidth().padding(16.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                } else {
                    (replyTo.value as? ChatMessage)?.let { r -> ReplyPreviewStrip(r) { replyTo.value = null } }
                    MessageInputBarContent(
                        text.value, sending, isRecording, voiceLevels, voiceSeconds,
                        { text.value = it },
                        ChatDetailScreenKtExternalSyntheticLambda64(model, conversation, text, replyTo, 0),
                        { pickFile.launch("*/*") },
                        { startVoiceRecording(context, model) },
                        ChatDetailScreenKtExternalSyntheticLambda68(model, conversation, 0),
                        { cancelVoiceRecording(model) },
                    )()
                }
            }
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            if (loading && messages.value.isEmpty()) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            } else {
                CompositionLocalProvider(LocalChatAudio provides model) {
                    ChatDetailScreenKtExternalSyntheticLambda86(
                        conversation, lastReadId, listState, imageLoader, model, accent,
                        messages, model.pendingMessageIds.collectAsState().let { p -> derivedStateOf { p.value.toList() } },
                        memberNames, groupFlag, menuMessage, replyTo, profileUser, deleteTarget, reportTarget, previewUrl,
                        searchHits, selectionMode, selectedIds,
                    )()
                }
                PinnedMessageBanner(pinned.value, onClick = { p ->
                    val idx = messages.value.asReversed().indexOfFirst { it.id == (p as ChatMessage).id }
                    if (idx >= 0) scope.launch { listState.animateScrollToItem(idx) }
                }, onDismiss = { p -> scope.launch { model.unpinMessageAndRefresh(conversation.id, (p as ChatMessage).id) } },
                    modifier = Modifier.align(Alignment.TopCenter))
                // Back to the newest message, once the list is scrolled up past the third item.
                val showScrollToBottom by remember { derivedStateOf { ChatDetailScreenKtExternalSyntheticLambda89(listState, 0)() as Boolean } }
                AnimatedVisibility(
                    showScrollToBottom,
                    Modifier.align(Alignment.BottomEnd).padding(16.dp),
                    enter = fadeIn() + scaleIn(spring(stiffness = 400f)),
                    exit = fadeOut() + scaleOut(spring(stiffness = 400f)),
                ) {
                    SmallFloatingActionButton(onClick = { scope.launch { listState.animateScrollToItem(0) } }) {
                        Icon(Icons.Default.KeyboardArrowDown, null)
                    }
                }
            }
            // The search's results (SharesSheetKtExternalSyntheticLambda1, the lowered SharesSheetLambda
            // classId 1): they slide in while the search is open and has found messages; a tap on one
            // closes the search and scrolls to it (NluSearchDialogSearchLambda).
            AnimatedVisibility(searchOpen.value && searchResults.isNotEmpty(), enter = slideInVertically(), exit = slideOutVertically()) {
                val onResult = remember(model, messages, scope, listState) {
                    NluSearchDialogSearchLambda(model, scope, searchOpen, searchQuery, messages, listState)
                }
                SearchResultsList(searchResults, imageLoader, onResult)
            }
            (previewUrl.value as? String)?.let { url -> ImageLightbox(url, imageLoader) { previewUrl.value = null } }
        }
    }
    (menuMessage.value as? ChatMessage)?.let { m ->
        // The menu's own open flag: pinning closes it before the request (ChatDetailScreenKtExternalSyntheticLambda52 kind 0).
        val menuOpen = remember(m) { mutableStateOf(true) }
        if (menuOpen.value) ChatDetailMessageMenu(
            message = m,
            canCopy = !m.body.isNullOrBlank(),
            onReact = { scope.launch { model.toggleReactionTask(conversation.id, m.id, "\uD83D\uDC4D") } },
            // Reply, forward and edit take the message as their target and close the menu (ChatDetailScreenLambda2).
            onReply = ChatDetailScreenLambda2(m, replyTo as MutableState<ChatMessage?>, menuMessage, 0),
            onForward = ChatDetailScreenLambda2(m, forwarding as MutableState<ChatMessage?>, menuMessage, 1),
            onCopy = { (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("message", m.body.orEmpty())) },
            onEdit = ChatDetailScreenLambda2(m, editing as MutableState<ChatMessage?>, menuMessage, 2),
            onPin = ChatDetailScreenKtExternalSyntheticLambda52(model, conversation, m.id, menuOpen, context, 0),
            onUnpin = { scope.launch { model.unpinMessageAndRefresh(conversation.id, m.id) } },
            onDelete = { scope.launch { model.deleteMessageAndRefresh(conversation.id, m.id) } },
            // More: selection mode, starting with this message.
            onMore = { selectionMode.value = true; selectedIds.value = setOf(m.id) },
            onDismiss = { menuMessage.value = null },
        )()
    }
    // A new poll: the dialog hands its question and options to ChatDetailScreenLambda31.
    if (creatingPoll.value) CreatePollDialog(onDismiss = { creatingPoll.value = false }, onCreate = ChatDetailScreenLambda31(model, conversation, creatingPoll))
    // Sharing my position: for 15 min, 30 min or 1 h (ChatViewModelPinMessage1 kind 2, startLiveShare:
    // the link is sent in the conversation and the position every 20 s); a refusal (a share
    // already running) is shown.
    // While my share runs, the dialog also offers to stop it (stopLiveShare: the loop ends and the
    // server ends the share).
    if (sharingLive.value) {
        val onResult = remember(context) { ChatToastCallback(context, 0) }
        val running = model.liveShareJob?.isActive == true
        AlertDialog(
            onDismissRequest = { sharingLive.value = false },
            confirmButton = { TextButton(onClick = { sharingLive.value = false }) { Text(stringResource(R.string.cancel)) } },
            title = shareLocationText,
            text = {
                Column {
                    listOf(900 to "15 min", 1800 to "30 min", 3600 to "1h").forEach { (seconds, label) ->
                        Text(label, Modifier.fillMaxWidth().clickable {
                            sharingLive.value = false
                            model.viewModelScope.launch(block = ChatViewModelPinMessage1(model, seconds, conversation.id, onResult, null, 2))
                        }.padding(12.dp))
                    }
                    if (running) Text(stringResource(R.string.stopTracking_confirm), Modifier.fillMaxWidth().clickable {
                        sharingLive.value = false
                        model.viewModelScope.launch { model.stopLiveShare(onResult) }
                    }.padding(12.dp), color = MaterialTheme.colorScheme.error)
                }
            },
        )
    }
    // Selection mode: the top bar's delete (AuthScreenLambda20 kind 28) asks first; confirmed, each
    // selected message of mine is removed for everyone.
    if (selectionAction.value == true) {
        AlertDialog(
            onDismissRequest = { selectionAction.value = false },
            text = deleteForAllText,
            confirmButton = {
                TextButton(onClick = {
                    val ids = selectedIds.value.filterIsInstance<Int>()
                    selectionAction.value = false
                    scope.launch {
                        ids.forEach { model.deleteMessageAndRefresh(conversation.id, it) }
                        selectedIds.value = emptySet<Int>(); selectionMode.value = false
                    }
                }) { Text(stringResource(R.string.chat_delete), color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = { TextButton(onClick = { selectionAction.value = false }) { Text(stringResource(R.string.cancel)) } },
        )
    }
    // Forward: the conversations to send the message to (ChatMessageActionLambda kind 2).
    (forwarding.value as? ChatMessage)?.let { m ->
        val conversations by model.conversations.collectAsState()
        AlertDialog(
            onDismissRequest = { forwarding.value = null },
            confirmButton = { TextButton(onClick = { forwarding.value = null }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.chat_forward)) },
            text = {
                Column {
                    conversations.filter { it.id != conversation.id }.forEach { c ->
                        Text(c.name, Modifier.fillMaxWidth().clickable { ChatMessageActionLambda(model, conversation, m, forwarding, 2)(c.id) }.padding(12.dp))
                    }
                }
            },
        )
    }
    // Editing a message opens the full-screen editor (ChatDetailScreenKtExternalSyntheticLambda60):
    // its Save sends the edited text (ChatMessageActionLambda kind 0), back leaves it as it was.
    (editing.value as? ChatMessage)?.let { e ->
        val editedText = remember(e.id) { mutableStateOf(e.body.orEmpty()) }
        val focusRequester = remember { FocusRequester() }
        Dialog(onDismissRequest = { editing.value = null }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            ChatDetailScreenKtExternalSyntheticLambda60(
                onDismiss = { editing.value = null },
                onChange = { edited -> ChatMessageActionLambda(model, conversation, e, editing, 0)(edited.trim()) },
                title = editedText.value,
                enabled = editedText.value.isNotBlank() && editedText.value != e.body,
                accent = accent,
                focusRequester = focusRequester,
                text = e.body.orEmpty(),
                textState = editedText,
            )()
            LaunchedEffect(e.id) { runCatching { focusRequester.requestFocus() } }
        }
    }
}

/**
 * Starts a voice message: the app's VoiceRecorder records while the bar shows its level and
 * seconds; ChatDetailScreenKtExternalSyntheticLambda68 kind 0 stops it and sends the file.
 */
private fun startVoiceRecording(context: Context, model: ChatViewModel) {
    if (model._isRecordingVoice.value) return
    val recorder = VoiceRecorder(context)
    if (!recorder.start()) return
    model.voiceRecorder = recorder
    model._voiceSeconds.value = 0
    model._isRecordingVoice.value = true
    model.voiceJob = model.viewModelScope.launch {
        val started = SystemClock.elapsedRealtime()
        while (isActive) {
            delay(AUDIO_TICK_MS)
            // MediaRecorder amplitude is 0..32767; the bars shift left and take the new level.
            val level = (recorder.maxAmplitude() / 32767f).coerceIn(0.05f, 1f)
            model._voiceLevels.value = model._voiceLevels.value.drop(1) + level
            model._voiceSeconds.value = ((SystemClock.elapsedRealtime() - started) / 1000).toInt()
        }
    }
}

/** Stops a voice message without sending it. */
private fun cancelVoiceRecording(model: ChatViewModel) {
    model.voiceJob?.cancel()
    model.voiceJob = null
    model.voiceRecorder?.cancel()
    model.voiceRecorder = null
    model._isRecordingVoice.value = false
    model._voiceLevels.value = List(24) { 0.05f }
    model._voiceSeconds.value = 0
}
