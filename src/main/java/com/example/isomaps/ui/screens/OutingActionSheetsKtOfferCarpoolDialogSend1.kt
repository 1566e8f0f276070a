/*
 * Sends the user's carpool offer for one outing by building a MyCarpoolRequest from the dialog
 * states and calling updateMyCarpool. When hasCar is false, seats, city and direct are all sent as
 * null. Success calls onSaved and then onDismiss. A failure only sets the error state, and the
 * saving flag is reset in every case.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

import com.example.isomaps.model.MyCarpoolRequest
import com.example.isomaps.network.ApiService

import kotlinx.coroutines.CoroutineScope

// Sends the user's carpool offer for an outing.
class OutingActionSheetsKtOfferCarpoolDialogSend1(
    val apiService: ApiService,
    val outingId: Int,
    val hasCar: Boolean,
    val onSaved: Function0<Unit>,
    val onDismiss: Function0<Unit>,
    val seatsState: MutableState<String>,
    val cityState: MutableState<String>,
    val directState: MutableState<Boolean>,
    val errorState: MutableState<String?>,
    val savingState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val outingApi = apiService.outingApi
            // Car details are only sent when the user offers a car
            val seats = if (hasCar) seatsState.value.toIntOrNull() else null
            var city: String? = null
            if (hasCar) {
                city = cityState.value.trim()
                // Blank input trims to empty and is sent as null; for example, "  " becomes null
                // rather than an empty city.
                if (city.length <= 0) {
                    city = null
                }
            }
            val direct = if (hasCar) directState.value else null
            val request = MyCarpoolRequest(hasCar, seats, city, direct)
            val response = outingApi.updateMyCarpool(outingId, request)
            if (response.isSuccessful) {
                // Both callbacks run inside the try, so an exception from either one becomes an
                // error message.
                onSaved.invoke()
                onDismiss.invoke()
            } else {
                errorState.value = "Erreur " + response.code()
            }
        } catch (e: Exception) {
            errorState.value = e.message
        } finally {
            // Reset after success, an HTTP error or an exception alike.
            savingState.value = false
        }
    }
}
