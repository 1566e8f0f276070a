/*
 * On a player error, marks audio stopped at position zero and stops the tick loop.
 */
package com.example.isomaps.viewmodel

import android.media.MediaPlayer
import kotlinx.coroutines.flow.update

internal class AudioErrorListener(
    private val model: ChatViewModel
) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean = with(model) {
        _audio.update { it.copy(isPlaying = false, positionMs = 0) }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        stopAudioTick(); true
    }
}
