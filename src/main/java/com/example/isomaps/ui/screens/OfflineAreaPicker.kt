package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Layer
import com.example.isomaps.viewmodel.OfflineMapViewModel
import com.isomaps.R
import org.maplibre.android.geometry.LatLng

/**
 * Offline area download (the picker of MapScreenLambda65 kind 0): the base maps and the
 * overlays to save around [center] (searchable; ticked urls kept in a list), the radius and a
 * name. Download queues one zone per ticked layer (MapScreenConfirmAction 0); the view model
 * downloads them one after another with a notification.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OfflineAreaPicker(layers: List<Layer>, model: OfflineMapViewModel, center: LatLng?, initialRadiusKm: Double?, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val query = remember { mutableStateOf("") }
    val selectedUrls = remember { mutableStateListOf<String>() }
    // The states MapScreenConfirmAction reads and resets: dialog, centre, radius (km), name, last centre / radius, sheet.
    val dialogState = remember { mutableStateOf<Any?>(true) }
    val centerState = remember(center) { mutableStateOf<Any?>(center) }
    val radiusState = remember { mutableStateOf<Any?>(initialRadiusKm ?: 5.0) }
    val nameState = remember { mutableStateOf<Any?>("") }
    val lastCenter = remember { mutableStateOf<Any?>(null) }
    val lastRadius = remember { mutableStateOf<Any?>(null) }
    val sheetState = remember { mutableStateOf<Any?>(true) }
    val shown = layers.filter { it.url != null && (query.value.isBlank() || it.name.orEmpty().contains(query.value, ignoreCase = true)) }
    val bases = shown.filter { !it.isOverlayLayer }
    val overlays = shown.filter { it.isOverlayLayer }
    ModalBottomSheet(onDismiss) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 24.dp)) {
            Text(stringResource(R.string.download_pick_title), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 12.dp))
            OutlinedTextField(query.value, { query.value = it }, Modifier.fillMaxWidth(), singleLine = true)
            LazyColumn(Modifier.heightIn(max = 380.dp).padding(top = 8.dp)) {
                for ((title, list) in listOf(R.string.download_pick_basemaps to bases, R.string.download_pick_overlays to overlays)) {
                    if (list.isEmpty()) continue
                    item { Text(stringResource(title), style = MaterialTheme.typography.labelLarge, modifier = Modifier.padding(top = 8.dp)) }
                    val rows = LayerPickItemContent(list, selectedUrls)
                    items(list.size) { i -> with(rows) { Content(i) } }
                }
            }
            val radius = (radiusState.value as Number).toDouble()
            Text("${radius.toInt()} km", modifier = Modifier.padding(top = 8.dp))
            Slider(radius.toFloat(), { radiusState.value = it.toDouble() }, valueRange = 1f..30f)
            OutlinedTextField(nameState.value as String, { nameState.value = it }, Modifier.fillMaxWidth(), singleLine = true, label = { Text(stringResource(R.string.download_name_hint)) })
            Row(Modifier.fillMaxWidth().padding(top = 14.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(onDismiss, Modifier.weight(1f)) { Text(stringResource(R.string.common_cancel)) }
                Button({
                    MapScreenConfirmAction(layers, model, dialogState, centerState, radiusState, nameState, selectedUrls, scope, context, lastCenter, lastRadius, sheetState).invoke()
                    onDismiss()
                }, Modifier.weight(1f), enabled = selectedUrls.isNotEmpty() && center != null) { Text(stringResource(R.string.download_confirm)) }
            }
        }
    }
}

