/*
 * Applies a new shared flag to an outing. Invoking it sets busy to true and clears the error
 * first, so the UI reflects the request at once. It then launches a coroutine in the given scope
 * that runs OutingActionSheetsKtEditOutingDialogSetShared1 with the flag, service, id, callback
 * and states.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.network.ApiService
import kotlinx.coroutines.launch

class EditOutingSetShared(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val busy: androidx.compose.runtime.MutableState<Boolean>,
    private val error: androidx.compose.runtime.MutableState<Any?>,
    private val service: ApiService,
    private val outingId: Int,
    private val onUpdated: () -> Unit,
    private val sharedState: androidx.compose.runtime.MutableState<*>,
    private val outingState: androidx.compose.runtime.MutableState<*>
) : kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> {
    override fun invoke(shared: Boolean) {
        busy.value = true
        error.value = null
        // The star-typed states are cast without a check. A state of another type fails only
        // later, where its value is read as that type.
        @Suppress("UNCHECKED_CAST")
        scope.launch { OutingActionSheetsKtEditOutingDialogSetShared1(shared, service, outingId, onUpdated, sharedState as androidx.compose.runtime.MutableState<String?>, outingState as androidx.compose.runtime.MutableState<Boolean>, error as androidx.compose.runtime.MutableState<String?>, busy).invoke(this) }
    }
}
