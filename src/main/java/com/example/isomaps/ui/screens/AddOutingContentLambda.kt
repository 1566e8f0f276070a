/*
 * Lays out the add-outing form inside the insets the caller supplies: five full-width surface
 * cards separated by 12dp gaps, an optional error line, then the save button. The class keeps no
 * state of its own. Every MutableState comes from the caller and is handed to the card content
 * objects, the save action and the button label, so one holder can be read and written from
 * several places. For example, state1 reaches all five cards, the save action and the button
 * label, and its value also decides whether the button is enabled.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.components.SectionHeader
import com.example.isomaps.model.Activity
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.theme.IsomapsOrange
import com.isomaps.R
import java.text.DateFormat
import kotlinx.coroutines.CoroutineScope

/** Scaffold content: scrollable column with form cards and save button. */
class AddOutingContentLambda(
    private val activity: Activity?,
    private val scope: CoroutineScope,
    private val context: Context,
    private val apiService: ApiService,
    private val enabled: Boolean,
    private val onResult: (Int) -> Unit,
    private val state0: MutableState<Boolean>,
    private val state1: MutableState<Boolean>,
    private val state2: MutableState<Boolean>,
    private val state3: MutableState<List<Activity>>,
    private val state4: MutableState<Int?>,
    private val state5: MutableState<com.example.isomaps.model.SessionType>,
    private val photoLauncher: ManagedActivityResultLauncher<String, android.net.Uri?>,
    private val state6: MutableState<GpxImportPayload?>,
    private val state7: MutableState<Boolean>,
    private val state8: MutableState<String>,
    private val state9: MutableState<String>,
    private val state10: MutableState<String>,
    private val state11: MutableState<Int?>,
    private val state12: MutableState<ManualTraceStats?>,
    private val state13: MutableState<Long?>,
    private val state14: MutableState<String?>,
    private val dateState: MutableState<Boolean>,
    private val dateFormat: DateFormat,
    private val state15: MutableState<Long>,
    private val state16: MutableState<String>,
    private val state17: MutableState<String>,
    private val state18: MutableState<String>,
    private val cameraLauncher: ManagedActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest, *>,
    private val state19: MutableState<List<android.net.Uri>>,
    private val state20: MutableState<String>,
    private val state21: MutableState<String>,
    private val state22: MutableState<String>,
    private val errorState: MutableState<String?>,
) :
    @Composable
    (PaddingValues) -> Unit {
    @Composable
    override operator fun invoke(innerPadding: PaddingValues) {
        // The modifier order matters. Scaffold padding is applied outside the scroll container, so
        // bars are never scrolled under. imePadding and the 16dp padding come after
        // verticalScroll, so they pad the scrolled content. The keyboard inset therefore adds
        // scrollable space instead of shrinking the viewport.
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .imePadding()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The first two cards have no SectionHeader, unlike sections three to five. This card
            // gets the activity list state3, the Int? state4 and the session type state5. The same
            // state5 holder is also handed to the save action.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
                content = SettingsScreenLambda21(enabled, state0, state1, activity, state2, state3, state4, state5),
            )
            Spacer(Modifier.height(12.dp))
            // Takes the photo launcher, the GpxImportPayload holder state6 and the trace-stats
            // holder state12. It also gets state13 and state14, which go to the date card too, so
            // those two holders are shared by both cards and the save action.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
                content = AddOutingSectionLambda15(photoLauncher, activity, state6, state1, state7, state8, state9,
                    state10, state11, state12, state13, state14),
            )

            // ── SECTION 3: Date & Time ──
            Spacer(Modifier.height(12.dp))
            SectionHeader(stringResource(R.string.add_outing_section_date))
            // The trailing 1 is passed through unchanged to SupportScreenLambda2. state15 through
            // state18 are also handed to the save action.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
                content = SupportScreenLambda2(state1, dateState, dateFormat, state15, state13, state16, state17,
                    state18, state14, 1),
            )

            // ── SECTION 4: Photos ──
            Spacer(Modifier.height(12.dp))
            SectionHeader(stringResource(R.string.add_outing_section_photos))
            // state19 holds the selected image Uris and is the same holder the save action
            // receives. The trailing 0 is passed through unchanged.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
                content = AddOutingSectionLambda17(cameraLauncher, state1, state19, 0),
            )

            // ── SECTION 5: Details ──
            Spacer(Modifier.height(12.dp))
            SectionHeader(stringResource(R.string.add_outing_section_details))
            // state20, state21 and state22 edited in this card are the same holders the save
            // action reads.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
                content = AddOutingSectionLambda18(state20, activity, state1, state21, state22),
            )

            // ── Error message ──
            errorState.value?.let { msg ->
                Spacer(Modifier.height(8.dp))
                // Drawn only while errorState holds a non-null message. The 8dp spacer above it is
                // inside the same let block, so no gap is left when there is no error.
                Text(
                    text = msg,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 13.sp,
                )
            }

            // ── Submit ──
            Spacer(Modifier.height(16.dp))
            // stringResource can only be called during composition. The messages are therefore
            // resolved here and passed to the save action as plain strings, because that action
            // runs later from a click, outside composition.
            val duplicateMsg = stringResource(R.string.add_outing_duplicate)
            val savedMsg = stringResource(R.string.add_outing_saved)
            val fallbackMsg = stringResource(R.string.add_outing_save_error)
            // The action is rebuilt only when one of these keys changes, including the resolved
            // messages after a locale change. The MutableState holders are passed as objects but
            // are not keys. If the caller swapped in a new holder instance, the remembered action
            // would keep the old one.
            val onSave = remember(activity, scope, context, apiService, enabled, fallbackMsg, duplicateMsg,
                onResult, savedMsg) {
                AddOutingSaveAction(activity, scope, state1, errorState, context, apiService, enabled, fallbackMsg,
                    duplicateMsg, onResult, savedMsg, state20, state15, state13, state16, state17, state18, state6,
                    state12, state8, state10, state21, state5, state22, state9, state19)
            }
            // Enabled only when activity is non-null and state1 is false. For example, with
            // activity null the button stays disabled whatever state1 holds. MapScreenLambda17
            // receives the same state1 holder for the label.
            Button(
                onClick = onSave,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                enabled = !state1.value && activity != null,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = IsomapsOrange,
                    contentColor = Color.White,
                ),
                contentPadding = ButtonDefaults.ContentPadding,
                content = MapScreenLambda17(1, state1),
            )

            // Being inside the scrolled column, this 150dp spacer extends the scroll range past
            // the button.
            Spacer(Modifier.height(150.dp))
        }
    }

}
