/*
 * Adds declareHomeSession to OutingViewModel. It sends a done flag for an outing, refreshes the
 * outing on success and reports the server's message. On refusal it reports a message taken from
 * the JSON error body. A standalone toggleActivityLike sends a like or unlike and restores the
 * caller's state when the call throws.
 */
package com.example.isomaps.viewmodel

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.DeclareHomeSessionRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.launch
import org.json.JSONObject

fun OutingViewModel.declareHomeSession(
    outingId: Int,
    done: Boolean,
    onResult: (Boolean, String?) -> Unit
) {
    viewModelScope.launch {
        _errorMessage.value = null
        try {
            val response = apiService.outingApi
                .declareHomeSession(outingId, DeclareHomeSessionRequest(done))
            if (response.isSuccessful) {
                AppLog.push("D", "OutingVM", "Seance a domicile declaree (done=$done)", null)
                // getOuting launches its own coroutine and returns at once, so onResult runs
                // before the refreshed outing arrives.
                getOuting(outingId)
                onResult(true, response.body()?.message)
            } else {
                val body = response.errorBody()?.string()
                // An error body {"message":"x"} gives "x"; a non-JSON body, or a blank or absent
                // message, falls back to "Declaration refusee (409)" for a 409.
                val msg = body?.let { runCatching { JSONObject(it).optString("message") }.getOrNull() }
                    ?.takeIf { it.isNotBlank() } ?: "Declaration refusee (${response.code()})"
                _errorMessage.value = msg
                val logMsg = "Declaration refusee pour $outingId: ${response.code()}"
                SentryLogcatAdapter.e("OutingVM", logMsg, null)
                AppLog.push("E", "OutingVM", logMsg, null)
                onResult(false, msg)
            }
        } catch (e: Exception) {
            _errorMessage.value = e.message
            val logMsg = "Declaration seance a domicile: ${e.message}"
            SentryLogcatAdapter.e("OutingVM", logMsg, null)
            AppLog.push("E", "OutingVM", logMsg, null)
            onResult(false, e.message)
        }
    }
}

// En cas d'échec, rétablit l'état du like et le compteur d'avant le changement
suspend fun toggleActivityLike(
    apiService: ApiService,
    activityId: Int,
    wasLiked: Boolean,
    isLiked: MutableState<Boolean>,
    likeCount: MutableState<Int>
) {
    try {
        // wasLiked picks the call: a liked activity is unliked, otherwise liked.
        if (wasLiked) apiService.hikeApi.unlikeActivity(activityId)
        else apiService.hikeApi.likeActivity(activityId)
    } catch (e: Exception) {
        isLiked.value = wasLiked
        // If the caller had already lowered the count from 5 to 4 for an unlike, wasLiked is true
        // and the count returns to 5.
        likeCount.value = likeCount.value + if (wasLiked) 1 else -1
    }
}
