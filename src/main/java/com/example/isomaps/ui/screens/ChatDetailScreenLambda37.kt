package com.example.isomaps.ui.screens

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.example.isomaps.model.Conversation
import com.example.isomaps.viewmodel.ChatViewModel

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
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // Order matters: expanded wins even when searchOpen is also true. The default bar shows
        // only when both are false.
        when {
            expanded.value -> TopAppBar(
                title = { AuthScreenLambda10(13, titleState)() },
                navigationIcon = { GoalsScreenLambda18(expanded, titleState, 5)() },
                actions = { SelectionScreenLambda8(menuState, titleState, 3)() },
            )
            searchOpen.value -> {
                val query = searchQuery.value
                // toInt truncates any fractional count, so 2.7 becomes 2.
                val count = matchCount.value.toInt()
                // Remembered with no key, so the callback keeps the searchQuery it first captured.
                // A different state object passed later is ignored.
                val onQueryChange = remember {
                    AuthScreenLambda21(27, searchQuery)
                }
                // Rebuilt only when model changes. searchOpen and searchQuery are not keys.
                val searchOnClose = remember(model) {
                    MapScreenLambda86(model, searchOpen, searchQuery, 4)
                }
                SearchTopBar(
                    query,
                    count,
                    onQueryChange,
                    searchOnClose,
                )
            }
            else -> TopAppBar(
                title = { FAQScreenLambda7(conversation, 8)() },
                navigationIcon = { FAQScreenLambda2(10, onNavigationClick)() },
                actions = { FAQScreenLambda1(conversation, onAction, onMoreAction, searchOpen)() },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                ),
            )
        }
    }
}
