/*
 * Click handler that raises the loading flag and then starts MapScreen30Coroutine in the given
 * scope. It hands that function the service, the index, both callbacks, five states and the
 * loading state.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MapScreenLambda66Launch(
    private val index: Int,
    private val loading: MutableState<Any?>,
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>,
    private val thirdState: MutableState<Any?>,
    private val fourthState: MutableState<Any?>,
    private val fifthState: MutableState<Any?>,
    private val apiService: ApiService,
    private val firstAction: Function0<Unit>,
    private val secondAction: Function0<Unit>,
    private val scope: CoroutineScope
) : Function0<Unit> {
    override fun invoke() {
        // The flag is already true when invoke returns, while the launched body runs later. The
        // job belongs to scope and is cancelled with it.
        loading.value = true
        scope.launch {
            MapScreen30Coroutine(apiService, index, firstAction, secondAction, firstState, secondState, thirdState, fourthState, fifthState, loading)
        }
    }
}
