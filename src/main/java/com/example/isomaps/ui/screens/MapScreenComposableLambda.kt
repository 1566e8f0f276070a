/*
 * Supplies small composable bodies for the map screen. Each instance is fixed to one classId, and
 * when the runtime invokes it with a Composer and an Int of change bits it emits the content for
 * that id and returns Unit. Ids 0 through 28 each have their own branch, and any other value,
 * negative ones included, falls to the else branch. Every branch follows the same order: cast the
 * arguments, ask the ComposerImpl whether it must execute, then either emit an icon, a text or a
 * small layout, or skip the group. Most branches make one FaIcon_xfPyhaw call or show one Text
 * from a string resource. Ids 1 and 23 build a layout node step by step, and id 23 keeps its
 * vector icon in a static field that all instances share.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnitKt
import androidx.glance.`ButtonKt$$ExternalSyntheticOutline0`
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticOutline0`

import com.example.isomaps.util.FaIconKt
import com.example.isomaps.util.FaStyle
import com.isomaps.R

import io.sentry.util.LogUtils

import okio.AsyncTimeout

/** Composable content lambdas of the map screen, selected by [classId]. */
class MapScreenComposableLambda(val classId: Int) : Function2<Any, Any, Any> {
    /**
     * Receives the Composer as p1 and the change bits as p2. Both are cast without checks, so
     * arguments of any other type throw ClassCastException before anything is emitted. Every
     * branch yields kotlin.Unit, returned as Any to satisfy Function2<Any, Any, Any>.
     */
    override fun invoke(p1: Any, p2: Any): Any = when (classId) {
        0 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            // parametersChanged is false only when the two low bits equal 2. For changed = 2, 2
            // and 3 = 2, so it is false; for changed = 0 or changed = 3 it is true.
            val parametersChanged = changed and 3 != 2
            // Only the lowest bit is kept and passed to shouldExecute together with
            // parametersChanged. For changed = 3 this gives 1, and for changed = 2 it gives 0.
            val flags = changed and 1
            // The cast to the concrete ComposerImpl lets the branch call shouldExecute,
            // skipToGroupEnd and, in ids 1 and 23, the node-building methods directly.
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            // When this returns false, nothing is emitted and the group is skipped instead. Every
            // branch below uses this same gate with the same two values.
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Passes the glyph string with the Regular style, 18.0f and the theme's
                // onSurfaceVariant color. The color is read from LocalColorScheme on each executed
                // composition, so a theme change reaches the icon on recomposition.
                FaIconKt.FaIcon_xfPyhaw("\uf5fd", null, FaStyle.Regular, 18.0f, composerImpl.consume(LocalColorScheme).onSurfaceVariant, composerImpl, 3078, 2)
            } else {
                // Skipping must replace emitting whenever shouldExecute is false, so the
                // composer's position moves past this group and the content recorded earlier stays
                // in place.
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        1 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Builds a Box step by step: centered alignment, a fill-max-size element, and a
                // measure policy taken from maybeCachedBoxMeasurePolicy with Center and false.
                val alignment = Alignment.Center
                val element = SizeKt.FillWholeMaxSize
                val policy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, false)
                // The key hash and the current composition locals are read before the node is
                // opened. They describe this position in the composition and are written into the
                // node below.
                val compoundKeyHash = composerImpl.compoundKeyHash
                val localMap = composerImpl.currentCompositionLocalScope()
                // materializeModifier resolves the fill-max-size element against this composer
                // before it is set on the node.
                val modifier = Modifier_jvmKt.materializeModifier(composerImpl, element)
                val nodeConstructor = ComposeUiNode.Companion.Constructor
                // Opens a reusable node group. It must be closed by end(true) after the child
                // content, or the composition's group structure is left unbalanced.
                composerImpl.startReusableNode()
                // On first composition a new layout node is created from ComposeUiNode's
                // constructor. On recomposition the existing node is reused, and the set_impl
                // calls below update it in place.
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeConstructor)
                } else {
                    composerImpl.useNode()
                }
                // The measure policy and resolved locals are set right after the node is created
                // or reused, because Updater works on that current node.
                Updater.set_impl(composerImpl, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                Updater.set_impl(composerImpl, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                // The key hash is applied only when inserting or when it differs from the
                // remembered value. For example, a remembered 17 against a new 17 does no work,
                // while a new value updates both the remembered slot and the node.
                if (composerImpl.inserting || composerImpl.rememberedValue() != java.lang.Integer.valueOf(compoundKeyHash)) {
                    composerImpl.updateRememberedValue(java.lang.Integer.valueOf(compoundKeyHash))
                    composerImpl.apply(java.lang.Integer.valueOf(compoundKeyHash), setCompositeKeyHash)
                }
                // The modifier is set after the key hash, and the child is then composed inside
                // this node.
                Updater.set_impl(composerImpl, modifier, ComposeUiNode.Companion.SetModifier)
                // The Box's only child is the glyph with the Solid style, 18.0f and the theme's
                // onSurface color.
                FaIconKt.FaIcon_xfPyhaw("\uf0c9", null, FaStyle.Solid, 18.0f, composerImpl.consume(LocalColorScheme).onSurface, composerImpl, 3078, 2)
                // Closes the node opened by startReusableNode above; true marks the group as a
                // node group.
                composerImpl.end(true)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        2 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Resolves gpx_default_hint_title through stringResource on each executed
                // composition, so the text follows the current configuration. Text receives no
                // modifier and leaves its other parameters at 0, null or false as passed.
                val string = stringResource(composerImpl, R.string.gpx_default_hint_title)
                TextKt.Text__4IGK_g(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        3 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Follows the same plain Text pattern as id 2; only the resource id differs.
                val string = stringResource(composerImpl, R.string.navpill_peakRecognition)
                TextKt.Text__4IGK_g(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        4 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Unlike ids 0 and 1, no theme color is read here. The call passes 0L in the color
                // slot, size 16.0f and a different last argument, so FaIcon_xfPyhaw decides how to
                // handle the color.
                FaIconKt.FaIcon_xfPyhaw("\uf6fc", null, FaStyle.Solid, 16.0f, 0L, composerImpl, 3078, 18)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        5 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                val string = stringResource(composerImpl, R.string.download_offline)
                TextKt.Text__4IGK_g(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        6 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Uses the same glyph string as id 27, but with the Solid style, size 16.0f and no
                // theme color.
                FaIconKt.FaIcon_xfPyhaw("\uf019", null, FaStyle.Solid, 16.0f, 0L, composerImpl, 3078, 18)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        7 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                val string = stringResource(composerImpl, R.string.btn_loadFromMyTraces)
                TextKt.Text__4IGK_g(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        8 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Makes the same 16.0f Solid call with 0L color as id 4; only the glyph string
                // differs.
                FaIconKt.FaIcon_xfPyhaw("\uf6ec", null, FaStyle.Solid, 16.0f, 0L, composerImpl, 3078, 18)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        9 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                val string = stringResource(composerImpl, R.string.gpx_load)
                TextKt.Text__4IGK_g(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        10 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Uses the same style, size and onSurfaceVariant color as id 0; only the glyph
                // string differs.
                FaIconKt.FaIcon_xfPyhaw("\uf024", null, FaStyle.Regular, 18.0f, composerImpl.consume(LocalColorScheme).onSurfaceVariant, composerImpl, 3078, 2)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        11 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Follows the 16.0f Solid pattern with 0L color shared by ids 4, 6, 8, 13, 16 and
                // 18.
                FaIconKt.FaIcon_xfPyhaw("\uf574", null, FaStyle.Solid, 16.0f, 0L, composerImpl, 3078, 18)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        12 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                val string = stringResource(composerImpl, R.string.tracking_takePhoto)
                TextKt.Text__4IGK_g(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        13 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                FaIconKt.FaIcon_xfPyhaw("\uf030", null, FaStyle.Solid, 16.0f, 0L, composerImpl, 3078, 18)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        14 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                val string = stringResource(composerImpl, R.string.gpx_default_hint_message)
                TextKt.Text__4IGK_g(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        15 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Follows the plain Text pattern; the label changes only through the
                // tracking_recordVideo resource.
                val string = stringResource(composerImpl, R.string.tracking_recordVideo)
                TextKt.Text__4IGK_g(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        16 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                FaIconKt.FaIcon_xfPyhaw("\uf03d", null, FaStyle.Solid, 16.0f, 0L, composerImpl, 3078, 18)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        17 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                val string = stringResource(composerImpl, R.string.navpill_shareLocation)
                TextKt.Text__4IGK_g(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        18 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Repeats the 16.0f Solid call with 0L color. A color change here would have to be
                // made per branch, because nothing is shared between these calls.
                FaIconKt.FaIcon_xfPyhaw("\uf601", null, FaStyle.Solid, 16.0f, 0L, composerImpl, 3078, 18)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        19 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                val string = stringResource(composerImpl, R.string.navpill_sos)
                // This is the only Text here whose color is a fixed constant instead of a theme
                // value. It also sets FontWeight.Bold, so its trailing integers differ from those
                // of the plain text calls.
                TextKt.Text__4IGK_g(string, null, ColorKt.Color(4294916912L), 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 196992, 0, 131034)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        20 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Uses the same fixed color constant as the id 19 text. The two match only as long
                // as both literals are changed together.
                FaIconKt.FaIcon_xfPyhaw("\uf071", null, FaStyle.Solid, 16.0f, ColorKt.Color(4294916912L), composerImpl, 27654, 2)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        21 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Passes a null style, size 20.0f and the theme's error color. Ids 24 and 28 pass
                // the same glyph string, and id 28 uses 24.0f instead of 20.0f.
                FaIconKt.FaIcon_xfPyhaw("\uf1f8", null, null, 20.0f, composerImpl.consume(LocalColorScheme).error, composerImpl, 3078, 6)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        22 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Follows the plain Text pattern with the download_name_hint resource and no
                // styling of its own.
                val string = stringResource(composerImpl, R.string.download_name_hint)
                TextKt.Text__4IGK_g(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        23 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Builds a Row step by step, with 10.0f given as the vertical padding on a plain
                // Modifier.
                val modifier = OffsetKt.`padding_VpY3zN4$default`(Modifier.Companion, 0.0f, 10.0f, 1)
                // Children are arranged with OffsetKt.Center horizontally and
                // Alignment.CenterVertically vertically.
                val policy = RowKt.rowMeasurePolicy(OffsetKt.Center, Alignment.CenterVertically, composerImpl, 54)
                val compoundKeyHash = composerImpl.compoundKeyHash
                val localMap = composerImpl.currentCompositionLocalScope()
                val materialized = Modifier_jvmKt.materializeModifier(composerImpl, modifier)
                val nodeConstructor = ComposeUiNode.Companion.Constructor
                // Uses the same node creation and update order as id 1, with the row policy and
                // padded modifier in place of the Box ones. The order matters for the same
                // reasons.
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeConstructor)
                } else {
                    composerImpl.useNode()
                }
                Updater.set_impl(composerImpl, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                Updater.set_impl(composerImpl, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                if (composerImpl.inserting || composerImpl.rememberedValue() != java.lang.Integer.valueOf(compoundKeyHash)) {
                    composerImpl.updateRememberedValue(java.lang.Integer.valueOf(compoundKeyHash))
                    composerImpl.apply(java.lang.Integer.valueOf(compoundKeyHash), setCompositeKeyHash)
                }
                Updater.set_impl(composerImpl, materialized, ComposeUiNode.Companion.SetModifier)
                // The notifications icon is built once and cached
                var notifications = AsyncTimeout.Companion._notifications
                // The field is null until this branch first builds the icon. After that, every
                // later composition, in any instance, reuses the stored ImageVector instead of
                // building the path again.
                if (notifications == null) {
                    // The default size and the viewport are both 24 by 24, so path coordinates map
                    // one to one onto the default size before Icon draws it at 18.
                    val builder = ImageVector.Builder("Filled.Notifications", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    // The black fill only gives the path its shape. Icon draws it with the primary
                    // tint passed further down.
                    val color = SolidColor(Color.Black)
                    // The first subpath starts from the builder returned by m(12.0f, 22.0f). It
                    // adds two relative curves around a 4-unit leftward line, then closes.
                    val pathBuilder = `ButtonKt$$ExternalSyntheticOutline0`.m(12.0f, 22.0f)
                    pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    pathBuilder.horizontalLineToRelative(-4.0f)
                    pathBuilder.curveToRelative(0.0f, 1.1f, 0.89f, 2.0f, 2.0f, 2.0f)
                    pathBuilder.close()
                    // The second subpath in absolute terms runs from (18,16) up to (18,11), curves
                    // to (13.5,4.68), goes to (13.5,4), and curves to (12,2.5). It then mirrors a
                    // curve to (10.5,4), moves down to (10.5,4.68), curves to (6,11), and moves
                    // down to (6,16). Finally it goes diagonally to (4,18), down to (4,19), right
                    // to (20,19), up to (20,18) and diagonally back to (18,16).
                    pathBuilder.moveTo(18.0f, 16.0f)
                    pathBuilder.verticalLineToRelative(-5.0f)
                    pathBuilder.curveToRelative(0.0f, -3.07f, -1.64f, -5.64f, -4.5f, -6.32f)
                    pathBuilder.lineTo(13.5f, 4.0f)
                    pathBuilder.curveToRelative(0.0f, -0.83f, -0.67f, -1.5f, -1.5f, -1.5f)
                    pathBuilder.reflectiveCurveToRelative(-1.5f, 0.67f, -1.5f, 1.5f)
                    pathBuilder.verticalLineToRelative(0.68f)
                    pathBuilder.curveTo(7.63f, 5.36f, 6.0f, 7.92f, 6.0f, 11.0f)
                    pathBuilder.verticalLineToRelative(5.0f)
                    pathBuilder.lineToRelative(-2.0f, 2.0f)
                    pathBuilder.verticalLineToRelative(1.0f)
                    pathBuilder.horizontalLineToRelative(16.0f)
                    pathBuilder.verticalLineToRelative(-1.0f)
                    pathBuilder.lineToRelative(-2.0f, -2.0f)
                    // Closing here ends exactly at the start point (18,16), and every traced point
                    // stays inside the 24 by 24 viewport.
                    pathBuilder.close()
                    // Adds the collected commands as one path filled with the black SolidColor;
                    // the remaining arguments are passed through as given.
                    ImageVector.Builder.`addPath_oIyEayM$default`(builder, pathBuilder.values, 0, color, 1.0f, 2, 1.0f)
                    notifications = builder.build()
                    // The field is assigned only after build() returns, so this branch never
                    // stores a partly built icon.
                    AsyncTimeout.Companion._notifications = notifications
                }
                val primary = composerImpl.consume(LocalColorScheme).primary
                // Shows the shared vector at 18 with the theme's primary color, read on each
                // composition, so the one cached instance serves every theme.
                IconKt.Icon_ww6aTOc_2(notifications, null, SizeKt.size_3ABfNKs(Modifier.Companion, 18.0f), primary, composerImpl, 432, 0)
                // The label string is obtained through m with 8.0f, the download_bg_button
                // resource, this composer and a plain Modifier. Only the returned string is used
                // below.
                val string = `WorkerUpdater$$ExternalSyntheticOutline0`.m(8.0f, R.string.download_bg_button, composerImpl, composerImpl, Modifier.Companion)
                val colorScheme = composerImpl.consume(LocalColorScheme)
                // Shows the label semi-bold in the same primary color as the icon, using the
                // bodyMedium style from LocalTypography.
                TextKt.Text__4IGK_g(string, null, colorScheme.primary, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, composerImpl.consume(LocalTypography).bodyMedium, composerImpl, 196608, 0, 65498)
                // Closes the Row node opened by startReusableNode above, after both children have
                // been composed.
                composerImpl.end(true)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        24 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                FaIconKt.FaIcon_xfPyhaw("\uf1f8", null, null, 20.0f, composerImpl.consume(LocalColorScheme).error, composerImpl, 3078, 6)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        25 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                val string = stringResource(composerImpl, R.string.field_report_place_hint)
                // This text uses 14 sp and SemiBold and is the only Text here that receives a
                // modifier: padding of 16 horizontally and 9 vertically.
                val fontSize = TextUnitKt.getSp(14)
                val fontWeight = FontWeight.SemiBold
                TextKt.Text__4IGK_g(string, OffsetKt.padding_VpY3zN4(Modifier.Companion, 16.0f, 9.0f),
                    0L, fontSize, null, fontWeight, null,
                    0L, null, null,
                    0L, 0, false, 0, 0,
                    null, composerImpl, 199728,
                    0, 131028)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        26 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Shows the vector from LogUtils.getClose() at 26 with the onSurface color. Unlike
                // the Icon in id 23, which passes null, it gives a content description resolved
                // from btn_close.
                IconKt.Icon_ww6aTOc_2(LogUtils.getClose(),
                    stringResource(composerImpl, R.string.btn_close),
                    SizeKt.size_3ABfNKs(Modifier.Companion, 26.0f),
                    composerImpl.consume(LocalColorScheme).onSurface, composerImpl, 384, 0)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        27 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Uses the same glyph string as id 6, but with a null style, size 20.0f and the
                // theme's primary color.
                FaIconKt.FaIcon_xfPyhaw("\uf019", null, null, 20.0f, composerImpl.consume(LocalColorScheme).primary, composerImpl, 3078, 6)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        28 -> { val composer = p1 as androidx.compose.runtime.Composer
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                // Uses the same glyph string and error color as ids 21 and 24, at 24.0f instead of
                // 20.0f.
                FaIconKt.FaIcon_xfPyhaw("\uf1f8", null, null, 24.0f, composerImpl.consume(LocalColorScheme).error, composerImpl, 3078, 6)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }

        else -> { val composer = p1 as androidx.compose.runtime.Composer
            // Reached for classId 29 and above and for any negative id. An out-of-range id
            // therefore shows the gpx_delete_title text instead of failing.
            val changed = p2 as Int
            val parametersChanged = changed and 3 != 2
            val flags = changed and 1
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            if (composerImpl.shouldExecute(flags, parametersChanged)) {
                val string = stringResource(composerImpl, R.string.gpx_delete_title)
                TextKt.Text__4IGK_g(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
            } else {
                composerImpl.skipToGroupEnd()
            }
            kotlin.Unit
        }
    }
}
