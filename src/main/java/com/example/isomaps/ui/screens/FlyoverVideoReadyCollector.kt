/*
 * Filters the app-wide "render ready" events down to the ones for this activity and reacts to each
 * kept event with one status refresh. The collector holds the activity id, API, export settings,
 * restore flag, phase, poll job and scope, and hands all of them unchanged to refreshStatus. The
 * screen state it passes is shared with the other export classes.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.FlyoverVideoApi
import com.example.isomaps.util.FlyoverVideoReadyEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector SSE « render prêt » : ignore les événements d'une autre activité, puis rafraîchit
 * le statut.
 */
internal class FlyoverVideoReadyCollector(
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
) : FlowCollector<FlyoverVideoReadyEvent> {
  override suspend fun emit(value: FlyoverVideoReadyEvent) {
    // A null activityId acts as a wildcard. With activityId 7, events for 7 or with no id reach
    // the refresh, while an event for 9 returns without doing anything.
    if (value.activityId != null && value.activityId != activityId) return
    // emit suspends until refreshStatus returns, so the flow delivers the next event to this
    // collector only after this refresh has finished.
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
