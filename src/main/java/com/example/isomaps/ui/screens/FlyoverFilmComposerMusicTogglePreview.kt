/*
 * Click handler for a music track that toggles its preview through the film sheet function (action
 * 0) or the video sheet function (other values), passing the track's key and preview URL.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.FlyoverMusicTrackDto

/** Items de la liste de musiques (global + vidéo) : pré‑écoute de l'extrait. */
class FlyoverFilmComposerMusicTogglePreview(
    private val dto: FlyoverMusicTrackDto,
    private val previewingKey: MutableState<String?>,
    private val previewPlayer: MutableState<android.media.MediaPlayer?>,
    private val action: Int,
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> flyoverFilmComposerSheetTogglePreview(previewingKey, previewPlayer, dto.key, dto.preview_url, false)
            else -> flyoverVideoComposerSheetTogglePreview(previewingKey, previewPlayer, dto.key, dto.preview_url, false)
        }
    }
}
