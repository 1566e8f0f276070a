/*
 * A no-argument callback whose branch is fixed by classId when it is built; each call writes one
 * value into the shared MutableState. Most branches set a flag to true or false, or clear the
 * state to null. Others step a held YearMonth one month back or forward, reset it to the current
 * month, or append an empty entry to a held list. The else branch writes nothing and only casts
 * the current value to String.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import java.time.YearMonth

class AuthScreenLambda20(private val classId: Int, private val state: MutableState<Any?>) : Function0<Any?> {
    override fun invoke() = when (classId) {
        0 -> { state.value = true; Unit }
        1 -> { state.value = true; Unit }
        2 -> { state.value = false; Unit }
        3 -> { state.value = false; Unit }
        4 -> { state.value = false; Unit }
        5 -> { state.value = false; Unit }
        // Casts the held value to YearMonth, so a state holding anything else throws; minusMonths
        // rolls the first month of a year back to the last month of the previous year.
        6 -> { state.value = (state.value as YearMonth).minusMonths(1) }
        7 -> { state.value = (state.value as YearMonth).plusMonths(1) }
        8 -> { state.value = YearMonth.now() }
        9 -> { state.value = null; Unit }
        10 -> { state.value = true; Unit }
        // Builds a new list one element longer rather than changing the old one, so the state
        // holds a new, unequal value and Compose sees the change.
        11 -> { state.value = (state.value as List<String>) + "" }
        12 -> { state.value = null; Unit }
        13 -> { state.value = null; Unit }
        14 -> { state.value = null; Unit }
        15 -> { state.value = null; Unit }
        16 -> { state.value = null; Unit }
        17 -> { state.value = false; Unit }
        18 -> { state.value = false; Unit }
        19 -> { state.value = false; Unit }
        20 -> { state.value = null; Unit }
        21 -> { state.value = false; Unit }
        22 -> { state.value = null; Unit }
        23 -> { state.value = true; Unit }
        24 -> { state.value = false; Unit }
        25 -> { state.value = false; Unit }
        26 -> { state.value = null; Unit }
        27 -> { state.value = null; Unit }
        28 -> { state.value = true; Unit }
        // Reads the current text instead of updating the state
        else -> { state.value as String }
    }
}
