/*
 * Builds the referral screen from ReferralViewModel's flows: info drives the code card and the
 * apply-code form, iban the payout line, and loading and error the status lines at the top. Info
 * and IBAN both load once on entry. Applying a code runs in the screen's coroutine scope and
 * reloads info after a success, while a separate effect watches the apply answer to clear the
 * input. The IBAN dialog opens only from authenticateAndShowDialog's callback, and its save goes
 * through NluSearchDialogLambda with the dialog flag and both field states.
 */
package com.example.isomaps.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.TextButton
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.NluSearchDialogLambda
import com.example.isomaps.viewmodel.ReferralViewModel
import com.isomaps.R
import kotlinx.coroutines.launch

/**
 * Referral programme (route referral): my code (copy / share), count and balance, apply a
 * friend's code (ReferralApi.applyCode), payout IBAN status.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReferralScreen(viewModel: ReferralViewModel, onBack: () -> Unit) {
    val info by viewModel.referralInfo.collectAsState()
    val iban by viewModel.ibanInfo.collectAsState()
    val loading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Kept as a MutableState object as well as delegated to code, because ReferralScreenLambda
    // takes the state itself to clear the input.
    val codeState = remember { mutableStateOf("") }
    var code by codeState
    // The view model's apply answer; once there is one, the code input clears (ReferralScreenLambda 0).
    val applyResult = viewModel.applyResult.collectAsState()
    // Keyed on the answer's value, so it restarts each time applyResult changes, back to null
    // included; the collected State is cast to MutableState for ReferralScreenLambda.
    LaunchedEffect(applyResult.value) { ReferralScreenLambda(applyResult as MutableState<*>, codeState, 0)(this) }
    // The dialog flag and its two fields are remembered here, so they persist across
    // recompositions but not after the screen leaves composition.
    val showIban = remember { mutableStateOf(false) }
    val ibanInput = remember { mutableStateOf("") }
    val holderInput = remember { mutableStateOf("") }
    // Keyed on Unit, so both loads start once per entry into composition.
    LaunchedEffect(Unit) { viewModel.loadInfo(); viewModel.loadIban() }
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(stringResource(R.string.referral_title)) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
        )
    }) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The spinner shows only while nothing has loaded yet; a reload with info present
            // keeps the card visible instead.
            if (loading && info == null) CircularProgressIndicator()
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            info?.let { i ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(i.referral_code, style = MaterialTheme.typography.headlineMedium)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Copies the code as plain text under the clip label "code", then
                            // confirms with a toast.
                            OutlinedButton(onClick = {
                                (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("code", i.referral_code))
                                Toast.makeText(context, context.getString(R.string.referral_copied), Toast.LENGTH_SHORT).show()
                            }) { Text("⧉") }
                            // Shares the bare code as text/plain through the system chooser, which
                            // gets no title.
                            Button(onClick = {
                                context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, i.referral_code), null))
                            }) { Text(stringResource(R.string.referral_share_button)) }
                        }
                        Text("👥 ${i.referral_count} · ${i.referral_balance_formatted}")
                        // The extra hint appears only when the count is exactly 0.
                        if (i.referral_count == 0) Text(stringResource(R.string.referral_no_referrals), style = MaterialTheme.typography.bodySmall)
                    }
                }
                // The apply form shows only while no referrer is set.
                if (i.referrer == null) {
                    Text(stringResource(R.string.referral_enter_code), style = MaterialTheme.typography.titleSmall)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Input is upper-cased as it is typed, e.g. "abc12" becomes "ABC12";
                        // surrounding spaces are trimmed only on apply.
                        OutlinedTextField(code, { code = it.uppercase() }, Modifier.weight(1f), singleLine = true)
                        // Enabled only for a non-blank code, so spaces alone keep the button
                        // disabled.
                        Button(enabled = code.isNotBlank(), onClick = {
                            scope.launch {
                                viewModel.applyCode(code.trim())
                                // An applied code names the referrer: the screen then offers no other.
                                if (viewModel.applyResult.value?.success == true) viewModel.loadInfo()
                            }
                        }) { Text(stringResource(R.string.referral_apply)) }
                    }
                    // Shows the latest answer's message, success or failure alike.
                    applyResult.value?.message?.let { Text(it) }
                }
            }
            // Masked IBAN, or "—" when missing, followed by the holder in parentheses only when
            // holder_name is set.
            iban?.let { b ->
                Text(stringResource(R.string.referral_iban) + " : " + (b.iban_masked ?: "—") + (b.holder_name?.let { " ($it)" } ?: ""))
                // The payout IBAN opens only once the user has confirmed who they are.
                TextButton(onClick = { context.authenticateAndShowDialog { showIban.value = true } }) {
                    // The same button opens the dialog in both cases; only its label depends on
                    // has_iban.
                    Text(stringResource(if (b.has_iban) R.string.referral_iban else R.string.referral_add_iban), color = MaterialTheme.colorScheme.primary)
                }
            }
        }
    }
    // Save: NluSearchDialogLambda kind 20 (viewModel.updateIban with the typed IBAN and holder,
    // then the dialog closes and its fields clear).
    if (showIban.value) AlertDialog(
        onDismissRequest = { showIban.value = false },
        title = { Text(stringResource(R.string.referral_iban)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The IBAN is upper-cased as it is typed and the holder kept as typed; both fields
                // start from whatever they last held, empty the first time, and save is enabled
                // only when both are non-blank.
                OutlinedTextField(ibanInput.value, { ibanInput.value = it.uppercase() }, label = { Text(stringResource(R.string.referral_iban)) }, singleLine = true)
                OutlinedTextField(holderInput.value, { holderInput.value = it }, label = { Text(stringResource(R.string.referral_holder)) }, singleLine = true)
            }
        },
        confirmButton = {
            TextButton(enabled = ibanInput.value.isNotBlank() && holderInput.value.isNotBlank(),
                onClick = { NluSearchDialogLambda(viewModel, showIban, ibanInput, holderInput as Any?, 20).invoke() }) { Text(stringResource(R.string.referral_save)) }
        },
        dismissButton = { TextButton(onClick = { showIban.value = false }) { Text(stringResource(R.string.btn_cancel)) } },
    )
}
