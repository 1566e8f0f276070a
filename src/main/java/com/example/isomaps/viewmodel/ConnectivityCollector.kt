/*
 * Receives each connectivity value from the flow, stores it in the shared boolean holder, then
 * asks the dashboard model to refresh its discovery state.
 */
package com.example.isomaps.viewmodel

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/** Collecteur du [kotlinx.coroutines.flow.Flow] de connectivité (DashboardViewModelBlock5, cas 0). */
internal class ConnectivityCollector(
    private val ref: Ref.BooleanRef,
    private val model: DashboardViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        ref.element = value
        model.refreshDiscoveryState()
    }
}
