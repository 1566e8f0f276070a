package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState

/**
 * Controlador de Cambios de un estado booleano con contador.
 * 
 * Cuando recibe true, actualiza el estado y ajusta el contador.
 * Según el ID de clase (classId):
 * - 0: Desactiva el estado y disminuye el contador, sin bajar de cero.
 * - Cualquier otro valor: Activa el estado e incrementa el contador.
 */
internal class ToggleCountLambda(
    private val classId: Int,
    private val state: MutableState<Boolean>,
    private val count: MutableIntState
) : (Boolean) -> Unit {

    override fun invoke(booleanValue: Boolean) {
        // A false argument changes nothing in either branch.
        when (classId) {
            0 -> {
                if (booleanValue) {
                    state.value = false
                    // From 0, a true call still clears the state but leaves the count at 0, not
                    // -1.
                    count.intValue = maxOf(0, count.intValue - 1)
                }
            }
            else -> {
                if (booleanValue) {
                    state.value = true
                    // Counts every true call even if the state was already true.
                    count.intValue += 1
                }
            }
        }
    }
}
