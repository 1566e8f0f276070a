package com.example.isomaps.util

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * In-process event bus: push messages (IsomapsFcmService) and screens emit here, the open
 * screens and view models collect. Emitters use tryEmit, so every flow keeps a small buffer and
 * drops the oldest event rather than suspend.
 */
object AppEvents {

    private fun <T> bus() = MutableSharedFlow<T>(extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** Id of a support ticket that got a reply or a status change. */
    val supportTicketUpdated = bus<Int>()

    val flyoverVideoReady = bus<FlyoverVideoReadyEvent>()

    val flyoverFilmReady = bus<FlyoverFilmReadyEvent>()

    /** Conversation id of a new chat message. */
    val chatMessageReceived = bus<Int>()

    /** (conversation id, message id) of a deleted message. */
    val chatMessageDeleted = bus<Pair<Int, Int>>()

    /** (conversation id, message id, pinned) of a pin change. */
    val chatPinUpdated = bus<Triple<Int, Int, Boolean>>()

    /** (conversation id, poll id) of a poll whose votes changed. */
    val chatPollUpdated = bus<Pair<Int, Int>>()

    /** The list of communities changed (joined, left, created). */
    val communitiesNeedRefresh = bus<Unit>()
}
