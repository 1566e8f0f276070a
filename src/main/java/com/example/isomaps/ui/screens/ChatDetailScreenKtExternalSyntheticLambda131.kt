package com.example.isomaps.ui.screens

import android.content.Context
import android.widget.Toast

/** Error callbacks of the conversation screen; [kind] 0: a failed pin, its message shown in a toast. */
class ChatDetailScreenKtExternalSyntheticLambda131(private val context: Context, private val kind: Int) : (String) -> Unit {
    override fun invoke(message: String) {
        when (kind) {
            else -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
