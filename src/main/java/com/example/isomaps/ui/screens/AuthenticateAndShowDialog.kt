package com.example.isomaps.ui.screens

import android.app.KeyguardManager
import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import com.isomaps.R

/**
 * Asks the user to confirm who they are (fingerprint, face or the screen lock) before a sensitive
 * dialog opens (the referral payout IBAN, MapScreenLambda130 ids 5+): [onSuccess] runs only once
 * the system prompt reports success. Errors, cancels and failed attempts open nothing. A device
 * without a screen lock, or older than Android 10, can't confirm an identity: nothing opens there.
 * The platform prompt is used because the app's activities are ComponentActivity, which the
 * androidx prompt (FragmentActivity only) can't attach to.
 */
internal fun Context.authenticateAndShowDialog(onSuccess: () -> Unit) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
    val keyguard = getSystemService(KeyguardManager::class.java)
    if (keyguard?.isDeviceSecure != true) return
    val builder = BiometricPrompt.Builder(this).setTitle(getString(R.string.referral_iban))
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
    } else {
        @Suppress("DEPRECATION")
        builder.setDeviceCredentialAllowed(true)
    }
    builder.build().authenticate(CancellationSignal(), mainExecutor, object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            onSuccess()
        }
    })
}
