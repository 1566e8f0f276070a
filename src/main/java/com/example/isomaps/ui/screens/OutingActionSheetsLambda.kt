/*
 * Draws one small piece of UI, either a text label, an icon or a divider, picked by an integer
 * fixed when the instance is built. Each call reads classId and emits exactly one branch of the
 * when, or nothing for the empty slot. Labels are read from string resources during composition,
 * so they follow the active locale. classId is the only state, so one instance can be invoked any
 * number of times with the same result. Being a private top-level class, it can only be built by
 * code in this same file.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.isomaps.ui.theme.IsomapsGreen
import com.isomaps.R

// Shared composable content slots for the outing screens; classId selects which one is drawn.
private class OutingActionSheetsLambda(private val classId: Int) {
    @Composable
    operator fun invoke() {
        // Branches are matched by exact value, and any classId without its own branch falls
        // through to the else case.
        when (classId) {
            0 -> {
                Text(stringResource(R.string.outing_invite_email))
            }
            1 -> {
                Text(stringResource(R.string.plan_outing_name))
            }
            2 -> {
                Text(stringResource(R.string.outing_invite_message))
            }
            3 -> {
                Text(stringResource(R.string.carpool_offer_title))
            }
            4 -> {
                Text(stringResource(R.string.carpool_offer_seats))
            }
            5 -> {
                Text(stringResource(R.string.carpool_offer_city))
            }
            6 -> {
                Text(stringResource(R.string.edit_outing_title))
            }
            7 -> {
                Text(stringResource(R.string.edit_outing_name))
            }
            8 -> {
                Text(stringResource(R.string.edit_outing_meeting))
            }
            9 -> {
                Text(stringResource(R.string.edit_outing_note))
            }
            // Emits no composable at all, so whatever slot receives this instance stays empty.
            10 -> { // Empty slot
            }
            11 -> {
                // This icon has a content description, so accessibility services announce it; the
                // green and white icons further down pass null and are treated as decorative.
                Icon(Icons.Default.Close, contentDescription = stringResource(R.string.cd_close), tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            12 -> {
                // The 8dp horizontal and 4dp vertical padding insets the bold white small label
                // inside whatever container the caller places it in.
                Text(stringResource(R.string.outing_carpool_confirmed), modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp), color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
            }
            13 -> {
                Text("Message (optionnel)")
            }
            14 -> {
                Text(stringResource(R.string.outing_detail_leave_confirm))
            }
            15 -> {
                Text(stringResource(R.string.outing_join_departure_city))
            }
            16 -> {
                Icon(Icons.Default.CalendarMonth, contentDescription = null, tint = IsomapsGreen)
            }
            17 -> {
                Icon(Icons.Default.Share, contentDescription = null, tint = IsomapsGreen)
            }
            18 -> {
                Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = null, tint = IsomapsGreen)
            }
            19 -> {
                Icon(Icons.Default.Edit, contentDescription = null, tint = IsomapsGreen)
            }
            20 -> {
                // Only the divider colour comes from the theme; its thickness and length are left
                // to the divider's defaults and the caller's layout.
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            }
            21 -> {
                // Values 21, 23 and 25 draw the same white close icon, and 22 and 24 draw the same
                // fullscreen icon.
                Icon(Icons.Default.Close, contentDescription = null, tint = Color.White)
            }
            22 -> {
                // The 20dp size replaces Material's default 24dp icon size.
                Icon(Icons.Default.Fullscreen, contentDescription = null, tint = Color.White, modifier = Modifier.size(20.dp))
            }
            23 -> {
                Icon(Icons.Default.Close, contentDescription = null, tint = Color.White)
            }
            24 -> {
                Icon(Icons.Default.Fullscreen, contentDescription = null, tint = Color.White, modifier = Modifier.size(20.dp))
            }
            25 -> {
                Icon(Icons.Default.Close, contentDescription = null, tint = Color.White)
            }
            26 -> {
                Text(stringResource(R.string.privacy_settings_title))
            }
            27 -> {
                // The back arrow is auto-mirrored, so it points the other way in right-to-left
                // layouts.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.btn_back), tint = MaterialTheme.colorScheme.onSurface)
            }
            28 -> {
                Text(stringResource(R.string.privacy_private_confirm_title))
            }
            else -> {
                // Every unmatched value, such as -1 or 40, lands here and shows the private
                // confirmation message.
                Text(stringResource(R.string.privacy_private_confirm_message))
            }
        }
    }
}
