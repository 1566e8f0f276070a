/*
 * Draws the content of a selection action button in a row: a solid 14 dp white icon, a 6 dp gap
 * and a white 14 sp semibold label built from the number of selected entries. invoke passes the
 * RowScope, composer and changed flags to the stored composable content.
 */
package com.example.isomaps.ui.activities

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.isomaps.R

// variant 0 draws the film button label, any other value the merge button label
class ActivitiesScreenLambda39(
    val selection: SnapshotStateList<Any?>,
    val variant: Int,
) : Function3<RowScope, Composer, Int, Unit> {

    private val content: @Composable RowScope.() -> Unit = {
        when (variant) {
            0 -> {
                FaIcon("\uf03d", Modifier, FaStyle.Solid, 14.dp, Color.White)
                Spacer(Modifier.width(6.dp))
                // Above eight selections the film label switches to a fixed limit message: 8
                // selected shows the count text with 8, and 9 shows the limit text.
                val label = if (selection.size > 8) {
                    stringResource(R.string.activities_film_max)
                } else {
                    stringResource(R.string.activities_film_button, selection.size)
                }
                Text(label, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
            else -> {
                FaIcon("\uf387", Modifier, FaStyle.Solid, 14.dp, Color.White)
                Spacer(Modifier.width(6.dp))
                // The merge label always carries the count, with no upper bound.
                Text(
                    stringResource(R.string.activities_merge_button, selection.size),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }

    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // The cast only changes the static type, so the composable can be called with the composer
        // and changed flags passed explicitly.
        @Suppress("UNCHECKED_CAST")
        (content as Function3<RowScope, Composer, Int, Unit>).invoke(scope, composer, changed)
    }
}
