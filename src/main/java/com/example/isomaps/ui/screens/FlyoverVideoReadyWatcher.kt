/*
 * Connects one activity's export state to the app-wide ready-render stream. run collects
 * AppEvents.flyoverVideoReady with a FlyoverVideoReadyCollector built from the same activity id,
 * API, settings states, phase, poll job and scope that this class holds. The filtering and
 * refreshing happen in that collector; this class only supplies its inputs and the collecting
 * coroutine.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.FlyoverVideoApi
import com.example.isomaps.util.AppEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Signal SSE « render prêt » : écoute les événements de vidéo prête et rafraîchit le statut de
 * l'activité à chaque événement qui la concerne.
 */
internal class FlyoverVideoReadyWatcher(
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
   * run suspends while collection lasts. It returns only if the flow completes or throws.
   * Cancelling the calling coroutine is what stops the listening.
   */
  suspend fun run() {
    // A new collector is built on each run call. Arguments follow its constructor order, and
    // showTitle, showStats and trimEnds all have the type MutableState<Boolean>, so swapping any
    // two of them would still compile.
    AppEvents.flyoverVideoReady.collect(
        FlyoverVideoReadyCollector(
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
    )
  }
}
