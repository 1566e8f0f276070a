/*
 * Holds a chat view model, a conversation id and a text for a `launch` call and passes them to one
 * of two suspend methods.
 */
package com.example.isomaps.viewmodel

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Coroutine bodies of ChatViewModelRenameGroup.kt: 0 renameGroup, 1 searchGroupMessages. */
class ChatViewModelRenameGroup1(
    private val model: ChatViewModel,
    private val convId: Int,
    private val text: String,
    continuation: Continuation<*>?,
    private val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any classId other than 0 runs the search.
        when (classId) {
            0 -> model.renameGroup(convId, text)
            else -> model.searchGroupMessages(convId, text)
        }
    }
}
