/*
 * Draws the save button of the outing edit dialog as composable content and caches its click
 * handler in the composition. The handler captures the outing id, every field state, the API, both
 * callbacks and the coroutine scope. It is rebuilt only when the scope, API, outing id or either
 * callback changes; the state holders are not compared.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.ButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

import com.example.isomaps.network.ApiService

import kotlinx.coroutines.CoroutineScope

// Content of the save button in the outing edit dialog.
class OutingActionSheetsKtExternalSyntheticLambda8(
    val outingId: Int,
    val titleState: MutableState<String>,
    val savingState: MutableState<Boolean>,
    val descriptionState: MutableState<String>,
    val meetingPlaceState: MutableState<String>,
    val meetingTimeState: MutableState<String>,
    val errorState: MutableState<String?>,
    val apiService: ApiService,
    val onSaved: Function0<Unit>,
    val onDismiss: Function0<Unit>,
    val scope: CoroutineScope
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            // Saving is only possible with a title and while no save is running
            val enabled = !titleState.value.isBlank() && !savingState.value
            val invalid = composer.changedInstance(scope) or
                composer.changedInstance(apiService) or
                composer.changed(outingId) or
                composer.changed(onSaved) or
                composer.changed(onDismiss)
            // Returns the handler stored by an earlier composition, or Composer.Empty on the first
            // pass.
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Empty) {
                val lambda = `MapScreenKt$$ExternalSyntheticLambda66`(
                    outingId, savingState, descriptionState, titleState, meetingPlaceState, meetingTimeState,
                    errorState, apiService, onSaved, onDismiss, scope
                )
                // Storing the handler keeps the same instance across recompositions, so TextButton
                // is not handed a new onClick each time.
                composer.updateRememberedValue(lambda)
                onClick = lambda
            }
            @Suppress("UNCHECKED_CAST")
            ButtonKt.TextButton(
                onClick as Function0<Unit>, null, enabled, null, null, null,
                `ComposableSingletons$MapScreenKt`.`_lambda$_200518991`, composer, 805306368, 506
            )
        } else {
            // Keeps the previously drawn button as it is.
            composer.skipToGroupEnd()
        }
    }
}
