package com.example.isomaps.components

import android.content.Context
import android.widget.NumberPicker
import androidx.compose.runtime.MutableState

// Crée le NumberPicker (roue de sélection) affiché dans la vue Compose.
class WheelPickerFactory(
    private val context: Context,
    private val items: ArrayList<String>,
    private val textColor: Int,
    private val selected: MutableState<Number>,
    private val onChange: (Int) -> Unit
) : Function1<Context, NumberPicker> {
    override fun invoke(ctx: Context): NumberPicker = NumberPicker(context).apply {
        descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        wrapSelectorWheel = true
        minValue = 0
        // An empty list still gives maxValue 0, because NumberPicker needs maxValue >= minValue.
        // For example, 5 items give the range 0..4.
        maxValue = (items.size - 1).coerceAtLeast(0)
        displayedValues = if (items.isEmpty()) null else items.toTypedArray()
        // The value is set after the range and labels so the stored index is read against the
        // final bounds.
        value = selected.value.toInt()
        setOnValueChangedListener(WheelPickerValueListener(onChange, selected))
        // Supprimer le séparateur par réflexion
        try {
            val f = NumberPicker::class.java.getDeclaredField("mSelectionDivider")
            f.isAccessible = true
            f.set(this, null)
        } catch (_: Throwable) {}
        // A failed reflection call is ignored, so the picker still shows, only keeping its
        // divider.
        forcePickerTextColor(this, textColor)
    }
}

/**
 * Paints the picker's numbers in [color] (ARGB): the wheel itself (Android 10+) and the editable
 * centre field, whose colour the theme would otherwise set.
 */
internal fun forcePickerTextColor(picker: android.widget.NumberPicker, color: Int) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) picker.textColor = color
    for (i in 0 until picker.childCount) {
        (picker.getChildAt(i) as? android.widget.EditText)?.setTextColor(color)
    }
    picker.invalidate()
}
