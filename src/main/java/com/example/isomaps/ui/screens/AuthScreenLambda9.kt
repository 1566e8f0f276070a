/*
 * Small composable pieces, each driven by the single boolean flag: a text title, a swatch, star
 * icons, a confirm label and several FaIcon glyphs. classId picks which piece is drawn. Every
 * branch except 1 follows the same shape: skip when the composer allows it, otherwise emit
 * content. Where the two flag values produce different structure, each value opens a replace group
 * with its own key so the slots of one path are never reused by the other.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material.icons.filled.StarKt
import androidx.compose.material.icons.outlined.StarOutlineKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ContentColorKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.StringResources_androidKt
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticOutline0`
import com.example.isomaps.ui.components.WeekOutlookCardKt
import com.example.isomaps.util.FaIconKt
import com.example.isomaps.util.FaStyle
import com.isomaps.R

/**
 * Petits contenus (titres, icônes) rendus selon un seul booléen [flag] ; [classId] choisit le contenu.
 */
class AuthScreenLambda9(val flag: Boolean, val classId: Int, marker: Byte) : Function2<Composer, Int, Unit> {

    /** Construit toujours la variante 1 (pastille de [WeekOutlookCardKt.Swatch]), quel que soit [id]. */
    constructor(flag: Boolean, id: Int) : this(flag, 1, 0)

    override fun invoke(composer: Composer, changed: Int): Unit {
        when (classId) {
            0 -> {
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // groupKey and titleId are chosen together, so each flag value reads its
                    // string inside its own group. flag true shows R.string.auth_error and false
                    // shows R.string.auth_smsDialogTitle.
                    val groupKey: Int
                    val titleId: Int
                    if (flag) {
                        groupKey = 766306822
                        titleId = R.string.auth_error
                    } else {
                        groupKey = 766308143
                        titleId = R.string.auth_smsDialogTitle
                    }
                    // The helper receives the composer, the group key and the string id, and its
                    // result is the text handed to Text.
                    TextKt.Text__4IGK_g(`WorkerUpdater$$ExternalSyntheticOutline0`.m(impl, groupKey, titleId, impl, false), null,
                        0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 0, 0, 131070)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            1 -> {
                // This branch does no skip check of its own. It hands Swatch a changed value
                // derived from the constant 7 rather than from the incoming changed.
                WeekOutlookCardKt.Swatch(flag, composer, AnchoredGroupPath.updateChangedFlags(7))
            }
            2 -> {
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // flag true gives the filled star with the primary tint, and false gives the
                    // outlined star with the onSurfaceVariant tint.
                    val vector: ImageVector = if (flag) StarKt.getStar() else StarOutlineKt.getStarOutline()
                    val tint: Long
                    if (flag) {
                        // The colour scheme is read inside a group keyed per flag value. Flipping
                        // flag therefore replaces this group instead of reading through the other
                        // branch's slots.
                        impl.startReplaceGroup(1549550846)
                        tint = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(1549553479)
                        tint = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                        impl.end(false)
                    }
                    IconKt.Icon_ww6aTOc_2(vector, null, null, tint, impl, 48, 4)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            3 -> {
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The glyph is the same for both flag values. flag only switches between Solid
                    // and Regular style and between two fixed ARGB colours, at size 20.
                    FaIconKt.FaIcon_xfPyhaw("\uf005", null, if (flag) FaStyle.Solid else FaStyle.Regular, 20.0f,
                        ColorKt.Color(if (flag) 4293682990L else 4287137928L), impl, 3078, 2)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            4 -> {
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The confirm text appears only when flag is false. When flag is true, an
                    // empty group with another key is started, so both paths are closed by the
                    // single end(false) below.
                    if (!flag) {
                        impl.startReplaceGroup(1927605849)
                        TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(impl,
                            R.string.orienteering_validate_confirm), null, 0L, 0L, null, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null, impl, 0, 0, 131070)
                    } else {
                        impl.startReplaceGroup(-405045403)
                    }
                    impl.end(false)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            5 -> {
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The glyph is chosen by flag, drawn Solid at size 18 and tinted with whatever
                    // LocalContentColor holds at this point of the tree.
                    FaIconKt.FaIcon_xfPyhaw(if (flag) "\uf054" else "\uf023", null, FaStyle.Solid, 18.0f,
                        (impl.consume(ContentColorKt.LocalContentColor) as Color).value, impl, 3072, 2)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            // Renders exactly as branch 5: the same glyph choice, size and LocalContentColor tint.
            6 -> {
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    FaIconKt.FaIcon_xfPyhaw(if (flag) "\uf054" else "\uf023", null, FaStyle.Solid, 18.0f,
                        (impl.consume(ContentColorKt.LocalContentColor) as Color).value, impl, 3072, 2)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            7 -> {
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // A smaller form at size 14 that passes 0L as the colour instead of reading
                    // LocalContentColor.
                    FaIconKt.FaIcon_xfPyhaw(if (flag) "\uf054" else "\uf023", null, FaStyle.Solid, 14.0f, 0L, impl, 3072,
                        18)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            else -> {
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Any classId above 7 lands here. It draws a primary-tinted glyph at size 16
                    // only when flag is true; otherwise it opens an empty group with a different
                    // key, and both paths close with end(false).
                    if (flag) {
                        impl.startReplaceGroup(1554579977)
                        FaIconKt.FaIcon_xfPyhaw("\uf00c", null, FaStyle.Solid, 16.0f,
                            (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary, impl, 3078, 2)
                    } else {
                        impl.startReplaceGroup(1520123570)
                    }
                    impl.end(false)
                } else {
                    impl.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
