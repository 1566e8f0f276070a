/*
 * Two composable overloads share the submitting flag and a ticket state, which they read in
 * different ways. The RowScope overload reads ticket as a number of seconds and draws a send-code
 * button label with an m:ss countdown. The PaddingValues overload reads it as a nullable
 * SupportTicket. It shows a centred spinner while a first load runs, draws nothing when no ticket
 * exists, and otherwise shows a padded lazy list.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.SupportTicket
import com.isomaps.R

class AuthScreenLambda24(private val isSubmitting: State<Boolean>, private val ticket: State<Any?>, private val classId: Int) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // While submitting, a small spinner in the button's content colour and an 8 dp gap are
        // drawn before the label.
        if (isSubmitting.value) { CircularProgressIndicator(modifier = Modifier.size(20.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp); Spacer(modifier = Modifier.width(8.dp)) }
        // Remaining cooldown in seconds before a new code can be sent
        val secs = (ticket.value as Number).toInt()
        if (secs > 0) {
            // Splits the seconds into minutes and seconds; 125 gives 2 and 5, and %02d turns this
            // into "(2:05)".
            val m = secs / 60; val s = secs % 60
            Text(stringResource(R.string.auth_sendCode) + " (%d:%02d)".format(m, s), fontWeight = FontWeight.Bold)
        } else {
            Text(stringResource(R.string.auth_sendCode), fontWeight = FontWeight.Bold)
        }
    }
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The full-screen spinner appears only while submitting and before any ticket is held; a
        // ticket that is already held stays on screen during later submits.
        if (isSubmitting.value && ticket.value == null) {
            Box(modifier = Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else {
            // When no ticket is held and no first load is running, nothing is drawn.
            val t = ticket.value as SupportTicket? ?: return
            // imePadding after the screen padding keeps the list above the on-screen keyboard; the
            // list items come from MapScreenLambda52 called with the ticket, 7 and the list scope.
            LazyColumn(modifier = Modifier.fillMaxSize().padding(paddingValues).imePadding(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { MapScreenLambda52(t, 7)(this) }
        }
    }
}
