package com.example.isomaps.util

import android.content.Context
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.drop

/** Connectivity changes and offline uploads sent once the network came back, for the shell banner. */
object NetworkStatus {

    private val synced = MutableSharedFlow<Int>(extraBufferCapacity = 4, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** Emits true/false on each change of connectivity (not the state at collection time). */
    fun changes(context: Context): Flow<Boolean> {
        NetworkUtils.registerCallback(context.applicationContext)
        return NetworkUtils.isConnected.drop(1)
    }

    /** Number of queued uploads sent after the network came back, one emission per drain. */
    fun syncedUploads(context: Context): Flow<Int> = synced.asSharedFlow()

    /** Called by the offline queue drain with the number of items it sent. */
    fun reportSynced(count: Int) {
        if (count > 0) synced.tryEmit(count)
    }
}
