package com.example.isomaps.components

/** Calls [onSelect] with [index] unless [enabled] is set. */
class ActivationCardLambda2(
    val index: Int,
    val onSelect: (Int) -> Unit,
    val enabled: Boolean
) : Function0<Unit> {
    /**
     * Fires only while enabled is false; when enabled is true the tap does nothing.
     */
    override fun invoke() {
        if (!enabled) onSelect(index)
    }
}
