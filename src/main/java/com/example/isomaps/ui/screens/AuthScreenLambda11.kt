/*
 * Builds click handlers bound to an AuthenticationViewModel and a Context. Creating a handler does
 * nothing; invoking it either writes the view model's state fields or calls its methods. Sign-in
 * and phone submission first set a progress flag synchronously and then launch work in
 * viewModelScope, so that work ends if the view model is cleared.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.isomaps.R
import kotlinx.coroutines.launch

/**
 * Both alert flags are cleared before the browser opens, so the alert is already gone when the
 * user comes back.
 */
fun contactSupportAction(viewModel: AuthenticationViewModel, context: Context): () -> Unit = {
    viewModel.showingAlert.value = false
    viewModel.alertShowContactSupport.value = false
    openUrlWithoutLogin(context, "https://www.trailapp.example/support")
}

fun fetchUserProfileAction(viewModel: AuthenticationViewModel, context: Context): () -> Unit = {
    viewModel.fetchUserProfile(context)
}

fun sendOtpAction(viewModel: AuthenticationViewModel, context: Context): () -> Unit = {
    viewModel.sendOTP(context)
}

/**
 * isLoading is set before the coroutine starts, so the progress state is visible before signIn
 * runs.
 */
fun signInAction(viewModel: AuthenticationViewModel, context: Context): () -> Unit = {
    viewModel.isLoading.value = true
    viewModel.viewModelScope.launch {
        viewModel.signIn(context)
    }
}

fun verifyOtpAction(viewModel: AuthenticationViewModel, context: Context): () -> Unit = {
    viewModel.verifyOTP(context)
}

/**
 * Both inputs are trimmed first, so " +4915112345678 " passes the check while "015112345678" fails
 * and raises the invalid-phone alert.
 */
fun submitPhoneAction(viewModel: AuthenticationViewModel, context: Context): () -> Unit = {
    val email = viewModel.email.value.trim()
    val phone = viewModel.otpPhoneInput.value.trim()
    // Phone numbers must be given in international format
    if (phone.isNotBlank() && phone.startsWith("+")) {
        // The dialog closes and isSendingOTP is set before launching, so sendPhoneOTP receives the
        // trimmed values and not the raw input.
        viewModel.showPhoneDialog.value = false
        viewModel.isSendingOTP.value = true
        viewModel.viewModelScope.launch {
            viewModel.sendPhoneOTP(context, email, phone)
        }
    } else {
        // showingAlert is set last, after the error style and the message are in place.
        viewModel.alertIsError.value = true
        viewModel.alertMessage.value = context.getString(R.string.auth_error_invalidPhone)
        viewModel.showingAlert.value = true
    }
}
