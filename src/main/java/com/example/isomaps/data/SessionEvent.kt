package com.example.isomaps.data

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Process-wide event bus for session lifecycle events, exposed as a
 * [SharedFlow].
 */
sealed class SessionEvent {
    enum class Reason { TOKEN_MISSING, TOKEN_EXPIRED, TOKEN_INVALID, UNKNOWN }

    companion object {
        /**
         * No replay, so late collectors miss earlier reasons; one buffer slot lets tryEmit pass a
         * busy collector.
         */
        internal val _logoutRequired = MutableSharedFlow<Reason>(extraBufferCapacity = 1)
        val logoutRequired: SharedFlow<Reason> = _logoutRequired.asSharedFlow()
    }
}
