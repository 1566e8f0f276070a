/*
 * Builds composable content for buttons and lazy-list rows. Each lambda reads a Compose State, so
 * its content recomposes when that value changes. The button variants switch to a
 * CircularProgressIndicator while their flag is true. Verify-code keeps its label beside the
 * spinner, and the other buttons swap the label out. The list items format live sensor values with
 * their units and pass them to LiveDataRow.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.isomaps.R

fun verifyCodeButtonContent(isLoading: State<Boolean>): @Composable RowScope.() -> Unit = {
    if (isLoading.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp
        )
        // The spacer is needed only here, because both the spinner and the label are shown
        // together.
        Spacer(Modifier.width(8.dp))
    }
    Text(text = stringResource(R.string.auth_verifyCode), fontWeight = FontWeight.Bold)
}

/** Shows the remaining wait time as m:ss while a resend is not yet allowed. */
fun resendCodeButtonContent(resendCountdown: State<Int>): @Composable RowScope.() -> Unit = {
    if (resendCountdown.value > 0) {
        // Minutes come from integer division and seconds from %02d padding, so 75 becomes "(1:15)"
        // and 5 becomes "(0:05)".
        Text(
            text = stringResource(R.string.auth_resendCode) +
                " (%d:%02d)".format(resendCountdown.value / 60, resendCountdown.value % 60)
        )
    } else {
        // Any value of zero or below shows the plain label, meaning a resend is allowed.
        Text(text = stringResource(R.string.auth_resendCode))
    }
}

fun orienteeringGoButtonContent(isLoading: State<Boolean>): @Composable RowScope.() -> Unit = {
    if (isLoading.value) {
        // While loading, the spinner takes the label's place, so the button shows one or the
        // other.
        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
    } else {
        Text(
            text = stringResource(R.string.orienteering_go),
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

fun orienteeringJoinButtonContent(isLoading: State<Boolean>): @Composable RowScope.() -> Unit = {
    if (isLoading.value) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White)
    } else {
        Text(text = stringResource(R.string.orienteering_join), fontSize = 16.sp)
    }
}

// The first argument of LiveDataRow is an icon-font glyph
fun heartRateItem(heartRate: State<Int>): @Composable LazyItemScope.() -> Unit = {
    LiveDataRow(
        "\uf004",
        stringResource(R.string.settings_heart_rate),
        "${heartRate.value} bpm",
        Color(0xFFE53935)
    )
}

/**
 * Cadence and power use literal labels and pass no colour, unlike the heart-rate row. They rely on
 * the three-argument form of LiveDataRow.
 */
fun cadenceItem(cadence: State<Int>): @Composable LazyItemScope.() -> Unit = {
    LiveDataRow("\uf206", "Cadence", "${cadence.value} rpm")
}

fun powerItem(power: State<Int>): @Composable LazyItemScope.() -> Unit = {
    LiveDataRow("\uf0e7", "Puissance", "${power.value} W")
}

/**
 * While a send is in progress, the label is replaced by a small white spinner.
 */
fun sendButtonContent(isSending: State<Boolean>): @Composable RowScope.() -> Unit = {
    if (isSending.value) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White)
    } else {
        Text(text = stringResource(R.string.btn_send))
    }
}
