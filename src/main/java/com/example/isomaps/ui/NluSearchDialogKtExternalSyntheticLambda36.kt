/*
 * Adapts one argument before passing it to callback, with the body chosen by classId. Branches 0,
 * 2, 3 and 4 first enqueue a search.resultTapped event tagged with a kind, then pass the index on.
 * For example, p1 = 2 in branch 2 queues kind traces and then calls callback(2). The other
 * branches convert a Float, a focus state or an elevation point.
 */
package com.example.isomaps.ui

import androidx.compose.ui.focus.FocusState
import com.example.isomaps.model.ElevationPointK
import com.example.isomaps.util.TelemetryClient

/**
 * callback may be null, but only the final branch allows that; branches 0 to 5 use !! and throw
 * NullPointerException when it is null.
 */
class NluSearchDialogKtExternalSyntheticLambda36(
    private val callback: ((Any?) -> Any?)?,
    // Selects which of the merged lambda bodies runs.
    private val classId: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val unit = Unit
        val callback = callback
        return when (classId) {
            0 -> {
                val index = p1 as Int
                val properties = mapOf("kind" to "activities")
                TelemetryClient.enqueue("search.resultTapped", properties)
                callback!!.invoke(index)
                unit
            }
            1 -> {
                // Widens the Float to Double, so 0.5f arrives as 0.5.
                callback!!.invoke((p1 as Float).toDouble())
                unit
            }
            2 -> {
                val index = p1 as Int
                val properties = mapOf("kind" to "traces")
                TelemetryClient.enqueue("search.resultTapped", properties)
                callback!!.invoke(index)
                unit
            }
            3 -> {
                val index = p1 as Int
                val properties = mapOf("kind" to "friends")
                TelemetryClient.enqueue("search.resultTapped", properties)
                callback!!.invoke(index)
                unit
            }
            4 -> {
                val index = p1 as Int
                val properties = mapOf("kind" to "communities")
                TelemetryClient.enqueue("search.resultTapped", properties)
                callback!!.invoke(index)
                unit
            }
            5 -> {
                val focusState = p1 as FocusState
                // Only the focused flag is passed on, not the whole focus state.
                callback!!.invoke(focusState.isFocused)
                unit
            }
            else -> {
                val point = p1 as ElevationPointK
                if (callback != null) {
                    callback.invoke(point.distance)
                }
                unit
            }
        }
    }
}
