package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

import com.example.isomaps.network.ApiService

// Redraws an outing dialog: kind 0 the invite dialog, any other kind the carpool offer dialog.
class OutingDialogRestart(
    val outingId: Int,
    val service: ApiService,
    val onSent: () -> Unit,
    val onDismiss: () -> Unit,
    val kind: Int
) {

    @Composable
    operator fun invoke() {
        // Kind 0 shows the invite dialog. Every other value, including negative ones, shows the
        // carpool offer dialog.
        when (kind) {
            0 -> InviteToOutingDialog(outingId, service, onSent, onDismiss)
            else -> OfferCarpoolDialog(outingId, service, onSent, onDismiss)
        }
    }
}
