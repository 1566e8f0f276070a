package com.example.isomaps.ui.screens

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

/** Effet du sheet de composition de film : fournit le résultat onDispose avec les trois états capturés. */
class FlyoverFilmComposerDisposeLambda(
    private val previewingKey: MutableState<String?>,
    private val previewPlayer: MutableState<android.media.MediaPlayer?>,
    private val isPlaying: MutableState<Boolean>,
    private val action: Int,
) : (DisposableEffectScope) -> Any? {
    /**
     * Returns the onDispose result for the three captured states. Action 0 passes 0 and any other
     * action passes 1, so nonzero values are all treated alike.
     */
    override fun invoke(disposableEffectScope: DisposableEffectScope): Any? {
        return when (action) {
            0 -> FlyoverFilmComposerSheetOnDispose(previewingKey, previewPlayer, isPlaying, 0)
            else -> FlyoverFilmComposerSheetOnDispose(previewingKey, previewPlayer, isPlaying, 1)
        }
    }
}
