/*
 * A one-argument callback whose branch, picked by classId, casts the argument p1 to an expected
 * type and stores it or a value derived from it in the shared state. Some branches pass the value
 * through unchanged. Others cap or filter text, or toggle a selection. A wrong argument type makes
 * the cast throw, and every call returns Unit.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import com.example.isomaps.model.ChatAttachment
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.StatEntry
import java.time.LocalDate
import kotlin.text.take

class AuthScreenLambda21(private val classId: Int, private val state: MutableState<Any?>) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (classId) {
        0 -> { val focusState = p1 as FocusState
        state.value = focusState.isFocused }
        1 -> { val newValue = p1 as String
        // Input longer than 5,000 characters is ignored, so the state keeps its previous text
        // instead of being truncated.
        if (newValue.length <= 5_000) state.value = newValue }
        2 -> { val it = p1 as Boolean
        state.value = it }
        3 -> { val newPrice = p1 as String
        state.value = newPrice }
        4 -> { val timeRange = p1 as StatEntry
        // Selecting the entry whose key already matches the current one clears the choice to null;
        // any other entry replaces it.
        state.value = if ((state.value as StatEntry?)?.key == timeRange.key) null else timeRange }
        5 -> { val category = p1 as String
        state.value = category }
        6 -> { val price = p1 as String
        state.value = price }
        7 -> { val newValue = p1 as String
        if (newValue.length <= 5_000) state.value = newValue }
        8 -> { val raw = p1 as String
        // Keeps digits only, then the first two, so "1a23" becomes "12".
        state.value = raw.filter { it.isDigit() }.take(2) }
        9 -> { val raw = p1 as String
        state.value = raw.filter { it.isDigit() }.take(3) }
        10 -> { val raw = p1 as String
        state.value = raw.filter { it.isDigit() }.take(2) }
        11 -> { val raw = p1 as String
        // Commas become dots before filtering, so "12,5kg" becomes "12.5"; at most seven
        // characters are kept.
        state.value = raw.replace(',', '.').filter { it.isDigit() || it == '.' }.take(7) }
        12 -> { val raw = p1 as String
        state.value = raw.filter { it.isDigit() }.take(5) }
        13 -> { val focusState = p1 as FocusState
        state.value = focusState.isFocused }
        14 -> { val date = p1 as LocalDate
        // Picking the date that is already held clears it, so a second tap on one date deselects
        // it.
        state.value = if (state.value == date) null else date }
        15 -> { val it = p1 as String
        state.value = it }
        16 -> { val it = p1 as ChatMessage
        // Toggles the message id in the selected-id set, producing a new set each time so the
        // state change is seen.
        state.value = if (it.id in (state.value as Set<Int>)) (state.value as Set<Int>) - it.id else (state.value as Set<Int>) + it.id }
        17 -> { val it = p1 as ChatMessage
        state.value = it }
        18 -> { val it = p1 as List<*>
        state.value = it }
        19 -> { val it = p1 as ChatMessage
        state.value = it }
        20 -> { val it = p1 as ChatMessage
        state.value = it }
        21 -> { val it = p1 as Int
        state.value = it }
        22 -> { val it = p1 as String
        state.value = it }
        23 -> { val it = p1 as Boolean
        state.value = it }
        24 -> { val it = p1 as Boolean
        state.value = it }
        25 -> { val it = p1 as String
        state.value = it }
        26 -> { val it = p1 as String
        state.value = it }
        27 -> { val it = p1 as String
        state.value = it }
        28 -> { val it = p1 as String
        state.value = it }
        else -> { val it = p1 as ChatAttachment
        state.value = it }
        }
        return Unit
    }
}
