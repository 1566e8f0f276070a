/*
 * Bundles many small pieces of Compose UI into one two-argument function object, and its id picks
 * which piece runs. The pieces are plain titles and labels from string resources, icons with
 * content descriptions, glyph icons drawn by FaIconKt.FaIcon_xfPyhaw, and three hand-built layout
 * nodes for badges and a round add button. Each call receives the Composer and an integer of
 * change flags, then asks shouldExecute whether the body must run; if not, it calls skipToGroupEnd
 * so the earlier output stays. The only state shared across calls is the vector held in
 * HttpMethod._moreVert, which id 8 fills on first use and reuses afterwards. Every call returns
 * Unit.
 */
package com.example.isomaps.ui.screens

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.glance.`ButtonKt$$ExternalSyntheticOutline0`
import com.example.isomaps.util.FaIconKt
import com.google.android.material.resources.MaterialResources
import com.google.photos.vision.barhopper.zzg
import com.isomaps.R
import io.sentry.util.HintUtils
import io.sentry.util.InitUtil
import io.sentry.util.LogUtils
import kotlin.collections.SetsKt
import okhttp3.internal.http.HttpMethod

/**
 * The id is fixed at construction and never changes, so one instance always renders the same
 * content on every invoke. Ids 0 to 28 have their own branches. Any other value, including
 * negative ones, falls through to the close-icon branch at the end.
 */
class ComposableSingletonsMapScreenKtExternalSyntheticLambda10(val id: Int) :
    Function2<Any?, Any?, Any?> {
    /**
     * Called as a composable content slot. obj must be the Composer and obj2 a boxed Int of change
     * flags, or the casts throw ClassCastException before anything is emitted. Every branch also
     * casts the composer to ComposerImpl, so any other Composer implementation fails the same way.
     */
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        // Modifier.Companion is the empty modifier chain; the size and padding calls in later
        // branches extend it, while branches that pass null leave the callee's default modifier in
        // place.
        val modifier = Modifier.Companion
        val composer = obj as Composer
        // These flag bits are read only by shouldExecute. The low two bits are compared with 2,
        // and bit 0 is passed separately. For example, flags 2 give false and 0, and flags 3 give
        // true and 1.
        val intValue = (obj2 as Int).toInt()
        when (this.id) {
            0 -> {
                composer as ComposerImpl
                // shouldExecute receives whether the low two flag bits differ from 2, plus the low
                // bit. When it returns true the text is composed; otherwise the else branch runs.
                // Every branch below opens with this same check.
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    // Text__4IGK_g takes the text first, then styling arguments left as null, 0L,
                    // 0 or false. The last value, 131070 (0x1FFFE), has every bit from 1 to 16 set
                    // but not bit 0. That matches the pattern across this function, where each
                    // cleared bit lines up with a supplied argument: here only the text. If you
                    // add an argument, keep this mask in step.
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.gpx_delete_message
                        ),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                } else {
                    // skipToGroupEnd leaves the group's earlier output in place without running
                    // the body again, so the string resource is not read on a skipped pass.
                    composer.skipToGroupEnd()
                }
            }

            // Same shape as id 0, showing goals_title; only the resource id differs.
            1 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.goals_title
                        ),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            2 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Plain text for goals_choose_sport, with every styling argument left at its default.
            3 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.goals_choose_sport
                        ),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Plain text for goals_delete_sport. Id 9 reuses the same resource as the content
            // description of its delete icon.
            4 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.goals_delete_sport
                        ),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Plain text for goals_custom_value. Id 8 uses the same string as the description of
            // its vector icon.
            5 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.goals_custom_value
                        ),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Plain text for settings_heart_rate, with the same 131070 flag value as the other
            // plain-text branches.
            6 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.settings_heart_rate
                        ),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Back arrow from MaterialResources.getArrowBack, with btn_back as its content
            // description. Id 10 is identical.
            7 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    // Icon_ww6aTOc_2 takes the image, description, modifier and tint, then the
                    // composer and two flag values. The last value, 12, has bits 2 and 3 set,
                    // which are the modifier and tint positions; both are left as null and 0L
                    // here. Compare 0 in id 9, where both are given; 8 in id 8, where only the
                    // modifier is given; and 4 in the close branch, where only the tint is given.
                    IconKt.Icon_ww6aTOc_2(
                        MaterialResources.getArrowBack(),
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.btn_back
                        ),
                        null,
                        0L,
                        composer,
                        0,
                        12
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            8 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    // Takes the vector from HttpMethod._moreVert when it is set. Otherwise the
                    // lambda builds it, stores it and returns it, so only a composition that finds
                    // the field empty pays for the path construction. The icon is drawn at 20
                    // units.
                    IconKt.Icon_ww6aTOc_2(
                        // The MoreVert vector is built once and cached
                        HttpMethod._moreVert ?: {
                            // Default size and viewport are both 24 by 24, so path coordinates map
                            // one to one onto size units; false turns off auto-mirroring for
                            // right-to-left layouts.
                            val builder = ImageVector.Builder(
                                "Filled.MoreVert",
                                24.0f,
                                24.0f,
                                24.0f,
                                24.0f,
                                0L,
                                0,
                                false,
                                96
                            )
                            // The object returned here receives all the relative curve, moveTo and
                            // close commands below, and its values become the path data added to
                            // the builder.
                            val sentryValues =
                                `ButtonKt$$ExternalSyntheticOutline0`.m(12.0f, 8.0f)
                            // First loop: four curves whose end offsets, (2,-2), (-2,-2), (-2,2)
                            // and (2,2), sum to zero. The loop therefore ends where it started,
                            // spanning 4 units across and 4 units upward from that point.
                            sentryValues.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                            // Each reflective curve mirrors the previous curve's second control
                            // point, so the four segments join smoothly without restating that
                            // point.
                            sentryValues.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
                            sentryValues.reflectiveCurveToRelative(-2.0f, 0.9f, -2.0f, 2.0f)
                            sentryValues.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
                            // close ends the current subpath, so the following moveTo starts a
                            // separate loop instead of drawing a line from this one.
                            sentryValues.close()
                            // Second loop starts at 12,10 and passes 10,12, then 12,14, then 14,12
                            // before returning. That traces a round shape centred on 12,12,
                            // reaching 2 units out at each of those four points.
                            sentryValues.moveTo(12.0f, 10.0f)
                            sentryValues.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                            sentryValues.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
                            sentryValues.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
                            sentryValues.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
                            sentryValues.close()
                            // Third loop repeats the second 6 units lower: from 12,16 through
                            // 10,18, 12,20 and 14,18, centred on 12,18.
                            sentryValues.moveTo(12.0f, 16.0f)
                            sentryValues.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                            sentryValues.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
                            sentryValues.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
                            sentryValues.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
                            sentryValues.close()
                            // Adds all the collected commands as a single path with a solid black
                            // fill at alpha 1.0.
                            ImageVector.Builder.`addPath_oIyEayM$default`(
                                builder,
                                sentryValues.values,
                                0,
                                SolidColor(Color.Black),
                                1.0f,
                                2,
                                1.0f
                            )
                            // build turns the builder into an ImageVector. It is stored in the
                            // field before being returned, so the elvis check finds it on every
                            // later call.
                            val build = builder.build()
                            HttpMethod._moreVert = build
                            build
                        }(),
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.goals_custom_value
                        ),
                        SizeKt.size_3ABfNKs(modifier, 20.0f),
                        0L,
                        composer,
                        384,
                        8
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Delete icon at 20 units, tinted with onSurfaceVariant from LocalColorScheme. Because
            // the colour is read during composition, the icon follows changes to the active colour
            // scheme.
            9 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    IconKt.Icon_ww6aTOc_2(
                        SetsKt.getDelete(),
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.goals_delete_sport
                        ),
                        SizeKt.size_3ABfNKs(modifier, 20.0f),
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                        composer,
                        384,
                        0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Identical to id 7: back arrow with the btn_back description and no modifier or tint.
            10 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    IconKt.Icon_ww6aTOc_2(
                        MaterialResources.getArrowBack(),
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.btn_back
                        ),
                        null,
                        0L,
                        composer,
                        0,
                        12
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Plain text for gpx_speed_title with default styling.
            11 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.gpx_speed_title
                        ),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Plain text for gpx_hour_title with default styling.
            12 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.gpx_hour_title
                        ),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Glyph icons take a one-character string, a size of 13 and a colour. Ids 13 and 15
            // share GpxProfilePanelKt.TempColor. Ids 14 and 16 pass the same glyph string with
            // different colours.
            13 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    FaIconKt.FaIcon_xfPyhaw(
                        "\uf2c9",
                        null,
                        null,
                        13.0f,
                        GpxProfilePanelKt.TempColor,
                        composer,
                        27654,
                        6
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Same glyph string as id 16. The colour here comes from Color(Long), which reads its
            // argument as packed ARGB, instead of from a named constant.
            14 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    FaIconKt.FaIcon_xfPyhaw(
                        "\uf043",
                        null,
                        null,
                        13.0f,
                        Color(4279332009L),
                        composer,
                        27654,
                        6
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            15 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    FaIconKt.FaIcon_xfPyhaw(
                        "\uf183",
                        null,
                        null,
                        13.0f,
                        GpxProfilePanelKt.TempColor,
                        composer,
                        27654,
                        6
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            16 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    FaIconKt.FaIcon_xfPyhaw(
                        "\uf043",
                        null,
                        null,
                        13.0f,
                        GpxProfilePanelKt.HumidColor,
                        composer,
                        27654,
                        6
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Back arrow with a null description, which marks the icon as decorative for
            // accessibility, unlike ids 7 and 10. Its first flag value is 48 instead of 0. Id 19
            // is identical.
            17 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    IconKt.Icon_ww6aTOc_2(
                        MaterialResources.getArrowBack(),
                        null,
                        null,
                        0L,
                        composer,
                        48,
                        12
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Plain text for groups_title with default styling.
            18 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.groups_title
                        ),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            19 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    IconKt.Icon_ww6aTOc_2(
                        MaterialResources.getArrowBack(),
                        null,
                        null,
                        0L,
                        composer,
                        48,
                        12
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // communities_title in bold. FontWeight.Bold is the sixth argument, and the last flag
            // value 131038 differs from the plain 131070 by 32, which is bit 5, that argument's
            // position.
            20 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.communities_title
                        ),
                        null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composer, 196608, 0, 131038
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Round add button: a 28-unit circle with a packed ARGB background and an 18-unit
            // white icon centred inside. That leaves (28 - 18) / 2 = 5 units of margin on each
            // side.
            21 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    val modifierSize =
                        SizeKt.size_3ABfNKs(modifier, 28.0f)
                    // The background is chained after size, so the circle is painted over exactly
                    // the 28 by 28 area.
                    val backgroundBrush = ImageKt.background_bw27NRU(
                        modifierSize,
                        Color(4293682990L),
                        CircleShape
                    )
                    // Centre alignment places the single child in the middle. The false argument
                    // stops the box from passing its minimum constraints on to that child.
                    val boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(
                        Alignment.Companion.Center,
                        false
                    )
                    // The key hash and composition locals are captured before the node starts, so
                    // they describe this node's position and environment in the composition.
                    val currentCompositeKeyHash = composer.compoundKeyHash
                    val currentCompositionLocalScope =
                        composer.currentCompositionLocalScope()
                    // materializeModifier resolves the background modifier chain against this
                    // composer before the chain is set on the node.
                    val materializedModifier = materializeModifier(composer, backgroundBrush)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // Emits the Box node holding the icon
                    composer.startReusableNode()
                    // On first composition a new UI node is created from the constructor. On
                    // recomposition, useNode takes the existing node, so only the setters below
                    // update it.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // Updater.set_impl hands each value to the node through the given setter.
                    // Measure policy, locals, key hash and modifier are applied in this order
                    // before any child is emitted, the same sequence used by ids 22 and 24.
                    Updater.set_impl(
                        composer,
                        boxMeasurePolicy,
                        ComposeUiNode.Companion.SetMeasurePolicy
                    )
                    Updater.set_impl(
                        composer,
                        currentCompositionLocalScope,
                        ComposeUiNode.Companion.SetResolvedCompositionLocals
                    )
                    val setCompositeKeyHash =
                        ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is reapplied only when the node is new or the remembered value
                    // differs from the current hash, so recompositions at an unchanged position
                    // skip it.
                    if (composer.inserting || composer.rememberedValue() != currentCompositeKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(
                            currentCompositeKeyHash,
                            composer,
                            currentCompositeKeyHash,
                            setCompositeKeyHash
                        )
                    }
                    Updater.set_impl(
                        composer,
                        materializedModifier,
                        ComposeUiNode.Companion.SetModifier
                    )
                    // Composed between node setup and end(true), which makes this icon a child of
                    // the circle node. Its description is a string literal passed directly, not
                    // looked up through stringResource like the other descriptions.
                    IconKt.Icon_ww6aTOc_2(
                        zzg.getAdd(),
                        "Cr\u00e9er",
                        SizeKt.size_3ABfNKs(modifier, 18.0f),
                        Color.White,
                        composer,
                        3504,
                        0
                    )
                    // end(true) closes the node group opened by startReusableNode. Without it,
                    // content composed afterwards would land inside this node.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Member badge: a row padded 8 units horizontally and 4 vertically, holding a 12-unit
            // white check icon and white labelSmall text, spaced 4 units apart and centred
            // vertically.
            22 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    val modifierPaddingVpY3zN4 = OffsetKt.padding_VpY3zN4(modifier, 8.0f, 4.0f)
                    val horizontalArrangement = Arrangement.spacedBy(4.0f)
                    val verticalAlignment = Alignment.Companion.CenterVertically
                    // The row policy combines the spacedBy arrangement with vertical centring. It
                    // is obtained during composition, before the node is started.
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(
                        horizontalArrangement,
                        verticalAlignment,
                        composer,
                        54
                    )
                    val currentCompositeKeyHash = composer.compoundKeyHash
                    val currentCompositionLocalScope =
                        composer.currentCompositionLocalScope()
                    val materializedModifier =
                        materializeModifier(composer, modifierPaddingVpY3zN4)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // Emits the Row node holding the badge
                    composer.startReusableNode()
                    // Same create-or-reuse choice as id 21, depending on whether the composer is
                    // inserting.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(
                        composer,
                        rowMeasurePolicy,
                        ComposeUiNode.Companion.SetMeasurePolicy
                    )
                    Updater.set_impl(
                        composer,
                        currentCompositionLocalScope,
                        ComposeUiNode.Companion.SetResolvedCompositionLocals
                    )
                    val setCompositeKeyHash =
                        ComposeUiNode.Companion.SetCompositeKeyHash
                    // Same guard as in id 21: the hash is applied only for a new node or a changed
                    // position.
                    if (composer.inserting || composer.rememberedValue() != currentCompositeKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(
                            currentCompositeKeyHash,
                            composer,
                            currentCompositeKeyHash,
                            setCompositeKeyHash
                        )
                    }
                    Updater.set_impl(
                        composer,
                        materializedModifier,
                        ComposeUiNode.Companion.SetModifier
                    )
                    // The check icon has a null description, so only the text beside it carries
                    // meaning for accessibility.
                    IconKt.Icon_ww6aTOc_2(
                        InitUtil.getCheck(),
                        null,
                        SizeKt.size_3ABfNKs(modifier, 12.0f),
                        Color.White,
                        composer,
                        3504,
                        0
                    )
                    // Last flag 65530 (0xFFFA) clears bits 0, 2 and 16 compared with full
                    // defaults, lining up with the three supplied arguments: text, colour and
                    // style from LocalTypography.
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.communities_member_badge
                        ),
                        null, Color.White, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        (composer.consume(TypographyKt.LocalTypography) as Typography).labelSmall,
                        composer, 384, 0, 65530
                    )
                    // Closes the row node so later content is not added inside it.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Pending badge drawn as a single padded text in GroupsScreenKt.IsomapsGreen, with no
            // row node. Its flag 65528 (0xFFF8) also clears bit 1 because a modifier is supplied
            // as well.
            23 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.communities_pending_badge
                        ),
                        OffsetKt.padding_VpY3zN4(modifier, 8.0f, 4.0f),
                        GroupsScreenKt.IsomapsGreen, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        (composer.consume(TypographyKt.LocalTypography) as Typography).labelSmall,
                        composer, 432, 0, 65528
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Registered badge: same structure and node sequence as id 22, but with 3 units of
            // vertical padding, an icon from HintUtils.getCheckCircle and the
            // communities_registered string.
            24 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    val modifierPaddingVpY3zN42 = OffsetKt.padding_VpY3zN4(modifier, 8.0f, 3.0f)
                    val horizontalArrangement2 = Arrangement.spacedBy(4.0f)
                    val verticalAlignment2 = Alignment.Companion.CenterVertically
                    val rowMeasurePolicy2 = RowKt.rowMeasurePolicy(
                        horizontalArrangement2,
                        verticalAlignment2,
                        composer,
                        54
                    )
                    val currentCompositeKeyHash2 = composer.compoundKeyHash
                    val currentCompositionLocalScope2 =
                        composer.currentCompositionLocalScope()
                    val materializedModifier2 =
                        materializeModifier(composer, modifierPaddingVpY3zN42)
                    val constructor2 = ComposeUiNode.Companion.Constructor
                    // Emits the Row node holding the badge
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor2)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(
                        composer,
                        rowMeasurePolicy2,
                        ComposeUiNode.Companion.SetMeasurePolicy
                    )
                    Updater.set_impl(
                        composer,
                        currentCompositionLocalScope2,
                        ComposeUiNode.Companion.SetResolvedCompositionLocals
                    )
                    val setCompositeKeyHash2 =
                        ComposeUiNode.Companion.SetCompositeKeyHash
                    // Hash guard as in id 21: the hash is applied only when inserting or when the
                    // remembered hash differs.
                    if (composer.inserting || composer.rememberedValue() != currentCompositeKeyHash2) {
                        `Scale$$ExternalSyntheticOutline0`.m(
                            currentCompositeKeyHash2,
                            composer,
                            currentCompositeKeyHash2,
                            setCompositeKeyHash2
                        )
                    }
                    Updater.set_impl(
                        composer,
                        materializedModifier2,
                        ComposeUiNode.Companion.SetModifier
                    )
                    // The 12-unit white icon comes before the text, so it is measured and placed
                    // first in the row, 4 units from the text.
                    IconKt.Icon_ww6aTOc_2(
                        HintUtils.getCheckCircle(),
                        null,
                        SizeKt.size_3ABfNKs(modifier, 12.0f),
                        Color.White,
                        composer,
                        3504,
                        0
                    )
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.communities_registered
                        ),
                        null, Color.White, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        (composer.consume(TypographyKt.LocalTypography) as Typography).labelSmall,
                        composer, 384, 0, 65530
                    )
                    // Closes the row node opened for this badge.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // White labelSmall text with the same 8 by 3 padding as id 24, but with no icon and no
            // row node of its own.
            25 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.communities_maybe
                        ),
                        OffsetKt.padding_VpY3zN4(modifier, 8.0f, 3.0f),
                        Color.White, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        (composer.consume(TypographyKt.LocalTypography) as Typography).labelSmall,
                        composer, 432, 0, 65528
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Glyph at 24 units in the theme's primary colour. Because it is read from
            // LocalColorScheme, the colour follows the active scheme.
            26 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    FaIconKt.FaIcon_xfPyhaw(
                        "\uf019",
                        null,
                        null,
                        24.0f,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary,
                        composer,
                        3078,
                        6
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Plain text for route_save_title with default styling.
            27 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.route_save_title
                        ),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            // Plain text for route_save_name_hint with default styling.
            28 -> {
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.route_save_name_hint
                        ),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                // Fallback for every id outside 0 to 28: close icon described by btn_close and
                // tinted onSurfaceVariant. Its last flag value, 4, leaves only the modifier at its
                // default.
                composer as ComposerImpl
                if (composer.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    IconKt.Icon_ww6aTOc_2(
                        LogUtils.getClose(),
                        StringResources_androidKt.stringResource(
                            composer,
                            R.string.btn_close
                        ),
                        null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                        composer,
                        0,
                        4
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Always Unit, whichever branch ran; the content works only by emitting UI through the
        // composer.
        return Unit
    }
}
