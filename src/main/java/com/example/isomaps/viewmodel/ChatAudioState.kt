package com.example.isomaps.viewmodel

/**
 * Playback state of the chat's voice-message player. Only the message whose [url] matches shows it;
 * [speed] is kept when another message starts.
 */
data class ChatAudioState(
    val url: String? = null,
    val isLoading: Boolean = false,
    val isPlaying: Boolean = false,
    val positionMs: Int = 0,
    val durationMs: Int = 0,
    val progress: Float = 0f,
    val speed: Float = 1.0f,
)
