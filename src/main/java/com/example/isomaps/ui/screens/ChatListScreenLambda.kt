/*
 * Renders one small piece of Compose UI, such as an icon, a divider, a text label or a badge row,
 * chosen by an integer fixed when the object is built. Calling an instance inside a composable
 * runs its @Composable invoke operator, which emits exactly that branch. All text comes from
 * string resources, so it follows the current locale. Colors come either from MaterialTheme or are
 * fixed white. No state is kept besides classId, so every recomposition renders the same branch.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.isomaps.components.GhostRidge
import com.example.isomaps.components.GhostRing
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.ui.theme.IsomapsGreen
import com.isomaps.R
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Shared composable content slots; classId selects which one is rendered.
class ChatListScreenLambda(private val classId: Int) {
    /**
     * Must be called during composition, because every branch reads MaterialTheme or
     * stringResource.
     */
    @Composable
    operator fun invoke() {
        // Values 0 through 28 each have their own branch, and any other value, negative or 29 and
        // up, falls to else. For example, classId 40 shows the add_photo_location text.
        when (classId) {
            0 -> {
                // The glyph string is handed to FaIcon in solid style at 16dp, tinted onSurface so
                // it follows the theme.
                FaIcon("\uf044", style = FaStyle.Solid, size = 16.dp, tint = MaterialTheme.colorScheme.onSurface)
            }
            1 -> {
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            }
            2 -> {
                Text(stringResource(R.string.chat_delete_confirm))
            }
            3 -> {
                Text(stringResource(R.string.communities_map_title), fontWeight = FontWeight.Bold)
            }
            4 -> {
                Icon(Icons.Filled.Close, stringResource(R.string.cd_close))
            }
            // Branch 5 emits nothing, so this slot occupies no space.
            5 -> {
            }
            6 -> {
                // No background is set here, so the white text is readable only on whatever
                // colored container the caller draws behind it. The padding adds 6dp at the sides
                // and 2dp above and below the text.
                Text(
                    stringResource(R.string.outing_cancelled_badge), androidx.compose.ui.Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold)
                )
            }
            7 -> {
                // The icon and label share one centred line with a 4dp gap. The icon has a null
                // description, so accessibility services read only the label. Branch 8 has the
                // same layout with the help icon and the maybe string.
                androidx.compose.foundation.layout.Row(
                    androidx.compose.ui.Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp),
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                ) {
                    Icon(Icons.Filled.CheckCircle, null, modifier = androidx.compose.ui.Modifier.size(12.dp), tint = Color.White)
                    Text(stringResource(R.string.communities_registered), color = Color.White, style = MaterialTheme.typography.labelSmall)
                }
            }
            8 -> {
                androidx.compose.foundation.layout.Row(
                    androidx.compose.ui.Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp),
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                ) {
                    Icon(Icons.Filled.Help, null, modifier = androidx.compose.ui.Modifier.size(12.dp), tint = Color.White)
                    Text(stringResource(R.string.communities_maybe), color = Color.White, style = MaterialTheme.typography.labelSmall)
                }
            }
            9 -> {
                // The back arrows differ. Branch 9 is tinted onSurfaceVariant, branch 12 is tinted
                // onSurface, and branch 14 keeps the default tint and uses the auth_back
                // description.
                Icon(Icons.Filled.ArrowBack, stringResource(R.string.btn_back), tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            10 -> {
                // Renders the same divider as branch 1.
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            }
            11 -> {
                Text(stringResource(R.string.settings_connectedApps))
            }
            12 -> {
                Icon(Icons.Filled.ArrowBack, stringResource(R.string.btn_back), tint = MaterialTheme.colorScheme.onSurface)
            }
            13 -> {
                Text(stringResource(R.string.chat_info))
            }
            14 -> {
                Icon(Icons.Filled.ArrowBack, stringResource(R.string.auth_back))
            }
            15 -> {
                Text(stringResource(R.string.chat_deleteMediaConfirm))
            }
            16 -> {
                val baseStr = stringResource(R.string.dashboard_title)
                // Root locale keeps the casing independent of the device language. For example,
                // "MY MAP" becomes "My map". Every letter after the first ends up lowercase,
                // acronyms included.
                val heading = baseStr.lowercase(java.util.Locale.ROOT).replaceFirstChar { it.uppercase(java.util.Locale.ROOT) }
                Text(heading, fontWeight = FontWeight.Bold)
            }
            17 -> {
                // Called with no arguments, so its look is decided entirely inside that component.
                GhostRidge()
            }
            18 -> {
                GhostRing()
            }
            19 -> {
                // An 18dp decorative plus icon with no description, so any accessible label must
                // come from the caller.
                Icon(Icons.Filled.Add, null, modifier = androidx.compose.ui.Modifier.size(18.dp))
            }
            20 -> {
                // Branches 20 to 23 are two identical left/right pairs at the default icon size,
                // while 24 and 25 draw the same arrows enlarged to 32dp.
                Icon(Icons.Filled.KeyboardArrowLeft, null, tint = Color.White)
            }
            21 -> {
                Icon(Icons.Filled.KeyboardArrowRight, null, tint = Color.White)
            }
            22 -> {
                Icon(Icons.Filled.KeyboardArrowLeft, null, tint = Color.White)
            }
            23 -> {
                Icon(Icons.Filled.KeyboardArrowRight, null, tint = Color.White)
            }
            24 -> {
                Icon(Icons.Filled.KeyboardArrowLeft, null, modifier = androidx.compose.ui.Modifier.size(32.dp), tint = Color.White)
            }
            25 -> {
                Icon(Icons.Filled.KeyboardArrowRight, null, modifier = androidx.compose.ui.Modifier.size(32.dp), tint = Color.White)
            }
            26 -> {
                // Unlike branch 4, this white close icon carries no content description.
                Icon(Icons.Filled.Close, null, tint = Color.White)
            }
            27 -> {
                Text(stringResource(R.string.add_photo_title))
            }
            28 -> {
                Text(stringResource(R.string.add_photo_date))
            }
            else -> {
                // Any classId without its own branch renders this label.
                Text(stringResource(R.string.add_photo_location))
            }
        }
    }

// Composable content picked by classId; the receiver is a LazyItemScope or a RowScope.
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
