package com.example.isomaps.manager

import com.example.isomaps.model.JoinOutingRequest
import com.example.isomaps.util.AppLog
import com.example.isomaps.viewmodel.OutingViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine of the join sheet (started in the view model's scope by OutingDetailScreenLambda26):
 * joins outing [outingId] with [status] and the carpool answers, then reloads the outing and its
 * participants. [onResult] gets (true, null) on success, (false, message) otherwise.
 */
class WindParticlesRecharger1(
    private val model: OutingViewModel,
    private val status: String,
    private val hasCar: Boolean?,
    private val seats: Int?,
    private val departureCity: String?,
    private val goesDirect: Boolean?,
    private val outingId: Int,
    private val onResult: Function2<Any?, Any?, Unit>,
    private val unused: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model._isJoining.value = true
        try {
            val response = model.apiService.outingApi.joinOuting(outingId, JoinOutingRequest(status, hasCar, seats, departureCity, goesDirect))
            if (response.isSuccessful) {
                model.getOuting(outingId)
                model.getOutingParticipants(outingId)
                onResult(true, null)
            } else {
                val message = "Erreur ${response.code()}"
                AppLog.push("E", "OutingVM", "Join outing $outingId failed: ${response.code()}", null)
                onResult(false, message)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLog.push("E", "OutingVM", "Join outing $outingId failed", e)
            onResult(false, e.message)
        } finally {
            model._isJoining.value = false
        }
    }
}
