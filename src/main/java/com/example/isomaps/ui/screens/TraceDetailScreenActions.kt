/*
 * Suspend helpers behind a trace detail screen: renaming a trace, posting a comment, and saving a
 * recorded hike as a new trace. Each one calls the backend through the API objects it is given and
 * reports progress by writing into caller-owned MutableState holders, so the screen recomposes
 * from those values. Request failures show up as short toasts or log entries. Saving as a trace
 * takes two ordered requests: the trace is created first, and the id it returns is needed to
 * upload the point geometry.
 */
package com.example.isomaps.ui.screens

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.Log
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.compose.runtime.MutableState

import com.example.isomaps.model.Comment
import com.example.isomaps.model.CommentBody
import com.example.isomaps.model.Hike
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.SegPointReq
import com.example.isomaps.model.SegmentReq
import com.example.isomaps.model.SegmentsRequest
import com.example.isomaps.model.TraceCreateRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.CommentsApi
import com.example.isomaps.ui.activities.fetchComments
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.TelemetryClient
import com.isomaps.R

import kotlinx.coroutines.CoroutineScope

@SuppressLint("LocalContextGetResourceValueCall")
suspend fun renameTrace(
    apiService: ApiService,
    traceId: Int,
    newName: String?,
    newSportId: Int?,
    onReloadRequested: () -> Unit,
    context: Context,
    isEditingTrace: MutableState<Boolean>,
    currentName: MutableState<String>,
    showEditDialog: MutableState<Boolean>
) {
    // This flag is set before the request and cleared after the try block, so it resets both on
    // success and on any caught exception.
    isEditingTrace.value = true
    try {
        // Only the supplied fields go into the body. For example, newName = "Ridge" with
        // newSportId = 4 gives {name=Ridge, activity_id=4}, with the sport id sent as a string.
        val body = buildMap {
            newName?.let { put("name", it) }
            newSportId?.let { put("activity_id", it.toString()) }
        }
        val resp = apiService.hikeApi.renameTrace(traceId, body)
        if (resp.isSuccessful) {
            if (newName != null) currentName.value = newName
            showEditDialog.value = false
            // Changing the sport makes the caller reload, while a rename alone just updates the
            // local name.
            if (newSportId != null) {
                onReloadRequested()
            }
        } else {
            // On a non-successful response the edit dialog stays open, so the user can retry.
            Toast.makeText(context, context.getString(R.string.activity_rename_error), Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(context, context.getString(R.string.activity_rename_error), Toast.LENGTH_SHORT).show()
    }
    isEditingTrace.value = false
}

@SuppressLint("LocalContextGetResourceValueCall")
@RequiresApi(Build.VERSION_CODES.O)
suspend fun postComment(
    api: CommentsApi,
    traceId: Int,
    text: String,
    scope: CoroutineScope,
    replyTo: MutableState<Comment?>,
    commentText: MutableState<String>,
    refreshState: MutableState<Int>,
    commentsState: MutableState<List<Comment>>,
    loading: MutableState<Boolean>
) {
    // Nothing here sets loading to true, but the finally block always resets it, whatever the
    // outcome.
    try {
        // A reply carries the id of the comment held in replyTo, and a top-level comment sends
        // null.
        val body = CommentBody(text, replyTo.value?.id)
        api.addComment(traceId, body)
        TelemetryClient.enqueue("comment.posted", emptyMap())
        // The draft and reply target are cleared only after addComment returns, so a failed post
        // keeps the typed text.
        commentText.value = ""; replyTo.value = null
        fetchComments(scope, api, traceId, refreshState, commentsState)
    } catch (e: Throwable) {
        Log.e("Comments", "Failed to post comment", e)
        AppLog.push("E", "Comments", "Failed to post comment", e)
    } finally { loading.value = false }
}

@RequiresApi(Build.VERSION_CODES.O)
@SuppressLint("LocalContextGetResourceValueCall")
suspend fun saveAsTrace(
    service: ApiService,
    hike: Hike,
    hikePoints: List<HikePoint>,
    context: Context,
    traceName: MutableState<String>,
    traceId: MutableState<Int?>,
    showEditDialog: MutableState<Boolean>,
) {
    try {
        // When the hike has no values, activity_id falls back to 3 and distance to 0.0. The
        // duration is divided by 60 and truncated, so 5430 becomes 90.
        val createReq = TraceCreateRequest(
            name = traceName.value,
            activity_id = hike.activity_id ?: 3,
            distance = hike.distance ?: 0.0,
            elevation_gain = hike.elevation_gain,
            elevation_loss = hike.elevation_loss,
            estimated_duration = (hike.estimated_duration / 60.0).toInt(),
            elevation_min = hike.elevation_min,
            elevation_max = hike.elevation_max,
        )
        val createRes = service.hikeApi.createTrace(createReq)
        // This path closes the dialog itself because the early return skips the closing line at
        // the end.
        if (!createRes.isSuccessful) {
            Toast.makeText(context, context.getString(R.string.activity_saveAsTraceError), Toast.LENGTH_SHORT).show()
            showEditDialog.value = false
            return
        }
        // An empty body leaves the dialog state untouched
        val newId = createRes.body()?.traceId ?: run {
            Toast.makeText(context, context.getString(R.string.activity_saveAsTraceError), Toast.LENGTH_SHORT).show()
            return
        }
        // All hike points are sent as a single segment. Here activity_id is passed as-is, possibly
        // null, unlike the defaulted value in the create request.
        val segReq = SegmentsRequest(
            segments = listOf(
                SegmentReq(
                    points = hikePoints.map { SegPointReq(it.lat, it.lng, it.elevation) }
                )
            ),
            activity_id = hike.activity_id,
            name = traceName.value
        )
        service.hikeApi.uploadTraceGeometry(newId, segReq)
        // The new id is stored only after the geometry upload call returns without throwing.
        traceId.value = newId
        // The telemetry event uses the hike's own id, or the new trace id when the hike has none.
        TelemetryClient.enqueue("activity.savedAsTrace", mapOf("id" to (hike.id ?: newId).toString()))
        Toast.makeText(context, context.getString(R.string.activity_savedAsTrace), Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(context, context.getString(R.string.activity_saveAsTraceError), Toast.LENGTH_SHORT).show()
    }
    // Reached after success or after a caught exception, so the dialog closes in both cases.
    showEditDialog.value = false
}
