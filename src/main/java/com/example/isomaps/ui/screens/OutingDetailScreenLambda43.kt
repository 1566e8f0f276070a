/*
 * Fills the outing detail LazyColumn: invoke adds the header, figures card, optional map and
 * declare-at-home row and the tab row in that order, then the items of the selected tab, and
 * private composables render each section. It reads State holders passed down from the screen
 * (participants, carpool data, selected tab) and view model flows (weather, carpool loading), so a
 * change to any of them recomposes the items that read it. Organiser status is worked out on each
 * invoke from the current user id and gates the kick action and the carpool offer and invite
 * buttons. Removing a participant and offering a carpool reload participants or carpool data
 * through the view model afterwards.
 */
package com.example.isomaps.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewModelScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Outing
import com.example.isomaps.model.OutingCarpoolData
import com.example.isomaps.model.OutingParticipant
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.OutingViewModel
import com.example.isomaps.viewmodel.declareHomeSession
import com.isomaps.R
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The outing detail list (OutingDetailScreenLambda20's LazyColumn content): header (status,
 * title, date, meeting point, organiser), the figures card (distance, climb, places, weather), the
 * meeting-point map, the "declare at home" answers of a joined participant, the tabs
 * ([tabs], [selectedTab]) and the selected tab: participants (the organiser can remove one),
 * carpool (offers, requests, my offer) or info (description, calendar, invite by e-mail). The
 * last load error ([errorMessage]) shows under the header.
 */
@Suppress("UNCHECKED_CAST")
class OutingDetailScreenLambda43(
    private val outingId: Int,
    private val showCancelDialog: MutableState<*>,
    private val showDeleteDialog: MutableState<*>,
    private val showLeaveDialog: MutableState<*>,
    private val editMode: MutableState<*>,
    private val showShareSheet: MutableState<*>,
    private val selectedTab: MutableIntState,
    private val participants: State<*>,
    private val carpoolData: State<*>,
    private val errorMessage: State<*>,
    private val currentUser: State<*>,
    private val outing: Outing,
    private val service: ApiService,
    private val model: OutingViewModel,
    private val currentUserId: Int?,
    private val tabs: List<*>,
    private val isParticipant: Boolean,
    private val hideActions: Boolean,
) : (LazyListScope) -> Unit {

    /**
     * Reading selectedTab.intValue here makes the list's items depend on the tab, so switching
     * tabs rebuilds the items after the tab row.
     */
    override fun invoke(scope: LazyListScope) {
        val o = outing
        // True when the user is the organiser or the creator: user 7 with organiser 3 and creator
        // 7 counts. A null current user is never organiser, even when both ids are null.
        val isOrganizer = currentUserId != null && (o.organizer?.id == currentUserId || o.creator?.id == currentUserId)
        scope.item { Header(o) }
        scope.item { Figures(o) }
        // The map needs both coordinates; with either missing the item is left out.
        if (o.meeting_lat != null && o.meeting_lng != null) scope.item {
            MeetingPointMapContent(o.meeting_lat, o.meeting_lng, o.meetingPointDisplay ?: o.title,
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp).height(180.dp))()
        }
        // Offered only to participants who have not yet declared, and never when actions are
        // hidden.
        if (isParticipant && o.home_declaration == null && !hideActions) scope.item { DeclareAtHome() }
        scope.item {
            TabRow(selectedTabIndex = selectedTab.intValue, Modifier.padding(top = 8.dp)) {
                OutingDetailTabs(tabs as List<Any>, selectedTab, 1)
            }
        }
        // Any index other than 0 or 1 shows the info tab.
        when (selectedTab.intValue) {
            0 -> {
                val list = participants.value as List<OutingParticipant>
                // An empty list shows a single placeholder item instead of rows.
                if (list.isEmpty()) scope.item { PaywallScreenLambda0(11)(null) }
                else scope.items(list.size) { i ->
                    val p = list[i]
                    val context = LocalContext.current
                    // Built only for the organiser; without it ParticipantRow draws no kick
                    // button.
                    val kick: (() -> Unit)? = if (isOrganizer) ({
                        // Launched in the view model's scope, so the request goes on even if the
                        // row leaves composition.
                        model.viewModelScope.launch {
                            // A non-success answer is rethrown as HttpException, so transport and
                            // HTTP failures both end in a toast; a participant without user_id
                            // sends nothing.
                            p.user_id?.let { runCatching { service.outingApi.removeParticipant(outingId, it).also { r -> if (!r.isSuccessful) throw retrofit2.HttpException(r) } }
                                .onFailure { e -> Toast.makeText(context, e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT).show() } }
                            // The participants are reloaded whether the removal succeeded or not.
                            model.getOutingParticipants(outingId)
                        }
                    }) else null
                    ParticipantRow(p, currentUserId, kick)
                }
            }
            1 -> scope.item { Carpool(o, isOrganizer) }
            else -> scope.item { Info(o, isOrganizer) }
        }
    }

    @Composable
    private fun Header(o: Outing) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The cancellation reason, when present, follows the badge after " · ".
            if (o.isCancelled) Text(stringResource(R.string.outing_cancelled_badge) + (o.cancellation_reason?.let { " · $it" } ?: ""),
                color = MaterialTheme.colorScheme.error)
            Text(o.title, style = MaterialTheme.typography.headlineSmall)
            // Takes the first ten characters of the date (the yyyy-MM-dd part of an ISO string)
            // and drops the start time when it is unspecified.
            Text(listOfNotNull(o.date?.take(10), if (o.time_unspecified) null else o.start_time, o.meetingPointDisplay).joinToString(" · "))
            o.community?.let { Text(it.name, color = MaterialTheme.colorScheme.primary) }
            o.organizer?.let { Text(stringResource(R.string.outing_detail_organizer) + " : " + it.name, style = MaterialTheme.typography.labelLarge) }
        }
    }

    @Composable
    private fun Figures(o: Outing) {
        // Null until weather is loaded; the weather cell is then left out.
        val weather = model.weather.collectAsState().value
        Card(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Row(Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                // One decimal in the device locale: 12.345 reads "12.3 km"; a null distance reads
                // "–".
                TraceStatCell("Distance", o.distance?.let { String.format(Locale.getDefault(), "%.1f km", it) } ?: "–")
                // toInt truncates: 412.8 reads "412 m".
                TraceStatCell("D+", o.elevation_gain?.let { "${it.toInt()} m" } ?: "–")
                // going_count is used when above zero, else participants_count; with a maximum it
                // is appended: going 0, participants 5, max 12 reads "5/12".
                TraceStatCell("👤", listOfNotNull("${o.going_count.takeIf { it > 0 } ?: o.participants_count}", o.max_participants?.toString()).joinToString("/"))
                // Only the temperatures present are shown, each truncated: min 4.6 and max 11.2
                // read "4°/11°".
                weather?.let { w -> TraceStatCell("☁", listOfNotNull(w.temperature_min?.toInt(), w.temperature_max?.toInt()).joinToString("/") { "$it°" }) }
            }
        }
    }

    /** "I am coming" / "I am not coming" to the session at home (OutingViewModel.declareHomeSession). */
    @Composable
    private fun DeclareAtHome() {
        val context = LocalContext.current
        // The success flag is ignored; a toast appears only when a message comes back.
        val onResult: (Boolean, String?) -> Unit = { _, message -> message?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() } }
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = { model.declareHomeSession(outingId, true, onResult) }, Modifier.weight(1f)) { PaywallScreenLambda0(14)(null) }
            OutlinedButton(onClick = { model.declareHomeSession(outingId, false, onResult) }, Modifier.weight(1f)) { PaywallScreenLambda0(15)(null) }
        }
    }

    @Composable
    private fun Carpool(o: Outing, isOrganizer: Boolean) {
        // The offer button over the carpool list (CalendarScreenExternalSyntheticLambda23 kind 1).
        val offering = remember { mutableStateOf(false) }
        val loading = model.isLoadingCarpool.collectAsState().value
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            // Only participants and the organiser can open the offer dialog; others still see the
            // carpool list.
            if (isParticipant || isOrganizer) CarpoolOfferCta { offering.value = true }
            CalendarScreenExternalSyntheticLambda23(carpoolData.value as OutingCarpoolData?, loading, o.isJoined, outingId, service,
                { model.getCarpoolData(outingId) }, 0, 1)()
        }
        // Confirming reloads the carpool data; dismissing only closes the dialog.
        if (offering.value) OfferCarpoolDialog(outingId, service, onDismiss = { offering.value = false }, onConfirm = { model.getCarpoolData(outingId) })
    }

    @Composable
    private fun Info(o: Outing, isOrganizer: Boolean) {
        val inviting = remember { mutableStateOf(false) }
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Community and weather clicks are no-ops here; the weather button shows only once
            // weather has loaded.
            InfoTab(o, isParticipant, isOrganizer, {}, model.weather.collectAsState().value != null, {}, o.community?.name.orEmpty())
            if ((isParticipant || isOrganizer) && !hideActions) InviteCta { inviting.value = true }
        }
        // Confirming only closes the dialog; no data is reloaded.
        if (inviting.value) InviteToOutingDialog(outingId, service, onDismiss = { inviting.value = false },
            onConfirm = { inviting.value = false })
    }
}
