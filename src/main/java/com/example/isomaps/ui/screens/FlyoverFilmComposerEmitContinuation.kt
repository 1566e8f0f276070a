/*
 * Suspension state for owner.emit: it keeps fields that emit can save across a suspension and, on
 * resumption, calls emit again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.isomaps.navigation.AppNavigationKtAppNavigationCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FlyoverFilmComposerEmitContinuation(
    private val owner: AppNavigationKtAppNavigationCollector,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
    var savedContext: Context? = null
    var savedFirstState: MutableState<*>? = null
    var savedSecondState: MutableState<*>? = null
    var savedThirdState: MutableState<*>? = null
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The result is stored and the top bit of label set before emit is re-entered with this
        // object and a null value.
        label = label or Int.MIN_VALUE
        return this.owner.emit(null, this)
    }
}
