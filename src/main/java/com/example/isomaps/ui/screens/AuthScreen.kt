package com.example.isomaps.ui.screens

import android.app.Activity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.example.isomaps.util.Analytics
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.isomaps.R

/**
 * Sign-in screen: the Google credential, the e-mail one-time code (with its SMS fallback and
 * "use a different e-mail"), then [onAuthSuccess] once the view model holds a session.
 * [redirect] is true when a screen of the app sent the user here, so a back arrow leads back to
 * it; [onboarding] is true when the onboarding opened it, which the analytics record as the source.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AuthScreen(
    navController: NavHostController? = null,
    viewModel: AuthenticationViewModel = viewModel(),
    redirect: Boolean = false,
    onboarding: Boolean = false,
    onAuthSuccess: () -> Unit = {},
) {
    val context = LocalContext.current
    // Without a controller there is nothing to go back to: a controller of its own keeps the
    // content's back action harmless and the back arrow is hidden.
    val controller = navController ?: rememberNavController()
    val showBackButton = navController != null && (redirect || navController.previousBackStackEntry != null)
    val source = if (onboarding) Analytics.ScreenSource.ONBOARDING else Analytics.ScreenSource.DIRECT

    val isAuthenticated by viewModel.isAuthenticated.collectAsState()
    val codeState = viewModel.otpCode.collectAsState()
    val isCodeSent = viewModel.otpSent.collectAsState()
    val emailState = viewModel.email.collectAsState()
    val isSubmitting = viewModel.isSendingOTP.collectAsState()
    val cooldown = viewModel.otpCooldownSeconds.collectAsState()
    val isSubmittingCode = viewModel.isLoading.collectAsState()
    val showOtherOption = viewModel.showSmsFallback.collectAsState()

    val showEmailForm = remember { mutableStateOf(false) }
    val emailFocusState = remember { mutableStateOf(false) }
    val codeFocusState = remember { mutableStateOf(false) }
    val emailBringIntoView = remember { BringIntoViewRequester() }
    val codeBringIntoView = remember { BringIntoViewRequester() }

    LaunchedEffect(Unit) {
        Analytics.onboardingScreenViewed(Analytics.Screen.ACCOUNT)
    }
    // Leaves the screen once a session exists
    LaunchedEffect(isAuthenticated) {
        if (isAuthenticated) onAuthSuccess()
    }

    // Keeps the focused field above the keyboard: scrolls only while the field has focus and the
    // keyboard is open
    val imeHeight = WindowInsets.ime.getBottom(LocalDensity.current)
    LaunchedEffect(imeHeight, emailFocusState.value) {
        if (emailFocusState.value && imeHeight > 0) emailBringIntoView.bringIntoView()
    }
    LaunchedEffect(imeHeight, codeFocusState.value) {
        if (codeFocusState.value && imeHeight > 0) codeBringIntoView.bringIntoView()
    }

    AuthScreenContent(
        viewModel,
        context,
        emailBringIntoView,
        codeState,
        codeBringIntoView,
        showBackButton,
        source,
        controller,
        isCodeSent,
        showEmailForm,
        emailState,
        emailFocusState,
        isSubmitting,
        cooldown,
        codeFocusState,
        isSubmittingCode,
        showOtherOption
    )
    AuthDialogs(viewModel)
}

/**
 * The alert of the sign-in flow (with a link to support when the view model asks for it) and the
 * phone-number dialog of the SMS fallback.
 */
@Composable
internal fun AuthDialogs(viewModel: AuthenticationViewModel) {
    val context = LocalContext.current
    val showingAlert by viewModel.showingAlert.collectAsState()
    val alertMessage by viewModel.alertMessage.collectAsState()
    val alertIsError by viewModel.alertIsError.collectAsState()
    val alertShowContactSupport by viewModel.alertShowContactSupport.collectAsState()
    val showPhoneDialog by viewModel.showPhoneDialog.collectAsState()
    val phoneInput by viewModel.otpPhoneInput.collectAsState()

    if (showingAlert) {
        AlertDialog(
            onDismissRequest = dismissAlertAction(viewModel),
            title = if (alertIsError) {
                { Text(stringResource(R.string.auth_error)) }
            } else null,
            text = { Text(alertMessage) },
            confirmButton = {
                TextButton(onClick = dismissAlertAction(viewModel)) { Text(stringResource(R.string.auth_ok)) }
            },
            dismissButton = if (alertShowContactSupport) {
                {
                    TextButton(onClick = contactSupportAction(viewModel, context)) {
                        Text(stringResource(R.string.auth_contactSupport))
                    }
                }
            } else null
        )
    }

    // SMS fallback: the code is sent to a phone number in international format
    if (showPhoneDialog) {
        AlertDialog(
            onDismissRequest = hidePhoneDialogAction(viewModel),
            title = { Text(stringResource(R.string.auth_smsDialogTitle)) },
            text = {
                OutlinedTextField(
                    value = phoneInput,
                    onValueChange = { AuthScreenLambda22(viewModel, 2).invoke(it) },
                    label = { Text(stringResource(R.string.auth_phoneLabel)) },
                    placeholder = { Text("+33 6 12 34 56 78") },
                    singleLine = true
                )
            },
            confirmButton = {
                TextButton(onClick = submitPhoneAction(viewModel, context)) { Text(stringResource(R.string.auth_sendSms)) }
            },
            dismissButton = {
                TextButton(onClick = hidePhoneDialogAction(viewModel)) { Text(stringResource(R.string.btn_cancel)) }
            }
        )
    }
}

/** The Google credential sign-in of the "continue with Google" button. */
internal fun startExploringAsGuest(viewModel: AuthenticationViewModel, activity: Activity) {
    signInAction(viewModel, activity).invoke()
}

/** Sends the one-time code to the e-mail address typed in. */
internal fun sendMagicLink(viewModel: AuthenticationViewModel, activity: Activity) {
    sendOtpAction(viewModel, activity).invoke()
}

/** Checks the six-digit code that was sent. */
internal fun verifyMagicLinkOtp(viewModel: AuthenticationViewModel, activity: Activity) {
    verifyOtpAction(viewModel, activity).invoke()
}

/**
 * The trial banner for the signed-in account: shown only while the account is on its trial, with
 * the days left; a tap asks for the paywall, the cross hides it for this composition.
 */
@Composable
fun TrialBanner(modifier: androidx.compose.ui.Modifier) {
    val viewModel: AuthenticationViewModel = viewModel()
    val accessLevel by viewModel.accessLevel.collectAsState()
    val daysLeft by viewModel.trialDaysLeft.collectAsState()
    val dismissed = remember { mutableStateOf(false) }
    if (accessLevel != com.example.isomaps.viewmodel.AccessLevel.TRIAL || dismissed.value) return
    androidx.compose.foundation.layout.Box(modifier) {
        com.example.isomaps.components.TrialBannerView(
            daysLeft = daysLeft.toInt(),
            onSubscribeClick = { com.example.isomaps.subscription.PaywallRequests.request(null, "trial_banner") },
            onCloseClick = { dismissed.value = true },
        )
    }
}
