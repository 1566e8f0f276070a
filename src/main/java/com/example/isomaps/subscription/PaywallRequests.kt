package com.example.isomaps.subscription

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Requests to show the paywall from anywhere in the app; the main navigation collects [events]
 * and opens the paywall sheet with the request's feature and source.
 */
object PaywallRequests {
    /** [feature] is the premium feature that was refused (null for a plain offer). */
    data class Request(val feature: String?, val source: String)

    private val _events = MutableSharedFlow<Request>(extraBufferCapacity = 8)
    val events: SharedFlow<Request> = _events.asSharedFlow()

    /** Asks for the paywall; returns false when the request could not be queued. */
    fun request(feature: String?, source: String): Boolean = _events.tryEmit(Request(feature, source))
}
