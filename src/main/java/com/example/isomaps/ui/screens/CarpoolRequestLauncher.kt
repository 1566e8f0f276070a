/*
 * Binds one pending carpool request to an accept or decline action as a no-argument callback. Each
 * call launches the chosen function in the given scope and passes onDone through to it.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.CarpoolPendingRequest
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CarpoolRequestLauncher(
    private val scope: CoroutineScope,
    private val apiService: ApiService,
    private val outingId: Int,
    private val request: CarpoolPendingRequest,
    private val onDone: () -> Unit,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // kind 0 accepts the request; every other value declines it.
        when (kind) {
            0 -> scope.launch { acceptCarpoolRequest(apiService, outingId, request, onDone) }
            else -> scope.launch { declineCarpoolRequest(apiService, outingId, request, onDone) }
        }
    }
}
