package com.example.isomaps.ui.screens

import com.example.isomaps.model.EditOutingRequest
import com.example.isomaps.model.MyCarpoolRequest
import com.example.isomaps.model.OutingInviteRequest
import com.example.isomaps.model.PlanOutingRequest
import com.example.isomaps.model.PlannedOuting
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.OutingDateParser
import retrofit2.HttpException
import retrofit2.Response

/** Body of an e-mail invitation to an outing ("intent"). */
data class CreateInviteByEmailBody(val intentId: Int, val targetEmail: String, val message: String? = null)

/**
 * The outing calls of the plan / edit / invite / carpool dialogs (OutingActionSheets), in the
 * dialogs' vocabulary: an "intent" is an outing. Each call returns a Result, failures (HTTP or
 * network) as Result.failure.
 */
object ApiClient {
    /** One of the user's outings as the overlap check reads it. */
    data class OutingIntent(
        val id: Int,
        val startDateTime: String?,
        val isMine: Boolean?,
        val iCanceled: Boolean?,
        val iAmActive: Boolean?,
    )

    private fun <T> Response<T>.orThrow(): Response<T> = if (isSuccessful) this else throw HttpException(this)

    /** The user's upcoming outings (CommunityApi.getUserOutings); isMine compares the creator with getMe. */
    suspend fun listOutingIntents(apiService: ApiService): Result<List<OutingIntent>> = runCatching {
        val me = runCatching { apiService.userApi.getMe().id }.getOrNull()
        val outings = apiService.communityApi.getUserOutings().orThrow().body()?.data?.data.orEmpty()
        outings.map { o ->
            OutingIntent(
                id = o.id,
                startDateTime = o.date,
                isMine = me != null && o.creator?.id == me,
                iCanceled = o.my_status == "cancelled" || o.my_status == "declined",
                iAmActive = o.my_status == "going" || o.my_status == "maybe" || (me != null && o.creator?.id == me),
            )
        }
    }

    /** Epoch millis of an outing start ("2026-03-01T09:00:00Z", "2026-03-01 09:00:00", …). */
    fun parseIntentStartMs(startDateTime: String?): Long? =
        startDateTime?.let { OutingDateParser.parseToLocal(it) }?.toInstant()?.toEpochMilli()

    /** Plans an outing on a trace (OutingApi.planOuting); the server's plan request has no capacity field. */
    suspend fun updateUserIntent(
        apiService: ApiService,
        startDateTime: String,
        isActive: Boolean,
        capacity: Int?,
        walkSelection: Int?,
        shortDescription: String,
    ): Result<PlannedOuting> = runCatching {
        require(isActive) { "inactive intent" }
        apiService.outingApi.planOuting(PlanOutingRequest(title = shortDescription, date = startDateTime, traceId = walkSelection)).orThrow().body()!!.data
    }

    /** Invites someone by e-mail (OutingApi.inviteToOuting); true when the server accepted it. */
    suspend fun createInviteByEmail(apiService: ApiService, body: CreateInviteByEmailBody): Result<Boolean?> = runCatching {
        apiService.outingApi.inviteToOuting(body.intentId, OutingInviteRequest(email = body.targetEmail, message = body.message)).orThrow().isSuccessful
    }

    /** Offers seats in my car (OutingApi.updateMyCarpool). */
    suspend fun offerCarpool(apiService: ApiService, intentId: Int, seats: Int, pickupAddr: String?): Result<Unit> = runCatching {
        apiService.outingApi.updateMyCarpool(intentId, MyCarpoolRequest(hasCar = true, seats = seats, departureCity = pickupAddr)).orThrow()
        Unit
    }

    /** Edits title, date and texts (OutingApi.editOutingDetails); the note goes after the description. */
    suspend fun updateOuting(
        apiService: ApiService,
        intentId: Int,
        title: String,
        startDateTime: String?,
        shortDescription: String?,
        note: String?,
    ): Result<Unit> = runCatching {
        val description = listOfNotNull(shortDescription?.takeIf { it.isNotBlank() }, note?.takeIf { it.isNotBlank() }).joinToString("\n\n").ifEmpty { null }
        apiService.outingApi.editOutingDetails(intentId, EditOutingRequest(title = title, date = startDateTime, description = description)).orThrow()
        Unit
    }

    /** Opens (public link) or revokes the outing's sharing. */
    suspend fun setOutingVisibility(apiService: ApiService, intentId: Int, visible: Boolean): Result<Unit> = runCatching {
        if (visible) apiService.outingApi.openOutingSharing(intentId).orThrow() else apiService.outingApi.revokeOutingSharing(intentId).orThrow()
        Unit
    }
}
