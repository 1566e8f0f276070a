/*
 * A single shared callback that does nothing when invoked.
 */
package com.example.isomaps.ui.screens

private object ConversationInfoScreenKtPhotosTabNoOpAction : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
