/*
 * Opens a URI as a no-argument callback. Variant 0 catches any exception from openUri and returns
 * it in a Result, while other variants let it propagate and return Unit.
 */
package com.example.isomaps.ui

import androidx.compose.ui.platform.UriHandler

class ConditionsCardViewKtExternalSyntheticLambda32(
    val handler: UriHandler,
    val uri: String,
    val variant: Int,
) : () -> Any {

    override fun invoke(): Any {
        when (variant) {
            0 -> return runCatching { handler.openUri(uri) }
            else -> {
                handler.openUri(uri)
                return Unit
            }
        }
    }
}
