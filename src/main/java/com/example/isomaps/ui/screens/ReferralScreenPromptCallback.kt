/*
 * Runs the given onSuccess action when biometric authentication succeeds; other callbacks keep
 * their defaults.
 */
package com.example.isomaps.ui.screens

import androidx.biometric.BiometricPrompt

class ReferralScreenPromptCallback(val onSuccess: () -> Unit) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        onSuccess()
    }
}
