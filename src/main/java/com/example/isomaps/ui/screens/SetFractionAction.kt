/*
 * Writes the fraction fixed at construction into fractionState on every call.
 */
package com.example.isomaps.ui.screens

private class SetFractionAction(private val fraction: Double, private val fractionState: androidx.compose.runtime.MutableState<Double>) :
    Function0<Unit> {
    override fun invoke() {
        fractionState.value = fraction
    }
}
