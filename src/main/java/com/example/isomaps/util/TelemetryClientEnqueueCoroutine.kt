package com.example.isomaps.util

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that buffers one telemetry event (TelemetryClient.enqueue), for callers that
 * launch it as a block. The continuation argument of the compiled form is not used.
 */
class TelemetryClientEnqueueCoroutine(
    private val name: String,
    private val properties: Map<String, String>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        TelemetryClient.enqueue(name, properties)
    }
}
