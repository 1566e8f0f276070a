package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.isomaps.R

// Composable content picked by classId; the receiver is a LazyItemScope or a RowScope.
class ChatListScreenLambda(val classId: Int) {
    @Composable
    operator fun invoke(receiver: Any?) {
        // Any classId outside 0 to 28 falls through to the last branch, which shows the invite
        // link label rather than failing.
        when (classId) {
            0 -> with(receiver as LazyItemScope) {
                    // The 32dp padding applies on all four sides around the empty message, not
                    // only vertically.
                    Box(
                        modifier         = Modifier.fillMaxWidth().padding(32.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            stringResource(R.string.chat_empty),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            // Several branches render the same cancel text; each classId keeps its own branch, so
            // changing one does not change the others.
            1 -> with(receiver as RowScope) {
            Text(stringResource(R.string.btn_cancel))
        }
            2 -> with(receiver as RowScope) {
            Text(stringResource(R.string.btn_delete), color = MaterialTheme.colorScheme.error)
        }
            3 -> with(receiver as RowScope) {
            Text(stringResource(R.string.btn_cancel))
        }
            4 -> with(receiver as RowScope) {
            Text(stringResource(R.string.btn_cancel))
        }
            5 -> with(receiver as LazyItemScope) {
                    Box(
                        modifier         = Modifier.fillMaxWidth().padding(16.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The 24dp size with a 2dp stroke keeps this loader smaller than the
                        // default indicator in branch 23.
                        CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                    }
                }
            6 -> with(receiver as RowScope) {
            // A null contentDescription leaves the icon out of accessibility output; the text
            // after it carries the label.
            FaIcon("\uf234", contentDescription = null, style = FaStyle.Solid, size = 16.dp, tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(8.dp))
            Text(stringResource(R.string.chat_addMember))
        }
            7 -> with(receiver as RowScope) {
            Text(stringResource(R.string.chat_leaveGroup), fontWeight = FontWeight.SemiBold)
        }
            8 -> with(receiver as RowScope) {
            Text(stringResource(R.string.btn_ok))
        }
            9 -> with(receiver as RowScope) {
            Text(stringResource(R.string.btn_cancel))
        }
            10 -> with(receiver as RowScope) {
            Text(stringResource(R.string.btn_ok), color = MaterialTheme.colorScheme.error)
        }
            11 -> with(receiver as RowScope) {
            Text(stringResource(R.string.btn_cancel))
        }
            12 -> with(receiver as RowScope) {
            Text(stringResource(R.string.btn_ok), color = MaterialTheme.colorScheme.error)
        }
            13 -> with(receiver as RowScope) {
            Text(stringResource(R.string.btn_cancel))
        }
            14 -> with(receiver as RowScope) {
            Text(stringResource(R.string.community_detail_join))
        }
            15 -> with(receiver as RowScope) {
            Text(stringResource(R.string.btn_cancel))
        }
            16 -> with(receiver as RowScope) {
            // The fixed ARGB color does not follow the theme, so this label keeps the same color
            // in light and dark schemes.
            Text(
                stringResource(R.string.outing_paid_view_event),
                color = Color(0xFF649696), fontWeight = FontWeight.Bold
            )
        }
            17 -> with(receiver as RowScope) {
            Text(stringResource(R.string.btn_cancel))
        }
            18 -> with(receiver as RowScope) {
            Text(stringResource(R.string.community_detail_leave), color = MaterialTheme.colorScheme.error)
        }
            19 -> with(receiver as RowScope) {
            Text(stringResource(R.string.btn_cancel))
        }
            20 -> with(receiver as RowScope) {
            // The 18dp icon and 8dp gap sit before the bold text in the same row; with a null
            // description only the text is announced.
            Icon(Icons.Default.Schedule, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
            Text(stringResource(R.string.community_detail_request_sent), fontWeight = FontWeight.Bold)
        }
            21 -> with(receiver as RowScope) {
            Text(stringResource(R.string.community_detail_leave), fontWeight = FontWeight.Bold)
        }
            22 -> with(receiver as RowScope) {
            Text(stringResource(R.string.community_detail_leave))
        }
            23 -> with(receiver as LazyItemScope) {
                    Box(
                        modifier         = Modifier.fillMaxWidth().padding(32.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // A fixed color is used here, unlike the themed indicator in branch 5.
                        CircularProgressIndicator(color = IsomapsGreen)
                    }
                }
            24 -> with(receiver as LazyItemScope) {
                    Text(
                        text       = stringResource(R.string.settings_myConnectedApp),
                        style      = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                        color      = MaterialTheme.colorScheme.onSurface,
                    )
                }
            25 -> with(receiver as LazyItemScope) {
                    // This item only adds 24dp of vertical space and draws nothing.
                    Spacer(Modifier.height(24.dp))
                }
            26 -> with(receiver as RowScope) {
            Text(stringResource(R.string.garmin_reconnect_cta))
        }
            27 -> with(receiver as RowScope) {
            Text(stringResource(R.string.friend_contact_search))
        }
            28 -> with(receiver as RowScope) {
            Text(stringResource(R.string.friend_contact_openSettings))
        }
            else -> with(receiver as RowScope) {
            Text(stringResource(R.string.friends_shareInviteLink))
        }
        }
    }
}
