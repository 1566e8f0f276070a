/*
 * Returns a click callback that sets busy to true and then launches WindParticlesRechargerJob in
 * the given scope. The job gets the service, outing id, callbacks, the three states, busy and the
 * fixed argument 4.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.manager.WindParticlesRechargerJob
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.launch

fun PlanOutingRecharge(
    scope: kotlinx.coroutines.CoroutineScope,
    busy: androidx.compose.runtime.MutableState<Boolean>,
    service: ApiService,
    outingId: Int,
    onDone: () -> Unit,
    onDismiss: () -> Unit,
    formState: androidx.compose.runtime.MutableState<*>,
    resultState: androidx.compose.runtime.MutableState<*>,
    errorState: androidx.compose.runtime.MutableState<*>
): () -> Unit {
    return {
        // Busy is set before the launch, so it is already true when the job starts running.
        busy.value = true
        scope.launch(block = WindParticlesRechargerJob(service, outingId, onDone, onDismiss, formState, resultState, errorState, busy, 4))
    }
}
