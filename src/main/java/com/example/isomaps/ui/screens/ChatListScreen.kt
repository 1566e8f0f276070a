/*
 * Shows the conversation list and defines shared composable lambdas that the chat screens pass
 * into icon, label and placeholder slots. ChatListScreen collects the conversations and loading
 * flags from ChatViewModel and starts loading and list polling once. It filters the list by the
 * archive tab and a case-insensitive name search, then draws one ConversationRow per match. Local
 * remembered state holds the search text, the active tab, the row whose menu is open, the
 * conversation awaiting delete confirmation, and the new-chat menu. Archive, unarchive and delete
 * run in coroutines on the screen's scope through ChatViewModelPollActions.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.background
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import com.example.isomaps.model.Conversation
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.ChatViewModelPollActions
import com.example.isomaps.viewmodel.startListPolling
import kotlinx.coroutines.launch
import com.isomaps.R



// ── Contenus composables sans capture, partagés par les écrans de chat ──────

internal val chatTitleText: @Composable () -> Unit = {
    Text(stringResource(R.string.chat_title))
}

/**
 * Each top-level val holds a single lambda instance, so every screen that passes it as slot
 * content hands over the same reference on every recomposition.
 */
internal val closeIconSmall: @Composable () -> Unit = {
    Icon(Icons.Default.Close, null, Modifier.size(18.dp))
}

/**
 * Same glyph string and tint as searchFaIconSmall. Only the size differs: 18 dp here, 16 dp there.
 */
internal val searchFaIcon: @Composable () -> Unit = {
    FaIcon("\uf002", style = FaStyle.Solid, size = 18.dp, tint = MaterialTheme.colorScheme.onSurface)
}

/**
 * removeFaIcon uses the same glyph string, but at 14 dp with the error tint instead of 20 dp and
 * onSurfaceVariant.
 */
internal val clearFaIcon: @Composable () -> Unit = {
    FaIcon("\uf00d", style = FaStyle.Solid, size = 20.dp, tint = MaterialTheme.colorScheme.onSurfaceVariant)
}

internal val sendFaIcon: @Composable () -> Unit = {
    FaIcon("\uf062", style = FaStyle.Solid, size = 20.dp, tint = MaterialTheme.colorScheme.primary)
}

internal val attachFaIcon: @Composable () -> Unit = {
    FaIcon("\uf0c6", style = FaStyle.Solid, size = 20.dp, tint = MaterialTheme.colorScheme.onSurfaceVariant)
}

/**
 * The placeholder uses onSurfaceVariant at 55 % alpha and 14 sp, so it reads fainter than typed
 * text.
 */
internal val typeMessagePlaceholder: @Composable () -> Unit = {
    Text(
        stringResource(R.string.chat_typeMessage),
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.55f),
        fontSize = 14.sp,
    )
}

internal val micFaIcon: @Composable () -> Unit = {
    FaIcon("\uf130", style = FaStyle.Solid, size = 20.dp, tint = MaterialTheme.colorScheme.primary)
}

/** Stops a voice recording; red like the recording waveform. */
internal val stopRecordingIcon: @Composable () -> Unit = {
    FaIcon("\uf04d", style = FaStyle.Solid, size = 20.dp, tint = Color.Red.copy(alpha = 0.85f))
}

/**
 * This label, pollQuestionLabel, pollClosedBadge, shareLocationText, deleteForAllText and
 * scrollToBottomIcon use literal French text instead of a string resource lookup.
 */
internal val pollTitleText: @Composable () -> Unit = {
    Text("Sondage", fontWeight = FontWeight.Bold)
}

internal val pollDeleteMessageText: @Composable () -> Unit = {
    Text(stringResource(R.string.chat_poll_delete_message))
}

internal val pollQuestionLabel: @Composable () -> Unit = {
    Text("Question")
}

/**
 * Draws the same thing as closeIconSmall: a Close icon at 18 dp with a null content description.
 */
internal val pollCloseIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, null, Modifier.size(18.dp))
}

internal val infoFaIcon: @Composable () -> Unit = {
    FaIcon("\uf05a", style = FaStyle.Solid, size = 18.dp, tint = MaterialTheme.colorScheme.onSurface)
}

internal val pollClosedBadge: @Composable () -> Unit = {
    Text(
        "Sondage clôturé",
        Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = Color.Red,
        style = MaterialTheme.typography.labelSmall,
    )
}

/**
 * At 16 dp with a fixed gray tint, this icon ignores the theme colour scheme.
 */
internal val closeIconGray: @Composable () -> Unit = {
    Icon(Icons.Default.Close, null, Modifier.size(16.dp), tint = Color.Gray)
}

/**
 * Unlike the Close icons, this one has a content description for accessibility services.
 */
internal val scrollToBottomIcon: @Composable () -> Unit = {
    Icon(Icons.Default.KeyboardArrowDown, "Retour au dernier message")
}

internal val deleteForAllText: @Composable () -> Unit = {
    Text("Les messages seront supprimés pour tous les participants.")
}

/**
 * Draws nothing. It and emptyContentAlt fill slots that need a lambda but should stay blank.
 */
internal val emptyContent: @Composable () -> Unit = {}

internal val shareLocationText: @Composable () -> Unit = {
    Text("Partager ma position")
}

internal val searchPlaceholder: @Composable () -> Unit = {
    Text(stringResource(R.string.chat_search))
}

/**
 * Its content description comes from btn_close, unlike closeIconSmall, which passes null.
 */
internal val closeSearchIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, stringResource(R.string.btn_close))
}

internal val emptyContentAlt: @Composable () -> Unit = {}

internal val editFaIcon: @Composable () -> Unit = {
    FaIcon("\uf304", style = FaStyle.Solid, size = 18.dp, tint = MaterialTheme.colorScheme.onSurface)
}

internal val leaveGroupConfirmText: @Composable () -> Unit = {
    Text(stringResource(R.string.chat_leaveGroupConfirm))
}

internal val removeFaIcon: @Composable () -> Unit = {
    FaIcon("\uf00d", style = FaStyle.Solid, size = 14.dp, tint = MaterialTheme.colorScheme.error)
}

internal val renameGroupText: @Composable () -> Unit = {
    Text(stringResource(R.string.chat_renameGroup))
}

internal val leaveGroupText: @Composable () -> Unit = {
    Text(stringResource(R.string.chat_leaveGroup))
}

/**
 * The AutoMirrored arrow flips direction in right-to-left layouts.
 */
internal val backIcon: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        stringResource(R.string.btn_back),
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

internal val addUserFaIcon: @Composable () -> Unit = {
    FaIcon("\uf234", style = FaStyle.Solid, size = 16.dp, tint = MaterialTheme.colorScheme.onSurface)
}

internal val searchFaIconSmall: @Composable () -> Unit = {
    FaIcon("\uf002", style = FaStyle.Solid, size = 16.dp, tint = MaterialTheme.colorScheme.onSurface)
}

/**
 * Conversations list (route chat): search, active / archived filter, unread badges; long press
 * opens archive / delete. The list is polled while shown (startListPolling).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatListScreen(
    chatViewModel: ChatViewModel,
    chatApi: ApiService,
    currentUserId: Int?,
    onChatSelected: (Int) -> Unit,
    onNewChat: (Boolean) -> Unit,
    onNavigateToProfile: () -> Unit,
    onNavigateToNotes: () -> Unit,
) {
    // collectAsState recomposes the screen on every new list the view model emits, including those
    // from polling.
    val conversations by chatViewModel.conversations.collectAsState()
    val loading by chatViewModel.isLoadingConversations.collectAsState()
    // This state is remembered only while ChatListScreen stays in composition. Leaving the screen
    // resets the search, tab and open menus.
    var query by remember { mutableStateOf("") }
    var showSearch by remember { mutableStateOf(false) }
    var showArchived by remember { mutableStateOf(false) }
    // Holds one value, so at most one row menu can be open at a time.
    var menuFor by remember { mutableStateOf<Conversation?>(null) }
    var confirmDelete by remember { mutableStateOf<Conversation?>(null) }
    var newMenu by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The Unit key makes this run once per entry into composition, not on each recomposition. The
    // initial load is requested before polling starts.
    LaunchedEffect(Unit) { chatViewModel.loadConversations(); chatViewModel.startListPolling() }
    // Recomputed on every recomposition. For example, with the active tab and query "ma", an
    // unarchived "Marie" stays and an archived "Marc" is dropped. A blank or all-space query keeps
    // every conversation in the tab.
    val shown = conversations.filter { it.isArchived == showArchived && (query.isBlank() || it.name.contains(query, ignoreCase = true)) }
    // In the top bar, turning search off also empties query, so a hidden field never keeps
    // filtering the list.
    Scaffold(
        topBar = {
            TopAppBar(
                title = chatTitleText,
                navigationIcon = { IconButton(onClick = onNavigateToProfile, content = backIcon) },
                actions = {
                    IconButton(onClick = { showSearch = !showSearch; if (!showSearch) query = "" }, content = searchFaIcon)
                    IconButton(onClick = onNavigateToNotes, content = infoFaIcon)
                },
            )
        },
        floatingActionButton = {
            Box {
                // The button only opens newMenu. The DropdownMenu in the same Box anchors to it.
                FloatingActionButton(onClick = { newMenu = true }) { ChatListScreenLambda(0)() }
                DropdownMenu(newMenu, { newMenu = false }) {
                    // Both items close the menu before navigating. The first passes false to
                    // onNewChat and the second passes true.
                    DropdownMenuItem(text = { MeteoScreenLambda1(15)() }, onClick = { newMenu = false; onNewChat(false) })
                    DropdownMenuItem(text = { MeteoScreenLambda1(16)() }, onClick = { newMenu = false; onNewChat(true) })
                }
            }
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // Shown only while showSearch is true. The trailing button clears query but leaves the
            // field open.
            if (showSearch) OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth().padding(horizontal = 12.dp), placeholder = searchPlaceholder,
                trailingIcon = { IconButton(onClick = { query = "" }, content = clearFaIcon) }, singleLine = true)
            // The two chips work as a single choice over showArchived. Selecting one deselects the
            // other, and the first reuses the chat_title string.
            Row(Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(!showArchived, { showArchived = false }, label = { Text(stringResource(R.string.chat_title)) })
                FilterChip(showArchived, { showArchived = true }, label = { Text("Archives") })
            }
            // weight(1f) gives the list all the height left below the search field and chips.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // The spinner appears only when nothing is loaded yet. Once conversations exist, a
                // reload in progress shows no spinner.
                if (loading && conversations.isEmpty()) CircularProgressIndicator(Modifier.align(Alignment.Center))
                LazyColumn(Modifier.fillMaxSize()) {
                    // Also appears when conversations exist but the tab or query filters them all
                    // out.
                    if (shown.isEmpty() && !loading) item { ChatListScreenLambda(0)(this) }
                    // Keying by id keeps each row's identity when a poll reorders the list.
                    // LazyColumn rejects a key used twice, so ids must be unique within shown.
                    items(shown.size, key = { shown[it].id }) { i ->
                        val c = shown[i]
                        // The Box anchors each row's DropdownMenu to that row.
                        Box {
                            ConversationRow(c, onClick = { onChatSelected(c.id) }, onLongClick = { menuFor = c })
                            // Matching by id rather than by object keeps the menu open when a poll
                            // swaps in a new Conversation instance with the same id.
                            DropdownMenu(menuFor?.id == c.id, { menuFor = null }) {
                                // The label and action depend on c.isArchived at the time of the
                                // click. The coroutine runs on rememberCoroutineScope, which is
                                // cancelled when the screen leaves composition.
                                DropdownMenuItem(text = { Text(if (c.isArchived) "Désarchiver" else "Archiver") }, onClick = {
                                    menuFor = null
                                    scope.launch { ChatViewModelPollActions(chatViewModel, c.id).let { if (c.isArchived) it.unarchive() else it.archive() } }
                                })
                                // Delete does not act yet. It hands c to confirmDelete, which
                                // opens the confirmation dialog.
                                DropdownMenuItem(text = { Text(stringResource(R.string.chat_delete)) }, onClick = { menuFor = null; confirmDelete = c })
                            }
                        }
                    }
                }
            }
        }
    }
    // Shown while confirmDelete is non-null. Confirming clears it before launching the delete with
    // the captured id. Dismissing only clears it.
    confirmDelete?.let { c ->
        AlertDialog(
            onDismissRequest = { confirmDelete = null },
            text = { Text(stringResource(R.string.chat_delete_confirm)) },
            confirmButton = { TextButton(onClick = { confirmDelete = null; scope.launch { ChatViewModelPollActions(chatViewModel, c.id).deleteConversation() } }) { ChatListScreenLambda(2)(this) } },
            dismissButton = { TextButton(onClick = { confirmDelete = null }) { ChatListScreenLambda(1)(this) } },
        )
    }
}

/**
 * combinedClickable requires the ExperimentalFoundationApi opt-in. The row shows an avatar, the
 * name with a preview line, and the time with an unread badge.
 */
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
fun ConversationRow(c: Conversation, onClick: () -> Unit, onLongClick: () -> Unit) {
    // combinedClickable comes before padding, so the padded area also responds to taps and long
    // presses.
    Row(
        Modifier.fillMaxWidth().combinedClickable(onClick = onClick, onLongClick = onLongClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(Modifier.size(44.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer), contentAlignment = Alignment.Center) {
            // avatar_initial is used when it is non-null. Otherwise the first character of the
            // name is uppercased, and an empty name gives an empty circle.
            Text(c.avatar_initial ?: c.name.take(1).uppercase(), color = MaterialTheme.colorScheme.onPrimaryContainer)
        }
        Column(Modifier.weight(1f)) {
            // The name turns bold only when unread_count is above zero, and is cut to one
            // ellipsized line.
            Text(c.name, fontWeight = if (c.unread_count > 0) FontWeight.Bold else FontWeight.Normal, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The preview line is omitted entirely when last_message is null, so the name sits
            // alone.
            c.last_message?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis) }
        }
        Column(horizontalAlignment = Alignment.End) {
            // For a string shaped like YYYY-MM-DDThh:mm:ss, take(16) keeps the text up to the
            // minutes and takeLast(5) leaves "hh:mm". A string shorter than 16 characters gives
            // its last five characters.
            c.last_message_at?.let { Text(it.take(16).takeLast(5), style = MaterialTheme.typography.labelSmall) }
            // The badge prints the raw count, so 120 unread shows as "120".
            if (c.unread_count > 0) Badge { Text(c.unread_count.toString()) }
        }
    }
}
