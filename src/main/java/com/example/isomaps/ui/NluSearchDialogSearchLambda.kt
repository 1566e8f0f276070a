package com.example.isomaps.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A tap on one of a conversation's search results (SharesSheetLambda classId 1): the search closes
 * (its query and results cleared, as the search bar's close does) and the message list scrolls to
 * the message found. The list shows the messages newest first, so its index is counted from the end.
 */
class NluSearchDialogSearchLambda(
    private val model: ChatViewModel,
    private val scope: CoroutineScope,
    private val searchOpen: MutableState<*>,
    private val query: MutableState<*>,
    private val messages: MutableState<*>,
    private val listState: LazyListState,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?) {
        val found = result as ChatMessage
        (searchOpen as MutableState<Boolean>).value = false
        (query as MutableState<String>).value = ""
        model._searchResults.value = emptyList()
        model._searchTotal.value = 0
        val index = (messages.value as List<ChatMessage>).asReversed().indexOfFirst { it.id == found.id }
        if (index >= 0) scope.launch { listState.scrollToItem(index) }
    }
}
