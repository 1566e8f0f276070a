package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.isomaps.data.GoalsStore
import com.example.isomaps.model.UserSettingsUpdateRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The goals screen's heart-rate request (MapScreenConfirmAction, kind 1): sends the max HR
 * [firstNumber] and resting HR [secondNumber] to the user settings, keeps them in GoalsStore when
 * the server accepted them and calls [onSaved], else [onFailed]. The three extra states receive the
 * values that were sent and the saved-at time; [resultState] the outcome (true / the error
 * message); [loadingState] is lowered at the end whatever happened.
 */
class GoalsScreenKtObjectifsScreenCoroutine(
    private val service: ApiService,
    private val firstNumber: Int?,
    private val secondNumber: Int?,
    private val context: Context,
    private val onSaved: () -> Unit,
    private val onFailed: () -> Unit,
    private val maxHrState: MutableState<Any?>,
    private val restHrState: MutableState<Any?>,
    private val savedAtState: MutableState<Any?>,
    private val resultState: MutableState<Any?>,
    private val loadingState: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = service.userApi.updateUserSettings(UserSettingsUpdateRequest(hrMax = firstNumber, hrRest = secondNumber))
            if (response.isSuccessful) {
                val prefs = GoalsStore(context).prefs.edit()
                firstNumber?.let { prefs.putInt("max_hr", it) }
                prefs.putInt("rest_hr", secondNumber ?: 0).apply()
                maxHrState.value = firstNumber
                restHrState.value = secondNumber
                savedAtState.value = System.currentTimeMillis()
                resultState.value = true
                onSaved()
            } else {
                resultState.value = "HTTP ${response.code()}"
                onFailed()
            }
        } catch (e: Exception) {
            AppLog.push("W", "Goals", "HR settings not saved (${e.message})", e)
            resultState.value = e.message ?: e.javaClass.simpleName
            onFailed()
        } finally {
            loadingState.value = false
        }
    }
}
