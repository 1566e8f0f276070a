/*
 * Bundles many small composable bodies and one text formatter behind a single two-argument
 * function object, with the branch picked by the integer `$r8$classId` fixed at construction. For
 * most ids, invoke treats its arguments as a Composer and an Int of change flags and runs one Icon
 * or Text through invokeComposable. Ids 9, 10, 11 and 21 instead run a whole composable with the
 * flags forced to 1. Id 12 is the exception: it takes an Int and a LocalDateTime and returns a
 * String. The filter icon drawn by id 6 is built once and kept in the file-level filterAlt, so
 * every later call reuses it.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.Map
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.components.settings.SettingsDivider
import com.isomaps.R
import java.time.LocalDateTime

/** Lazily built "Filled.FilterAlt" icon. */
private var filterAlt: ImageVector? = null

/** Runs [content] on an explicit [composer], the way compiled composable lambdas are invoked. */
@Suppress("UNCHECKED_CAST")
internal fun invokeComposable(composer: Composer, changed: Int, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(composer, changed)
}

/**
 * An instance is bound to one branch for its whole life, and the id alone decides which branch
 * runs on every call, so two instances with the same id always draw the same thing.
 */
class MagicLoopSheetKtExternalSyntheticLambda13(@JvmField val `$r8$classId`: Int) : Function2<Any?, Any?, Any?> {

    /**
     * The first argument is discarded, so constructing with (7, 5) behaves exactly like the
     * primary constructor given 5.
     */
    constructor(ignored: Int, classId: Int) : this(classId)

    /**
     * Every branch begins with casts, so passing the wrong argument types throws
     * ClassCastException rather than drawing nothing. Ids 0 through 28 each have their own branch,
     * and every other value, negatives included, falls to else.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        when (`$r8$classId`) {
            0 -> {
                // Only checks that both arguments are Double; nothing is composed and the result
                // is Unit.
                o as Double
                o1 as Double
                LOOP_COLORS
                return Unit
            }
            1 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    // The delete icon keeps a content description for screen readers and uses the
                    // theme's error color, unlike the Map, Cloud, Download and Fullscreen icons,
                    // which pass null and so count as decorative.
                    Icon(
                        Icons.Filled.Delete,
                        stringResource(R.string.download_action_delete),
                        Modifier.size(20.dp),
                        MaterialTheme.colorScheme.error,
                    )
                }
                return Unit
            }
            2 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Icon(Icons.Filled.Map, null)
                }
                return Unit
            }
            3 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    // The tab labels for ids 3, 5 and 7 share one style: 12 sp text on a single
                    // line, cut with an ellipsis when it is wider than its slot.
                    Text(
                        stringResource(R.string.unified_layer_tab_weather),
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                return Unit
            }
            4 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Icon(Icons.Filled.Cloud, null)
                }
                return Unit
            }
            5 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Text(
                        stringResource(R.string.unified_layer_tab_overlay),
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                return Unit
            }
            6 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    // The first composition builds the vector and stores it in filterAlt. Any
                    // later call with id 6, on this instance or another, finds it non-null and
                    // skips the builder.
                    var vector = filterAlt
                    if (vector == null) {
                        // Both the size (24 by 24 dp) and the viewport (24 by 24 units) are 24, so
                        // each path unit maps to exactly one dp.
                        val builder = ImageVector.Builder("Filled.FilterAlt", 24.dp, 24.dp, 24.0f, 24.0f, autoMirror = false)
                        val solidColor = SolidColor(Color.Black)
                        val pathBuilder = PathBuilder()
                        // The path traces a funnel. The top edge runs along y = 4 from x = 5.04 to
                        // 18.95. The sides narrow to a stem from x = 10 to 14 that drops from y =
                        // 13 to 19. The path closes with 1-unit rounded corners at the bottom, y =
                        // 20.
                        pathBuilder.moveTo(4.25f, 5.61f)
                        pathBuilder.curveTo(6.27f, 8.2f, 10.0f, 13.0f, 10.0f, 13.0f)
                        pathBuilder.verticalLineToRelative(6.0f)
                        pathBuilder.curveToRelative(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                        pathBuilder.horizontalLineToRelative(2.0f)
                        pathBuilder.curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                        pathBuilder.verticalLineToRelative(-6.0f)
                        pathBuilder.curveToRelative(0.0f, 0.0f, 3.72f, -4.8f, 5.74f, -7.39f)
                        pathBuilder.curveTo(20.25f, 4.95f, 19.78f, 4.0f, 18.95f, 4.0f)
                        pathBuilder.horizontalLineTo(5.04f)
                        pathBuilder.curveTo(4.21f, 4.0f, 3.74f, 4.95f, 4.25f, 5.61f)
                        pathBuilder.close()
                        // The fill is solid black with NonZero winding. Icon tints the vector when
                        // it is drawn, so the black here only marks which pixels the shape covers.
                        builder.addPath(
                            pathBuilder.nodes,
                            pathFillType = PathFillType.NonZero,
                            fill = solidColor,
                            fillAlpha = 1.0f,
                            strokeLineJoin = StrokeJoin.Bevel,
                            strokeLineMiter = 1.0f,
                        )
                        vector = builder.build()
                        filterAlt = vector
                    }
                    Icon(vector, null)
                }
                return Unit
            }
            7 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Text(
                        stringResource(R.string.unified_layer_tab_offline),
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                return Unit
            }
            8 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Icon(Icons.Filled.Download, null)
                }
                return Unit
            }
            9 -> {
                val composer = o as Composer
                // The caller's flags are still cast, so a non-Int argument throws, but their value
                // is not passed on.
                o1 as Int
                // Restart call: the group is always recomposed
                invokeComposable(composer, 1) { HeaderBlock() }
                return Unit
            }
            10 -> {
                val composer = o as Composer
                o1 as Int
                // Same pattern as id 9: the caller's flags are replaced by 1.
                invokeComposable(composer, 1) { LoopSkeletonRow() }
                return Unit
            }
            11 -> {
                val composer = o as Composer
                o1 as Int
                // Same pattern as id 9: the caller's flags are replaced by 1.
                invokeComposable(composer, 1) { SeasonMonthLabels() }
                return Unit
            }
            12 -> {
                o as Int
                // This is the only branch that returns a value. The Int argument plays no part in
                // it. LocalDateTime.toString gives ISO-8601 text, and it prints seconds and
                // fractions only when they are non-zero, so a time exactly on the minute ends at
                // the minutes.
                val time = o1 as LocalDateTime
                return time.toString()
            }
            13 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    // A 20 dp icon with no description, tinted with the theme's onSurfaceVariant
                    // color.
                    Icon(
                        Icons.Filled.Fullscreen,
                        null,
                        Modifier.size(20.dp),
                        MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                return Unit
            }
            14 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    // Ids 14 through 28, except 18 and 21, each draw one Text from a string
                    // resource with default styling and no line limit.
                    Text(stringResource(R.string.activity_edit_title))
                }
                return Unit
            }
            15 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Text(stringResource(R.string.activity_edit_name_label))
                }
                return Unit
            }
            16 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Text(stringResource(R.string.save_activity_type_label))
                }
                return Unit
            }
            17 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Text(stringResource(R.string.add_outing_pool_length))
                }
                return Unit
            }
            18 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    // The back arrow is always white, whatever the theme, and keeps a description
                    // for screen readers.
                    Icon(Icons.Filled.ArrowBack, stringResource(R.string.btn_back), tint = Color.White)
                }
                return Unit
            }
            19 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Text(stringResource(R.string.color_picker_title))
                }
                return Unit
            }
            20 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Text(stringResource(R.string.color_picker_hex_label))
                }
                return Unit
            }
            21 -> {
                val composer = o as Composer
                o1 as Int
                // Same pattern as id 9: the flags are forced to 1 before SettingsDivider runs.
                invokeComposable(composer, 1) { SettingsDivider() }
                return Unit
            }
            22 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Text(stringResource(R.string.force_update_title))
                }
                return Unit
            }
            23 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Text(stringResource(R.string.btn_stopActivityRecord))
                }
                return Unit
            }
            24 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Text(stringResource(R.string.tracking_stopConfirmTitle))
                }
                return Unit
            }
            25 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Text(stringResource(R.string.sos_noContacts))
                }
                return Unit
            }
            26 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Text(stringResource(R.string.sos_noContactsMessage))
                }
                return Unit
            }
            27 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Text(stringResource(R.string.sos_call112Title))
                }
                return Unit
            }
            28 -> {
                invokeComposable(o as Composer, o1 as Int) {
                    Text(stringResource(R.string.sos_call112Message))
                }
                return Unit
            }
            else -> {
                // Reached by any id not matched above, so an out-of-range id shows this title
                // instead of failing.
                invokeComposable(o as Composer, o1 as Int) {
                    Text(stringResource(R.string.sos_title))
                }
                return Unit
            }
        }
    }
}
