/*
 * Builds the outing detail page from an OutingViewModel whose flows (outing, participants,
 * carpool, weather, join progress, access denial) are collected as Compose state, plus a set of
 * remembered flags that the top bar, the scaffold body and the dialogs read and flip. Loading runs
 * in two effects: one keyed on the outing id fetches the outing and its participants, the other
 * also keyed on a refresh counter refetches weather and carpool, so changing that counter reloads
 * only those two. The join sheet, edit dialog and leave confirmation open from those flags.
 * Leaving calls the API directly and closes the screen through a composition effect. The helpers
 * below render participant rows, the info tab and stat chips, and turn the outing date into a
 * display string or a calendar event.
 */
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
import androidx.compose.runtime.currentComposer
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
import androidx.compose.material3.ModalBottomSheet
import kotlinx.serialization.json.Json
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.model.User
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
 * An outing (route outingDetail/{outingId}): the top-bar actions (OutingDetailContent kind 0:
 * calendar, share, group chat, edit) and the scaffold content (OutingDetailScaffoldContent: the
 * detail list and the join / leave pill), the join sheet (OutingDetailScreenLambda15), the leave
 * confirmation and the edit dialog. A paid outing's registration opens its page.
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
    // viewModel() returns the instance already held by the current ViewModelStoreOwner, so
    // recomposition and configuration changes reuse one OutingViewModel; the factory only matters
    // for the first creation.
    val vm: OutingViewModel = viewModel(factory = ChatViewModelFactory(apiService, 8))
    val context = LocalContext.current
    val current by vm.currentOuting.collectAsState()
    // These stay as State objects, not unwrapped with by, because they are handed down to
    // OutingDetailScaffoldContent and the detail list, which read .value inside their own
    // composition.
    val isLoading = vm.isLoadingOuting.collectAsState()
    val participants = vm.participants.collectAsState()
    val carpoolData = vm.carpoolData.collectAsState()
    val errorMessage = vm._errorMessage.collectAsState()
    val isJoining = vm.isJoining.collectAsState()
    val denied by vm.accessDeniedMessage.collectAsState()
    // Decoded once per entry into composition from the stored "userData" JSON; a missing entry,
    // malformed JSON or any decode error becomes null, and ignoreUnknownKeys lets extra stored
    // fields pass.
    val currentUser = remember {
        mutableStateOf(runCatching { SecurePrefs.get(context).getString("userData", null)?.let { Json { ignoreUnknownKeys = true }.decodeFromString(User.serializer(), it) } }.getOrNull())
    }
    // Null when no user is stored; the detail list then treats nobody as organiser, so no kick
    // buttons appear.
    val currentUserId = currentUser.value?.id
    // A counter read only as an effect key: any change of its value restarts the weather and
    // carpool effect below.
    val refreshState = remember { mutableStateOf(0) }
    val editMode = remember { mutableStateOf(false) }
    val showCancelDialog = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showLeaveDialog = remember { mutableStateOf(false) }
    val showShareSheet = remember { mutableStateOf(false) }
    val joinDialogState = remember { mutableStateOf(false) }
    val leaveDialogState = remember { mutableStateOf(false) }
    // Tab 0 is the participants list; the detail list maps 0 to participants, 1 to carpool and any
    // other index to info.
    val selectedTab = remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    // Order must match those indices, since the TabRow labels come from this list while the
    // content is chosen by number.
    val tabs = listOf("Participants", "Covoiturage", "Infos")
    // Keyed only on outingId, so a refresh does not refetch the outing or its participants; a new
    // id cancels and restarts this effect.
    LaunchedEffect(outingId) { vm.getOuting(outingId); vm.getOutingParticipants(outingId) }
    // Each change of outingId or of the refresh counter refetches weather and carpool data.
    LaunchedEffect(outingId, refreshState.value) { vm.fetchWeather(outingId); vm.getCarpoolData(outingId) }
    // The view model can still hold a previously viewed outing; filtering by id keeps it off
    // screen, so until the matching outing arrives the page shows the spinner or the denial text.
    val outing = current?.takeIf { it.id == outingId }
    // A paid outing's registration is managed on its web page.
    val onOutingAction: (Any?) -> Unit = { o ->
        (o as Outing).share_url?.let { url -> runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url))) } }
    }
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(outing?.title.orEmpty(), maxLines = 1) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
            actions = { OutingDetailContent(null, outing, 0, false, context, null, currentUserId, null, editMode)(this) },
        )
    }) { padding ->
        OutingDetailScaffoldContent(
            outing, vm, outingId, refreshState, false, onOutingAction, isLoading, tabs, outing?.isJoined == true,
            participants, carpoolData, apiService, editMode, errorMessage, currentUser, selectedTab, showCancelDialog,
            showDeleteDialog, showLeaveDialog, currentUserId, showShareSheet, isJoining, joinDialogState, leaveDialogState,
        )(padding)
        // The denial text shows only when there is no outing and no load is running; it is drawn
        // in the same content slot after the scaffold content.
        if (outing == null && !isLoading.value) denied?.let { Text(it, Modifier.padding(padding).padding(24.dp)) }
    }
    // Also requires a loaded outing, so setting the flag before the outing arrives shows nothing
    // until it does.
    if (joinDialogState.value && outing != null) {
        // The join sheet: OutingDetailScreenLambda15 kind 0
        ModalBottomSheet(onDismissRequest = { joinDialogState.value = false }) {
            // Keyed on the outing too, so a reloaded outing object rebuilds the sheet content with
            // the new data.
            val joinSheet = remember(vm, outingId, context, outing) { OutingDetailScreenLambda15(outingId, context, joinDialogState, outing, vm) }
            joinSheet.invoke(this, currentComposer, 0)
        }
    }
    // Both onSave and onVisibilityChanged reload the outing, so the page reflects the edit; a null
    // date is passed as a null start.
    if (editMode.value && outing != null) {
        EditOutingDialog(outing.id, apiService, outing.title, outing.date?.let { ApiClient.parseIntentStartMs(it) }, outing.description, outing.conditions,
            outing.share_url != null, null, onDismiss = { editMode.value = false }, onSave = { vm.getOuting(outingId) }, onVisibilityChanged = { vm.getOuting(outingId) })
    }
    // Set once the leave went through: the screen closes from the composition, not from the
    // request's coroutine.
    val left = remember { mutableStateOf(false) }
    // The first run, with left false, does nothing; onLeft is called when the flag turns true.
    LaunchedEffect(left.value) { if (left.value) onLeft() }
    // The flag is cleared before the request starts, so the dialog closes at once, whatever the
    // answer.
    if (leaveDialogState.value) AlertDialog(
        onDismissRequest = { leaveDialogState.value = false },
        text = { Text(stringResource(R.string.outing_detail_leave_confirm)) },
        confirmButton = {
            TextButton(onClick = {
                leaveDialogState.value = false
                scope.launch {
                    // A thrown error becomes null, so transport failures and non-success answers
                    // both go to the else branch and show the organiser leave error.
                    val r = runCatching { apiService.outingApi.leaveOuting(outingId) }.getOrNull()
                    // The outing and participants are reloaded before the flag is set, so view
                    // model state reflects the leave when onLeft runs.
                    if (r?.isSuccessful == true) { vm.getOuting(outingId); vm.getOutingParticipants(outingId); left.value = true }
                    else onMessage(context.getString(R.string.outing_detail_leave_organizer_error))
                }
            }) { PaywallScreenLambda0(12)(null) }
        },
        dismissButton = { TextButton(onClick = { leaveDialogState.value = false }) { PaywallScreenLambda0(13)(null) } },
    )
}


/** One participant: avatar, name, status, car seats; the organizer can kick (onKick). */
@Composable
fun ParticipantRow(item: OutingParticipant, currentUserId: Int?, onKick: (() -> Unit)? = null, onClick: () -> Unit = {}) {
    // Falls back to the participant record's own id when user_id is null.
    val user = FriendUser(item.user_id ?: item.id, name = item.name, public_name = item.public_name, avatar_url = item.avatar_url, avatar_hash = item.avatar_hash)
    FriendRow(user, onClick) {
        // The car part appears only when has_car is true and car_seats is set: status "going",
        // has_car true, 3 seats reads "going 🚗 3".
        Text(listOfNotNull(item.status, item.car_seats?.takeIf { item.has_car == true }?.let { "🚗 $it" }).joinToString(" "), style = MaterialTheme.typography.labelSmall)
        // The button needs a kick action and a known current user, and never shows on the current
        // user's own row.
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
        // Null or blank description and conditions are skipped rather than drawn as empty text.
        outing.description?.takeIf { it.isNotBlank() }?.let { Text(it) }
        outing.conditions?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A null or unparsable date yields null, and the raw date string (or empty text) is
            // shown instead.
            val date = runCatching { parseOutingDateToLocal(outing.date) }.getOrNull()
            // The time is added only when hasSetTime; day and month names follow the device
            // locale.
            Text(date?.format(DateTimeFormatter.ofPattern(if (outing.hasSetTime) "EEEE d MMMM yyyy HH:mm" else "EEEE d MMMM yyyy", Locale.getDefault())) ?: outing.date.orEmpty(),
                Modifier.weight(1f))
            // Only participants and the creator get the add-to-calendar button.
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
    // background comes before padding in the chain, so the tint also covers the padded area around
    // the texts.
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
    // Null when the date is missing or unparsable; the event is then sent without a begin time.
    val start = parseOutingDateToLocal(outing.date)?.toInstant()?.toEpochMilli()
    // ACTION_INSERT on the events URI opens the calendar's prefilled editor; nothing is saved
    // until the user confirms there.
    val intent = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
        .putExtra(CalendarContract.Events.TITLE, outing.title)
        .putExtra(CalendarContract.Events.EVENT_LOCATION, outing.meeting_point_name ?: outing.meeting_point)
        .putExtra(CalendarContract.Events.DESCRIPTION, listOfNotNull(outing.description, outing.share_url).joinToString("\n"))
    if (start != null) {
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
        // Without a set time the event is all-day; otherwise it ends estimated_duration minutes
        // later, 180 when null: 90 minutes adds 5,400,000 ms, the default 10,800,000 ms.
        if (!outing.hasSetTime) intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
        else intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, start + (outing.estimated_duration ?: 180) * 60_000L)
    }
    // runCatching keeps the screen alive when no app can handle the insert intent.
    runCatching { context.startActivity(intent) }
}
