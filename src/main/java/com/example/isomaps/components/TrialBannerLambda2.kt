/*
 * Draws one of two composable bodies, chosen by classId: id 0 draws the trial banner, and any
 * other id emits move-up, move-down and remove entries of a dropdown menu for one row of a
 * SnapshotStateList. The untyped fields first and second are cast per branch. For id 0 the caller
 * must pass two () -> Unit callbacks; for other ids it must pass a MutableState and the list. For
 * the banner, number becomes a 1–8 value that picks both the colour style here and the message in
 * TrialBannerLambda5.
 */
package com.example.isomaps.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.NluSearchDialogLambda20
import com.example.isomaps.ui.screens.FilmDay
import com.example.isomaps.ui.screens.FlyoverFilmComposerDayMoveLambda
import com.example.isomaps.ui.screens.moveDownMenuText
import com.example.isomaps.ui.screens.moveUpMenuText
import com.example.isomaps.ui.screens.removeMenuText
import kotlin.ranges.coerceIn

class TrialBannerLambda2(
    private val first: Any?,
    private val number: Int,
    private val classId: Int,
    private val second: Any?
) : @Composable (Any?) -> Unit {
    /**
     * The scope argument is never read; only the four constructor values decide what is drawn.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override operator fun invoke(scope: Any?) {
        when (classId) {
            0 -> {
                val onClick = first as () -> Unit
                val onDismiss = second as () -> Unit
                // Determine urgency based on days left
                val daysLeft = (8 - number).coerceIn(1, 8)
                // Inputs 4 to 7 (results 1–4) give INFO, inputs 2–3 (results 5–6) give WARNING,
                // and inputs of 1 or less (results 7–8) give CONVERSION.
                val style = when {
                    daysLeft <= 4 -> BannerStyle.INFO
                    daysLeft <= 6 -> BannerStyle.WARNING
                    else -> BannerStyle.CONVERSION
                }
                val colorScheme = MaterialTheme.colorScheme
                val containerColor = when (style) {
                    BannerStyle.INFO -> colorScheme.primaryContainer
                    BannerStyle.WARNING -> colorScheme.tertiaryContainer
                    BannerStyle.CONVERSION -> colorScheme.errorContainer
                }
                val contentColor = when (style) {
                    BannerStyle.INFO -> colorScheme.onPrimaryContainer
                    BannerStyle.WARNING -> colorScheme.onTertiaryContainer
                    BannerStyle.CONVERSION -> colorScheme.onErrorContainer
                }
                // Keyed on onClick, so the same wrapper is kept across recompositions and is
                // rebuilt only when a different callback arrives.
                val clickHandler = remember(onClick) { NluSearchDialogLambda20(11, onClick) }
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = clickHandler),
                    color = containerColor,
                    shadowElevation = 4.dp,
                    shape = RoundedCornerShape(bottomStart = 12.dp, bottomEnd = 12.dp)
                ) {
                    // Passes the inverted 1–8 value, not the raw input, so the message follows the
                    // same number as the style.
                    TrialBannerLambda5(daysLeft, contentColor, onDismiss).invoke()
                }
            }
            else -> {
                // Menu actions for the item at position [number] of the list
                val state = first as MutableState<*>
                val list = second as SnapshotStateList<*>
                // Move up exists only for rows after the first; number is the row's index in list.
                if (number > 0) {
                    // Keyed on state and index, so the action is rebuilt when the row sits at
                    // another position; the last argument is 0 here, 1 for move down and 2 for
                    // remove.
                    val onMoveUp = remember(state, number) {
                        FlyoverFilmComposerDayMoveLambda(list as SnapshotStateList<FilmDay>, number, state as MutableState<Boolean>, 0)
                    }
                    DropdownMenuItem(text = moveUpMenuText, onClick = onMoveUp)
                }
                // Move down exists only for rows before the last; with an empty or one-item list
                // no row qualifies.
                if (number < list.size - 1) {
                    val onMoveDown = remember(state, number) {
                        FlyoverFilmComposerDayMoveLambda(list as SnapshotStateList<FilmDay>, number, state as MutableState<Boolean>, 1)
                    }
                    DropdownMenuItem(text = moveDownMenuText, onClick = onMoveDown)
                }
                // Remove is offered only while the list holds three or more entries, whatever
                // number is.
                if (list.size > 2) {
                    val onRemove = remember(state, number) {
                        FlyoverFilmComposerDayMoveLambda(list as SnapshotStateList<FilmDay>, number, state as MutableState<Boolean>, 2)
                    }
                    DropdownMenuItem(text = removeMenuText, onClick = onRemove)
                }
            }
        }
    }
}

/**
 * The trial banner: [daysLeft] remaining trial days (7 → first-day text, 0 or less → post-trial
 * text); a tap calls [onSubscribeClick], the cross [onCloseClick]. Body: [TrialBannerLambda2] id 0.
 */
@Composable
fun TrialBannerContent(daysLeft: Int, onSubscribeClick: () -> Unit, onCloseClick: () -> Unit) {
    // Passes daysLeft as number under class id 0; the null scope is ignored.
    TrialBannerLambda2(onSubscribeClick, daysLeft, 0, onCloseClick).invoke(null)
}
