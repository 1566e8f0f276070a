package com.example.isomaps.ui.screens

import com.example.isomaps.model.CarpoolPendingRequest
import com.example.isomaps.network.ApiService

/**
 * Accept/decline a carpool request, then call onRefresh whatever the outcome.
 */
internal suspend fun acceptCarpoolRequest(
    service: ApiService,
    outingId: Int,
    request: CarpoolPendingRequest,
    onRefresh: () -> Unit
) {
    try {
        service.getOutingApi().acceptCarpoolRequest(outingId, request.id)
    } catch (e: Exception) {
        // Errors are ignored; the refresh below runs either way.
    }
    // Outside the try, so onRefresh runs whether the call succeeds or throws.
    onRefresh()
}

/**
 * Mirrors acceptCarpoolRequest: failures are swallowed and onRefresh still runs afterwards.
 */
internal suspend fun declineCarpoolRequest(
    service: ApiService,
    outingId: Int,
    request: CarpoolPendingRequest,
    onRefresh: () -> Unit
) {
    try {
        service.getOutingApi().declineCarpoolRequest(outingId, request.id)
    } catch (e: Exception) {
        // Same fall-through as accept.
    }
    onRefresh()
}
