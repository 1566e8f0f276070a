/*
 * Acts once a UiState interpretation exists. Any pending voice text is first copied into the
 * search field and cleared. The interpretation's intent then picks the callback. Intents other
 * than the three listed do nothing.
 */
package com.example.isomaps.ui

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.example.isomaps.model.SearchInterpretation
import com.example.isomaps.viewmodel.NluSearchViewModel

/** Routes an interpretation's action, place or weather result to its handler. */
internal suspend fun nluSearchDialogEffectInterpretation(onPlace: (Double, Double) -> Unit, onDone: () -> Unit, onWeather: (Double, Double) -> Unit, state: androidx.compose.runtime.State<Any?>, pendingVoiceText: androidx.compose.runtime.MutableState<Any?>, textField: androidx.compose.runtime.MutableState<TextFieldValue?>, onAction: (String, SearchInterpretation) -> Unit) {
    val interp = (state.value as NluSearchViewModel.UiState).interpretation
    if (interp != null) {
        (pendingVoiceText.value as String?)?.let { v ->
            textField.value = TextFieldValue(v, TextRange(v.length))
            pendingVoiceText.value = null
        }
        when (interp.intent) {
            "action" -> {
                // A peak_recognition action calls nothing here. So does a download_offline action
                // with status needs_clarification and a non-null clarify.
                if (interp.action == "peak_recognition") {
                } else if (interp.action == "download_offline" && interp.status == "needs_clarification" && interp.clarify != null) {
                } else {
                    // A null action still reaches onDone; it only skips onAction.
                    interp.action?.let { onAction(it, interp) }
                    onDone()
                }
            }
            "place" -> {
                // A place fires onPlace only when both coordinates resolve. This branch never
                // calls onDone.
                val rLat = interp.resolved?.lat
                val rLng = interp.resolved?.lng
                if (rLat != null && rLng != null) onPlace(rLat, rLng)
            }
            "weather" -> if (interp.status == "ok") {
                val qLat = interp.resolved?.lat
                val qLng = interp.resolved?.lng
                if (qLat != null && qLng != null) {
                    onWeather(qLat, qLng)
                    onDone()
                }
            }
        }
    }
}
