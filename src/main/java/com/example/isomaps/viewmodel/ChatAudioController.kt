/*
 * Exposes the voice-message player's state and its play and speed controls.
 */
package com.example.isomaps.viewmodel

import kotlinx.coroutines.flow.StateFlow

interface ChatAudioController {
    val audio: StateFlow<ChatAudioState>

    fun playPause(url: String)

    fun cycleSpeed()
}
