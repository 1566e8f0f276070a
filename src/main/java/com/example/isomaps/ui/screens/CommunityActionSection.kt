package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Community
import com.isomaps.R

/**
 * Actions of a community page: join/leave ([onToggleMembership]), and for members the creation of
 * an outing ([onCreateEvent]); below, the upcoming outings, a tap opening one ([onViewEventDetail]
 * with its id).
 */
@Composable
fun CommunityActionSection(
    community: Community,
    isMember: Boolean,
    onToggleMembership: () -> Unit,
    onCreateEvent: () -> Unit,
    onViewEventDetail: (Int) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            if (isMember) {
                OutlinedButton(onClick = onToggleMembership) { Text(stringResource(R.string.community_detail_leave)) }
                Button(onClick = onCreateEvent) { Text("+") }
            } else {
                Button(onClick = onToggleMembership) { Text(stringResource(R.string.community_detail_join)) }
            }
        }
        community.upcoming_outings.forEach { outing ->
            Column(Modifier.fillMaxWidth().clickable { onViewEventDetail(outing.id) }.padding(vertical = 6.dp)) {
                Text(outing.title ?: "", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                val line = listOfNotNull(outing.date, outing.meeting_point_name ?: outing.meeting_point)
                if (line.isNotEmpty()) {
                    Text(line.joinToString(" · "), color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
