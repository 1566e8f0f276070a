package com.example.isomaps.components

import androidx.compose.runtime.MutableState

/** 3: the new-chat screen was dismissed; the two values it was opened with are cleared. */
class SharesSheetStatesAction(
    private val dismissState: MutableState<*>,
    private val returnState: MutableState<*>,
    private val id: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (dismissState as MutableState<Any?>).value = null
        (returnState as MutableState<Any?>).value = null
    }
}
