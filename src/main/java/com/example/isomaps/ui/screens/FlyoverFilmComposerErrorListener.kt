/*
 * Handles MediaPlayer preview errors: logs a message carrying the what and extra codes to both
 * Sentry's logcat adapter and AppLog, then reports the error as handled.
 */
package com.example.isomaps.ui.screens

import android.media.MediaPlayer
import com.example.isomaps.util.AppLog
import io.sentry.android.core.SentryLogcatAdapter

/** Erreur de pré-écoute : journalisée, puis marquée comme traitée. */
class FlyoverFilmComposerErrorListener(
    private val action: Int,
) : MediaPlayer.OnErrorListener {
    override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        // Action 0 logs under the FLYOVER_FILM tag, any other value under FLYOVER_VIDEO. Returning
        // true keeps MediaPlayer from calling its completion listener.
        when (action) {
            0 -> {
                val message = "Pré-écoute en échec — what=${what} extra=${extra}"
                SentryLogcatAdapter.e("FLYOVER_FILM", message, null)
                AppLog.push("E", "FLYOVER_FILM", message, null)
                return true
            }
            else -> {
                val message = "Pré-écoute en échec — what=${what} extra=${extra}"
                SentryLogcatAdapter.e("FLYOVER_VIDEO", message, null)
                AppLog.push("E", "FLYOVER_VIDEO", message, null)
                return true
            }
        }
    }
}
