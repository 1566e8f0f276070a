/*
 * Click handler that clears any earlier chat error and then sends a chat message in a coroutine on
 * the given scope, so the click itself returns at once.
 */
package com.example.isomaps.ui.screens

import kotlinx.coroutines.launch

class ActivityDetailScreenLambda101(
    val first: kotlin.Int,
    val second: kotlin.Int,
    val context: android.content.Context,
    val errorMessage: androidx.compose.runtime.MutableState<String?>,
    val isSending: androidx.compose.runtime.MutableState<Boolean>,
    val messages: androidx.compose.runtime.MutableState<Array<com.example.isomaps.model.ChatMessage>>,
    val apiService: com.example.isomaps.network.ApiService,
    val scope: kotlinx.coroutines.CoroutineScope
    
) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        // Cleared before launching so a stale error does not stay on screen while the new send
        // runs.
        errorMessage.value = null
        scope.launch {
            chatViewModelSendMessage(apiService, first, second, context, isSending, messages)
        }
    }
}
