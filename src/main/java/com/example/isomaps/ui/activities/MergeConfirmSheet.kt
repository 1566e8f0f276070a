/*
 * Shows a bottom sheet that lists the activities to merge, each with a radio button, and hands the
 * id of the chosen one to onConfirm. The choice is local state that defaults to the first activity
 * and resets whenever the list changes. The caller owns isMerging and the dismissal, so the sheet
 * itself neither closes nor merges anything. Each row shows its date and a distance in kilometres
 * or miles depending on usesImperial.
 */
package com.example.isomaps.ui.activities

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Hike
import com.example.isomaps.ui.theme.Tokens
import com.isomaps.R
import java.util.Locale

/**
 * Confirmation before merging the selected activities into one: lists them so the user picks the
 * one whose details (name, sport, date) the merged activity keeps, then [onConfirm] gets its id.
 * While [isMerging] the button shows a spinner and does nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MergeConfirmSheet(
    hikes: List<Hike>,
    isMerging: Boolean,
    usesImperial: Boolean,
    onConfirm: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on hikes so a new list resets the choice to its first item; an empty list gives null,
    // which keeps the button disabled.
    var primaryId by remember(hikes) { mutableStateOf(hikes.firstOrNull()?.id) }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The title takes the number of activities as its format argument, so three selected
            // activities pass 3.
            Text(
                stringResource(R.string.activities_merge_button, hikes.size),
                color = Tokens.Colors.ink,
                fontSize = Tokens.Typo.greeting,
                fontWeight = Tokens.Typo.greetingWeight,
            )
            Text(stringResource(R.string.activities_merge_name), color = Tokens.Colors.muted, fontSize = Tokens.Typo.caption)
            // Both the whole row and its radio set the choice, so a tap on the text selects as
            // well.
            hikes.forEach { hike ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { primaryId = hike.id }
                        .padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(selected = hike.id == primaryId, onClick = { primaryId = hike.id })
                    Column(Modifier.weight(1f)) {
                        Text(hike.name, color = Tokens.Colors.ink, fontSize = Tokens.Typo.body, fontWeight = FontWeight.SemiBold)
                        // A null distance shows as zero. Metres become kilometres: 12345 m gives
                        // 12.345 km, shown as "12.3 km", or with imperial 12.345 × 0.621371 ≈
                        // 7.67, shown as "7.7 mi".
                        val km = (hike.distance ?: 0.0) / 1000.0
                        // The default locale picks the decimal separator, so some locales show
                        // "12,3 km".
                        val dist = if (usesImperial) String.format(Locale.getDefault(), "%.1f mi", km * 0.621371)
                        else String.format(Locale.getDefault(), "%.1f km", km)
                        // The date is cut to its first ten characters and left out when null, so a
                        // row reads "date · distance" or just the distance.
                        Text(listOfNotNull(hike.date?.take(10), dist).joinToString(" · "), color = Tokens.Colors.muted, fontSize = Tokens.Typo.caption)
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            // Enabled needs a choice and at least two activities; while merging the button stays
            // enabled but its click is ignored.
            Button(
                onClick = { if (!isMerging) primaryId?.let(onConfirm) },
                enabled = primaryId != null && hikes.size >= 2,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The spinner replaces the label for as long as the caller reports a merge in
                // progress.
                if (isMerging) {
                    CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    Text(stringResource(R.string.activities_merge_confirm))
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}
