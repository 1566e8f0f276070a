package com.example.isomaps.ui.screens

import android.media.MediaPlayer

/** Démarre la lecture dès que la source est préparée. */
class FlyoverFilmComposerPreparedListener(
    private val action: Int,
) : MediaPlayer.OnPreparedListener {
    /**
     * start() waits for this callback because the source is prepared asynchronously. Both actions
     * behave the same.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        when (action) {
            0 -> mediaPlayer.start()
            else -> mediaPlayer.start()
        }
    }
}
