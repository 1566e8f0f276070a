/*
 * Suspend helpers for screen code: clearing Room tables and compacting the database, ending a
 * pending press, animating before a callback, and fetching lightning for a map after a pause. Each
 * works only on what its caller passes in.
 */
package com.example.isomaps.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.room.RoomDatabase
import androidx.room.Transactor
import androidx.room.execSQL
import com.example.isomaps.viewmodel.deleteTablesInTransaction
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.fetchAndRenderLightning
import kotlinx.coroutines.delay
import org.maplibre.android.maps.MapLibreMap

public suspend fun performClearTransactional(database: RoomDatabase, transactor: Transactor, hasForeignKeys: Boolean, tableNames: Array<String>) {
    if (!transactor.inTransaction()) {
        database.invalidationTracker.refresh(*tableNames)
    }
    transactor.withTransaction(Transactor.SQLiteTransactionType.IMMEDIATE) {
        deleteTablesInTransaction(this, tableNames, hasForeignKeys)
    }
    // Inside an outer transaction the deletions commit with that transaction, so the checkpoint
    // and VACUUM are skipped; SQLite rejects VACUUM inside a transaction.
    if (transactor.inTransaction()) {
        return
    }
    transactor.execSQL("PRAGMA wal_checkpoint(FULL)")
    transactor.execSQL("VACUUM")
    val invalidationTracker = database.invalidationTracker
    // Refreshed asynchronously so the caller does not wait for observers of the cleared tables.
    invalidationTracker.refreshAsync()
    return
}

public suspend fun releasePress(pressInteraction: MutableState<PressInteraction.Press?>, interactionSource: MutableInteractionSource?, pressed: Boolean) {
    val currentPress = pressInteraction.value
    if (currentPress != null) {
        // A confirmed press ends with Release and any other with Cancel; clearing the state
        // afterwards makes a repeated call a no-op.
        val interaction = if (pressed) {
            PressInteraction.Release(currentPress)
        } else {
            PressInteraction.Cancel(currentPress)
        }
        interactionSource?.emit(interaction)
        pressInteraction.value = null
    }
    return
}

public suspend fun animateThenRun(animatable: Animatable<Float, AnimationVector1D>, pressed: Boolean, spec: TweenSpec<Float>, onSampleTapped: () -> Unit) {
    // The callback runs only after the value reaches 1 or 0; if the coroutine is cancelled
    // mid-animation, animateTo throws and the callback is skipped.
    animatable.animateTo(if (pressed) 1.0f else 0.0f, spec)
    onSampleTapped()
    return
}

public suspend fun fetchLightningIfVisible(mapRef: State<MapLibreMap?>, apiService: ApiService, showLightning: Boolean) {
    // The map is read before the one-second delay, so that instance is used even if the state
    // changes meanwhile.
    val map = mapRef.value
    if (map == null || !showLightning) {
        return
    }
    delay(1000L)
    fetchAndRenderLightning(apiService, map)
    return
}
