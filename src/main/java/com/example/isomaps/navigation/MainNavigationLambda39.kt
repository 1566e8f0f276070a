/*
 * Runs one of two tracking actions chosen by kind: 0 discards the recoverable session, and any
 * other value restarts the sensor sync job in the model's viewModelScope.
 */
package com.example.isomaps.navigation

import androidx.lifecycle.viewModelScope
import com.example.isomaps.viewmodel.TrackingViewModel
import com.example.isomaps.viewmodel.TrackingViewModelLambda1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainNavigationLambda39(val model: TrackingViewModel, val kind: Int) : Function0<Unit> {
    override fun invoke() {
        when (this.kind) {
            0 -> {
                this.model.discardRecoverableSession()
                return Unit
            }
            else -> {
                // Restart the sensor sync job, cancelling a running one first.
                this.model.sensorSyncJob?.cancel(null)
                val scope: CoroutineScope = this.model.viewModelScope
                // Storing the new job lets the next restart cancel it; kind 1 behaves like any
                // other nonzero value.
                this.model.sensorSyncJob = scope.launch(block = TrackingViewModelLambda1(this.model, null, 2))
                return Unit
            }
        }
    }
}
