package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.example.isomaps.network.FlyoverMusicTrackDto
import com.example.isomaps.network.FlyoverVideoApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Sélection d'une piste musicale : met à jour la configuration de l'export puis lance l'aperçu
 * de la piste choisie.
 */
internal class FlyoverMusicTrackSelector(
    private val dto: FlyoverMusicTrackDto,
    private val musicKey: MutableState<String?>,
    private val scope: CoroutineScope,
    private val pollJob: MutableState<Job?>,
    private val phase: MutableState<ComposerPhase>,
    private val api: FlyoverVideoApi,
    private val activityId: Int,
    private val seconds: MutableState<Int>,
    private val showTitle: MutableState<Boolean>,
    private val showStats: MutableState<Boolean>,
    private val trimEnds: MutableState<Boolean>,
    private val format: MutableState<String>,
    private val excludedMedia: MutableState<Set<String>>,
    private val configRestored: MutableState<Boolean>,
    private val previewingKey: MutableState<String?>,
    private val previewPlayer: MutableState<ExoPlayer?>,
) : () -> Unit {
  /**
   * As a () -> Unit, this can be passed directly as a click handler. musicKey is set before
   * resetIfConfigChanged so the check sees the newly chosen track.
   */
  override fun invoke() {
    musicKey.value = dto.key
    // Changer de musique modifie la configuration : l'export en cours ou déjà servi est
    // réinitialisé si nécessaire.
    resetIfConfigChanged(activityId, pollJob, phase, seconds, musicKey, showTitle, showStats, trimEnds, format, excludedMedia, configRestored, api, scope)
    // The preview is keyed by dto.key, the same value just stored in musicKey. It starts after any
    // reset of the export state.
    togglePreview(previewingKey, previewPlayer, dto.key, dto.preview_url, true)
  }
}
