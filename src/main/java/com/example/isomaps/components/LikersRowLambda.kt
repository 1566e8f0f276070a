/*
 * Provides many small, fixed pieces of Compose UI through one callable class, choosing which piece
 * to draw by the integer id it is built with. A caller invokes an instance as a composable lambda,
 * passing a receiver scope, the current Composer and the change flags. invoke wraps Content in a
 * composable lambda that captures the scope and runs it with that Composer. Content casts the
 * scope to the type its branch needs (LazyItemScope, RowScope or AnimatedVisibilityScope), so the
 * caller must supply the matching scope. Any id without its own branch draws the platform's cancel
 * label.
 */
package com.example.isomaps.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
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
import com.example.isomaps.ui.theme.IsomapsGreen
import com.example.isomaps.ui.theme.SurfaceColor
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.faGlyph
import com.isomaps.R

/**
 * classId never changes after construction, so every invocation of an instance draws the same
 * branch. Ids 0 to 28 have their own branches, and any other value, including a negative one,
 * takes the final else branch.
 */
internal class LikersRowLambda(private val classId: Int) : Function3<Any?, Any?, Any?, Any?> {
    // Called as a composable lambda: receiver scope, the current composer and the change flags.
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? {
        // The lambda captures p1, so the receiver scope reaches Content even though the lambda
        // itself takes no parameters.
        val content: @Composable () -> Unit = { Content(p1) }
        // p2 must be the current Composer and p3 an Int. Any other type throws a
        // ClassCastException before anything is drawn.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Any?).invoke(p2 as Composer, p3 as Int)
        // Unit is returned so the result matches a composable lambda that produces nothing.
        return Unit
    }

    /**
     * Each branch starts by casting p1 to its scope. A scope of the wrong type throws instead of
     * drawing.
     */
    @Composable
    private fun Content(p1: Any?) {
        when (classId) {
            0 -> {
                (p1 as LazyItemScope).run {
                    Spacer(Modifier.height(24.dp))
                }
            }

            // Text-only branches like this pass no style, so they take the text style the
            // enclosing row's parent provides.
            1 -> {
                (p1 as RowScope).run {
                    Text(stringResource(R.string.discovery_grace_cta))
                }
            }

            2 -> {
                (p1 as RowScope).run {
                    Text(stringResource(R.string.discovery_post_cta))
                }
            }

            3 -> {
                (p1 as LazyItemScope).run {
                    SectionHeader(stringResource(R.string.folders_subfolders))
                }
            }

            4 -> {
                (p1 as LazyItemScope).run {
                    SectionHeader(stringResource(R.string.folders_items_title))
                }
            }

            5 -> {
                (p1 as RowScope).run {
                    Text(stringResource(R.string.location_disclosure_accept))
                }
            }

            6 -> {
                (p1 as RowScope).run {
                    Text(stringResource(R.string.location_disclosure_decline))
                }
            }

            // Modifier order sets the layout. padding(top = 4.dp) comes before background, so that
            // 4.dp gap stays transparent. The later padding(8.dp) is inside the rounded box.
            // widthIn(max = 250.dp) caps the whole box, leaving the text at most 250 − 16 = 234.dp
            // per line before it wraps.
            7 -> {
                (p1 as AnimatedVisibilityScope).run {
                    Text(
                        stringResource(R.string.loops_score_explain),
                        modifier =
                            Modifier
                                .widthIn(max = 250.dp)
                                .padding(top = 4.dp)
                                .background(
                                    color = MaterialTheme.colorScheme.surfaceVariant,
                                    shape = RoundedCornerShape(8.dp),
                                ).padding(8.dp),
                        fontSize = 10.5.sp,
                        color =
                            Color(
                                0xFF888888,
                            ),
                    )
                }
            }

            8 -> {
                (p1 as RowScope).run {
                    Text(stringResource(R.string.loops_customize), fontSize = 12.sp)
                }
            }

            // Ids 9 and 10 draw identical content: a sparkle and a space placed before the
            // localized string.
            9 -> {
                (p1 as RowScope).run {
                    Text("✨ " + stringResource(R.string.loops_generate))
                }
            }

            10 -> {
                (p1 as RowScope).run {
                    Text("✨ " + stringResource(R.string.loops_generate))
                }
            }

            11 -> {
                (p1 as RowScope).run {
                    // faGlyph can return null, and then no icon is drawn. The spacer below is
                    // still added, so the label starts 5.dp in rather than at the row's edge.
                    faGlyph("f3c5")?.let { FaIcon(it, color = Color.White, size = 13.dp) }
                    // With the 13.dp icon present, the label starts 13 + 5 = 18.dp after the row's
                    // start.
                    Spacer(Modifier.width(5.dp))
                    // maxLines = 1 keeps the label on one line. Because no overflow is given,
                    // longer text is clipped at the end.
                    Text(
                        stringResource(R.string.loops_follow_short),
                        color = Color.White,
                        fontSize = 12.sp,
                        maxLines = 1,
                    )
                }
            }

            12 -> {
                (p1 as RowScope).run {
                    // Same layout as branch 11, but with a tinted icon and without white text.
                    faGlyph("f207")?.let {
                        FaIcon(
                            it,
                            color = Color(
                                0xFF649696,
                            ),
                            size = 13.dp,
                        )
                    }
                    Spacer(Modifier.width(5.dp))
                    Text(stringResource(R.string.loop_transit_return), fontSize = 12.sp, maxLines = 1)
                }
            }

            13 -> {
                (p1 as RowScope).run {
                    // Ids 13 and 14 draw plain OK and cancel labels.
                    Text(stringResource(R.string.btn_ok))
                }
            }

            14 -> {
                (p1 as RowScope).run {
                    Text(stringResource(R.string.btn_cancel))
                }
            }

            15 -> {
                (p1 as RowScope).run {
                    // SemiBold marks this label as the emphasized choice. Branch 16 mutes its
                    // label with onSurfaceVariant instead.
                    Text(stringResource(R.string.oem_battery_open_settings), fontWeight = FontWeight.SemiBold)
                }
            }

            16 -> {
                (p1 as RowScope).run {
                    Text(stringResource(R.string.oem_battery_never), color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }

            17 -> {
                (p1 as RowScope).run {
                    Text(stringResource(R.string.oem_battery_later))
                }
            }

            18 -> {
                (p1 as RowScope).run {
                    // Ids 18, 21 and 24 repeat the app's cancel label from branch 14.
                    Text(stringResource(R.string.btn_cancel))
                }
            }

            19 -> {
                (p1 as LazyItemScope).run {
                    // A 12.dp gap comes before the header. Both are drawn, in this order, inside
                    // the same list item.
                    Spacer(Modifier.height(12.dp))
                    SectionHeader(stringResource(R.string.save_trace_folder))
                }
            }

            20 -> {
                (p1 as LazyItemScope).run {
                    // The box fills the item's width and centers the spinner. The item is 20 + 2 ×
                    // 24 = 68.dp tall.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 24.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                    }
                }
            }

            21 -> {
                (p1 as RowScope).run {
                    Text(stringResource(R.string.btn_cancel))
                }
            }

            22 -> {
                (p1 as RowScope).run {
                    // A null contentDescription means accessibility services skip the icon. The
                    // text that follows carries the meaning, 6.dp after the 18.dp icon.
                    Icon(Icons.Filled.PersonAdd, null, Modifier.size(18.dp))
                    Spacer(Modifier.width(6.dp))
                    Text(stringResource(R.string.shares_new))
                }
            }

            23 -> {
                (p1 as RowScope).run {
                    Text(stringResource(R.string.shares_send))
                }
            }

            24 -> {
                (p1 as RowScope).run {
                    Text(stringResource(R.string.btn_cancel))
                }
            }

            25 -> {
                (p1 as RowScope).run {
                    Text(stringResource(R.string.shares_accept), fontSize = 12.sp)
                }
            }

            26 -> {
                (p1 as AnimatedVisibilityScope).run {
                    // Id 26 draws a pill-shaped surface with a 4.dp shadow. Its 24.dp corner
                    // radius rounds the ends of the short row inside.
                    Surface(
                        shape = RoundedCornerShape(24.dp),
                        color = IsomapsGreen,
                        shadowElevation = 4.dp,
                        content = {
                            val fontSize: Int = 13
                            val fontWeight: FontWeight = FontWeight.Medium
                            Row(
                                modifier =
                                    Modifier.padding(
                                        horizontal = 16.dp,
                                        vertical = 8.dp,
                                    ),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement =
                                    Arrangement.spacedBy(
                                        8.dp,
                                    ),
                            ) {
                                // The 14.dp spinner with a 2.dp stroke sits on the vertical center
                                // line, next to the 13.sp label.
                                CircularProgressIndicator(
                                    Modifier.size(14.dp),
                                    strokeWidth = 2.dp,
                                    color = SurfaceColor,
                                )
                                Text(
                                    stringResource(R.string.isomaps_pin_placing),
                                    color =
                                        Color.White,
                                    fontSize = fontSize.sp,
                                    fontWeight =
                                        fontWeight,
                                )
                            }
                        },
                    )
                }
            }

            27 -> {
                (p1 as RowScope).run {
                    Text(stringResource(R.string.comparison_subscribe))
                }
            }

            28 -> {
                (p1 as RowScope).run {
                    // Id 28 is the last numbered branch. Any id beyond it falls through to the
                    // else branch below.
                    Text(stringResource(R.string.download_action_delete))
                }
            }

            else -> {
                (p1 as RowScope).run {
                    // android.R.string.cancel is the platform's own string, not the app's
                    // btn_cancel, so its wording follows the system locale resources.
                    Text(stringResource(android.R.string.cancel))
                }
            }
        }
    }
}
