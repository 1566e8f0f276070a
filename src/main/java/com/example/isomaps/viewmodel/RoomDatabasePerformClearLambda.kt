/*
 * Helpers for view-model coroutines: emptying tables inside a Room transaction, toggling a trace
 * like through the API with rollback on failure, and replacing one leg of an edited trace. Both
 * like updaters share one request helper and differ only in where state lives.
 */
package com.example.isomaps.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.room.TransactionScope
import androidx.room.execSQL
import com.example.isomaps.model.LatLng
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid

public suspend fun deleteTablesInTransaction(impl: TransactionScope<*>, tableNames: Array<String>, hasForeignKeys: Boolean) {
    if (hasForeignKeys) {
        // Deferring foreign-key checks to commit lets tables be emptied in any order without
        // failing midway.
        impl.execSQL("PRAGMA defer_foreign_keys = TRUE")
    }
    for (tableName in tableNames) {
        // Backticks quote each name so reserved words or unusual characters still parse.
        impl.execSQL("DELETE FROM `".plus(tableName).plus("`"))
    }
    return
}

// Returns false when the request threw, so callers can restore the previous state.
private suspend fun requestLikeChange(service: ApiService, traceId: Int, liked: Boolean): Boolean {
    var success = true
    try {
        val hikeApi = service.hikeApi
        // liked is the state before the tap, so true sends unlike and false sends like.
        if (liked) {
            hikeApi.unlikeTrace(traceId)
        } else {
            hikeApi.likeTrace(traceId)
        }
    } catch (ignored: java.lang.Exception) {
        success = false
    }
    return success
}

public suspend fun updateLikeCount(service: ApiService, traceId: Int, liked: Boolean, likes: SnapshotStateMap<Int, Boolean>, counts: SnapshotStateMap<Int, Int>, count: Int) {
    if (!requestLikeChange(service, traceId, liked)) {
        // On failure the passed-in previous values are written back; on success nothing is written
        // here.
        likes[traceId] = liked
        counts[traceId] = count
    }
    return
}

public suspend fun updateLikeState(service: ApiService, traceId: Int, liked: Boolean, likedState: MutableState<Boolean>, countState: MutableIntState, count: Int) {
    if (!requestLikeChange(service, traceId, liked)) {
        likedState.value = liked
        countState.intValue = count
    }
    return
}

// The leg is only replaced if no other edit happened while it was being computed.
public suspend fun refreshLeg(android: TraceGpxViewModelAndroid, start: LatLng, end: LatLng, snapped: Boolean, epoch: Int, legIndex: Int) {
    var coords: List<List<Double>>? = null
    if (snapped) {
        // A null snap result falls back to the straight segment, as does snapped being false.
        coords = android.snapLeg(start, end)
    }
    if (coords == null) {
        coords = android.straightLeg(start, end)
    }
    if (android.editEpoch == epoch) {
        val legs = android.editLegs
        // legIndex is one-based: legIndex 1 writes legs[0]; an out-of-range index skips the write,
        // but the model is still rebuilt.
        if (((legIndex - 1) >= 0) && ((legIndex - 1) < legs.size)) {
            legs[legIndex - 1] = coords
        }
        android.rebuildModelFromLegs()
    }
    return
}
