/*
 * Draws one segment's entry inside a column-scoped sheet. The entry is a tappable header row with
 * the title, an optional subtitle and a chevron icon, followed by a confirm button for proposed
 * segments with a positive index. Tapping the header writes the index into selectedState, sets
 * visibleState to true and then navigates to that segment's detail route. The confirm button
 * launches a coroutine on the captured scope and holds confirmState true around
 * service.confirmSegmentSlots, so the button stays disabled and shows a spinner while the request
 * runs. PendingSegmentPick carries the same index, title, status and record fields for a tapped
 * segment.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.example.isomaps.model.SegmentFormat
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.FaIcon
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Plain values are fixed at construction, while the MutableState fields are shared with the
 * caller, which sees every write made here.
 */
internal class MapScreenExternalLambda74(
    private val index: Int,
    private val controller: NavHostController,
    private val proposed: Boolean,
    private val confirmState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val service: ApiService,
    private val record: Double?,
    private val selectedState: MutableState<Int?>,
    private val visibleState: MutableState<Boolean?>,
    private val title: String,
    private val pendingState: MutableState<PendingSegmentPick?>
) {

    @Composable
    operator fun invoke(instance: ColumnScope) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The subtitle joins up to two parts with a spaced middle dot. The record part appears
            // only when record is non-null and above zero, and the proposed label only when
            // proposed is true. For example, record 95.0 with proposed true gives "<record label>
            // <formatted time>  ·  <proposed label>"; a null or 0.0 record with proposed false
            // gives an empty string.
            val text = buildList {
                if (record != null && record > 0.0) {
                    add("${stringResource(R.string.segments_leaderboard_record)} ${SegmentFormat.time(record)}")
                }
                if (proposed) add(stringResource(R.string.segments_status_proposed))
            }.joinToString("  ·  ")
            Row(
                Modifier.fillMaxWidth().clickable {
                    selectedState.value = index
                    visibleState.value = true
                    controller.navigate("segment_detail/${index}")
                },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Weight 1f gives the text column all remaining width, which keeps the chevron at
                // the row's end.
                Column(Modifier.weight(1f)) {
                    Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    if (text.isNotEmpty()) Text(text, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                FaIcon("\uf054", size = 14.dp, tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Index 0 or below never gets a button, even when the segment is proposed.
            if (proposed && index > 0) {
                Button(
                    {
                        // Resetting in finally clears the busy flag even if confirmSegmentSlots
                        // throws; the exception still leaves the coroutine.
                        scope.launch {
                            confirmState.value = true
                            try {
                                service.confirmSegmentSlots(index)
                            } finally {
                                confirmState.value = false
                            }
                        }
                    },
                    Modifier.fillMaxWidth(),
                    enabled = !confirmState.value,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE85C2F))
                ) {
                    // Reading confirmState here recomposes the button, swapping the label for a 16
                    // dp spinner while the request is in flight.
                    if (confirmState.value) CircularProgressIndicator(
                        color = Color.White,
                        strokeWidth = 2.dp,
                        modifier = Modifier.size(16.dp)
                    ) else Text("Confirm")
                }
            }
        }
    }
}

/** A segment tapped on the map, waiting for its sheet: its index, title, status and record time (s). */
data class PendingSegmentPick(val index: Int, val title: String, val proposed: Boolean, val record: Double?)
