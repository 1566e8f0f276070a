/*
 * Polls one conversation's messages in an endless loop, merging each response into the message
 * list and replacing the read receipts. The wait starts at 5 s, doubles on HTTP 429 up to 60 s,
 * resets after a success, and is 30 s while offline. Nothing inside breaks the loop, so it stops
 * only when the calling coroutine is cancelled.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.util.AppLog
import com.example.isomaps.util.NetworkUtils
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.delay
import retrofit2.HttpException

/**
 * Aktivní konverzace: nejnovější zprávy každých 5s.
 * Backoff při 429: 5s → 10s → 20s → max 60s, reset na 5s po úspěchu.
 */
suspend fun ChatViewModel.startDetailPolling(convId: Int) {
    AppLog.push("D", "ChatPoll", "Started polling for conv=$convId", null)
    var delayMs = 5_000L
    while (true) {
        val waitMs = if (NetworkUtils.isConnected.value) delayMs else 30_000L
        delay(waitMs)
        // Connectivity is checked again because it can drop during the wait.
        if (!NetworkUtils.isConnected.value) {
            AppLog.push("D", "ChatPoll", "Skip: no network", null)
            continue
        }
        try {
            val resp = api.chatApi.getMessages(convId)
            val before = _messages.value.size
            mergeMessages(resp.data)
            val after = _messages.value.size
            // Only growth of the list is logged.
            if (after > before) {
                AppLog.push("D", "ChatPoll", "New messages: $before → $after", null)
            }
            _readReceipts.value = resp.read_receipts
            delayMs = 5_000L
        } catch (e: HttpException) {
            if (e.code() == 429) {
                // For example, 5000 → 10000 → 20000 → 40000 → 60000, then stays at 60000.
                delayMs = (delayMs * 2).coerceAtMost(60_000L)
                AppLog.push("D", "ChatPoll", "Rate limited, backing off to ${delayMs}ms", null)
            } else {
                val msg = "Poll error: ${e.code()}"
                SentryLogcatAdapter.e("ChatPoll", msg, null)
                AppLog.push("E", "ChatPoll", msg, null)
            }
        } catch (e: Throwable) {
            val msg = "Poll error: ${e.message}"
            SentryLogcatAdapter.e("ChatPoll", msg, null)
            AppLog.push("E", "ChatPoll", msg, null)
        }
    }
}
