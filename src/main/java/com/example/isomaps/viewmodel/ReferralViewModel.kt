/*
 * Holds the referral screen's state as read-only StateFlows backed by private mutable ones, which
 * the UI observes. loadInfo and loadIban start their own coroutines in viewModelScope, while
 * applyCode and updateIban are suspend functions that run in the caller's coroutine. Each method
 * catches exceptions, logs them and writes the message into error instead of throwing. After a
 * successful apply, the IBAN info is fetched again.
 */
package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.ApplyCodeResponse
import com.example.isomaps.model.IbanInfoResponse
import com.example.isomaps.model.ReferralInfoResponse
import com.example.isomaps.model.ReferralItem
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * api supplies referralApi, which every network call here goes through.
 */
class ReferralViewModel(private val api: ApiService) : ViewModel() {
    /**
     * Stays null until loadInfo succeeds, and keeps its last value if a later load fails.
     */
    private val _referralInfo = MutableStateFlow<ReferralInfoResponse?>(null)
    val referralInfo = _referralInfo.asStateFlow()

    private val _referralList = MutableStateFlow<List<ReferralItem>>(emptyList())
    val referralList = _referralList.asStateFlow()

    private val _ibanInfo = MutableStateFlow<IbanInfoResponse?>(null)
    val ibanInfo = _ibanInfo.asStateFlow()

    private val _applyResult = MutableStateFlow<ApplyCodeResponse?>(null)
    val applyResult = _applyResult.asStateFlow()

    /**
     * Shared by loadInfo, applyCode and updateIban; loadIban leaves it untouched.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()

    /**
     * Holds the exception's message, which can itself be null, so a failure may leave this null.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error = _error.asStateFlow()

    fun loadInfo() {
        viewModelScope.launch {
            // Set before the try, so the finally block resets it on both success and failure.
            _isLoading.value = true
            try {
                _referralInfo.value = api.referralApi.getInfo()
            } catch (e: Exception) {
                SentryLogcatAdapter.e("ReferralVM", "loadInfo failed", e)
                AppLog.push("E", "ReferralVM", "loadInfo failed", e)
                _error.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Unlike loadInfo, this does not touch isLoading, so a background IBAN refresh does not show
     * the loading state.
     */
    fun loadIban() {
        viewModelScope.launch {
            try {
                _ibanInfo.value = api.referralApi.getIban()
            } catch (e: Exception) {
                SentryLogcatAdapter.e("ReferralVM", "loadIban failed", e)
                AppLog.push("E", "ReferralVM", "loadIban failed", e)
                _error.value = e.message
            }
        }
    }

    /**
     * Applies a friend's referral code; the answer (success or the server's refusal) becomes
     * applyResult (body from kotlinx/coroutines/flow/internal/ChannelFlowCollect2.kt, classId 24).
     */
    internal suspend fun applyCode(code: String) {
        _isLoading.value = true
        try {
            // The request body is a one-entry immutable map, {"code": code}.
            val result = api.getReferralApi().applyCode(java.util.Collections.singletonMap("code", code))
            _applyResult.value = result
            // Telemetry and the IBAN reload each run in their own longer-lived scope, so this function
            // does not wait for either, and they are not cancelled together with it.
            com.example.isomaps.util.TelemetryClient.scope.launch {
                com.example.isomaps.util.TelemetryClient.enqueue("referral.applied", emptyMap())
            }
            // loadIban launches its own coroutine, so this returns at once and ibanInfo updates
            // later.
            viewModelScope.launch { loadIban() }
        } catch (e: Exception) {
            AppLog.e("ReferralVM", "applyCode failed", e)
            _error.value = e.message
        } finally {
            _isLoading.value = false
        }
    }

    /**
     * Saves the payout IBAN and holder; the stored info is the server's masked copy (body from
     * kotlinx/coroutines/flow/internal/ChannelFlowCollect2.kt, classId 25; called by NluSearchDialogLambda 20).
     */
    internal suspend fun updateIban(iban: String, holderName: String) {
        _isLoading.value = true
        try {
            val result = api.getReferralApi().updateIban(mapOf("iban" to iban, "holder_name" to holderName))
            // Stores the server's masked IBAN and holder name, not the raw iban argument, so the
            // full number is not kept in observable state.
            _ibanInfo.value = IbanInfoResponse(result.iban_masked, result.holder_name, true)
        } catch (e: Exception) {
            AppLog.e("ReferralVM", "updateIban failed", e)
            _error.value = e.message
        } finally {
            _isLoading.value = false
        }
    }
}
