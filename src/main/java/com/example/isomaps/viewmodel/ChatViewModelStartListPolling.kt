package com.example.isomaps.viewmodel

import com.example.isomaps.util.AppLog
import com.example.isomaps.util.NetworkUtils
import kotlinx.coroutines.delay
import retrofit2.HttpException

/**
 * Seznam konverzací: každých 5s.
 * Backoff při 429: 5s → 10s → 20s → max 60s, reset na 5s po úspěchu.
 */
suspend fun ChatViewModel.startListPolling() {
    var delayMs = 5_000L
    while (true) {
        val waitMs = if (NetworkUtils.isConnected.value) delayMs else 30_000L
        delay(waitMs)
        if (NetworkUtils.isConnected.value) {
            try {
                val resp = api.chatApi.getConversations()
                _conversations.value = resp.data
                // The heartbeat is sent only after the conversation list was stored. If it fails,
                // the list is already updated but the delay is not reset.
                api.chatApi.heartbeat()
                delayMs = 5_000L
            } catch (e: HttpException) {
                // Non-429 HTTP errors are ignored and keep the current delay.
                if (e.code() == 429) {
                    delayMs = (delayMs * 2).coerceAtMost(60_000L)
                    AppLog.push("D", "ChatPoll", "Rate limited, backing off to ${delayMs}ms", null)
                }
            } catch (e: Throwable) {
                // Ostatní chyby: zkusí se znovu po další pauze
            }
        }
    }
}
