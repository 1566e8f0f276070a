package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.OrienteeringPhase
import kotlinx.coroutines.CoroutineScope

/**
 * Tells the shell where the orienteering race of its screen stands, so the recording panel of the
 * shell knows a race runs: [busy] while the event loads, [eventName] the event shown, [started]
 * from the brief to the punch card, [finished] once the summary shows, [error] the last failure
 * ("" when none). The screen calls it on every phase change with the event name and the error.
 */
class SharesSheetCallback(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val eventName: MutableState<String>,
    private val service: ApiService,
    private val started: MutableState<Boolean>,
    private val finished: MutableState<Boolean>,
    private val error: MutableState<String>,
) : (OrienteeringPhase, String?, String?) -> Unit {
    override fun invoke(phase: OrienteeringPhase, name: String?, message: String?) {
        busy.value = phase == OrienteeringPhase.LOADING
        if (name != null) eventName.value = name
        started.value = phase == OrienteeringPhase.RACING || phase == OrienteeringPhase.PUNCH_CARD
        finished.value = phase == OrienteeringPhase.FINISH_SUMMARY || phase == OrienteeringPhase.RECAP
        error.value = if (phase == OrienteeringPhase.ERROR) message.orEmpty() else ""
    }
}
