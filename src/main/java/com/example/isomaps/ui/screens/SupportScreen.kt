package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.isomaps.model.SupportTicket
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.NluSearchDialogLambda
import com.example.isomaps.viewmodel.ChatViewModelFactory
import com.example.isomaps.viewmodel.SupportViewModel
import com.isomaps.R

/**
 * Support: the user's tickets and a form to open a new one; a link to the FAQ first. Tapping a
 * ticket opens it (route ticketDetail/{id}). The form sends through the view model
 * (NluSearchDialogLambda 23); once the ticket is created, MapScreenLambda25 kind 6 shows the
 * "sent" toast, empties and closes the form and clears the flag.
 */
@Composable
fun SupportScreen(apiService: ApiService, onBack: () -> Unit, onNavigateToFAQ: (String?) -> Unit, onOpenTicket: (Int) -> Unit = {}) {
    val vm: SupportViewModel = viewModel(factory = ChatViewModelFactory(apiService, 12))
    val context = LocalContext.current
    val tickets by vm.tickets.collectAsState()
    val loading by vm.isLoading.collectAsState()
    val sending by vm.isSending.collectAsState()
    val error by vm.error.collectAsState()
    val created by vm.ticketCreated.collectAsState()
    val subject = remember { mutableStateOf("") }
    val body = remember { mutableStateOf("") }
    val category = remember { mutableStateOf("question") }
    val formOpen = remember { mutableStateOf(false) }
    val ticketCreated = remember { mutableStateOf(false) }
    ticketCreated.value = created
    LaunchedEffect(Unit) { vm.fetchTickets() }
    LaunchedEffect(created) {
        MapScreenLambda25(6, fieldReportsTick = ticketCreated, fieldReportsGeoJson = formOpen, scope = context,
            mapLibreMap = subject, apiService = vm, fieldReportsLastFetch = body).invoke(this)
    }
    // Its state overload puts the third argument (the description) in f3 and the state (the subject) in f2.
    val submit = remember(vm) { { NluSearchDialogLambda(vm, category, body, subject, 23).invoke(); Unit } }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row { TextButton(onClick = onBack) { Text("←") }; Text(stringResource(R.string.support_title), style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(top = 8.dp)) }
        TextButton(onClick = { onNavigateToFAQ(null) }) { Text(stringResource(R.string.help_faq)) }
        TextButton(onClick = { formOpen.value = !formOpen.value }) { Text(stringResource(R.string.support_new_ticket), fontWeight = FontWeight.Bold) }
        if (formOpen.value) {
            OutlinedTextField(subject.value, { subject.value = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.support_subject)) }, singleLine = true)
            OutlinedTextField(body.value, { body.value = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.support_description)) }, minLines = 3)
            Button(
                enabled = !sending && subject.value.isNotBlank() && body.value.isNotBlank(),
                onClick = submit
            ) { Text(stringResource(R.string.support_new_ticket)) }
        }
        Text(stringResource(R.string.support_my_tickets), fontWeight = FontWeight.Bold)
        if (loading) LinearProgressIndicator(Modifier.fillMaxWidth())
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        if (!loading && tickets.isEmpty()) Text(stringResource(R.string.support_no_tickets))
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(tickets) { TicketRow(it) { onOpenTicket(it.id) } }
        }
    }
}

@Composable
fun TicketRow(ticket: SupportTicket, onClick: () -> Unit) {
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(Modifier.padding(12.dp)) {
            Text(ticket.subject, fontWeight = FontWeight.SemiBold)
            Text(listOfNotNull(ticket.status, ticket.updated_at?.take(10)).joinToString(" · "), style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * One ticket's conversation (AuthScreenLambda24, its PaddingValues form) and a reply field
 * (closed tickets take no reply); a reply goes through the view model (MapScreenLambda166 id 5).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TicketDetailScreen(ticketId: Int, apiService: ApiService, onBack: () -> Unit) {
    val vm: SupportViewModel = viewModel(factory = ChatViewModelFactory(apiService, 12))
    val ticket = vm.currentTicket.collectAsState()
    val loading = vm.isLoading.collectAsState()
    val sending by vm.isSending.collectAsState()
    val reply = remember { mutableStateOf("") }
    LaunchedEffect(ticketId) { vm.fetchTicketDetail(ticketId) }
    val send = remember(vm, ticketId) { MapScreenLambda166(vm, ticketId, reply, 5) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(ticket.value?.subject ?: "") },
                navigationIcon = { TextButton(onClick = onBack) { Text("←") } },
            )
        },
        bottomBar = {
            val t = ticket.value
            if (t != null) {
                if (t.isClosed) Text(stringResource(R.string.support_ticket_closed), Modifier.padding(16.dp))
                else Row(Modifier.fillMaxWidth().padding(8.dp)) {
                    OutlinedTextField(reply.value, { reply.value = it }, Modifier.weight(1f), placeholder = { Text(stringResource(R.string.support_reply_placeholder)) })
                    TextButton(enabled = !sending && reply.value.isNotBlank(), onClick = send) { Text("➤") }
                }
            }
        },
    ) { values ->
        AuthScreenLambda24(loading, ticket, 0)(values)
    }
}
