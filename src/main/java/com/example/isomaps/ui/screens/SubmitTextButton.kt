/*
 * Composable submit button for an outing form. On each recomposition it reads busy and the count
 * text to decide whether it is enabled. On click it runs a submitClick handler built from the
 * outing id, the form states, the service, the callbacks and the scope.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.isomaps.network.ApiService

class SubmitTextButton(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val service: ApiService,
    private val outingId: Int,
    private val busy: androidx.compose.runtime.MutableState<Boolean>,
    private val countText: androidx.compose.runtime.MutableState<String>,
    private val dateState: androidx.compose.runtime.MutableState<*>,
    private val noteState: androidx.compose.runtime.MutableState<*>,
    private val errorState: androidx.compose.runtime.MutableState<*>,
    private val onDone: () -> Unit,
    private val onDismiss: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val loading = busy.value
        // The button is enabled only when not busy and the count parses as an Int. "12" enables
        // it, while "" or "1.5" disables it.
        val enabled = !loading && countText.value.toIntOrNull() != null
        // No state is a key, so the handler keeps the state objects it captured on first
        // composition.
        val click = remember(scope, service, outingId, onDone, onDismiss) { submitClick(outingId, busy, countText, dateState, noteState, errorState, service, onDone, onDismiss, scope) }
        TextButton(onClick = click, enabled = enabled, content = SubmitButtonLabel)
    }
}
