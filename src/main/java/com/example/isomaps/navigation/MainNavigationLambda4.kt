package com.example.isomaps.navigation

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.EmergencyContact
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope

/**
 * The SOS contact loading that the menu's SOS entry launches (MapScreenLambda205 case 2). The id
 * picks the loader of SosContactsLoader.kt: 1 the rate-limited one (429 shows Call 112), any
 * other id the plain one. The states go through in the loaders' order: "no contacts" flag,
 * contact list, countdown flag, Call 112 flag, loading flag.
 */
@Suppress("UNCHECKED_CAST")
class MainNavigationLambda4(
    private val api: ApiService,
    private val showNoContacts: MutableState<Any?>,
    private val sosContacts: MutableState<Any?>,
    private val showCountdown: MutableState<Any?>,
    private val showCall112: MutableState<Any?>,
    private val loading: MutableState<Boolean>,
    private val id: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (id) {
            1 -> loadSosContactsRateLimited(
                api, showNoContacts as MutableState<Boolean>, sosContacts as MutableState<List<EmergencyContact>>,
                showCountdown as MutableState<Boolean>, showCall112 as MutableState<Boolean>, loading,
            )
            else -> loadSosContacts(
                api, showNoContacts as MutableState<Boolean>, sosContacts as MutableState<List<EmergencyContact>>,
                showCountdown as MutableState<Boolean>, showCall112 as MutableState<Boolean>, loading,
            )
        }
    }
}
