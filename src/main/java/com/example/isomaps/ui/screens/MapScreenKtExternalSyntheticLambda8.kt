package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * Result callbacks of the map screen's sheets; [kind] 2: leaving a community
 * (ChatDetailScreenKtExternalSyntheticLambda52 kind 1) puts whether it worked into [state].
 */
class MapScreenKtExternalSyntheticLambda8(
    @Suppress("unused") private val context: Context,
    private val state: MutableState<*>,
    private val kind: Int,
) : (Boolean) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(ok: Boolean) {
        when (kind) {
            else -> (state as MutableState<Any?>).value = ok
        }
    }
}
