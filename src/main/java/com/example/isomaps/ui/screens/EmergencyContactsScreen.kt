package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.components.SaveTraceSheetLoader
import com.example.isomaps.model.EmergencyContact
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.fieldreports.FieldReportFormReport
import com.example.isomaps.util.Analytics
import com.example.isomaps.util.CountryCallingCode
import com.isomaps.R
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The SOS contacts (name, e-mail, phone) kept in the user's settings on the server; the SOS
 * button of the map alerts them. The first commit's pieces: the loader (SaveTraceSheetLoader 5),
 * a contact's edit (MapScreenKtExternalSyntheticLambda152 kind 2), the save of the contact sheet
 * (MapScreenClickAction action 4), the dial code row (MapScreenCountryCode) and the labels
 * (FaqScreenLambda0 16-25). A removal is saved at once.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun EmergencyContactsScreen(apiService: ApiService, onBack: () -> Unit) {
    val contacts = remember { mutableStateOf<Any>(emptyList<EmergencyContact>()) }
    val loading = remember { mutableStateOf<Any>(true) }
    val name = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val country = remember { mutableStateOf(Analytics.deviceDefault()) }
    val editIndex = remember { mutableIntStateOf(-1) }
    val sheet = remember { mutableStateOf(false) }
    val picker = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) { SaveTraceSheetLoader(5, apiService, contacts, loading).run() }
    val list = contacts.value as List<EmergencyContact>
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { FaqScreenLambda0(24)() }
                FaqScreenLambda0(16)()
            }
            if (loading.value == true) LinearProgressIndicator(Modifier.fillMaxWidth())
            if (loading.value != true && list.isEmpty()) Text(stringResource(R.string.sos_noContactsMessage))
            list.forEachIndexed { index, c ->
                Card(Modifier.fillMaxWidth().clickable {
                    MapScreenKtExternalSyntheticLambda152(index, c, editIndex, name, country, phone, email, sheet)()
                }) {
                    Row(Modifier.padding(12.dp)) {
                        Column(Modifier.weight(1f)) {
                            Text(c.name, fontWeight = FontWeight.SemiBold)
                            Text(listOfNotNull(c.email.ifBlank { null }, c.phone).joinToString(" · "), style = MaterialTheme.typography.bodySmall)
                        }
                        TextButton(onClick = {
                            val left = list - c
                            contacts.value = left
                            scope.launch { FieldReportFormReport(apiService, ArrayList(left), 1).run() }
                        }) { Text("✕") }
                    }
                }
            }
        }
        FloatingActionButton(
            onClick = {
                editIndex.intValue = -1
                name.value = ""; email.value = ""; phone.value = ""
                country.value = Analytics.deviceDefault()
                sheet.value = true
            },
            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp),
        ) { FaqScreenLambda0(25)() }
    }
    if (sheet.value) {
        AlertDialog(
            onDismissRequest = { sheet.value = false },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(name.value, { name.value = it }, Modifier.fillMaxWidth(), label = { FaqScreenLambda0(17)() }, singleLine = true)
                    OutlinedTextField(email.value, { email.value = it }, Modifier.fillMaxWidth(), label = { FaqScreenLambda0(19)() }, singleLine = true)
                    Row(Modifier.fillMaxWidth().clickable { picker.value = true }.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        MapScreenCountryCode(country)
                    }
                    OutlinedTextField(phone.value, { phone.value = it }, Modifier.fillMaxWidth(), label = { FaqScreenLambda0(18)() }, singleLine = true)
                }
            },
            confirmButton = {
                TextButton(
                    enabled = name.value.isNotBlank() && (email.value.isNotBlank() || phone.value.isNotBlank()),
                    onClick = MapScreenClickAction(country, name, email, contacts, sheet, editIndex, apiService, phone.value.trim(), scope),
                ) { Text(stringResource(R.string.btn_save)) }
            },
            dismissButton = { TextButton(onClick = { sheet.value = false }) { Text(stringResource(R.string.btn_cancel)) } },
        )
    }
    if (picker.value) {
        CountryCodePickerDialog(country.value, { country.value = it; picker.value = false }, { picker.value = false })
    }
}

/**
 * The country calling code picker (its call is FaqScreenLambda.2 kind 11; its body is nowhere in
 * the tree): a search field (FaqScreenLambda0 22 and 23) over the countries, sorted by their name
 * in the device's language; a tap picks one.
 */
@Composable
fun CountryCodePickerDialog(selected: CountryCallingCode, onSelect: (CountryCallingCode) -> Unit, onDismiss: () -> Unit) {
    val query = remember { mutableStateOf("") }
    val locale = Locale.getDefault()
    val countries = remember(locale) { CountryCallingCode.all.sortedBy { it.localizedName(locale) } }
    val q = query.value.trim()
    val shown = countries.filter {
        q.isEmpty() || it.localizedName(locale).contains(q, ignoreCase = true) || it.dialCode.contains(q) || it.iso.equals(q, ignoreCase = true)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { FaqScreenLambda0(21)() },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    query.value, { query.value = it }, Modifier.fillMaxWidth(), singleLine = true,
                    label = { FaqScreenLambda0(22)() }, leadingIcon = { FaqScreenLambda0(23)() },
                )
                LazyColumn(Modifier.heightIn(max = 360.dp)) {
                    items(shown, key = { it.iso }) { c ->
                        Row(Modifier.fillMaxWidth().clickable { onSelect(c) }.padding(vertical = 10.dp)) {
                            Text(
                                "${c.getFlag()} ${c.localizedName(locale)}", Modifier.weight(1f),
                                fontWeight = if (c == selected) FontWeight.Bold else FontWeight.Normal,
                            )
                            Text(c.dialCode)
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.btn_cancel)) } },
    )
}
