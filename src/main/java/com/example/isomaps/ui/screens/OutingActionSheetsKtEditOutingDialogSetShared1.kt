/*
 * Opens or revokes public sharing of one outing through the outing API, chosen by the open flag,
 * and copies the result into the Compose states it was given. On success the share URL and shared
 * flag are set before onShareChanged runs. An HTTP failure or an exception only sets the error
 * state, and the toggling flag is reset in every outcome.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

import com.example.isomaps.network.ApiService

import kotlinx.coroutines.CoroutineScope

// Opens or revokes public sharing of an outing and updates the dialog state.
class OutingActionSheetsKtEditOutingDialogSetShared1(
    val open: Boolean,
    val apiService: ApiService,
    val outingId: Int,
    val onShareChanged: Function0<Unit>,
    val shareUrlState: MutableState<String?>,
    val isSharedState: MutableState<Boolean>,
    val errorState: MutableState<String?>,
    val togglingShareState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            if (open) {
                val response = apiService.outingApi.openOutingSharing(outingId)
                if (response.isSuccessful) {
                    val data = response.body()?.data
                    shareUrlState.value = data?.shareUrl
                    // The shared flag comes from the token, not the URL: a missing body or an
                    // empty token gives false even though the call succeeded.
                    isSharedState.value = !data?.shareToken.isNullOrEmpty()
                    onShareChanged.invoke()
                } else {
                    // On a non-2xx reply the share states keep their old values and onShareChanged
                    // is not called; for example, a 404 reply shows "Erreur 404".
                    errorState.value = "Erreur " + response.code()
                }
            } else {
                val response = apiService.outingApi.revokeOutingSharing(outingId)
                if (response.isSuccessful) {
                    shareUrlState.value = null
                    isSharedState.value = false
                    onShareChanged.invoke()
                } else {
                    errorState.value = "Erreur " + response.code()
                }
            }
        } catch (e: Exception) {
            // An exception thrown by onShareChanged also lands here; a null message clears the
            // error text instead of showing one.
            errorState.value = e.message
        } finally {
            // Runs after success, an HTTP error or an exception alike.
            togglingShareState.value = false
        }
    }
}
