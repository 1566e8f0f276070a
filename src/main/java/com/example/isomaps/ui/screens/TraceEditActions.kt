package com.example.isomaps.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.isomaps.network.ApiService
import com.isomaps.R

/**
 * Renames a trace (and, with [sportId], sets its activity) through HikeApi.renameTrace. [busy] is
 * set while the request runs; on success the dialog ([dialog]) closes, [done] is set and
 * [onFinished] reloads the trace; a failure keeps the dialog open with a toast.
 */
suspend fun TraceDetailScreen19Action(
    api: ApiService,
    traceId: Int,
    name: String?,
    sportId: Int?,
    onFinished: (() -> Unit)?,
    context: Context,
    busy: MutableState<Boolean>,
    dialog: MutableState<Boolean>,
    done: MutableState<Boolean>,
) = MapScreen30Action(api, traceId, name, sportId, onFinished, context, busy, null, dialog, done)

/** The same edit from the map screen, which also sends the trace's average speed ([speed], km/h). */
suspend fun MapScreen30Action(
    api: ApiService,
    traceId: Int,
    name: String?,
    sportId: Int?,
    onFinished: (() -> Unit)?,
    context: Context,
    busy: MutableState<Boolean>,
    speed: Double?,
    dialog: MutableState<Boolean>,
    done: MutableState<Boolean>,
) {
    busy.value = true
    try {
        // Only the fields given are sent; numbers go as strings, as renameTrace takes a string map.
        val body = buildMap {
            name?.let { put("name", it) }
            sportId?.let { put("activity_id", it.toString()) }
            speed?.let { put("average_speed", it.toString()) }
        }
        val response = api.hikeApi.renameTrace(traceId, body)
        if (response.isSuccessful) {
            dialog.value = false
            done.value = true
            onFinished?.invoke()
        } else {
            Toast.makeText(context, context.getString(R.string.activity_rename_error), Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(context, context.getString(R.string.activity_rename_error), Toast.LENGTH_SHORT).show()
    } finally {
        busy.value = false
    }
}
