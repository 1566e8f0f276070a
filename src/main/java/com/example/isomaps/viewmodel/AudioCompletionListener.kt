/*
 * Resets the view model's audio state when playback finishes: it rewinds the player, clears
 * playing and progress, and stops the tick loop.
 */
package com.example.isomaps.viewmodel

import android.media.MediaPlayer
import kotlinx.coroutines.flow.update

internal class AudioCompletionListener(
    player: MediaPlayer?,
    private val model: ChatViewModel
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) = with(model) {
        try {
            mp.seekTo(0)
        } catch (_: Throwable) {
        }
        _audio.update { it.copy(isPlaying = false, progress = 0f) }
        stopAudioTick()
    }
}
