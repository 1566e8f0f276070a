/*
 * Wraps a single refreshStatus call for one activity behind a run method that the caller launches.
 * It holds the same activity id, API, settings states, restore flag, phase, poll job and scope
 * that the ready-event collector passes, so a manual refresh and an event-driven one receive
 * identical inputs.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.FlyoverVideoApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Rafraîchissement unique du statut de l'export vidéo de l'activité. */
internal class FlyoverVideoStatusRefresher(
    private val activityId: Int,
    private val api: FlyoverVideoApi,
    private val seconds: MutableState<Int>,
    private val musicKey: MutableState<String?>,
    private val showTitle: MutableState<Boolean>,
    private val showStats: MutableState<Boolean>,
    private val trimEnds: MutableState<Boolean>,
    private val format: MutableState<String>,
    private val excludedMedia: MutableState<Set<String>>,
    private val configRestored: MutableState<Boolean>,
    private val phase: MutableState<ComposerPhase>,
    private val pollJob: MutableState<Job?>,
    private val scope: CoroutineScope,
) {
  /**
   * Each call performs exactly one refresh and returns when refreshStatus does. Repeating it is
   * left to the caller.
   */
  suspend fun run() {
    // Arguments follow refreshStatus's parameter order. Several neighbouring parameters have the
    // type MutableState<Boolean>, so a swap would still compile.
    refreshStatus(
        activityId,
        api,
        seconds,
        musicKey,
        showTitle,
        showStats,
        trimEnds,
        format,
        excludedMedia,
        configRestored,
        phase,
        pollJob,
        scope,
    )
  }
}
