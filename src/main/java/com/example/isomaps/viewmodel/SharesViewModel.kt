/*
 * Holds the user's sent and received shares as observable state flows and keeps them in step with
 * the server through ApiService. Each public method launches a coroutine in viewModelScope, calls
 * the shares API, then updates the flows. Any throwable is caught and logged to both Sentry and
 * AppLog rather than rethrown. Creating a share triggers a fresh load of the sent list, while
 * accepting or revoking edits the cached lists in place.
 */
package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.Share
import com.example.isomaps.model.ShareBody
import com.example.isomaps.model.ShareCreateResponse
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.Analytics
import com.example.isomaps.util.AppLog
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Manages share state: shares sent by the user, shares received by the user,
 * and the most recently created share.
 */
class SharesViewModel(private val api: ApiService) : ViewModel() {

    private val _sentShares = MutableStateFlow<List<Share>>(emptyList())
    val sentShares: StateFlow<List<Share>> = _sentShares

    private val _receivedShares = MutableStateFlow<List<Share>>(emptyList())
    val receivedShares: StateFlow<List<Share>> = _receivedShares

    /**
     * Both fetch methods share this flag, so if they overlap, the first to finish sets it to false
     * while the other is still loading.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _lastCreated = MutableStateFlow<ShareCreateResponse?>(null)

    /**
     * Create a new trace share, hand the response to [onSuccess] and refresh
     * the sent shares list.
     */
    fun createShare(
        shareableId: Int,
        permission: String,
        recipientUserId: Int? = null,
        recipientEmail: String? = null,
        onSuccess: (ShareCreateResponse) -> Unit = {}
    ) {
        viewModelScope.launch {
            try {
                val shareableType = "trace"
                val response = api.sharesApi.createShare(
                    ShareBody(shareableType, shareableId, permission, recipientUserId, recipientEmail)
                )
                _lastCreated.value = response
                Analytics.send("share.created", emptyMap())
                if (shareableType.contains("trace", ignoreCase = true)) {
                    Analytics.send("trace.shared", emptyMap())
                }
                // The callback runs before the refresh is launched; if it throws, the catch logs
                // it as a createShare failure and fetchSentShares is skipped.
                onSuccess(response)
                // This starts its own coroutine, so createShare returns without waiting for the
                // refreshed list.
                fetchSentShares()
            } catch (e: Throwable) {
                SentryLogcatAdapter.e("SharesVM", "createShare failed", e)
                AppLog.push("E", "SharesVM", "createShare failed", e)
            }
        }
    }

    fun fetchSentShares() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                _sentShares.value = api.sharesApi.getSentShares().data
            } catch (e: Throwable) {
                SentryLogcatAdapter.e("SharesVM", "fetchSent failed", e)
                AppLog.push("E", "SharesVM", "fetchSent failed", e)
            }
            // This sits after the try/catch, so a failed or cancelled fetch still clears the flag.
            _isLoading.value = false
        }
    }

    fun fetchReceivedShares() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                _receivedShares.value = api.sharesApi.getReceivedShares().data
            } catch (e: Throwable) {
                SentryLogcatAdapter.e("SharesVM", "fetchReceived failed", e)
                AppLog.push("E", "SharesVM", "fetchReceived failed", e)
            }
            _isLoading.value = false
        }
    }

    fun acceptShare(shareId: Int) {
        viewModelScope.launch {
            try {
                // The local status changes only after this call returns without throwing; an id
                // missing from the list leaves every entry as it was.
                api.sharesApi.acceptShare(shareId)
                // Mark the accepted share locally instead of re-fetching the list
                _receivedShares.value = _receivedShares.value.map { share ->
                    if (share.id == shareId) share.copy(status = "accepted") else share
                }
            } catch (e: Throwable) {
                SentryLogcatAdapter.e("SharesVM", "acceptShare failed", e)
                AppLog.push("E", "SharesVM", "acceptShare failed", e)
            }
        }
    }

    fun revokeShare(shareId: Int) {
        viewModelScope.launch {
            try {
                api.sharesApi.revokeShare(shareId)
                // The id is removed from both lists because the caller does not say which one
                // holds it; filtering a list that lacks the id leaves its contents unchanged.
                _sentShares.value = _sentShares.value.filter { it.id != shareId }
                _receivedShares.value = _receivedShares.value.filter { it.id != shareId }
            } catch (e: Throwable) {
                SentryLogcatAdapter.e("SharesVM", "revokeShare failed", e)
                AppLog.push("E", "SharesVM", "revokeShare failed", e)
            }
        }
    }
}
