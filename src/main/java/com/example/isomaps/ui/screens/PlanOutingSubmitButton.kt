/*
 * Composable submit button for planning an outing. It builds a PlanOutingSubmitClick handler from
 * the two ids, the context, the saving, time and error states, the service and the scope. That
 * handler is shown in a TextButton labelled by PlanOutingButtonLabel.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.isomaps.network.ApiService

class PlanOutingSubmitButton(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val service: ApiService,
    private val firstId: Int,
    private val secondId: Int,
    private val context: android.content.Context,
    private val savingState: androidx.compose.runtime.MutableState<*>,
    private val timeState: androidx.compose.runtime.MutableState<*>,
    private val errorState: androidx.compose.runtime.MutableState<*>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The handler is rebuilt only when the scope, service, either id, context or timeState
        // changes. Passing new savingState or errorState objects keeps the old handler and its
        // captured states.
        val click = remember(scope, service, firstId, secondId, context, timeState) { PlanOutingSubmitClick(firstId, secondId, context, savingState, timeState, errorState, service, scope) }
        TextButton(onClick = click, content = PlanOutingButtonLabel)
    }
}
