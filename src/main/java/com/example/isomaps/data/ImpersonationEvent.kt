package com.example.isomaps.data

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Process-wide one-shot signals for impersonation. */
object ImpersonationEvent {
    /**
     * With no replay, a signal sent while nothing collects is lost. One extra buffer slot lets
     * emissions to slow collectors not suspend.
     */
    val _readOnlyBlocked = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /** A call was blocked in read-only mode. */
    val readOnlyBlocked: SharedFlow<Unit> = _readOnlyBlocked.asSharedFlow()

    /**
     * The last signal stays in the replay cache, so every later collector receives it.
     */
    val _linkRejected = MutableSharedFlow<Unit>(replay = 1)
    /** A deep link was rejected in read-only mode; the last signal is replayed to new collectors. */
    val linkRejected: SharedFlow<Unit> = _linkRejected.asSharedFlow()
}
