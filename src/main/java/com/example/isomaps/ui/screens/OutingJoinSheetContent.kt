package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Outing
import com.example.isomaps.ui.theme.IsomapsGreen
import com.isomaps.R

/**
 * The join sheet of an outing: going or maybe; when the outing has carpooling, whether I drive
 * (and how many seats I offer) and my departure city. [onJoin] gets (status, has_car, car_seats,
 * departure_city, goes_direct).
 */
@Composable
fun OutingJoinSheetContent(
    outing: Outing,
    onDismiss: () -> Unit,
    onJoin: (String, Boolean?, Int?, String?, Boolean?) -> Unit,
) {
    val status = remember { mutableStateOf("going") }
    val hasCar = remember { mutableStateOf(false) }
    val seats = remember { mutableStateOf("") }
    val city = remember { mutableStateOf("") }
    Column(Modifier.fillMaxWidth().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.outing_join_confirm), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        Text(outing.title, color = MaterialTheme.colorScheme.onSurfaceVariant)
        ParticipationOption(stringResource(R.string.outing_detail_join), "", Icons.Default.CheckCircle, IsomapsGreen,
            status.value == "going", remember { OutingDetailScreenLambda2(15, status) })
        ParticipationOption(stringResource(R.string.communities_maybe), "", Icons.Default.HelpOutline, IsomapsGreen,
            status.value == "maybe", remember { OutingDetailScreenLambda2(16, status) })
        if (outing.carpool_enabled) {
            ParticipationOption(stringResource(R.string.carpool_offer_cta), "", Icons.Default.DirectionsCar, IsomapsGreen,
                hasCar.value, { hasCar.value = !hasCar.value })
            if (hasCar.value) OutlinedTextField(seats.value, { v -> seats.value = v.filter { it.isDigit() } },
                label = { Text(stringResource(R.string.carpool_offer_seats)) }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.fillMaxWidth())
            OutlinedTextField(city.value, { city.value = it }, label = { Text(stringResource(R.string.outing_join_departure_city)) },
                singleLine = true, modifier = Modifier.fillMaxWidth())
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { Text(stringResource(R.string.btn_cancel)) }
            Button(
                onClick = {
                    val carpool = outing.carpool_enabled
                    onJoin(status.value, if (carpool) hasCar.value else null, if (carpool && hasCar.value) seats.value.toIntOrNull() else null,
                        if (carpool) city.value.trim().ifBlank { null } else null, null)
                },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = IsomapsGreen),
            ) { Text(stringResource(R.string.outing_detail_join)) }
        }
    }
}
