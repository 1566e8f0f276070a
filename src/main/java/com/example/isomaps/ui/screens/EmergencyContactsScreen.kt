package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.EmergencyContact
import com.example.isomaps.model.UserSettingsUpdateRequest
import com.example.isomaps.network.ApiService
import com.isomaps.R
import kotlinx.coroutines.launch

/**
 * The SOS contacts (name, e-mail, phone) kept in the user's settings on the server; the SOS
 * button of the map alerts them. Each add or removal is saved at once.
 */
@Composable
fun EmergencyContactsScreen(apiService: ApiService, onBack: () -> Unit) {
    val contacts = remember { mutableStateListOf<EmergencyContact>() }
    var loading by remember { mutableStateOf(true) }
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) {
        runCatching { apiService.userApi.getUserSettings() }.getOrNull()?.emergencyContacts?.let { contacts.addAll(it) }
        loading = false
    }
    fun save() = scope.launch {
        runCatching { apiService.userApi.updateUserSettings(UserSettingsUpdateRequest(emergencyContacts = contacts.toList())) }
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row { TextButton(onClick = onBack) { Text("←") }; Text(stringResource(R.string.sos_contacts_title), style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(top = 8.dp)) }
        if (loading) LinearProgressIndicator(Modifier.fillMaxWidth())
        if (!loading && contacts.isEmpty()) Text(stringResource(R.string.sos_noContactsMessage))
        contacts.toList().forEach { c ->
            Card(Modifier.fillMaxWidth()) {
                Row(Modifier.padding(12.dp)) {
                    Column(Modifier.weight(1f)) {
                        Text(c.name, fontWeight = FontWeight.SemiBold)
                        Text(listOfNotNull(c.email.ifBlank { null }, c.phone).joinToString(" · "), style = MaterialTheme.typography.bodySmall)
                    }
                    TextButton(onClick = { contacts.remove(c); save() }) { Text("✕") }
                }
            }
        }
        OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.sos_contacts_name)) }, singleLine = true)
        OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.sos_contacts_email)) }, singleLine = true)
        OutlinedTextField(phone, { phone = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.sos_contacts_phone)) }, singleLine = true)
        Button(enabled = name.isNotBlank() && (email.isNotBlank() || phone.isNotBlank()), onClick = {
            contacts.add(EmergencyContact(name.trim(), email.trim(), phone.trim().ifBlank { null }))
            name = ""; email = ""; phone = ""
            save()
        }) { Text("+") }
    }
}
