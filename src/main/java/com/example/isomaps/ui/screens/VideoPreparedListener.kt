/*
 * Starts the given VideoView playing once its MediaPlayer reports preparation complete.
 */
package com.example.isomaps.ui.screens

import android.media.MediaPlayer
import android.widget.VideoView

internal class VideoPreparedListener(private val view: VideoView) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        view.start()
    }
}
