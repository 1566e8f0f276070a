package com.example.isomaps.navigation

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope

/**
 * Loads my traces for a picker (classId 1: the map's trace list): the list goes to [items], the
 * selection and the error are cleared and [result] holds the count; a failure puts its message
 * in [error]. [loading] is cleared at the end either way.
 */
class MainNavigationLambda4(
    private val api: ApiService,
    private val items: MutableState<Any?>,
    private val selection: MutableState<Any?>,
    private val error: MutableState<Any?>,
    private val result: MutableState<Any?>,
    private val loading: MutableState<Boolean>,
    private val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val traces = api.hikeApi.getTraces().data
            items.value = traces
            selection.value = null
            error.value = null
            result.value = traces.size
        } catch (e: Exception) {
            error.value = e.message
        } finally {
            loading.value = false
        }
    }
}
