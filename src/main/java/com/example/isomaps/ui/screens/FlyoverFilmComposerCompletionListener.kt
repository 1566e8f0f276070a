/*
 * Ends a preview clip: once playback completes and the clip's key is still the one being
 * previewed, the player is released and both shared preview states are cleared.
 */
package com.example.isomaps.ui.screens

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState

/** Libère le lecteur à la fin de l'extrait et efface la pré-écoute en cours. */
class FlyoverFilmComposerCompletionListener(
    private val key: String,
    private val previewingKey: MutableState<String?>,
    private val previewPlayer: MutableState<MediaPlayer?>,
    private val action: Int,
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        when (action) {
            // A later preview under another key leaves the states untouched; release errors are
            // swallowed so the states still reset.
            0 -> if (previewingKey.value == key) {
                try {
                    mediaPlayer.release()
                } catch (_: Exception) {
                }
                previewPlayer.value = null
                previewingKey.value = null
            }
            else -> if (previewingKey.value == key) {
                try {
                    mediaPlayer.release()
                } catch (_: Exception) {
                }
                previewPlayer.value = null
                previewingKey.value = null
            }
        }
    }
}
