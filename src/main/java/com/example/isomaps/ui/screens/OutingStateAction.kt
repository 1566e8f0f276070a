package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Outing

/** Kind 2: the edit button; hands the outing to [callback] when given, else opens the edit dialog. */
class OutingStateAction(
    private val outing: Outing,
    private val callback: ((Any?) -> Unit)?,
    private val state: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (callback != null) callback.invoke(outing) else (state as MutableState<Boolean>).value = true
    }
}
