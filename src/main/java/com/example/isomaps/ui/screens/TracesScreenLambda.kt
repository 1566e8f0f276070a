/*
 * Provides small pieces of composable content through one function object: button labels, a chip
 * with an icon and label, list headers and a spacer. Each instance gets a fixed classId when it is
 * built and can be passed wherever a @Composable (Any?) -> Unit slot is expected. When Compose
 * calls invoke with the slot's scope, the when on classId picks one branch to emit. Row-slot
 * branches cast the argument to RowScope and list-item branches cast it to LazyItemScope, so each
 * instance must go to a slot of the matching kind.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.isomaps.R

/**
 * classId never changes after construction; any value outside 0 to 19, for example 20 or -1, falls
 * through to the else branch.
 */
internal class TracesScreenLambda(
    private val classId: Int
) : @Composable (Any?) -> Unit {
    @Composable
    override fun invoke(p1: Any?): Unit = when (classId) {
        // Ids 0, 5, 7, 9, 10 and 14 all emit the same cancel label, so restyling one of them
        // leaves the others unchanged.
        0 -> { p1 as RowScope
            run { Text(stringResource(R.string.btn_cancel)) }
        }
        // The 8dp top padding separates this bold 16sp header from whatever item comes before it
        // in the list.
        1 -> { p1 as LazyItemScope
            run {
                Text(
                    stringResource(R.string.support_my_tickets),
                    modifier = Modifier.padding(top = 8.dp),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        2 -> { p1 as RowScope
            run {
                Text(
                    stringResource(R.string.traces_delete),
                    color = MaterialTheme.colorScheme.error,
                )
            }
        }
        // The icon and text are drawn white, and this branch paints no background, so they are
        // only visible on a coloured container supplied by the caller.
        3 -> { p1 as RowScope
            run {
                Icon(Icons.Default.LocationOn, null, Modifier.size(18.dp), Color.White)
                // Puts a 6dp gap between the 18dp icon and the label; maxLines = 1 keeps the 12sp
                // label on a single line inside the row.
                Spacer(Modifier.width(6.dp))
                Text(
                    stringResource(R.string.traces_action_follow),
                    color = Color.White,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp, fontWeight = FontWeight.SemiBold),
                )
            }
        }
        4 -> { p1 as RowScope
            run {
                Text(
                    stringResource(R.string.traces_delete),
                    color = MaterialTheme.colorScheme.error,
                )
            }
        }
        5 -> { p1 as RowScope
            run {
                Text(
                    stringResource(R.string.btn_cancel)
                )
            }
        }
        6 -> { p1 as RowScope
            run { Text(stringResource(R.string.btn_ok)) }
        }
        7 -> { p1 as RowScope
            run { Text(stringResource(R.string.btn_cancel)) }
        }
        8 -> { p1 as RowScope
            run { Text(stringResource(R.string.btn_ok)) }
        }
        9 -> { p1 as RowScope
            run { Text(stringResource(R.string.btn_cancel)) }
        }
        10 -> { p1 as RowScope
            run { Text(stringResource(R.string.btn_cancel)) }
        }
        11 -> { p1 as RowScope
            run { Text(stringResource(R.string.btn_save)) }
        }
        // The error colour marks this confirmation as destructive, the same treatment as the
        // delete labels in branches 2, 4 and 13.
        12 -> { p1 as RowScope
            run {
                Text(
                    stringResource(R.string.trace_discard_confirm),
                    color = MaterialTheme.colorScheme.error,
                )
            }
        }
        13 -> { p1 as RowScope
            run {
                Text(
                    stringResource(R.string.btn_delete),
                    color = MaterialTheme.colorScheme.error,
                )
            }
        }
        14 -> { p1 as RowScope
            run {
                Text(
                    text = stringResource(R.string.btn_cancel),
                )
            }
        }
        15 -> { p1 as RowScope
            run { Text(stringResource(R.string.folders_create)) }
        }
        16 -> { p1 as RowScope
            run { Text(stringResource(R.string.folders_createTitle)) }
        }
        // LazyItemScope provides no horizontal layout, so this branch builds its own Row to place
        // the star icon and the title side by side.
        17 -> { p1 as LazyItemScope
            run {
                // The 16dp start padding matches branch 18, so the favourites header and its
                // empty-state text line up on the same left edge.
                Row(
                    modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 0.dp, bottom = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        Icons.Outlined.StarOutline, null, Modifier.size(20.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        stringResource(R.string.folders_favorites),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
        18 -> { p1 as LazyItemScope
            run {
                Text(
                    text = stringResource(R.string.folders_favorites_empty),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
                )
            }
        }
        19 -> { p1 as LazyItemScope
            // Emits only blank vertical space as a list item, 28dp high.
            run { Spacer(modifier = Modifier.height(28.dp)) }
        }
        else -> { p1 as RowScope
            // Unlike every other branch, this label is a literal instead of a string resource, so
            // it does not change with the app's locale.
            run { Text("Fermer") }
        }
    }

    // Runs composable content against this composer from outside a composable context;
    // after compilation a composable lambda takes the composer and a changed mask.
    private fun Composer.invokeContent(content: @Composable () -> Unit) {
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(this, 1)
    }
}
