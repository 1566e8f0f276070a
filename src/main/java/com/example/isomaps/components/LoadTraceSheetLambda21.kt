package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope

/**
 * The map's "load a trace" sheet: loads my traces into [items], clearing the selection and the
 * error; a failure puts its message in [error]. [loading] is cleared at the end either way.
 */
class LoadTraceSheetLambda21(
    private val api: ApiService,
    private val items: MutableState<Any?>,
    private val selection: MutableState<Any?>,
    private val error: MutableState<Any?>,
    private val loading: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            items.value = api.hikeApi.getTraces().data
            selection.value = null
            error.value = null
        } catch (e: Exception) {
            error.value = e.message
        } finally {
            loading.value = false
        }
    }
}
