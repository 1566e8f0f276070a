/*
 * Draws one of several small sheet fragments, chosen by classId. Every branch reads the one shared
 * MutableState<Any?> and casts it to the type that branch expects: a Pair, an Int?, a String or a
 * Boolean. The caller must pair each id with a state holding the matching type, or the cast throws
 * while composing.
 */
package com.example.isomaps.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.util.FaIcon
import com.isomaps.R

class MapPointSheetKtExternalSyntheticLambda1(
    private val classId: Int,
    private val state: MutableState<Any?>,
) {
    @Composable
    operator fun invoke(scope: Any) {
        // classId is fixed at construction, so an instance always renders the same branch. Any id
        // other than 0 to 5 falls through to the else branch.
        when (classId) {
            // Sonnenaufgang · Sonnenuntergang, solange keine Zeiten vorliegen ein Gedankenstrich.
            0 -> {
                FaIcon("\uf185", size = 14.dp, color = Color(0xFFF2A93B))
                Spacer(Modifier.width(6.dp))
                // A null value means no times are known yet, so the dash is shown. The pair's
                // elements go through a string template, so "06:12" and "20:41" render as "06:12 ·
                // 20:41".
                val times = state.value as Pair<*, *>?

                Text(
                    text = times?.let {
                        "${it.first} · ${it.second}"
                    } ?: "—",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1
                )
            }

            // Label mit dem Höhenlinienabstand; nur sichtbar, wenn ein Wert vorliegt.
            1 -> {
                // A null value hides the whole badge. A value such as 20 becomes the format
                // argument of map_contours_spacing.
                val spacing = state.value as Int?
                if (spacing != null) {
                    Row(
                        Modifier
                            .background(Color.Black.copy(alpha = 0.62f), CircleShape)
                            .padding(horizontal = 12.dp, vertical = 7.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        FaIcon("\uf6fc", size = 12.dp, color = Color.White)
                        Text(
                            stringResource(R.string.map_contours_spacing, spacing),
                            color = Color.White,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }

            // Überschrift und einzeiliges Eingabefeld für den Namen.
            2 -> {
                SectionHeader(stringResource(R.string.save_trace_name_label))
                // The field is controlled: it shows state.value and writes every edit back into
                // the same state. remember keeps one lambda instance across recompositions. The
                // state must hold a String, because a null value fails the cast.
                OutlinedTextField(
                    value = state.value as String,
                    onValueChange = remember { { value: String -> state.value = value } },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    placeholder = { Text(stringResource(R.string.save_trace_name_hint)) },
                    singleLine = true
                )
            }

            // Fehlermeldung in Fehlerfarbe.
            3 -> {
                // The spacer puts 8 dp between the error line and whatever is drawn above it.
                Spacer(Modifier.height(8.dp))
                // The cast requires a non-null String, so the caller must only use this id once an
                // error message exists.
                val error = state.value as String
                Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }

            // Notruftext in Fehlerfarbe.
            4 -> {
                // The string held in state is passed as the format argument of sos_callEmergency.
                Text(
                    stringResource(R.string.sos_callEmergency, state.value as String),
                    color = MaterialTheme.colorScheme.error
                )
            }

            // Notruftext in Fehlerfarbe.
            5 -> {
                Text(
                    stringResource(R.string.sos_callEmergency, state.value as String),
                    color = MaterialTheme.colorScheme.error
                )
            }

            // Button-Inhalt: Ladeanzeige oder Beschriftung.
            else -> {
                // True shows a 20 dp spinner with a 2 dp stroke in the onPrimary colour in place
                // of the text. False shows the bold publish label.
                if (state.value as Boolean) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = 2.dp
                    )
                } else {
                    Text(stringResource(R.string.field_report_publish), fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
