/*
 * Runs a caller-supplied sync function on the IO dispatcher, alongside a shared volatile flag and
 * a lenient JSON parser.
 */
package com.example.isomaps.manager

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Relance la synchronisation des activités en attente enregistrées hors ligne.
 */
object OfflineActivityManager {

    /**
     * Volatile so a write on one thread is seen by readers on other threads.
     */
    @Volatile var isSyncing = false

    /**
     * Ignores JSON fields with no matching property instead of throwing.
     */
    val json = Json { ignoreUnknownKeys = true }

    suspend fun retryPendingActivities(sync: suspend (Context) -> Unit, context: Context) {
        // Runs sync off the caller's thread; any exception from sync reaches the caller.
        withContext(Dispatchers.IO) {
            sync(context)
        }
    }
}
