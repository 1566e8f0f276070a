/*
 * Starts publish or delete requests on the given scope, choosing the branch by classId, with
 * target holding a busy flag or a pending comment. The six-argument constructor fixes classId 2
 * for a personal segment, and the other lets the caller pass any id. Exceptions are caught without
 * touching the result state, and where a finally block exists it clears the busy flag.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Comment
import com.example.isomaps.model.PersonalSegment
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.CommentsApi
import com.example.isomaps.network.PersonalSegmentApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MapScreenLambda139 private constructor(private val classId: Int, private val scope: CoroutineScope, private val target: MutableState<Any?>, private val first: Any?, private val index: Int, private val resultState: MutableState<Any?>, private val second: Any?) : () -> Unit {
    constructor(scope: CoroutineScope, target: MutableState<Any?>, api: PersonalSegmentApi, segment: PersonalSegment, index: Int, resultState: MutableState<Any?>) : this(2, scope, target, segment, index, resultState, api)

    constructor(scope: CoroutineScope, target: MutableState<Any?>, first: Any?, index: Int, resultState: MutableState<Any?>, second: MutableState<Any?>, classId: Int) : this(classId, scope, target, first, index, resultState, second)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when {
            classId == 0 -> {
                val api = first as ApiService
                val myRequest = second as MutableState<Any?>
                target.value = true
                scope.launch {
                    // finally resets target whether the request returns, throws or is cancelled,
                    // so the busy flag cannot stay set.
                    try { myRequest.value = api.publishRequest(hikeId = index) } catch (e: Exception) { } finally { target.value = false }
                }
            }
            // The pending comment is cleared before deletion starts. reloadTrigger rises only
            // after deleteComment returns, for example from 3 to 4, so readers keyed on it see a
            // change.
            classId == 1 -> { val api = first as CommentsApi; val reloadTrigger = second as MutableState<Int>; val c = target.value as Comment?; if (c != null) { val id = c.id; target.value = null; scope.launch { try { api.deleteComment(id); reloadTrigger.value = reloadTrigger.value + 1 } catch (e: Exception) { } } } }
            else -> { val api = second as PersonalSegmentApi; val segment = first as PersonalSegment; val sheetBusy = target; sheetBusy.value = true; scope.launch { try { val resp = api.getPublishRequest(index); val exists = resp.isSuccessful && resp.body()?.size?.let { it > 0 } == true; if (!exists) { val newReq = api.insertPublishRequest(idSegment = index, name = segment.name?.ifBlank { "hike" } ?: "hike", link = null); resultState.value = newReq.isSuccessful } } catch (e: Exception) { } finally { sheetBusy.value = false } } }
        }
    }
}
