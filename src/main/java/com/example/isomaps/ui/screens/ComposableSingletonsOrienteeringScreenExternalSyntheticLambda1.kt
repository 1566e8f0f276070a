/*
 * Supplies fixed pieces of composable UI (button labels, list headers, spacers and icon-plus-text
 * rows), chosen by an integer id and wrapped as a three-argument function so it can be passed
 * wherever a composable lambda with a scope parameter is expected. When called, invoke casts the
 * scope argument to the type that id expects, then passes the scope, composer and changed flags on
 * to the stored content lambda. That lambda calls Content, which branches on the same id to emit
 * its UI from string resources. The id is fixed when the object is built, so an instance always
 * renders the same branch.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.FaIcon
import com.isomaps.R

/**
 * classId picks both the scope type checked in invoke and the branch drawn by Content. Ids 0 to 28
 * have their own branches, and every other value, negatives included, uses the else branches.
 */
class ComposableSingletonsOrienteeringScreenExternalSyntheticLambda1(val
        classId: Int) : Function3<Any?, Composer, Int, Unit> {

    /**
     * Wrapping Content in a composable lambda lets invoke call it in the (scope, composer,
     * changed) shape below. The scope is handed on as Any? and Content never reads it.
     */
    private val content: @Composable (Any?) -> Unit = { scope -> Content(scope) }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Composer, p3: Int) {
        // Ids 1, 4, 7 and 8 expect a LazyItemScope and all others expect a RowScope. Passing the
        // wrong kind, for example a RowScope with classId 1, throws a ClassCastException before
        // any UI is emitted.
        when (classId) {
            0 -> p1 as RowScope
            1 -> p1 as LazyItemScope
            2 -> p1 as RowScope
            3 -> p1 as RowScope
            4 -> p1 as LazyItemScope
            5 -> p1 as RowScope
            6 -> p1 as RowScope
            7 -> p1 as LazyItemScope
            8 -> p1 as LazyItemScope
            9 -> p1 as RowScope
            10 -> p1 as RowScope
            11 -> p1 as RowScope
            12 -> p1 as RowScope
            13 -> p1 as RowScope
            14 -> p1 as RowScope
            15 -> p1 as RowScope
            16 -> p1 as RowScope
            17 -> p1 as RowScope
            18 -> p1 as RowScope
            19 -> p1 as RowScope
            20 -> p1 as RowScope
            21 -> p1 as RowScope
            22 -> p1 as RowScope
            23 -> p1 as RowScope
            24 -> p1 as RowScope
            25 -> p1 as RowScope
            26 -> p1 as RowScope
            27 -> p1 as RowScope
            28 -> p1 as RowScope
            else -> p1 as RowScope
        }
        // A composable lambda taking one parameter is compiled to a (scope, composer, changed) function.
        (content as Function3<Any?, Composer, Int, Unit>).invoke(p1, p2, p3)
    }

    /**
     * Every text comes from stringResource, so labels follow the current locale. Several ids share
     * the same content, such as the many Cancel labels.
     */
    @Composable
    private fun Content(scope: Any?) {
        when (classId) {
            0 -> {
              Text(text = stringResource(R.string.orienteering_skip_photo))
            }

            // Emits two elements in the list item: a divider followed by the bold leaderboard
            // heading.
            1 -> {
              HorizontalDivider()
              Text(stringResource(R.string.orienteering_leaderboard), fontWeight = FontWeight.Bold)
            }

            // Icon, a 6dp gap and then the label, laid out in the calling row's order. The icon
            // takes the theme's primary color, so it changes with the color scheme.
            2 -> {
              FaIcon("\uf064", modifier = Modifier, fontSize = 14f, tint = MaterialTheme.colorScheme.primary)
              Spacer(modifier = Modifier.width(6.dp))
              Text(
                  stringResource(R.string.orienteering_share),
                  modifier = Modifier,
              )
            }

            3 -> {
              Text(text = stringResource(R.string.btn_close))
            }

            // Adds 80dp of empty height as its own list item. Id 8 emits the same spacer.
            4 -> {
              Spacer(modifier = Modifier.height(80.dp))
            }

            5 -> {
              Text(text = stringResource(R.string.btn_cancel))
            }

            6 -> {
              Text(text = stringResource(R.string.btn_ok))
            }

            7 -> {
              Text(stringResource(R.string.orienteering_control_points), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }

            8 -> {
              Spacer(modifier = Modifier.height(80.dp))
            }

            // Same icon, gap and text pattern as id 2, but with an 8dp gap, a fixed white tint and
            // 16sp bold text.
            9 -> {
              FaIcon("\uf11e", modifier = Modifier, fontSize = 16f, tint = Color.White)
              Spacer(modifier = Modifier.width(8.dp))
              Text(
                  stringResource(R.string.orienteering_punch_finish),
                  fontSize = 16.sp,
                  fontWeight = FontWeight.Bold,
              )
            }

            10 -> {
              Text(text = stringResource(R.string.add_photo_camera))
            }

            11 -> {
              Text(text = stringResource(R.string.orienteering_choose_photo))
            }

            12 -> {
              Text(text = stringResource(R.string.btn_cancel))
            }

            13 -> {
              // The error color marks this as the confirming action of its choice. Id 26 uses the
              // same styling.
              Text(stringResource(R.string.orienteering_abandon_yes), color = MaterialTheme.colorScheme.error)
            }

            14 -> {
              Text(text = stringResource(R.string.btn_cancel))
            }

            15 -> {
              Text(text = stringResource(R.string.btn_ok))
            }

            16 -> {
              Text(text = stringResource(R.string.btn_cancel))
            }

            17 -> {
              Text(stringResource(R.string.edit_outing_clear_date), fontSize = 12.sp)
            }

            18 -> {
              Text(stringResource(R.string.btn_ok), fontWeight = FontWeight.SemiBold)
            }

            19 -> {
              Text(text = stringResource(R.string.btn_cancel))
            }

            20 -> {
              Text(stringResource(R.string.plan_outing_cta), fontWeight = FontWeight.SemiBold)
            }

            21 -> {
              Text(text = stringResource(R.string.btn_cancel))
            }

            22 -> {
              Text(stringResource(R.string.outing_invite_send), fontWeight = FontWeight.SemiBold)
            }

            23 -> {
              Text(text = stringResource(R.string.btn_save))
            }

            24 -> {
              Text(text = stringResource(R.string.btn_cancel))
            }

            25 -> {
              Text(text = stringResource(R.string.btn_save))
            }

            26 -> {
              Text(stringResource(R.string.carpool_offer_remove), color = MaterialTheme.colorScheme.error)
            }

            27 -> {
              Text(text = stringResource(R.string.btn_cancel))
            }

            // Same small clear-date label as id 17, for a second caller.
            28 -> {
              Text(stringResource(R.string.edit_outing_clear_date), fontSize = 12.sp)
            }

            else -> {
              // Reached for any classId outside 0 to 28: 13sp text colored with Green.
              Text(text = stringResource(R.string.edit_outing_shared_share), color = Green, fontSize = 13.sp)
            }
          }
    }
}
