package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import com.example.isomaps.viewmodel.LoopsViewModel
import kotlin.jvm.functions.Function0

/**
 * Kind 0: reset [selection] and, when a clear was waiting for confirmation, clear and close.
 * Other kinds: clear at once when the list is empty, else ask for confirmation.
 */
private class ClearLoopsAction(
    private val kind: Int,
    private val model: LoopsViewModel,
    private val onDone: () -> Unit,
    private val selection: MutableState<Any?>,
    private val showConfirm: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            // The selection is always reset. Clearing and onDone happen only if a confirmation was
            // showing.
            0 -> {
                selection.value = null
                if (showConfirm.value) {
                    showConfirm.value = false
                    model.clear()
                    onDone()
                }
            }
            else -> if ((selection.value as List<*>).isNotEmpty()) {
                // Here selection must hold a List, or the cast fails. A non-empty list asks first,
                // and an empty one clears at once.
                showConfirm.value = true
            } else {
                model.clear()
                onDone()
            }
        }
    }
}
