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

    /** A new chat message in conversationId. */
    val chatMessageReceived = bus<ChatEvent>()

    /** A deleted message: conversationId, messageId. */
    val chatMessageDeleted = bus<ChatEvent>()

    /** A pin change: conversationId, messageId, body = whether it is now pinned. */
    val chatPinUpdated = bus<ChatEvent>()

    /** A poll whose votes changed: conversationId, message = the poll id. */
    val chatPollUpdated = bus<ChatEvent>()

    /** The list of communities changed (joined, left, created). */
    val communitiesNeedRefresh = bus<Unit>()
}

/** A chat push event; the fields that a type doesn't carry keep their defaults. */
data class ChatEvent(val conversationId: Int, val messageId: Int = 0, val body: Any? = null, val message: Int = 0)
