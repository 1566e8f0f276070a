package com.example.isomaps.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.EmergencyContact
import com.example.isomaps.model.SmsProvider
import com.isomaps.R

/** Seconds the SOS countdown runs before it alerts the contacts. */
const val SOS_COUNTDOWN_SECONDS = 5

/**
 * SOS countdown: a ring empties over [SOS_COUNTDOWN_SECONDS]; at zero the contacts are
 * alerted by SMS ([onSms]) when there are any, else the emergency call is offered ([onCall]).
 * Either can be chosen at once; cancel ([onDismiss]) stops it. The SMS dialog builds the text from
 * [userName] and the position; [smsProvider] null means the device's SMS app sends it.
 */
@Composable
fun SosCountdownDialog(
    contacts: List<EmergencyContact>,
    smsProvider: SmsProvider?,
    userName: String?,
    latitude: Double?,
    longitude: Double?,
    onDismiss: () -> Unit,
    onCall: () -> Unit,
    onSms: () -> Unit,
) {
    val progress = remember { Animatable(1f) }
    val secondsLeft = remember { derivedStateOf { kotlin.math.ceil(progress.value * SOS_COUNTDOWN_SECONDS).toInt() } }
    val ringProgress = remember { `SosCountdownDialogKt$$ExternalSyntheticLambda2`(progress.asState(), 0) }
    LaunchedEffect(Unit) {
        progress.animateTo(0f, tween(SOS_COUNTDOWN_SECONDS * 1000, easing = LinearEasing))
        if (contacts.isNotEmpty()) onSms() else onCall()
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.sos_title), fontWeight = FontWeight.Black, color = Color(0xFFFF3B30)) },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Box(Modifier.size(96.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator({ ringProgress() as Float }, Modifier.size(96.dp), color = Color(0xFFFF3B30), strokeWidth = 6.dp)
                    Text("${secondsLeft.value}", fontSize = 36.sp, fontWeight = FontWeight.Bold)
                }
                if (contacts.isEmpty()) Text(stringResource(R.string.sos_noContactsMessage))
                else Text(contacts.joinToString(", ") { it.name })
                if (latitude != null && longitude != null) Text("%.5f, %.5f".format(java.util.Locale.US, latitude, longitude), fontSize = 12.sp)
            }
        },
        confirmButton = {
            if (contacts.isNotEmpty()) TextButton(onSms) { Text(stringResource(R.string.sos_sms_send)) }
            TextButton(onCall) { Text(stringResource(R.string.sos_call_title)) }
        },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(R.string.sos_cancel)) } },
    )
}
