package com.example.isomaps.viewmodel

import kotlinx.coroutines.delay

/**
 * Odesílá živou pozici každých 20s po dobu durationSeconds.
 */
suspend fun ChatViewModel.startLivePositionLoop(durationSeconds: Int) {
    // With durationSeconds of zero or less, nothing is sent.
    val endTime = System.currentTimeMillis() + durationSeconds * 1000L
    // Sends at t≈0, 20 and 40s for 60s.
    while (System.currentTimeMillis() < endTime) {
        sendLivePositionOnce()
        delay(20_000L)
    }
}

/**
 * Ends my live share before its time: the position loop that startLiveShare began stops and the
 * server ends the share (ChatApi.liveStop, 2.0/live/stop). [onResult] gets false with the
 * error's text when the server can't be told.
 */
internal suspend fun ChatViewModel.stopLiveShare(onResult: (Boolean, String?) -> Unit) {
    liveShareJob?.cancel()
    liveShareJob = null
    try {
        val res = api.chatApi.liveStop()
        onResult(res.isSuccessful, if (res.isSuccessful) null else "HTTP ${res.code()}")
    } catch (e: Throwable) {
        com.example.isomaps.util.AppLog.push("E", "ChatVM", "Live stop failed", e)
        onResult(false, e.message)
    }
}
