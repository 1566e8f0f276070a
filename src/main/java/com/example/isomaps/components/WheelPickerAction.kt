package com.example.isomaps.components

import android.widget.NumberPicker
import androidx.compose.runtime.MutableState
import com.example.isomaps.viewmodel.OutingViewModel
import com.example.isomaps.viewmodel.declareHomeSession

// Action partagée : mise à jour du picker (kind 0) ou déclaration de la session (autre kind).
class WheelPickerAction(
    // Discriminateur : 0 = mise à jour du picker, sinon déclaration de session
    private val kind: Int,
    private val target: Any,   // mise à jour : ArrayList<String> (items) / déclaration : OutingViewModel
    private val intArg: Int,   // mise à jour : textColor / déclaration : sportNameId
    private val state: MutableState<Any?>  // mise à jour : index sélectionné / déclaration : état d'envoi
) : (Any?) -> Unit {

    /**
     * p1 is the NumberPicker for kind 0 and the distance-tracking Boolean otherwise. Any other
     * type throws ClassCastException at the cast.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val items = target as ArrayList<String>
                val textColor = intArg
                val picker = p1 as NumberPicker
                val safeMax = (items.size - 1).coerceAtLeast(0)
                // Bounds and labels are rebuilt only when the item count changed. For example,
                // going from 3 to 5 items moves maxValue from 2 to 4.
                if (picker.maxValue != safeMax) {
                    // Vider les valeurs affichées avant de changer les bornes,
                    // sinon l'ancien tableau ne correspond plus à la nouvelle plage.
                    picker.displayedValues = null
                    picker.minValue = 0
                    picker.maxValue = safeMax
                    picker.displayedValues = if (items.isEmpty()) null else items.toTypedArray()
                    forcePickerTextColor(picker, textColor)
                }
                val selected = (state.value as Number).toInt()
                // The value is assigned only when it differs, so the wheel is not reset on every
                // update. The colour is still reapplied each time.
                if (picker.value != selected) picker.value = selected
                forcePickerTextColor(picker, textColor)
            }

            else -> {
                val sportNameId = intArg
                val isDistTracking = p1 as Boolean
                val target = target as OutingViewModel
                // The sending flag is raised before the call and cleared only by the completion
                // callback.
                state.value = true
                target.declareHomeSession(sportNameId, isDistTracking) { _, _ -> state.value = false }
            }
        }
    }
}
