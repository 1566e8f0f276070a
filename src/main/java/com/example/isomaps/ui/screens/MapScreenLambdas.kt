/*
 * Small composables that each draw one piece of a screen from a single MutableState the caller
 * owns and passes in. Reading state.value inside a body subscribes that body to recomposition, so
 * changing the value redraws only that piece. The text fields and segmented buttons write user
 * input straight back into the same state. Several functions are extensions on a layout scope and
 * can only be called inside the matching container, and null or false states draw nothing, a
 * spinner-free label, or fallback text.
 */
package com.example.isomaps.ui.screens

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.ReferralInfoResponse
import com.example.isomaps.util.CountryCallingCode
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.isomaps.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PersonRemove

/** Composable content lambdas used by the screens of this package. */

@Composable
internal fun MapScreenBitmap(scope: AnimatedVisibilityScope, state: MutableState<Bitmap?>) {
    // A null bitmap emits nothing, leaving the area empty until the caller stores a bitmap, which
    // recomposes this body.
    state.value?.let {
        // Crop scales the image to cover the whole area while keeping its aspect ratio, trimming
        // whatever overflows.
        Image(
            bitmap = it.asImageBitmap(),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
}

@Composable
internal fun MapScreenSaveLabel(state: MutableState<Boolean>) {
                        // A single flag drives both the spinner and the label text, so the two
                        // always switch together; false shows only the save label.
                        if (state.value) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(18.dp),
                                color = Color.White,
                                strokeWidth = 2.dp,
                            )
                            // The gap exists only alongside the spinner, so the idle label has no
                            // leading space.
                            Spacer(Modifier.width(8.dp))
                        }
                        Text(
                            if (state.value) stringResource(R.string.add_outing_saving) else stringResource(R.string.add_outing_save),
                            fontWeight = FontWeight.SemiBold,
                        )
                    
}

@Composable
internal fun MapScreenSearchField(state: MutableState<String>) {
                        val shape = RoundedCornerShape(12.dp)
                        // Each keystroke is written back unfiltered, so the caller's state is the
                        // only copy of the text.
                        OutlinedTextField(
                            value = state.value,
                            onValueChange = { state.value = it },

                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            shape = shape,
                            label = { FaqScreenLambda0(5)() },
                        )
                    
}

@Composable
internal fun MapScreenTitledField(state: MutableState<String>) {
                        val shape = RoundedCornerShape(12.dp)
                        // A multi-line field that starts three lines tall and grows to six before
                        // scrolling, with the character count shown as its prefix.
                        OutlinedTextField(
                            value = state.value,
                            onValueChange = { state.value = it },

                            modifier = Modifier.fillMaxWidth(),
                            label = { FaqScreenLambda0(6)() },
                            placeholder = { FaqScreenLambda0(7)() },

                            prefix = { MapScreenTitledFieldPrefix(state = state) },
                            maxLines = 6,
                            minLines = 3,
                            shape = shape,
                        )
                    
}

/**
 * The bio's length against 300, from the bio's own state: the edit-profile fragment
 * `AuthScreenKtExternalSyntheticLambda10` branch 27 (between the screen's delete row, 26, and its
 * button, 28). Nothing here limits the length.
 */
@Composable
internal fun MapScreenTitledFieldPrefix(state: MutableState<String>) {
    // For example, a 42-character bio reads "42/300".
    Text(state.value.length.toString() + "/300")
}

/**
 * The RowScope receiver is what makes Modifier.weight available to the spacer below, so this must
 * be placed inside a Row.
 */
@Composable
internal fun RowScope.MapScreenCountryCode(state: MutableState<CountryCallingCode>) {
                        Text(stringResource(R.string.sos_contacts_dialCode))
                        // The weighted spacer takes all free width, pushing the flag, dial code
                        // and icon to the row's end while the label stays at the start.
                        Spacer(Modifier.weight(1f))
                        // Flag and dial code are joined by one space and re-read on every
                        // recomposition, so picking another country updates the text.
                        Text("${state.value.getFlag()} ${state.value.dialCode}")
                        Spacer(Modifier.width(6.dp))
                        FaIcon("\uf078", style = FaStyle.Solid, size = 12.dp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    
}

@Composable
internal fun MapScreenFollowButton(state: MutableState<Boolean>) {
                    // True shows the unfollow icon and label, false shows follow; this body only
                    // reflects the flag and does not toggle it.
                    Icon(if (state.value) Icons.Filled.PersonRemove else Icons.Filled.PersonAdd, null, Modifier.size(18.dp))
                    Spacer(Modifier.width(6.dp))
                    Text(
                        if (state.value) stringResource(R.string.friends_unfollow) else stringResource(R.string.friends_follow),
                        style = MaterialTheme.typography.labelMedium,
                    )
                
}

@Composable
internal fun SingleChoiceSegmentedButtonRowScope.MapScreenGearTypeButtons(state: MutableState<String>) {
                        // Each entry pairs the value stored in the state with a string resource id
                        // for its label.
                        GEAR_TYPE_LABELS.forEachIndexed { index, (key, labelId) ->
                            val selected = state.value == key
                            // A segment is selected only when its key equals the state, so a state
                            // holding no listed key leaves every segment unselected; clicking
                            // stores that segment's key.
                            SegmentedButton(
                                selected = selected,
                                onClick = { state.value = key },
                                shape = SegmentedButtonDefaults.itemShape(index = index, count = GEAR_TYPE_LABELS.size),
                                icon = {},
                                label = { Text(stringResource(labelId)) },
                            )
                        }
                    
}

@Composable
internal fun MapScreenActivateButton(state: MutableState<Boolean>) {
                // While the flag is true a small white spinner precedes the activate label; the
                // label itself never changes.
                if (state.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = Color.White,
                        strokeWidth = 2.dp,
                    )
                    Spacer(Modifier.width(8.dp))
                }
                Text(stringResource(R.string.segments_action_activate), color = Color.White)
            
}

@Composable
internal fun LazyItemScope.MapScreenInviteCta(state: MutableState<Boolean>) {
                    // The callback only ever sets the flag to true; resetting it to false is left
                    // to whoever owns the state.
                    InviteCta({ state.value = true })
                
}

@Composable
internal fun ColumnScope.MapScreenReferrerRow(state: MutableState<ReferralInfoResponse?>) {
                    // Icon and name are centred vertically so a taller icon lines up with the text
                    // baseline area.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            Icons.Filled.Person,
                            contentDescription = null,
                            Modifier.size(20.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        Spacer(Modifier.width(8.dp))
                        // Until referral info arrives the name is empty, leaving only the icon
                        // visible.
                        Text(
                            state.value?.referrer ?: "",
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                
}

@Composable
internal fun ColumnScope.MapScreenReferralBalance(state: MutableState<ReferralInfoResponse?>) {
            // A dash stands in while the response is null, so the headline never collapses to
            // empty text.
            Text(
                text = state.value?.referral_balance_formatted ?: "-",
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
            )
        
}

