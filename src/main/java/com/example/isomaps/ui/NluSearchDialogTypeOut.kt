/*
 * Suspends while the field grows one character at a time. Cancelling the coroutine stops it,
 * leaving a partial prefix shown.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.delay

/** Types [full] out char-by-char into the search box. */
internal suspend fun nluSearchDialogTypeOut(full: String, textFieldValue: MutableState<TextFieldValue?>) {
    val shown = StringBuilder()
    for (ch in full) {
        // 35 ms per character, so 10 characters take about 350 ms.
        delay(35)
        shown.append(ch)
        textFieldValue.value = TextFieldValue(shown.toString(), TextRange(shown.length))
    }
}
