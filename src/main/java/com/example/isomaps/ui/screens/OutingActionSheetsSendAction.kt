/*
 * Wraps sending a carpool offer as a no-argument callback: invoking it raises sendingState and
 * launches OfferCarpoolDialogSend in scope, passing along all the held states and callbacks with a
 * fixed true flag.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sends the carpool offer: marks it as sending, then posts it from [scope].
 */
class OutingActionSheetsSendAction(
    val outingId: Int,
    val sendingState: MutableState<Boolean>,
    val seatsState: MutableState<String>,
    val meetingPointState: MutableState<String>,
    val noteState: MutableState<String>,
    val errorState: MutableState<String?>,
    val service: ApiService,
    val onDone: () -> Unit,
    val onDismiss: () -> Unit,
    val scope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        // Set before the launch, so the flag is up even before the coroutine starts.
        sendingState.value = true
        scope.launch {
            OfferCarpoolDialogSend(
                service, outingId, true, onDone, onDismiss,
                seatsState, meetingPointState, noteState, errorState, sendingState
            )
        }
    }
}
