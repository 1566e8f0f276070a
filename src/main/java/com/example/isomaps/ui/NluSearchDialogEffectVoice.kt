package com.example.isomaps.ui

import com.example.isomaps.viewmodel.NluSearchViewModel

/** Puts a finished voice transcript into the pending text, clears it from the state and interprets it. */
internal suspend fun nluSearchDialogEffectVoice(model: NluSearchViewModel, state: androidx.compose.runtime.State<Any?>, pendingVoiceText: androidx.compose.runtime.MutableState<Any?>, userLat: Double?, userLng: Double?, focusLat: Double?, focusLng: Double?) {
    // A transcript is copied to the pending text so the interpretation effect can put it into the
    // search field.
    val voice = (state.value as NluSearchViewModel.UiState).voiceTranscript
    if (voice != null) {
        pendingVoiceText.value = voice
        val uiState = model._state
        // Clearing the transcript means a later run of this effect sees null and does not
        // interpret the same text twice.
        if (uiState.value.voiceTranscript != null) {
            uiState.value = uiState.value.copy(voiceTranscript = null)
        }
        model.interpret(voice, userLat, userLng, focusLat, focusLng)
    }
}
