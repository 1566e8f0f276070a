/*
 * Bundles everything the save action needs into a function object that validates input and then
 * starts the save in a coroutine. invoke takes the overwrite path when existingId is set;
 * otherwise it needs a folder from idState. Both paths require a trimmed non-blank name and at
 * least two likers before they mark the save as in progress and launch overwriteTrace or
 * saveTrace.
 */
package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Because it implements () -> Unit, an instance can be passed anywhere a plain click callback is
 * expected.
 */
internal class SaveTraceSheetSaveLambda(
    private val existingId: Int?,
    private val likers: List<*>,
    private val tooFewLikersMessage: String,
    private val scope: CoroutineScope,
    private val nameState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val savingState: MutableState<Boolean>,
    private val api: ApiService,
    private val latitude: Double,
    private val longitude: Double,
    private val note: String,
    private val onSaved: (Int, String) -> Unit,
    private val idState: MutableState<Int?>,
    private val extraState: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        val id = existingId
        if (id != null) {
            // Overwrite the existing entry
            val name = nameState.value.trim()
            // A blank name, such as "   ", returns silently without setting any error.
            if (!name.isBlank()) {
                // With one liker or none, this sets tooFewLikersMessage and launches nothing.
                if (likers.size < 2) {
                    errorState.value = tooFewLikersMessage
                } else {
                    // The saving flag is set and the old error cleared before the launch, so the
                    // UI shows the pending save at once rather than when the coroutine starts.
                    savingState.value = true
                    errorState.value = null
                    scope.launch {
                        overwriteTrace(
                            likers,
                            api,
                            id,
                            name,
                            latitude,
                            longitude,
                            note,
                            onSaved,
                            errorState,
                            savingState,
                            nameState,
                        )
                    }
                }
            }
        } else {
            // Save as a new entry in the selected folder
            val folderId = idState.value
            // With no existing id and no folder chosen, invoke does nothing at all.
            if (folderId != null) {
                val name = nameState.value.trim()
                if (!name.isBlank()) {
                    if (likers.size < 2) {
                        errorState.value = tooFewLikersMessage
                    } else {
                        savingState.value = true
                        errorState.value = null
                        scope.launch {
                            saveTrace(
                                likers,
                                api,
                                name,
                                latitude,
                                longitude,
                                note,
                                folderId,
                                onSaved,
                                extraState,
                                errorState,
                                savingState,
                                nameState,
                            )
                        }
                    }
                }
            }
        }
    }
}
