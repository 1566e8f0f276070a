/*
 * Renders one small piece of UI content, chosen by the integer classId, into a slot whose receiver
 * scope the caller passes in untyped. A caller builds an instance with a fixed classId and invokes
 * it inside a Row, a Column or a lazy list item, handing over that slot's scope. The matching when
 * branch casts the scope to the type it expects, then emits text, icons and spacing. Labels come
 * from string resources, and colors and type styles come from the current MaterialTheme, so the
 * output follows the active locale and theme. Apart from classId, no state is held between calls.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.isomaps.util.FaIcon
import com.isomaps.R

/** Slot contents (button labels, headers, dialog rows) selected by [classId]. */
class FoldersScreenComposables(
    private val classId: Int = 0,
) {
    /**
     * Emits the content for classId inside the caller's slot. The scope must be the receiver that
     * the chosen branch casts to: LazyItemScope for id 7, ColumnScope for ids 19, 20 and 25, and
     * RowScope for every other id. Any other type makes the as cast throw ClassCastException
     * during composition, instead of falling through to another branch.
     */
    @Composable
    operator fun invoke(scope: Any) {
        // classId is fixed at construction, so every recomposition of one instance takes the same
        // branch; an id with no branch of its own reaches the else branch.
        when (classId) {
            // Ids 0 and 2 render the same traces-delete label and id 1 the generic delete label,
            // all tinted with the theme's error color.
            0 -> {
                with(scope as RowScope) {
                    Text(
                        stringResource(R.string.traces_delete),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }

            1 -> {
                with(scope as RowScope) {
                    Text(
                        stringResource(R.string.btn_delete),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }

            2 -> {
                with(scope as RowScope) {
                    Text(
                        stringResource(R.string.traces_delete),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }

            // Ids 3, 4, 6, 8, 10, 11, 18 and 24 emit an identical cancel label in the default
            // color, so swapping among them changes nothing on screen.
            3 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.btn_cancel))
                }
            }

            4 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.btn_cancel))
                }
            }

            // Ids 5, 9, 12 and 13 all emit the same plain folder-create label.
            5 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.folders_create))
                }
            }

            6 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.btn_cancel))
                }
            }

            // The header is padded 16 dp horizontally and 8 dp vertically, so a label 20 dp tall
            // takes 36 dp of height in its list item.
            7 -> {
                with(scope as LazyItemScope) {
                    Text(
                        stringResource(R.string.folders_subfolders),
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }

            8 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.btn_cancel))
                }
            }

            9 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.folders_create))
                }
            }

            10 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.btn_cancel))
                }
            }

            11 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.btn_cancel))
                }
            }

            12 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.folders_create))
                }
            }

            13 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.folders_create))
                }
            }

            // Ids 14 and 15 put a 16 dp FaIcon glyph, a 6 dp Spacer and a labelMedium label side
            // by side in the row, so the content is 22 dp wider than the text alone.
            14 -> {
                with(scope as RowScope) {
                    FaIcon(
                        "\uf00c",
                        size = 16.dp,
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        stringResource(R.string.friends_accept),
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }

            15 -> {
                with(scope as RowScope) {
                    FaIcon(
                        "\uf00d",
                        size = 16.dp,
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        stringResource(R.string.friends_decline),
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }

            // Id 16 uses the Material chat bubble vector at 18 dp rather than an FaIcon. Its
            // contentDescription is null, so accessibility services treat the icon as decorative
            // and read only the label.
            16 -> {
                with(scope as RowScope) {
                    Icon(
                        Icons.Filled.ChatBubble,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        stringResource(R.string.friends_sendMessage),
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }

            // Ids 17 and 28 show the delete label without the error tint that ids 0 to 2 apply.
            17 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.btn_delete))
                }
            }

            18 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.btn_cancel))
                }
            }

            // Ids 19 and 20 pad their label by 12 dp on every side, so the block is 24 dp wider
            // and 24 dp taller than the text.
            19 -> {
                with(scope as ColumnScope) {
                    Text(stringResource(R.string.friend_qr_myCode), modifier = Modifier.padding(12.dp))
                }
            }

            20 -> {
                with(scope as ColumnScope) {
                    Text(stringResource(R.string.friend_qr_scan), modifier = Modifier.padding(12.dp))
                }
            }

            21 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.friend_qr_enableCamera))
                }
            }

            22 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.friend_friendInvit))
                }
            }

            23 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.btn_ok))
                }
            }

            24 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.btn_cancel))
                }
            }

            // Id 25 builds its own Row inside the column slot, so the check icon and the
            // invite-sent text sit side by side, centered vertically. The 12 dp padding wraps the
            // whole Row, not each child.
            25 -> {
                with(scope as ColumnScope) {
                    Row(
                        modifier = Modifier.padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            Icons.Default.Check,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = MaterialTheme.colorScheme.primary,
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            stringResource(R.string.friends_inviteSent),
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                        )
                    }
                }
            }

            // Id 26 leaves an 8 dp gap between the 18 dp email icon and its text, wider than the 6
            // dp gap used by ids 14 to 16.
            26 -> {
                with(scope as RowScope) {
                    Icon(
                        Icons.Default.Email,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(stringResource(R.string.friends_inviteByEmail))
                }
            }

            27 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.friends_sendInvite))
                }
            }

            28 -> {
                with(scope as RowScope) {
                    Text(stringResource(R.string.btn_delete))
                }
            }

            else -> {
                // This fallback catches negative ids and ids above 28. It still casts to RowScope,
                // so an unknown id given a ColumnScope or LazyItemScope throws.
                with(scope as RowScope) {
                    Text(stringResource(R.string.btn_cancel))
                }
            }
        }
    }
}
