package com.example.isomaps.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.viewmodel.ConnectedAppsViewModel
import com.isomaps.R

/**
 * The connected services (Garmin, Suunto, Polar, Strava, Wahoo): one row per provider with its
 * link state; the switch opens the provider's sign-in (connect) or unlinks it (disconnect).
 * [autoImportUri] is the deep link the provider's sign-in came back with, if any.
 */
@Composable
fun ConnectedAppsScreen(viewModel: ConnectedAppsViewModel, onBack: () -> Unit, autoImportUri: Uri?) {
    val providers by viewModel.providers.collectAsState()
    val processing by viewModel.isProcessing.collectAsState()
    val needsGarminReconnect by viewModel.needsGarminReconnect.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        TextButton(onClick = onBack) { Text("←") }
        if (processing) CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
        providers.forEach { p ->
            val icon = when (p.id) {
                "garmin" -> R.drawable.garmin
                "strava" -> R.drawable.ic_strava
                "suunto" -> R.drawable.ic_suunto
                else -> 0
            }
            val onDisconnect = { viewModel.disconnect(context, p) }
            Card(Modifier.fillMaxWidth()) {
                when {
                    p.id == "suunto" -> SuuntoServiceRow(p.detail != null, !processing, p.onConnect, onDisconnect)
                    p.id == "strava" -> StravaServiceRow(p.detail != null, !processing, p.onConnect, onDisconnect)
                    icon != 0 -> ConnectedAppContent(icon, p.id.replaceFirstChar { it.uppercase() }, p.detail != null, !processing, scope, p.onConnect, context, onDisconnect)(this)
                    else -> ServiceRow(icon, p.id.replaceFirstChar { it.uppercase() }, p.detail != null, !processing, p.onConnect, onDisconnect)
                }
                if (p.id == "garmin" && needsGarminReconnect) {
                    Button(onClick = { p.onConnect(context) }, modifier = Modifier.padding(start = 16.dp, bottom = 12.dp)) { Text("Garmin ↻") }
                }
            }
        }
    }
}

/** A provider row: logo, name and a switch that connects or disconnects it. */
@Composable
fun ServiceRow(iconRes: Int, title: String, connected: Boolean, enabled: Boolean, onConnect: (Context) -> Unit, onDisconnect: () -> Unit) {
    val context = LocalContext.current
    Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        if (iconRes != 0) Image(painterResource(iconRes), contentDescription = title, modifier = Modifier.size(32.dp))
        Text(title, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
        Switch(checked = connected, enabled = enabled, onCheckedChange = { on -> if (on) onConnect(context) else onDisconnect() })
    }
}

@Composable
fun SettingToggleRow(title: String, subtitle: String, checked: Boolean, enabled: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.Medium)
            if (subtitle.isNotEmpty()) Text(subtitle, style = MaterialTheme.typography.bodySmall)
        }
        Switch(checked = checked, enabled = enabled, onCheckedChange = onCheckedChange)
    }
}

/** Duplicates found after an import: pick the one to keep ([onConfirm] gets its index). */
@Composable
fun MergeConfirmSheet(items: List<Any?>, busy: Boolean, enabled: Boolean, onConfirm: (Int) -> Unit, onDismiss: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items.forEachIndexed { i, item ->
            OutlinedButton(onClick = { onConfirm(i) }, enabled = enabled && !busy, modifier = Modifier.fillMaxWidth()) { Text(item.toString()) }
        }
        TextButton(onClick = onDismiss) { Text("✕") }
    }
}

/** Suunto's row, drawn with its logo (ServiceLogoRowContent variant 0). */
@Composable
fun SuuntoServiceRow(connected: Boolean, enabled: Boolean, onConnect: (Context) -> Unit, onDisconnect: () -> Unit) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    Column { ServiceLogoRowContent(connected, enabled, scope, onConnect, context, onDisconnect)(this) }
}

/** Strava's row with the "Connect with Strava" button (ServiceLogoRowContent variant 1). */
@Composable
fun StravaServiceRow(connected: Boolean, enabled: Boolean, onConnect: (Context) -> Unit, onDisconnect: () -> Unit) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    Column { ServiceLogoRowContent(connected, enabled, scope, onDisconnect, onConnect, context)(this) }
}
