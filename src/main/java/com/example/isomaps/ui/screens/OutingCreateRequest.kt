package com.example.isomaps.ui.screens

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.coroutineScope
import com.example.isomaps.model.CreateOutingRequest
import com.example.isomaps.network.ApiService
import retrofit2.HttpException
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Calendar

/** An outing planned from a walk ([huntId]) inside a group ([groupId]), at [dateAt] (epoch ms) or undated. */
data class OutingCreateRequest(
    val huntId: Int,
    val groupId: Int,
    val title: String,
    val dateAt: Long?,
)

/**
 * Posts [request] as a new outing of its group; a refused answer throws (its message carries the
 * HTTP code, so a 409 reads as a duplicate).
 */
suspend fun ApiService.createOuting(request: OutingCreateRequest) {
    val date = DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochMilli(request.dateAt ?: System.currentTimeMillis()))
    val response = outingApi.createOuting(request.groupId, CreateOutingRequest(title = request.title, activity_type = 1, date = date))
    if (!response.isSuccessful) throw HttpException(response)
}

/** The platform date picker, seeded with [dateAt] (or today); the picked day goes back into [dateAt]. */
fun openDatePicker(context: Context, dateAt: MutableState<Long?>) {
    val calendar = Calendar.getInstance().apply { timeInMillis = dateAt.value ?: System.currentTimeMillis() }
    DatePickerDialog(
        context,
        { _, year, month, day ->
            calendar.set(year, month, day)
            dateAt.value = calendar.timeInMillis
        },
        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
    ).show()
}

/**
 * Posts the carpool offer of the sheet (OutingActionSheetsKtOfferCarpoolDialogSend1: seats, the
 * meeting point as departure; the note is not sent); then [onDone] and [onDismiss].
 */
suspend fun OfferCarpoolDialogSend(
    service: ApiService,
    outingId: Int,
    hasCar: Boolean,
    onDone: () -> Unit,
    onDismiss: () -> Unit,
    seatsState: MutableState<String>,
    meetingPointState: MutableState<String>,
    noteState: MutableState<String>,
    errorState: MutableState<String?>,
    sendingState: MutableState<Boolean>,
) = coroutineScope {
    OutingActionSheetsKtOfferCarpoolDialogSend1(service, outingId, hasCar, onDone, onDismiss, seatsState, meetingPointState,
        mutableStateOf(true), errorState, sendingState).invoke(this)
}
