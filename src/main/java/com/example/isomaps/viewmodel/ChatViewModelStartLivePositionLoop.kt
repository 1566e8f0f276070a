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
