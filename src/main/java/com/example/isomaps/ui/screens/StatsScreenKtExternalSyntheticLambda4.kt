/*
 * Serves as one callback type for many screen handlers. The classId fixed at construction picks a
 * branch, and nearly every branch casts the input and writes it into the one shared MutableState.
 * A few branches shape the value first: they upper-case it, limit its length, require all map
 * values to be true, or toggle it. The last branch applies the stored flag to a drawing overlay
 * view. If the input has the wrong type for the chosen branch, the cast throws.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize

import com.example.isomaps.components.TraceDrawingOverlayView

import java.util.Locale

public class StatsScreenKtExternalSyntheticLambda4(private val classId: Int, private val state: MutableState<Any?>) : Function1<Any?, Unit> {
    override fun invoke(input: Any?) {
        when (classId) {
            0 -> state.value = input as SportMetric
            1 -> state.value = input as String
            2 -> state.value = input as String
            3 -> state.value = input as String
            4 -> state.value = input as String
            5 -> state.value = input as String
            6 -> state.value = input as Boolean
            7 -> state.value = input as String
            8 -> state.value = input as String
            9 -> state.value = input as String
            10 -> state.value = input as String
            11 -> state.value = input as String
            12 -> state.value = input as String
            13 -> {
                // Locale.ROOT keeps the result independent of the device language, so 'abc' always
                // stores 'ABC'.
                val upperCase = (input as String).uppercase(Locale.ROOT)
                state.value = upperCase
            }
            14 -> {
                val value = (input as String).uppercase(Locale.ROOT)
                state.value = value
            }
            15 -> state.value = input as String
            16 -> {
                // Input over 5000 characters is dropped and the previous text stays: a
                // 5000-character string is stored, a 5001-character one is not.
                if ((input as String).length <= 5000) {
                    state.value = input
                }
            }
            // Ignores the input and flips the stored flag, which must already be a non-null
            // Boolean or the cast throws.
            17 -> state.value = !(state.value as Boolean)
            18 -> {
                // Set only when every value in the map is true (or the map is empty)
                val values = (input as Map<*, *>).values
                if (!values.isEmpty()) {
                    val iterator = values.iterator()
                    while (iterator.hasNext()) {
                        // The first false value returns early, so {a=true, b=false} leaves the
                        // state untouched; this branch never writes false.
                        if (!(iterator.next() as Boolean)) {
                            return
                        }
                    }
                }
                state.value = true
            }
            19 -> state.value = input as String
            20 -> state.value = input as Int
            21 -> state.value = input as SeriesMetric
            22 -> state.value = input as IntSize
            23 -> state.value = input as IntSize
            24 -> state.value = input as String
            25 -> state.value = input as String
            26 -> state.value = input as String
            27 -> state.value = input as String
            28 -> state.value = Dp((input as Dp).value)
            else -> {
                // Pushes the stored flag into the view as its pen state, then invalidate asks the
                // view to redraw with it.
                val view = input as TraceDrawingOverlayView
                view.setPenActive(state.value as Boolean)
                view.invalidate()
            }
        }
    }
}
