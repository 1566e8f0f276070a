package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.isomaps.R

/**
 * Account creation. There is no password: the name and e-mail address are entered, a one-time
 * code is sent to the address, and the verified code opens the new session, as on the sign-in
 * screen. [onNavigateToLogin] opens the sign-in screen for an existing account.
 */
@Composable
fun RegisterScreen(
    viewModel: AuthenticationViewModel = viewModel(),
    onNavigateToLogin: () -> Unit,
    onBackClick: () -> Unit
) {
    val context = LocalContext.current
    val name by viewModel.name.collectAsState()
    val email by viewModel.email.collectAsState()
    val code by viewModel.otpCode.collectAsState()
    val codeSent by viewModel.otpSent.collectAsState()
    val isSending by viewModel.isSendingOTP.collectAsState()
    val cooldown by viewModel.otpCooldownSeconds.collectAsState()
    val isVerifying by viewModel.isLoading.collectAsState()

    // Submits by itself once the six digits are typed
    LaunchedEffect(code) {
        if (codeSent && code.length == 6) verifyOtpAction(viewModel, context).invoke()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        IconButton(onClick = onBackClick, modifier = Modifier.align(Alignment.Start)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.auth_back))
        }
        Text(stringResource(R.string.auth_register), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        if (!codeSent) {
            OutlinedTextField(
                value = name,
                onValueChange = { AuthScreenLambda22(viewModel, 3).invoke(it) },
                label = { Text(stringResource(R.string.auth_name)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp)
            )
            OutlinedTextField(
                value = email,
                onValueChange = { AuthScreenLambda22(viewModel, 4).invoke(it) },
                label = { Text(stringResource(R.string.auth_email)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Email),
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp)
            )
            Button(
                onClick = sendOtpAction(viewModel, context),
                enabled = name.isNotBlank() && !isSending && cooldown == 0,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                contentPadding = PaddingValues(vertical = 14.dp)
            ) {
                if (isSending) CircularProgressIndicator(modifier = Modifier.size(18.dp))
                else Text(stringResource(R.string.auth_createAccount))
            }
        } else {
            Text(stringResource(R.string.auth_codeSentTo, email), style = MaterialTheme.typography.bodyLarge)
            OutlinedTextField(
                value = code,
                onValueChange = { AuthScreenLambda22(viewModel, 1).invoke(it) },
                label = { Text(stringResource(R.string.auth_enterCode)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.NumberPassword),
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp)
            )
            Button(
                onClick = verifyOtpAction(viewModel, context),
                enabled = !isVerifying,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp)
            ) { Text(stringResource(R.string.auth_verifyCode)) }
            TextButton(onClick = sendOtpAction(viewModel, context), enabled = !isSending && cooldown == 0) {
                Text(stringResource(R.string.auth_resendCode))
            }
            TextButton(onClick = resetOtpFlowAction(viewModel)) { Text(stringResource(R.string.auth_changeEmail)) }
        }
        TextButton(onClick = onNavigateToLogin, modifier = Modifier.padding(bottom = 24.dp)) {
            Text(stringResource(R.string.onboarding_hero_login))
        }
    }
    AuthDialogs(viewModel)
}
