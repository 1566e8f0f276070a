package com.example.isomaps.ui.screens

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.isomaps.model.FriendUser
import com.example.isomaps.model.JoinOutingRequest
import com.example.isomaps.model.Outing
import com.example.isomaps.model.OutingParticipant
import com.example.isomaps.util.OutingDateParser
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.ChatViewModelFactory
import com.example.isomaps.viewmodel.OutingViewModel
import com.example.isomaps.viewmodel.fetchWeather
import com.isomaps.R
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * An outing (route outingDetail/{outingId}): info (date, meeting point, stats, weather), the
 * participants, carpool; join / leave; share link; open the community.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OutingDetailScreen(
    outingId: Int,
    apiService: ApiService,
    onBack: () -> Unit,
    onLeft: () -> Unit,
    onOpenUser: (Int) -> Unit,
    onMessage: (String) -> Unit,
    onOpenCommunity: (Int) -> Unit,
) {
    val vm: OutingViewModel = viewModel(factory = ChatViewModelFactory(apiService, 8))
    val outing by vm.currentOuting.collectAsState()
    val loading by vm.isLoadingOuting.collectAsState()
    val participants by vm.participants.collectAsState()
    val weather by vm.weather.collectAsState()
    val carpool by vm.carpoolData.collectAsState()
    val denied by vm.accessDeniedMessage.collectAsState()
    val tab = remember { mutableIntStateOf(0) }
    var confirmLeave by remember { mutableStateOf(false) }
    var dialog by remember { mutableStateOf(0) } // 1 edit, 2 invite, 3 offer carpool
    var menu by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val reload = { vm.getOuting(outingId); vm.getOutingParticipants(outingId) }
    LaunchedEffect(outingId) { reload(); vm.fetchWeather(outingId); vm.getCarpoolData(outingId) }
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(outing?.title.orEmpty(), maxLines = 1) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
            actions = {
                if (outing != null) {
                    IconButton(onClick = { menu = true }) { Icon(Icons.Default.MoreVert, null) }
                    DropdownMenu(menu, { menu = false }) {
                        DropdownMenuItem(text = { Text(stringResource(R.string.outing_edit_title)) }, onClick = { menu = false; dialog = 1 })
                        DropdownMenuItem(text = { Text(stringResource(R.string.outing_invite_title)) }, onClick = { menu = false; dialog = 2 })
                        if (outing?.carpool_enabled == true) DropdownMenuItem(text = { Text("🚗") }, onClick = { menu = false; dialog = 3 })
                    }
                }
                outing?.share_url?.let { url ->
                    IconButton(onClick = {
                        context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), null))
                    }) { Icon(Icons.Default.Share, null) }
                }
            },
        )
    }) { padding ->
        val o = outing
        if (o == null || o.id != outingId) {
            Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
                if (loading) CircularProgressIndicator() else denied?.let { Text(it, Modifier.padding(24.dp)) }
            }
            return@Scaffold
        }
        LazyColumn(Modifier.padding(padding).fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item {
                if (o.status == "cancelled") Text(stringResource(R.string.outing_cancelled_badge) + (o.cancellation_reason?.let { " · $it" } ?: ""), color = MaterialTheme.colorScheme.error)
                Text(o.title, style = MaterialTheme.typography.headlineSmall)
                Text(listOfNotNull(o.date?.take(10), if (o.time_unspecified) null else o.start_time, o.meeting_point_name ?: o.meeting_point).joinToString(" · "))
                o.community?.let { c -> TextButton(onClick = { onOpenCommunity(c.id) }) { Text(c.name) } }
                o.organizer?.let { Text(stringResource(R.string.outing_detail_organizer) + " : " + it.name, style = MaterialTheme.typography.labelLarge) }
            }
            item {
                Card(Modifier.fillMaxWidth()) {
                    Row(Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                        TraceStatCell("Distance", o.distance?.let { String.format(Locale.getDefault(), "%.1f km", it) } ?: "–")
                        TraceStatCell("D+", o.elevation_gain?.let { "${it.toInt()} m" } ?: "–")
                        TraceStatCell("👤", listOfNotNull("${o.going_count.takeIf { it > 0 } ?: o.participants_count}", o.max_participants?.toString()).joinToString("/"))
                        weather?.let { w -> TraceStatCell("☁", listOfNotNull(w.temperature_min?.toInt(), w.temperature_max?.toInt()).joinToString("/") { "$it°" }) }
                    }
                }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (o.my_status == null) Button(enabled = o.status != "cancelled", onClick = {
                        scope.launch {
                            val r = runCatching { apiService.outingApi.joinOuting(o.id, JoinOutingRequest(status = "going")) }.getOrNull()
                            if (r?.isSuccessful == true) { onMessage(context.getString(R.string.outing_join_registered)); reload() } else onMessage("HTTP ${r?.code() ?: "error"}")
                        }
                    }) { Text(stringResource(R.string.outing_detail_join)) }
                    else OutlinedButton(onClick = { confirmLeave = true }) { Text(stringResource(R.string.outing_detail_leave)) }
                }
            }
            item { TabRow(selectedTabIndex = tab.intValue) { OutingDetailTabs(listOf("Participants", "Covoiturage", "Infos"), tab, 1) } }
            when (tab.intValue) {
                0 -> if (participants.isEmpty()) item { Text(stringResource(R.string.outing_detail_no_participants)) }
                    else items(participants.size) { i -> ParticipantRow(participants[i], null) { participants[i].user_id?.let(onOpenUser) } }
                1 -> item {
                    val c = carpool
                    if (c == null) Text("–") else Text("🚗 ${c.drivers.size} · ${c.seats_available ?: 0}/${c.total_seats ?: 0} · 🙋 ${c.passengers.size}")
                }
                else -> item {
                    InfoTab(o, o.my_status != null, o.my_status == "organizer",
                        { o.community?.let { onOpenCommunity(it.id) } }, weather != null, { onMessage(it) }, o.community?.name.orEmpty())
                }
            }
        }
    }
    val o = outing
    if (o != null) when (dialog) {
        1 -> EditOutingDialog(o.id, apiService, o.title, o.date?.let { ApiClient.parseIntentStartMs(it) }, o.description, o.conditions, o.share_url != null, null,
            onDismiss = { dialog = 0 }, onSave = { reload() }, onVisibilityChanged = { reload() })
        2 -> InviteToOutingDialog(o.id, apiService, onDismiss = { dialog = 0 }, onConfirm = { onMessage(context.getString(R.string.outing_invite_send)) })
        3 -> OfferCarpoolDialog(o.id, apiService, onDismiss = { dialog = 0 }, onConfirm = { vm.getCarpoolData(o.id) })
    }
    if (confirmLeave) AlertDialog(
        onDismissRequest = { confirmLeave = false },
        text = { Text(stringResource(R.string.outing_detail_leave_confirm)) },
        confirmButton = {
            TextButton(onClick = {
                confirmLeave = false
                scope.launch {
                    val r = runCatching { apiService.outingApi.leaveOuting(outingId) }.getOrNull()
                    if (r?.isSuccessful == true) { reload(); onLeft() } else onMessage(context.getString(R.string.outing_detail_leave_organizer_error))
                }
            }) { Text(stringResource(R.string.outing_detail_leave), color = MaterialTheme.colorScheme.error) }
        },
        dismissButton = { TextButton(onClick = { confirmLeave = false }) { Text(stringResource(R.string.btn_cancel)) } },
    )
}

/** One participant: avatar, name, status, car seats; the organizer can kick (onKick). */
@Composable
fun ParticipantRow(item: OutingParticipant, currentUserId: Int?, onKick: (() -> Unit)? = null, onClick: () -> Unit = {}) {
    val user = FriendUser(item.user_id ?: item.id, name = item.name, public_name = item.public_name, avatar_url = item.avatar_url, avatar_hash = item.avatar_hash)
    FriendRow(user, onClick) {
        Text(listOfNotNull(item.status, item.car_seats?.takeIf { item.has_car == true }?.let { "🚗 $it" }).joinToString(" "), style = MaterialTheme.typography.labelSmall)
        if (onKick != null && currentUserId != null && item.user_id != currentUserId) IconButton(onClick = onKick) { Icon(Icons.Default.Close, null) }
    }
}

/**
 * The info tab: description, conditions, date (with an add-to-calendar button), meeting point,
 * community link, the weather line.
 */
@Composable
fun InfoTab(
    outing: Outing,
    isParticipant: Boolean,
    isCreator: Boolean,
    onCommunityClick: () -> Unit,
    isHowsWeather: Boolean,
    onWeatherClick: (String) -> Unit,
    communityName: String,
) {
    val context = LocalContext.current
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        outing.description?.takeIf { it.isNotBlank() }?.let { Text(it) }
        outing.conditions?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val date = runCatching { parseOutingDateToLocal(outing.date) }.getOrNull()
            Text(date?.format(DateTimeFormatter.ofPattern(if (outing.hasSetTime) "EEEE d MMMM yyyy HH:mm" else "EEEE d MMMM yyyy", Locale.getDefault())) ?: outing.date.orEmpty(),
                Modifier.weight(1f))
            if (isParticipant || isCreator) TextButton(onClick = { addToCalendar(context, outing) }) { Text("📅") }
        }
        (outing.meeting_point_name ?: outing.meeting_point)?.let { Text("📍 $it") }
        if (communityName.isNotBlank()) TextButton(onClick = onCommunityClick) { Text(communityName) }
        if (isHowsWeather) TextButton(onClick = { onWeatherClick(outing.date.orEmpty()) }) { Text("☁") }
    }
}

/** A value over a label on a tinted chip. */
@Composable
fun StatChip(value: String, color: Color, backgroundColor: Color, label: String) {
    Column(Modifier.background(backgroundColor, RoundedCornerShape(10.dp)).padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = color, style = MaterialTheme.typography.titleSmall)
        Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** The outing's date in the device zone (ISO instants and "yyyy-MM-dd HH:mm:ss"), or null. */
fun parseOutingDateToLocal(date: String?): ZonedDateTime? = date?.let { OutingDateParser.parseToLocal(it) }

/** Opens the calendar app on a new event with the outing's title, start, place and link. */
fun addToCalendar(context: Context, outing: Outing) {
    val start = parseOutingDateToLocal(outing.date)?.toInstant()?.toEpochMilli()
    val intent = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
        .putExtra(CalendarContract.Events.TITLE, outing.title)
        .putExtra(CalendarContract.Events.EVENT_LOCATION, outing.meeting_point_name ?: outing.meeting_point)
        .putExtra(CalendarContract.Events.DESCRIPTION, listOfNotNull(outing.description, outing.share_url).joinToString("\n"))
    if (start != null) {
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
        if (!outing.hasSetTime) intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
        else intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, start + (outing.estimated_duration ?: 180) * 60_000L)
    }
    runCatching { context.startActivity(intent) }
}
