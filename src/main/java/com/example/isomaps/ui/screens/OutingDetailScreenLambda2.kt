/*
 * Writes a fixed value into a captured Compose state each time it is called with no arguments, so
 * one class can serve as many zero-argument handlers. The value depends only on actionId: most ids
 * write false, some write true or null, and ids 15 to 19 write one of five strings.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

class OutingDetailScreenLambda2(val actionId: Int, val state: MutableState<*>) : () -> Unit {

    override fun invoke() {
        // Several small state setters share this class; the action id picks the value written.
        @Suppress("UNCHECKED_CAST")
        val target = state as MutableState<Any?>
        // Any id outside 0 to 28 falls to the else branch and writes false.
        when (actionId) {
            0 -> target.value = false
            1 -> target.value = false
            2 -> target.value = null
            3 -> target.value = true
            4 -> target.value = false
            5 -> target.value = true
            6 -> target.value = false
            7 -> target.value = null
            8 -> target.value = false
            9 -> target.value = false
            10 -> target.value = null
            11 -> target.value = false
            12 -> target.value = false
            13 -> target.value = false
            14 -> target.value = false
            15 -> target.value = "going"
            16 -> target.value = "maybe"
            17 -> target.value = "driver"
            18 -> target.value = "passenger"
            19 -> target.value = "autonomous"
            20 -> target.value = false
            21 -> target.value = true
            22 -> target.value = false
            23 -> target.value = true
            24 -> target.value = true
            25 -> target.value = true
            26 -> target.value = false
            27 -> target.value = true
            28 -> target.value = false
            else -> target.value = false
        }
    }
}
