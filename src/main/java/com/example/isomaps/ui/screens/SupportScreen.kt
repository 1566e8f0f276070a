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
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.isomaps.model.CreateMessageRequest
import com.example.isomaps.model.CreateTicketRequest
import com.example.isomaps.model.SupportTicket
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.ChatViewModelFactory
import com.example.isomaps.viewmodel.SupportViewModel
import com.isomaps.R
import kotlinx.coroutines.launch

/**
 * Support: the user's tickets and a form to open a new one; a link to the FAQ first. Tapping a
 * ticket opens it (route ticketDetail/{id}).
 */
@Composable
fun SupportScreen(apiService: ApiService, onBack: () -> Unit, onNavigateToFAQ: (String?) -> Unit, onOpenTicket: (Int) -> Unit = {}) {
    val vm: SupportViewModel = viewModel(factory = ChatViewModelFactory(apiService, 12))
    val tickets by vm.tickets.collectAsState()
    val loading by vm.isLoading.collectAsState()
    val error by vm.error.collectAsState()
    var subject by remember { mutableStateOf("") }
    var body by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    var sent by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) { vm.fetchTickets() }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row { TextButton(onClick = onBack) { Text("←") }; Text(stringResource(R.string.support_title), style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(top = 8.dp)) }
        TextButton(onClick = { onNavigateToFAQ(null) }) { Text(stringResource(R.string.help_faq)) }
        Text(stringResource(R.string.support_new_ticket), fontWeight = FontWeight.Bold)
        OutlinedTextField(subject, { subject = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.support_subject)) }, singleLine = true)
        OutlinedTextField(body, { body = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.support_description)) }, minLines = 3)
        Button(
            enabled = !sending && subject.isNotBlank() && body.isNotBlank(),
            onClick = {
                sending = true
                scope.launch {
                    val ok = runCatching { apiService.supportApi.createTicket(CreateTicketRequest(subject.trim(), body.trim())).isSuccessful }.getOrDefault(false)
                    sending = false
                    if (ok) { subject = ""; body = ""; sent = true; vm.fetchTickets() }
                }
            }
        ) { Text(stringResource(R.string.support_new_ticket)) }
        if (sent) Text(stringResource(R.string.support_ticket_sent), style = MaterialTheme.typography.bodySmall)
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

/** One ticket's conversation and a reply field (closed tickets take no reply). */
@Composable
fun TicketDetailScreen(ticketId: Int, apiService: ApiService, onBack: () -> Unit) {
    val vm: SupportViewModel = viewModel(factory = ChatViewModelFactory(apiService, 12))
    val ticket by vm.currentTicket.collectAsState()
    val loading by vm.isLoading.collectAsState()
    var reply by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(ticketId) { vm.fetchTicketDetail(ticketId) }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row { TextButton(onClick = onBack) { Text("←") }; Text(ticket?.subject ?: "", style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(top = 8.dp)) }
        if (loading) LinearProgressIndicator(Modifier.fillMaxWidth())
        val t = ticket ?: return@Column
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(t.messages.orEmpty()) { m ->
                Card(colors = if (m.is_admin) CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer) else CardDefaults.cardColors()) {
                    Column(Modifier.padding(10.dp)) {
                        Text(m.body)
                        m.created_at?.let { Text(it.take(16), style = MaterialTheme.typography.labelSmall) }
                    }
                }
            }
        }
        if (t.isClosed) Text(stringResource(R.string.support_ticket_closed))
        else Row {
            OutlinedTextField(reply, { reply = it }, Modifier.weight(1f), placeholder = { Text(stringResource(R.string.support_reply_placeholder)) })
            TextButton(enabled = !sending && reply.isNotBlank(), onClick = {
                sending = true
                scope.launch {
                    val ok = runCatching { apiService.supportApi.replyToTicket(ticketId, CreateMessageRequest(reply.trim())).isSuccessful }.getOrDefault(false)
                    sending = false
                    if (ok) { reply = ""; vm.fetchTicketDetail(ticketId) }
                }
            }) { Text("➤") }
        }
    }
}
