package com.example.isomaps.ui.screens

import com.example.isomaps.model.Outing

/** Kind 0: opens the outing's group chat through [callback] with its conversation id. */
class OutingCallbackAction(private val callback: ((Any?) -> Unit)?, private val outing: Outing, private val kind: Int) : () -> Unit {
    override fun invoke() {
        callback?.invoke(outing.conversation_id)
    }
}
