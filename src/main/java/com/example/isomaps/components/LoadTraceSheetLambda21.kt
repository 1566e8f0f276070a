package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the emergency contacts offered for live-location sharing (MapScreenLambda205 case 1):
 * the contacts with a phone go to [items], all of them start selected, a failure sets [error];
 * [loading] is cleared at the end.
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
            val contacts = api.userApi.getUserSettings().emergencyContacts.orEmpty().filter { !it.phone.isNullOrBlank() }
            items.value = contacts
            selection.value = contacts.toSet()
            error.value = null
        } catch (e: Exception) {
            error.value = e.message
        } finally {
            loading.value = false
        }
    }
}
