package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The invite sheet's send button (OutingActionSheetContent): checks the address, then invites it
 * to outing [outingId] by e-mail with the optional message; on success the sheet reports and
 * closes, otherwise it shows the error. Same rules as InviteToOutingDialog.
 */
internal class SendOutingInviteAction(
    private val scope: CoroutineScope,
    private val sending: MutableState<Boolean>,
    private val service: ApiService,
    private val outingId: Int,
    private val onSent: () -> Unit,
    private val onDismiss: () -> Unit,
    private val email: MutableState<String>,
    private val message: MutableState<String>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        error.value = null
        val address = email.value.trim().lowercase()
        if (!address.matches(Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$"))) {
            error.value = "That doesn't look like a valid email."
            return
        }
        sending.value = true
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                ApiClient.createInviteByEmail(service, CreateInviteByEmailBody(outingId, address, message.value.ifEmpty { null }))
            }
            sending.value = false
            result.onSuccess { invited ->
                if (invited == true) {
                    onSent()
                    onDismiss()
                } else {
                    error.value = "Couldn't send invite. Try again."
                }
            }.onFailure { error.value = "Something went wrong. Try again." }
        }
    }
}
