package com.example.isomaps.manager

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.ApiClient
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine of the plan-outing sheets' carpool offer (kind 4, started by PlanOutingRecharge): the
 * seats typed in [formState] and the pickup in [resultState] are offered on outing [outingId];
 * on success [onDone] then [onDismiss], otherwise the message goes to [errorState]. [busy] ends
 * false on every path.
 */
class WindParticlesRechargerJob(
    private val service: ApiService,
    private val outingId: Int,
    private val onDone: () -> Unit,
    private val onDismiss: () -> Unit,
    private val formState: MutableState<*>,
    private val resultState: MutableState<*>,
    private val errorState: MutableState<*>,
    private val busy: MutableState<Boolean>,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        val error = errorState as MutableState<String?>
        try {
            val seats = formState.value?.toString()?.trim()?.toIntOrNull()
            if (seats == null) {
                error.value = "Enter the number of seats as a whole number"
                return
            }
            ApiClient.offerCarpool(service, outingId, seats, resultState.value?.toString()?.trim()?.ifEmpty { null })
                .onSuccess { onDone(); onDismiss() }
                .onFailure { error.value = it.message ?: it.javaClass.simpleName }
        } finally {
            busy.value = false
        }
    }
}
