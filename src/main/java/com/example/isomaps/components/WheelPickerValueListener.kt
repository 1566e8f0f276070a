package com.example.isomaps.components

import android.widget.NumberPicker
import androidx.compose.runtime.MutableState

// Répercute la valeur choisie dans l'état et prévient l'appelant.
class WheelPickerValueListener(
    private val onChange: ((Int) -> Unit),
    private val state: MutableState<Number>
) : NumberPicker.OnValueChangeListener {

    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
        // The state is written before onChange runs, so the callback sees the new index already
        // stored.
        state.value = newVal
        onChange(newVal)
    }
}
