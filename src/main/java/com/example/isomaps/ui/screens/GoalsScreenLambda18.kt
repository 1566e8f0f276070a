/*
 * Acts as one two-argument function whose classId picks a branch: most branches are Compose
 * content that take the composer as p1 and the change bitmask as p2, while branches 4, 9 and 11
 * are plain callbacks taking two Doubles or a PointerInputChange. Every branch reads the two
 * captured MutableStates and casts their values to the type that branch expects, so the caller
 * must pair each classId with states of matching type or a ClassCastException follows. Composable
 * branches share one pattern: ask the composer whether to execute, cache callbacks in the slot
 * table on first composition, then emit Material components, or else skip to the group end.
 * Branches 1 and 10 also emit a Column node step by step, and that node must be closed with
 * end(true) in the same pass.
 */
package com.example.isomaps.ui.screens

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.draw.BlurKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.node.ComposeUiNode
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticOutline0`

import com.example.isomaps.components.`SharesSheetKt$$ExternalSyntheticLambda19`
import com.example.isomaps.components.settings.SectionKt
import com.example.isomaps.ui.activities.CommentsSectionKt
import com.example.isomaps.util.FaIconKt
import com.example.isomaps.util.FaStyle

import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

/**
 * Beyond the branch selector, an instance holds only the two shared MutableStates; the remembered
 * callbacks built below capture these same state objects rather than their current values.
 */
class GoalsScreenLambda18(
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>,
    private val classId: Int
) : Function2<Any?, Any?, Unit> {
    // classId selects which of the shared composable or callback bodies runs.
    override fun invoke(p1: Any?, p2: Any?): Unit {
        val companion = Modifier.Companion
        // Sentinel held by a slot that has not been filled yet; comparing rememberedValue() with
        // it tells a first composition from a later one.
        val empty = Composer.Companion.Empty
        val state2 = secondState
        val state = firstState
        when (classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // Worked example: changed = 2 makes changed and 3 equal 2, so the second argument
                // is false and the composer may skip the body through the skipToGroupEnd path;
                // changed = 0, 1 or 3 makes it true.
                if (composer.shouldExecute((changed and 1), (changed and 3 != 2))) {
                    val value2 = state.value as String
                    val keyboardOptions = KeyboardOptions(3, (0), 123)
                    // The edit callback is built once, on first composition, and reused
                    // afterwards; it captures the first state, whose String value the field
                    // displays.
                    var rememberedValue = composer.rememberedValue()
                    if (rememberedValue == empty) {
                        rememberedValue = `FAQScreenKt$$ExternalSyntheticLambda4`(28, state)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    // The second state reaches the field only through this composable slot, which
                    // rememberComposableLambda keeps under a fixed key so the field gets the same
                    // lambda object on recomposition.
                    OutlinedTextFieldKt.OutlinedTextField(value2, rememberedValue as Function1<String, Unit>, (null), (false), (false), (null), Utils_jvmKt.rememberComposableLambda(-1493377748, `MapScreenKt$$ExternalSyntheticLambda9`(15, state2), composer), (null), (null), (null), (null), (null), (keyboardOptions), (null), (true), (0), (0), (null), (null), composer, (1572912), (12779520), (8224700))
                } else {
                    // Skipping leaves the previously emitted field in place with its earlier
                    // value.
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 1), (changed and 3 != 2))) {
                    // Children are stacked with 12 dp gaps and aligned to the start edge.
                    val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(12.0f, (true), `Arrangement$spacedBy$1`.INSTANCE), Alignment.Companion.Start, composer, (6))
                    val hashCode2 = composer.compoundKeyHash
                    val currentCompositionLocalScope = composer.currentCompositionLocalScope()
                    val materialized = Modifier_jvmKt.materializeModifier(composer, companion)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // From here to composer.end(true) the Column node is emitted directly: a new
                    // node is created only while inserting, otherwise the existing one is reused
                    // and updated below.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, currentCompositionLocalScope, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is written only when the node is new or the hash stored in the
                    // slot differs, so an unchanged node gets no redundant update.
                    if (composer.inserting || composer.rememberedValue() != hashCode2) {
                        `Scale$$ExternalSyntheticOutline0`.m(hashCode2, composer, hashCode2, setCompositeKeyHash)
                    }
                    Updater.set_impl(composer, materialized, ComposeUiNode.Companion.SetModifier)
                    // A 48 dp full-width strip with 8 dp rounded corners, clipped before the
                    // background is drawn and filled with the Color held in the second state.
                    BoxKt.Box(ImageKt.background_bw27NRU(BlurKt.clip(SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 48.0f), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(8.0f)), (state2.value as Color).value, ColorKt.RectangleShape), composer, (0))
                    val value3 = state.value as String
                    // This uses or, not ||, so both changed() calls always run; each reads a slot,
                    // and short-circuiting would shift the slot order between compositions. The
                    // callback is rebuilt when either state object changes because it captures
                    // both.
                    val changedInstance = composer.changed(state) or composer.changed(state2)
                    var rememberedValue2 = composer.rememberedValue()
                    if (changedInstance || rememberedValue2 == empty) {
                        rememberedValue2 = `GearScreenKt$$ExternalSyntheticLambda3`(state, state2, 3)
                        composer.updateRememberedValue(rememberedValue2)
                    }
                    // The text comes from the first state; edits go to the callback remembered
                    // above.
                    OutlinedTextFieldKt.OutlinedTextField(value3, rememberedValue2 as Function1<String, Unit>, (null), (false), (false), (null), SectionKt.`_lambda$_255681229`, (null), (null), (null), (null), (null), (null), (null), (true), (0), (0), (null), (null), composer, (1572864), (12582912), (8257468))
                    // The palette callback follows the same rebuild rule with the checks in the
                    // opposite order; whichever order is used, it must stay the same from one
                    // composition to the next.
                    val changedInstance2 = composer.changed(state2) or composer.changed(state)
                    var rememberedValue3 = composer.rememberedValue()
                    if (changedInstance2 || rememberedValue3 == empty) {
                        rememberedValue3 = `SettingsScreenKt$SettingsScreen$16$1`(state2, state)
                        composer.updateRememberedValue(rememberedValue3)
                    }
                    // The palette receives only the callback and reads neither state directly
                    // here.
                    SectionKt.PresetPalette(rememberedValue3 as Function1<Any?, Unit>, composer, (0))
                    // Closes the node opened by startReusableNode; without it every following
                    // sibling would be nested inside this Column.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 1), (changed and 3 != 2))) {
                    // The first state is read as a Boolean: true shows a 20 dp spinner and false
                    // shows an icon. Each outcome sits in its own replace group with a distinct
                    // key, so switching between them replaces the old content instead of reusing
                    // its slots.
                    if ((state.value as Boolean)) {
                        composer.startReplaceGroup(-1449925237)
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(SizeKt.size_3ABfNKs(companion, 20.0f), 0L, 0.0f, 0L, 0, composer, (6), (30))
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1449811715)
                        val solid = FaStyle.Solid
                        val primary: Long
                        // The colour depends on whether the second state's String is blank: "" or
                        // "   " give onSurfaceVariant, and any visible character gives primary.
                        // The nested groups keep the two consume calls apart.
                        if ((state2.value as String).isBlank()) {
                            composer.startReplaceGroup(923074821)
                            primary = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                            composer.end(false)
                        } else {
                            composer.startReplaceGroup(923071900)
                            primary = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
                            composer.end(false)
                        }
                        // A solid icon of size 18 in the colour chosen above; the outer replace
                        // group is closed right after it.
                        FaIconKt.FaIcon_xfPyhaw("\uf1d8", (null), solid, 18.0f, primary, composer, (3462), (2))
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 1), (changed and 3 != 2))) {
                    // The click callback captures both states, is built once while the slot is
                    // Empty and is not rebuilt afterwards.
                    var rememberedValue4 = composer.rememberedValue()
                    if (rememberedValue4 == empty) {
                        rememberedValue4 = `SharesSheetKt$$ExternalSyntheticLambda19`(state, state2, 21)
                        composer.updateRememberedValue(rememberedValue4)
                    }
                    CardKt.TextButton(rememberedValue4 as Function0<Unit>, (null), (false), (null), (null), (null), CommentsSectionKt.`lambda$1938760801`, composer, (805306374), (510))
                } else {
                    composer.skipToGroupEnd()
                }
            }
            4 -> {
                // Map-cursor callback: the two Doubles pass straight to updateCursor together with
                // the map and style read from the states.
                val firstCoordinate = p1 as Double
                val secondCoordinate = p2 as Double
                // While either the map or its style is still null the call is dropped, not queued,
                // so no cursor update happens until both states are set.
                val map = state.value as MapLibreMap?
                val style = state2.value as Style?
                if (map != null && style != null) {
                    FaIconKt.updateCursor(map, style, firstCoordinate, secondCoordinate)
                }
            }
            5 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 1), (changed and 3 != 2))) {
                    var rememberedValue5 = composer.rememberedValue()
                    if (rememberedValue5 == empty) {
                        rememberedValue5 = `SharesSheetKt$$ExternalSyntheticLambda19`(state, state2, 29)
                        composer.updateRememberedValue(rememberedValue5)
                    }
                    // Same once-only callback pattern as branch 3, shown as an icon button instead
                    // of a text button.
                    CardKt.IconButton(rememberedValue5 as Function0<Unit>, (null), (false), (null), ChangelogScreenKt.`lambda$1657481859`, composer, (196614), (30))
                } else {
                    composer.skipToGroupEnd()
                }
            }
            6 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 1), (changed and 3 != 2))) {
                    var rememberedValue6 = composer.rememberedValue()
                    if (rememberedValue6 == empty) {
                        // Branches 6, 7, 8 and the default branch differ only in the selector
                        // passed to this callback (4, 7, 8, 19) and in the button content.
                        rememberedValue6 = `MapScreenKt$$ExternalSyntheticLambda62`(state, state2, 4)
                        composer.updateRememberedValue(rememberedValue6)
                    }
                    CardKt.TextButton(rememberedValue6 as Function0<Unit>, (null), (false), (null), (null), (null), ChangelogScreenKt.`_lambda$_421179432`, composer, (805306374), (510))
                } else {
                    composer.skipToGroupEnd()
                }
            }
            7 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 1), (changed and 3 != 2))) {
                    var rememberedValue7 = composer.rememberedValue()
                    if (rememberedValue7 == empty) {
                        rememberedValue7 = `MapScreenKt$$ExternalSyntheticLambda62`(state, state2, 7)
                        composer.updateRememberedValue(rememberedValue7)
                    }
                    CardKt.TextButton(rememberedValue7 as Function0<Unit>, (null), (false), (null), (null), (null), ChangelogScreenKt.`_lambda$_1572348492`, composer, (805306374), (510))
                } else {
                    composer.skipToGroupEnd()
                }
            }
            8 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 1), (changed and 3 != 2))) {
                    var rememberedValue8 = composer.rememberedValue()
                    if (rememberedValue8 == empty) {
                        rememberedValue8 = `MapScreenKt$$ExternalSyntheticLambda62`(state, state2, 8)
                        composer.updateRememberedValue(rememberedValue8)
                    }
                    CardKt.TextButton(rememberedValue8 as Function0<Unit>, (null), (false), (null), (null), (null), ChangelogScreenKt.`lambda$1429436928`, composer, (805306374), (510))
                } else {
                    composer.skipToGroupEnd()
                }
            }
            9 -> {
                // Worked example: x = 150 against a stored width of 300 gives 0.5, while x = -20
                // clamps to 0 and x = 400 clamps to 1. p2 is not read in this branch.
                val change = p1 as PointerInputChange
                // Horizontal pointer position as a fraction of the width held in the first state.
                state2.value = (change.position.x / (state.value as Number).toFloat()).coerceIn(0.0f, 1.0f)
            }
            10 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 1), (changed and 3 != 2))) {
                    // Children are stacked from the top with no spacing; node emission below
                    // follows the same create-or-reuse steps as branch 1.
                    val measurePolicy2 = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Companion.Start, composer, (0))
                    val hashCode3 = composer.compoundKeyHash
                    val currentCompositionLocalScope2 = composer.currentCompositionLocalScope()
                    val materialized2 = Modifier_jvmKt.materializeModifier(composer, companion)
                    val constructor2 = ComposeUiNode.Companion.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor2)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy2, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, currentCompositionLocalScope2, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != hashCode3) {
                        `Scale$$ExternalSyntheticOutline0`.m(hashCode3, composer, hashCode3, setCompositeKeyHash)
                    }
                    Updater.set_impl(composer, materialized2, ComposeUiNode.Companion.SetModifier)
                    val value4 = state.value as String
                    val value5 = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f)
                    val fillMaxWidth = SizeKt.fillMaxWidth(companion, 1.0f)
                    var rememberedValue9 = composer.rememberedValue()
                    if (rememberedValue9 == empty) {
                        // The edit callback for the first state is remembered once; both text
                        // fields fill the width and use 12 dp rounded corners.
                        rememberedValue9 = `StatsScreenKt$$ExternalSyntheticLambda4`(14, state)
                        composer.updateRememberedValue(rememberedValue9)
                    }
                    OutlinedTextFieldKt.OutlinedTextField(value4, rememberedValue9 as Function1<String, Unit>, (fillMaxWidth), (false), (false), (null), `ComposableSingletons$MapScreenKt`.`lambda$2052775381`, `ComposableSingletons$MapScreenKt`.`_lambda$_294461482`, (null), (null), (null), (null), (null), (null), (true), (0), (0), (value5), (null), composer, (14156208), (12582912), (6160184))
                    // The helper receives the base modifier, 8f, the composer and the second
                    // state; its result, cast to String, becomes the text of the second field.
                    val str2 = `WorkerUpdater$$ExternalSyntheticOutline0`.m(companion, 8.0f, composer, state2) as String
                    val shape2 = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f)
                    val fillMaxWidth2 = SizeKt.fillMaxWidth(companion, 1.0f)
                    var rememberedValue11 = composer.rememberedValue()
                    if (rememberedValue11 == empty) {
                        // A separate once-only callback, built with the second state.
                        rememberedValue11 = `StatsScreenKt$$ExternalSyntheticLambda4`(12, state2)
                        composer.updateRememberedValue(rememberedValue11)
                    }
                    OutlinedTextFieldKt.OutlinedTextField(str2, rememberedValue11 as Function1<String, Unit>, (fillMaxWidth2), (false), (false), (null), `ComposableSingletons$MapScreenKt`.`lambda$1921136830`, (null), (null), (null), (null), (null), (null), (null), (true), (0), (0), (shape2), (null), composer, (1573296), (12582912), (6160312))
                    // Closes the Column node opened by startReusableNode in this branch.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            11 -> {
                // Same as branch 4: the pair is forwarded only when the map and the style are both
                // non-null.
                val firstCoordinate = p1 as Double
                val secondCoordinate = p2 as Double
                val map = state.value as MapLibreMap?
                val style = state2.value as Style?
                if (map != null && style != null) {
                    FaIconKt.updateCursor(map, style, firstCoordinate, secondCoordinate)
                }
            }
            else -> {
                // Any selector not matched above, including negative ones, runs this TextButton
                // body.
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 1), (changed and 3 != 2))) {
                    var rememberedValue10 = composer.rememberedValue()
                    if (rememberedValue10 == empty) {
                        rememberedValue10 = `MapScreenKt$$ExternalSyntheticLambda62`(state, state2, 19)
                        composer.updateRememberedValue(rememberedValue10)
                    }
                    CardKt.TextButton(rememberedValue10 as Function0<Unit>, (null), (false), (null), (null), (null), `ComposableSingletons$MapScreenKt`.`_lambda$_903340917`, composer, (805306374), (510))
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
