/*
 * Handlers that change the view model's dialog and alert state, or reset the OTP flow. Each change
 * happens only when the returned lambda is invoked.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.viewmodel.AuthenticationViewModel

fun hidePhoneDialogAction(viewModel: AuthenticationViewModel): () -> Unit = {
    viewModel.showPhoneDialog.value = false
}

fun showPhoneDialogAction(viewModel: AuthenticationViewModel): () -> Unit = {
    viewModel.showPhoneDialog.value = true
}

fun resetOtpFlowAction(viewModel: AuthenticationViewModel): () -> Unit = {
    viewModel.resetOTPFlow()
}

/**
 * Both alert flags are cleared together, so a later alert does not inherit the contact-support
 * option.
 */
fun dismissAlertAction(viewModel: AuthenticationViewModel): () -> Unit = {
    viewModel.showingAlert.value = false
    viewModel.alertShowContactSupport.value = false
    // The next alert is an error unless its sender says otherwise.
    viewModel.alertIsError.value = true
}
