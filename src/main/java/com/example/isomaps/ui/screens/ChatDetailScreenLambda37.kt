/*
 * Builds the chat detail top bar in one of three modes, checked in order. Selection mode shows
 * when expanded is true, a search bar when searchOpen is true, and otherwise the normal bar with
 * the conversation name. The bar shares mutable state with the rest of the screen: titleState
 * holds the selected set, menuState opens the delete confirmation, and searchQuery and matchCount
 * drive the search bar. Closing search also resets the view model's results, which keeps the
 * screen and the model in step.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Poll
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.isomaps.R

import com.example.isomaps.model.Conversation
import com.example.isomaps.viewmodel.ChatViewModel

/**
 * The bar reads these on each composition and its handlers write back to them. The poll and
 * share-position buttons appear only when their callbacks are non-null, and the settings button
 * appears only for groups.
 */
class ChatDetailScreenLambda37(
    private val model: ChatViewModel,
    private val expanded: MutableState<Boolean>,
    private val titleState: MutableState<Any?>,
    private val menuState: MutableState<Any?>,
    private val searchOpen: MutableState<Boolean>,
    private val searchQuery: MutableState<String>,
    private val matchCount: State<Number>,
    private val conversation: Conversation,
    private val onNavigationClick: () -> Unit,
    private val onAction: () -> Unit,
    private val onMoreAction: () -> Unit,
    // The new-poll action of the bar (CreatePollDialog); none when null.
    private val onCreatePoll: (() -> Unit)? = null,
    // The share-my-position action of the bar (its duration dialog); none when null.
    private val onShareLive: (() -> Unit)? = null,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // Selection mode takes precedence: if expanded and searchOpen are both true, only the
        // selection bar shows, and searchOpen stays set for when selection ends.
        when {
            // The title shows 0 when titleState is not a collection, but the delete button's
            // enabled check casts it to Set and throws otherwise, so titleState must hold a Set in
            // this mode. The cross both leaves the mode and empties the selection.
            expanded.value -> TopAppBar(
                // Selection mode: the count of selected messages, a cross that leaves it, and the
                // delete of the selection (SelectionScreenLambda8 kind 3).
                title = { Text("${(titleState.value as? Collection<*>)?.size ?: 0}") },
                navigationIcon = {
                    IconButton(onClick = { expanded.value = false; titleState.value = emptySet<Int>() }) { Icon(Icons.Default.Close, null) }
                },
                actions = {
                    // Enabled while something is selected; it opens the delete's confirmation (menuState true).
                    IconButton(onClick = remember(menuState) { AuthScreenLambda20(28, menuState).let { f -> { f(); Unit } } }, enabled = !(titleState.value as Set<*>).isEmpty()) {
                        // The delete click handler is remembered per menuState, so recomposition
                        // reuses one lambda until that state object changes.
                        Icon(Icons.Default.Delete, stringResource(R.string.chat_delete))
                    }
                },
            )
            // Search mode replaces the normal bar with SearchTopBar.
            searchOpen.value -> {
                val query = searchQuery.value
                // matchCount may hold any Number; toInt drops the fraction, so 3.7 shows as 3.
                val count = matchCount.value.toInt()
                // This is remembered without keys, so the handler keeps the searchQuery state it
                // first received for as long as it stays in the composition.
                val onQueryChange = remember {
                    AuthScreenLambda21(27, searchQuery as MutableState<Any?>)
                }
                // This is keyed only on model; the searchOpen and searchQuery it writes are those
                // captured when it was first remembered for that model.
                val searchOnClose = remember(model) {
                    {
                        // Closing the search clears the query and its results.
                        searchOpen.value = false
                        // The bar closes first, then the query, the model's result list and its
                        // total are reset. Reopening search therefore starts empty with 0 matches.
                        searchQuery.value = ""
                        model._searchResults.value = emptyList()
                        model._searchTotal.value = 0
                    }
                }
                // Gets the current query and count, plus the remembered change and close handlers.
                SearchTopBar(
                    query,
                    count,
                    onQueryChange,
                    searchOnClose,
                )
            }
            else -> TopAppBar(
                title = {
                    Text(
                        text = conversation.name,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onNavigationClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back)) }
                },
                // Search, a new poll, sharing my position, the conversation's shared media (onAction) and, in a group, its settings.
                actions = {
                    IconButton(onClick = { searchOpen.value = true }) { Icon(Icons.Default.Search, stringResource(R.string.chat_search)) }
                    onCreatePoll?.let { IconButton(onClick = it) { Icon(Icons.Default.Poll, "New poll") } }
                    onShareLive?.let { IconButton(onClick = it) { Icon(Icons.Default.MyLocation, stringResource(R.string.share_position)) } }
                    IconButton(onClick = onAction) { Icon(Icons.Default.Info, stringResource(R.string.chat_info)) }
                    if (conversation.isGroup) IconButton(onClick = onMoreAction) { Icon(Icons.Default.Settings, stringResource(R.string.chat_members)) }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                ),
            )
        }
    }
}
