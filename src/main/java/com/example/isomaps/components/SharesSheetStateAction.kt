package com.example.isomaps.components

import androidx.compose.runtime.MutableState

/** Sets a sheet's visibility flag: 28 opens it (true), 29 closes it (false). */
class SharesSheetStateAction(private val id: Int, private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = id == 28
    }
}
