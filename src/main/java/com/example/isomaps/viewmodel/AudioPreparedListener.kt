/*
 * Starts playback once an asynchronously prepared player is ready, but only if its url still
 * matches the selected track in _audio; otherwise that player is released. On start it applies the
 * live speed, records playing state and duration, then launches a loop on the view model scope
 * that polls position and duration every AUDIO_TICK_MS to keep progress current.
 */
package com.example.isomaps.viewmodel

import android.media.MediaPlayer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class AudioPreparedListener(
    private val model: ChatViewModel,
    private val url: String,
    player: MediaPlayer
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) = with(model) {
        val s = _audio.value
        // A player prepared for a track that is no longer selected is discarded.
        if (s.url != url) {
            try {
                mp.release()
            } catch (_: Throwable) {
            }
        } else {
            try {
                mp.start()
            } catch (_: Throwable) {
            }
            model.applySpeedLive(mp)
            _audio.update {
                it.copy(
                    isPlaying = true,
                    positionMs = 0,
                    durationMs = try {
                        mp.duration
                    } catch (_: Throwable) {
                        0
                    }
                )
            }
            // Runs before the new job is assigned to audioTickJob, so the earlier loop is stopped
            // rather than left running after its reference is overwritten.
            stopAudioTick()
            audioTickJob = viewModelScope.launch {
                // The loop has no exit condition of its own; it ends only when its job is
                // cancelled, with delay as the suspension point.
                while (true) {
                    val p = try {
                        mp.currentPosition
                    } catch (_: IllegalStateException) {
                        0
                    }
                    val d = try {
                        mp.duration
                    } catch (_: IllegalStateException) {
                        // A failed duration read falls back to 1, which keeps the division below
                        // defined.
                        1
                    }
                    _audio.update {
                        it.copy(
                            positionMs = p,
                            progress = if (d > 0) p.toFloat() / d else 0f,
                            durationMs = d
                        )
                    }
                    delay(AUDIO_TICK_MS)
                }
            }
        }
    }
}
