/*
 * Draws the sign-in screen as one scrolling column. Every value it shows comes from state the
 * caller passes in. A header image with an optional back button and a logo sit on top. Below them
 * is either the first step (guest or email entry) or the code-entry step, chosen by isCodeSent,
 * and a "not now" action closes the column. Typed email and code text goes straight into the view
 * model's email and otpCode, and the caller's State objects feed those values back for display.
 * Focus flags and bring-into-view requesters are owned by the caller; this code only attaches them
 * to fields or writes them.
 */
package com.example.isomaps.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.example.isomaps.util.Analytics
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.isomaps.R

/**
 * All state is hoisted. Plain State values are only read here, while showEmailForm,
 * emailFocusState and codeFocusState are MutableState because this function writes them. The send,
 * verify and guest buttons cast context to Activity directly, so context must be an Activity; only
 * the "not now" button checks first.
 */
@Composable
internal fun AuthScreenContent(
    viewModel: AuthenticationViewModel,
    context: Context,
    emailBringIntoView: BringIntoViewRequester,
    codeState: State<String>,
    codeBringIntoView: BringIntoViewRequester,
    showBackButton: Boolean,
    source: Analytics.ScreenSource,
    navController: NavHostController,
    isCodeSent: State<Boolean>,
    showEmailForm: MutableState<Boolean>,
    emailState: State<String>,
    emailFocusState: MutableState<Boolean>,
    isSubmitting: State<Boolean>,
    cooldown: State<Int>,
    codeFocusState: MutableState<Boolean>,
    isSubmittingCode: State<Boolean>,
    showOtherOption: State<Boolean>
) {
    // imePadding comes before verticalScroll, so the keyboard inset shrinks the scroll viewport
    // rather than adding padding inside the scrolled content. Fields near the bottom can then
    // still be scrolled above the keyboard.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Fixed-height header whose TopStart alignment lets the back button overlay the image's
        // corner.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(280.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Decorative only, so a null description keeps screen readers from announcing it. Crop
            // fills the 280dp box without distorting the image.
            Image(
                painter = painterResource(R.drawable.headerimage),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
            if (showBackButton) {
                // The back press is logged with the screen source before the back stack is popped,
                // so the event is recorded even though this screen is about to leave.
                // statusBarsPadding keeps the button clear of the status bar inset.
                IconButton(
                    onClick = { Analytics.logBackPressed(source); navController.popBackStack() },
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(start = 8.dp, top = 8.dp)
                        .align(Alignment.TopStart)
                ) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.common_back)) }
            }
        }
        Spacer(Modifier.height(8.dp))
        Image(
            painter = painterResource(R.drawable.isomapslogo),
            contentDescription = stringResource(R.string.cd_logo),
            modifier = Modifier
                .width(250.dp)
                .padding(bottom = 12.dp)
        )
        // First step: shown only while no code has been sent.
        if (!isCodeSent.value) {
            Text(stringResource(R.string.auth_explore), modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp), fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(4.dp))
            Text(stringResource(R.string.auth_exploreNoCreditCard), modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.height(16.dp))
            Button(
                onClick = { startExploringAsGuest(viewModel, context as Activity) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color.Black),
                shape = RoundedCornerShape(12.dp),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                contentPadding = PaddingValues(vertical = 14.dp)
            ) {
               Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.auth_continueGoogle))
                }
            }
            Spacer(Modifier.height(20.dp))
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                HorizontalDivider(modifier = Modifier.weight(1f))
                Text(stringResource(R.string.auth_or), modifier = Modifier.padding(horizontal = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                HorizontalDivider(modifier = Modifier.weight(1f))
            }
            // The link disappears once the form is revealed. Nothing in this function sets
            // showEmailForm back to false.
            if (!showEmailForm.value) {
                TextButton(onClick = { showEmailForm.value = true }) { Text(stringResource(R.string.auth_useEmailInstead)) }
            }
        }
        // The email form belongs to the first step but is a separate block. The repeated
        // !isCodeSent check hides it as soon as the code step takes over.
        if (!isCodeSent.value && showEmailForm.value) {
            Column(
                modifier = Modifier.bringIntoViewRequester(emailBringIntoView),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
            // The field displays emailState, not its own local text. A keystroke therefore only
            // shows after the write to viewModel.email is reflected back through the caller's
            // state.
            OutlinedTextField(
                value = emailState.value,
                onValueChange = { value ->
                    viewModel.email.value = value
                },
                label = { Text(stringResource(R.string.auth_email)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Email),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .onFocusEvent { state ->
                        emailFocusState.value = state.isFocused
                    },
                shape = RoundedCornerShape(12.dp)
            )
            // Enabled only when nothing is submitting and the cooldown is 0. The animated content
            // uses the same condition, so a spinner replaces the label during submission and also
            // for the whole cooldown.
            Button(onClick = { sendMagicLink(viewModel, context as Activity) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                enabled = !isSubmitting.value && cooldown.value == 0,
                shape = RoundedCornerShape(12.dp)) { AnimatedContent(!isSubmitting.value && cooldown.value == 0, label = "sendVerificationBtn") { isEnabled -> if (isEnabled) Text(stringResource(R.string.auth_sendVerificationCode)) else CircularProgressIndicator(modifier = Modifier.size(18.dp), color = MaterialTheme.colorScheme.onSecondary) } }
            }
        }
        // Code step. It replaces the first step entirely once a code has been sent.
        if (isCodeSent.value) {
            Spacer(Modifier.height(24.dp))
            Text(stringResource(R.string.auth_codeSentTo, emailState.value), modifier = Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.bodyLarge)
            Spacer(Modifier.height(16.dp))
            // remember keeps one FocusRequester across recompositions, so the requester attached
            // to the field is the same one the effect below asks for focus.
            val codeFocus = remember { FocusRequester() }
            // Focus the code field as soon as it appears
            LaunchedEffect(Unit) { codeFocus.requestFocus() }
            // Keyed on the code text, this effect reruns on every change and submits automatically
            // once the code reaches exactly 6 characters. For example, typing "12345" does
            // nothing, and the sixth digit triggers verification. A pasted "12-34-56" is filtered
            // to "123456" and submits at once.
            LaunchedEffect(codeState.value) { if (codeState.value.length == 6) verifyMagicLinkOtp(viewModel, context as Activity) }
            Column(
                modifier = Modifier.bringIntoViewRequester(codeBringIntoView),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
            // Input is reduced to digits and capped at 6 before being stored. For example,
            // "12a34567" filters to "1234567" and is cut to "123456". The cap matches the length
            // that triggers the automatic submit above.
            OutlinedTextField(
                value = codeState.value,
                onValueChange = { value -> 
                    val digits = value.filter { it.isDigit() }.take(6)
                    viewModel.otpCode.value = digits
                },
                label = { Text(stringResource(R.string.auth_enterCode)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.NumberPassword),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .focusRequester(codeFocus)
                    .onFocusEvent { state ->
                        codeFocusState.value = state.isFocused
                    },
                shape = RoundedCornerShape(12.dp)
            )
            // Manual submit path alongside the automatic one. It is disabled while a verification
            // is in flight.
            Button(onClick = { verifyMagicLinkOtp(viewModel, context as Activity) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                enabled = !isSubmittingCode.value,
                shape = RoundedCornerShape(12.dp)) { AnimatedContent(!isSubmittingCode.value, label = "verifyBtn") { isEnabled -> if (isEnabled) Text(stringResource(R.string.auth_verifyCode)) else CircularProgressIndicator(modifier = Modifier.size(18.dp), color = MaterialTheme.colorScheme.onSecondary) } }
            }
            // Enabling needs both no send in progress and a zero cooldown, but the animation is
            // keyed only on cooldown. While a send runs with no cooldown, the button shows its
            // label but stays disabled.
            TextButton(onClick = { sendMagicLink(viewModel, context as Activity) },
                modifier = Modifier.padding(horizontal = 16.dp),
                enabled = !isSubmitting.value && cooldown.value == 0) { AnimatedContent(cooldown.value == 0, label = "resendBtn") { isEnabled -> if (isEnabled) Text(stringResource(R.string.auth_resendCode)) else CircularProgressIndicator(modifier = Modifier.size(16.dp)) } }
            // Shown only when the caller's showOtherOption is true, and disabled while a send is
            // in progress.
            if (showOtherOption.value) {
                TextButton(onClick = { viewModel.tryAnotherWay() },
                    modifier = Modifier.padding(horizontal = 16.dp),
                    enabled = !isSubmitting.value) { Text(stringResource(R.string.auth_tryAnotherWay)) }
            }
            // Always available in the code step and never disabled, unlike the other actions here.
            TextButton(onClick = { viewModel.useDifferentEmail() },
                modifier = Modifier.padding(horizontal = 16.dp)) { Text(stringResource(R.string.auth_useDifferentEmail)) }
        }
        Spacer(Modifier.height(16.dp))
        // Closes the hosting activity only when context really is an Activity; otherwise the tap
        // does nothing.
        TextButton(onClick = { if (context is Activity) context.finish() }, modifier = Modifier.padding(bottom = 24.dp)) { Text(stringResource(R.string.auth_notNow)) }
    }
}
