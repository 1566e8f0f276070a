/*
 * Holds six composable bodies behind a single three-argument function object, and the integer id
 * picks which one runs on invoke. Each body casts the one captured value to the type it needs,
 * reads the composer and change flags from the call arguments, and then emits Compose UI. The UI
 * ranges from a likes title over a lazy list, a surface-hint label and a two-column comparison
 * card with a button, to condition chips, a row of coloured badges and an icon button. Every
 * layout node follows the same order: start a reusable node, create or reuse it, set the measure
 * policy, the composition locals, the key hash and the modifier, emit the children, then call
 * end(true). A skipped recomposition calls skipToGroupEnd so that earlier output is kept.
 */
package com.example.isomaps.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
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
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.draw.BlurKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnitKt
import androidx.glance.`ButtonKt$$ExternalSyntheticOutline0`
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticOutline0`
import com.example.isomaps.model.ConditionsBlock
import com.example.isomaps.model.LoopSurfaceHint
import com.example.isomaps.ui.ConditionsCardViewKt
import com.example.isomaps.ui.WeatherSearchOverlayKt
import com.example.isomaps.ui.`WeatherSearchOverlayKt$$ExternalSyntheticLambda2`
import com.example.isomaps.util.FaIconKt
import com.isomaps.R
import io.sentry.util.InitUtil
import kotlin.collections.builders.ListBuilder
import okhttp3.Protocol

/**
 * One value is captured in `f$0`, and `$r8$classId` decides how it is read: 0 expects a List, 1 a
 * LoopSurfaceHint, 2 a Function0, 3 a ConditionsBlock, 4 a ListBuilder, and any other id a
 * Function1. If the id and the value do not match, the cast in invoke throws a ClassCastException.
 */
class `LikersRowKt$$ExternalSyntheticLambda0`(
    @JvmField val `f$0`: Any?,
    @JvmField val `$r8$classId`: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * The second argument is always cast to ComposerImpl. The third argument is read as the Int
     * change flags in branches 0 to 4, while the final branch ignores it. Only the final branch
     * uses the first argument, which it casts to AnimatedVisibilityScope.
     */
    override fun invoke(scopeArg: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        // The composer returns Empty for a slot that has never been written, and the remember
        // blocks below test for it to decide whether to store a new value.
        val empty = Composer.Companion.Empty
        val captured = `f$0`
        when (`$r8$classId`) {
            0 -> {
                val crewSuggestions = captured as List<*>
                val composerImpl = composerArg as ComposerImpl
                val changedFlags = flagsArg as Int
                // Execution may be skipped only when bit 0 is clear and bit 4 is set. For example,
                // flags 16 give 16 and so allow a skip, while flags 17 give 17 and force the body
                // to run, as do flags 0.
                val hasChanges = (changedFlags and 0x11) != 16
                // When shouldExecute returns false, the else branch calls skipToGroupEnd and the
                // likes title and list emitted earlier stay as they were.
                if (composerImpl.shouldExecute(hasChanges, changedFlags and 1)) {
                    val title = StringResources_androidKt.stringResource(composerImpl, R.string.activity_likes)
                    val titleMedium = (composerImpl.consume(TypographyKt.LocalTypography) as Typography).titleMedium
                    val companion = Modifier.Companion
                    // Padding gives 16 dp at start and end and 8 dp at the bottom. The mask value
                    // 2 leaves the top argument at its default, so the 0 passed for top is
                    // ignored.
                    TextKt.Text__4IGK_g(title, OffsetKt.`padding_qDBjuR0$default`(companion, 16.0f, 0.0f, 16.0f, 8.0f, 2),
                            0L, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, titleMedium,
                            composerImpl, 196656, 0, 65500)
                    val modifierFillMaxWidth = SizeKt.fillMaxWidth(companion, 1.0f)
                    // changedInstance compares by identity, so the item lambda is rebuilt only
                    // when a different list object arrives, even if its contents are equal.
                    val changedInstance = composerImpl.changedInstance(crewSuggestions)
                    var remembered = composerImpl.rememberedValue()
                    if (changedInstance || remembered === empty) {
                        // The LazyColumn content lambda is built from the captured list and
                        // remembered. Each recomposition with the same list therefore passes the
                        // same lambda instance.
                        remembered = `LikersRowKt$$ExternalSyntheticLambda5`(crewSuggestions, 0)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    LazyDslKt.LazyColumn(modifierFillMaxWidth, null, null, false, null, null, null, false, null,
                            remembered as Function1<*, *>, composerImpl, 6, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            1 -> {
                val segment = captured as LoopSurfaceHint
                val composerImpl = composerArg as ComposerImpl
                val changedFlags = flagsArg as Int
                val hasChanges = (changedFlags and 0x11) != 16
                if (composerImpl.shouldExecute(hasChanges, changedFlags and 1)) {
                    // The two values deniveleMin and deniveleMax become the format arguments of
                    // the loops_surface_hint_action string, in that order.
                    val label = StringResources_androidKt.stringResource(R.string.loops_surface_hint_action,
                            arrayOf<Any>(segment.deniveleMin, segment.deniveleMax), composerImpl)
                    // The label is drawn at 11 sp in a fixed colour literal and SemiBold weight,
                    // and no modifier is applied.
                    TextKt.Text__4IGK_g(label, null, ColorKt.Color(4278244522L), TextUnitKt.getSp(11), null,
                            FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 200064, 0,
                            131026)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            2 -> {
                // Comparison card: what is kept and what is lost, side by side, then the action button
                val onMinimise = captured as Function0<*>
                val composerImpl = composerArg as ComposerImpl
                val changedFlags = flagsArg as Int
                // These layout constants are read once here and shared by the card column, the two
                // inner columns and every item row below.
                val startArrangement = OffsetKt.Start_2
                val centerVertically = Alignment.Companion.CenterVertically
                val start = Alignment.Companion.Start
                val topArrangement = OffsetKt.Top
                val hasChanges = (changedFlags and 0x11) != 16
                if (composerImpl.shouldExecute(hasChanges, changedFlags and 1)) {
                    val companion = Modifier.Companion
                    // With mask 2 on the inner call the vertical padding stays at its default,
                    // which leaves 24 dp horizontal padding. The outer call has mask 7, so only
                    // its last argument applies and adds 32 dp of bottom padding.
                    val cardModifier = OffsetKt.`padding_qDBjuR0$default`(OffsetKt.`padding_VpY3zN4$default`(
                            SizeKt.fillMaxWidth(companion, 1.0f), 24.0f, 0.0f, 2), 0.0f, 0.0f, 0.0f, 32.0f, 7)
                    val cardPolicy = ColumnKt.columnMeasurePolicy(topArrangement, start, composerImpl, 0)
                    val cardKeyHash = composerImpl.compoundKeyHash
                    val cardLocals = composerImpl.currentCompositionLocalScope()
                    val cardMaterialized = Modifier_jvmKt.materializeModifier(composerImpl, cardModifier)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // The card column node opened here stays open through the title, the row and
                    // the button. The matching end(true) comes at the end of this branch, after
                    // the Button.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(composerImpl, cardPolicy, setMeasurePolicy)
                    val setCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(composerImpl, cardLocals, setCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is written only on first insertion or when the stored value
                    // differs from the current compoundKeyHash. An unchanged recomposition does no
                    // write.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != cardKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(cardKeyHash, composerImpl, cardKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(composerImpl, cardMaterialized, setModifier)
                    val title = StringResources_androidKt.stringResource(composerImpl, R.string.comparison_title)
                    val typographyLocal = TypographyKt.LocalTypography
                    val headlineSmall = (composerImpl.consume(typographyLocal) as Typography).headlineSmall
                    // Mask 7 keeps only the bottom value, so the title sits 20 dp above the row.
                    TextKt.Text__4IGK_g(title, OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 0.0f, 20.0f, 7),
                            0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, headlineSmall,
                            composerImpl, 196656, 0, 65500)
                    val rowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    // Twelve dp of space separates the keep and lose columns, and both are aligned
                    // to the top of the row.
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpacedAligned(12.0f, true,
                            `Arrangement$spacedBy$1`.INSTANCE), Alignment.Companion.Top, composerImpl, 6)
                    val rowKeyHash = composerImpl.compoundKeyHash
                    val rowLocals = composerImpl.currentCompositionLocalScope()
                    val rowMaterialized = Modifier_jvmKt.materializeModifier(composerImpl, rowModifier)
                    // The row node opened here holds both columns. It is closed by the helper call
                    // after the lose loop, not by a separate end(true).
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater.set_impl(composerImpl, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(composerImpl, rowLocals, setCompositionLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != rowKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(rowKeyHash, composerImpl, rowKeyHash, setCompositeKeyHash)
                    }
                    Updater.set_impl(composerImpl, rowMaterialized, setModifier)
                    // weight(1f) for the "keep" column
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // Both columns get weight 1 with fill set to true, so after the 12 dp gap they
                    // share the row width equally. On a 312 dp row, for example, each column is
                    // 150 dp wide.
                    val keepWeight = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true)
                    val keepPolicy = ColumnKt.columnMeasurePolicy(topArrangement, start, composerImpl, 0)
                    val keepKeyHash = composerImpl.compoundKeyHash
                    val keepLocals = composerImpl.currentCompositionLocalScope()
                    val keepMaterialized = Modifier_jvmKt.materializeModifier(composerImpl, keepWeight)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater.set_impl(composerImpl, keepPolicy, setMeasurePolicy)
                    Updater.set_impl(composerImpl, keepLocals, setCompositionLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != keepKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(keepKeyHash, composerImpl, keepKeyHash, setCompositeKeyHash)
                    }
                    Updater.set_impl(composerImpl, keepMaterialized, setModifier)
                    val keepTitle = StringResources_androidKt.stringResource(composerImpl, R.string.comparison_keep_title)
                    val titleSmall = (composerImpl.consume(typographyLocal) as Typography).titleSmall
                    val primary = (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
                    // The keep heading uses the theme's primary colour, while the lose heading
                    // uses a fixed colour literal. The two columns differ in colour this way.
                    TextKt.Text__4IGK_g(keepTitle, OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 0.0f, 12.0f, 7),
                            primary, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, titleSmall,
                            composerImpl, 196656, 0, 65496)
                    // Five keep entries are listed as string resource ids. Each one is unboxed
                    // back to an Int inside the loop.
                    val keepItems = listOf(R.string.comparison_keep_1, R.string.comparison_keep_2,
                            R.string.comparison_keep_3, R.string.comparison_keep_4, R.string.comparison_keep_5)
                    // A replace group with its own key wraps the loop of item rows, and end(false)
                    // closes it right after the loop. The item nodes therefore sit in one group
                    // inside the keep column.
                    composerImpl.startReplaceGroup(-1342510393)
                    for (keepItem in keepItems) {
                        val keepRes = (keepItem as Number).toInt()
                        val itemModifier = OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 0.0f, 8.0f, 7)
                        // Each item row centres its icon and text vertically and is padded 8 dp at
                        // the bottom, since mask 7 leaves only the bottom value.
                        val itemPolicy = RowKt.rowMeasurePolicy(startArrangement, centerVertically, composerImpl, 48)
                        val itemKeyHash = composerImpl.compoundKeyHash
                        val itemLocals = composerImpl.currentCompositionLocalScope()
                        val itemMaterialized = Modifier_jvmKt.materializeModifier(composerImpl, itemModifier)
                        val itemConstructor = ComposeUiNode.Companion.Constructor
                        composerImpl.startReusableNode()
                        if (composerImpl.inserting) {
                            composerImpl.createNode(itemConstructor)
                        } else {
                            composerImpl.useNode()
                        }
                        Updater.set_impl(composerImpl, itemPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(composerImpl, itemLocals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        val itemSetKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                        if (composerImpl.inserting || composerImpl.rememberedValue() != itemKeyHash) {
                            `Scale$$ExternalSyntheticOutline0`.m(itemKeyHash, composerImpl, itemKeyHash, itemSetKeyHash)
                        }
                        Updater.set_impl(composerImpl, itemMaterialized, ComposeUiNode.Companion.SetModifier)
                        val check = InitUtil.getCheck()
                        val checkTint = (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
                        // The check icon is 18 dp, has no content description and takes the theme
                        // primary tint, matching the keep heading.
                        IconKt.Icon_ww6aTOc_2(check, null, SizeKt.size_3ABfNKs(companion, 18.0f), checkTint, composerImpl,
                                432, 0)
                        // The helper receives 8.0f, the resource id, the composer twice and the
                        // modifier companion. The string it returns becomes the item text in
                        // bodyMedium style.
                        TextKt.Text__4IGK_g(`WorkerUpdater$$ExternalSyntheticOutline0`.m(8.0f, keepRes, composerImpl,
                                composerImpl, companion), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                                0, (composerImpl.consume(TypographyKt.LocalTypography) as Typography).bodyMedium,
                                composerImpl, 0, 0, 65534)
                        // This end(true) closes the item row node opened at the top of the same
                        // loop pass, so every item ends as a separate node.
                        composerImpl.end(true)
                    }
                    // The first call closes the keep items group and the second closes the keep
                    // column node, in that order, mirroring how they were opened.
                    composerImpl.end(false)
                    composerImpl.end(true)
                    // weight(1f) for the "lose" column
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    val loseWeight = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true)
                    val losePolicy = ColumnKt.columnMeasurePolicy(topArrangement, start, composerImpl, 0)
                    val loseKeyHash = composerImpl.compoundKeyHash
                    val loseLocals = composerImpl.currentCompositionLocalScope()
                    val loseMaterialized = Modifier_jvmKt.materializeModifier(composerImpl, loseWeight)
                    val loseConstructor = ComposeUiNode.Companion.Constructor
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(loseConstructor)
                    } else {
                        composerImpl.useNode()
                    }
                    // The lose column follows the same node steps as the keep column. It is
                    // emitted as the second child of the row, so it is placed to the right in a
                    // left-to-right layout.
                    Updater.set_impl(composerImpl, losePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composerImpl, loseLocals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val loseSetKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    if (composerImpl.inserting || composerImpl.rememberedValue() != loseKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(loseKeyHash, composerImpl, loseKeyHash, loseSetKeyHash)
                    }
                    Updater.set_impl(composerImpl, loseMaterialized, ComposeUiNode.Companion.SetModifier)
                    val loseTitle = StringResources_androidKt.stringResource(composerImpl, R.string.comparison_lose_title)
                    val loseTitleSmall = (composerImpl.consume(TypographyKt.LocalTypography) as Typography).titleSmall
                    // The lose heading and every lock icon below use this same colour literal, so
                    // they match one another and stay apart from the primary-tinted keep side.
                    val loseColor = ColorKt.Color(4293212469L)
                    TextKt.Text__4IGK_g(loseTitle, OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 0.0f, 12.0f, 7),
                            loseColor, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0,
                            loseTitleSmall, composerImpl, 197040, 0, 65496)
                    // Seven lose entries are listed, compared with five keep entries. The two
                    // columns may therefore end at different heights, and top alignment keeps both
                    // headings level.
                    val loseItems = listOf(R.string.comparison_lose_1, R.string.comparison_lose_2,
                            R.string.comparison_lose_3, R.string.comparison_lose_4, R.string.comparison_lose_5,
                            R.string.comparison_lose_6, R.string.comparison_lose_7)
                    // This replace group uses a key distinct from the keep group. It is closed by
                    // the helper call after the loop together with the lose column and the row.
                    composerImpl.startReplaceGroup(699477023)
                    for (loseItem in loseItems) {
                        val loseRes = (loseItem as Number).toInt()
                        val itemModifier = OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 0.0f, 8.0f, 7)
                        val itemPolicy = RowKt.rowMeasurePolicy(startArrangement, centerVertically, composerImpl, 48)
                        val itemKeyHash = composerImpl.compoundKeyHash
                        val itemLocals = composerImpl.currentCompositionLocalScope()
                        val itemMaterialized = Modifier_jvmKt.materializeModifier(composerImpl, itemModifier)
                        val itemConstructor = ComposeUiNode.Companion.Constructor
                        composerImpl.startReusableNode()
                        if (composerImpl.inserting) {
                            composerImpl.createNode(itemConstructor)
                        } else {
                            composerImpl.useNode()
                        }
                        Updater.set_impl(composerImpl, itemPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(composerImpl, itemLocals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        val itemSetKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                        if (composerImpl.inserting || composerImpl.rememberedValue() != itemKeyHash) {
                            `Scale$$ExternalSyntheticOutline0`.m(itemKeyHash, composerImpl, itemKeyHash, itemSetKeyHash)
                        }
                        Updater.set_impl(composerImpl, itemMaterialized, ComposeUiNode.Companion.SetModifier)
                        val lock = Protocol.Companion.getLock()
                        val lockTint = ColorKt.Color(4293212469L)
                        // The lock icons are 18 dp like the check icons, and they are tinted with
                        // the fixed lose colour instead of the theme primary.
                        IconKt.Icon_ww6aTOc_2(lock, null, SizeKt.size_3ABfNKs(companion, 18.0f), lockTint, composerImpl,
                                3504, 0)
                        TextKt.Text__4IGK_g(`WorkerUpdater$$ExternalSyntheticOutline0`.m(8.0f, loseRes, composerImpl,
                                composerImpl, companion), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                                0, (composerImpl.consume(TypographyKt.LocalTypography) as Typography).bodyMedium,
                                composerImpl, 0, 0, 65534)
                        // This closes the item row node for one lose entry. Nothing is closed at
                        // the group level here.
                        composerImpl.end(true)
                    }
                    // Closes the item group, the "lose" column and the row
                    `ButtonKt$$ExternalSyntheticOutline0`.m(composerImpl, false, true, true)
                    // Clicking the button invokes the captured onMinimise callback. The button has
                    // a 12 dp rounded-corner shape, and its content comes from
                    // `_lambda$_1146184986` in LikersRowKt.
                    CardKt.Button(onMinimise,
                            `WorkerUpdater$$ExternalSyntheticOutline0`.m(companion, 24.0f, composerImpl, companion, 1.0f),
                            false, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f), null, null, null, null,
                            LikersRowKt.`_lambda$_1146184986`, composerImpl, 805306416, 500)
                    // This closes the outer card column. The button is therefore the last child of
                    // the card, below the row of columns.
                    composerImpl.end(true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            3 -> {
                val block = captured as ConditionsBlock
                val composerImpl = composerArg as ComposerImpl
                val changedFlags = flagsArg as Int
                val hasChanges = (changedFlags and 0x11) != 16
                if (composerImpl.shouldExecute(hasChanges, changedFlags and 1)) {
                    val items = block.items
                    // Both branches open a replace group under different keys, so the slot layouts
                    // for null items and present items are never reused for each other. end(false)
                    // then closes whichever group was opened.
                    if (items == null) {
                        composerImpl.startReplaceGroup(1157351343)
                    } else {
                        composerImpl.startReplaceGroup(1157351344)
                        // Each chip becomes one ConditionsChipView in list order, and an empty
                        // list emits an empty group.
                        for (conditionsChip in items) {
                            ConditionsCardViewKt.ConditionsChipView(conditionsChip, composerImpl, 0)
                        }
                    }
                    composerImpl.end(false)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            4 -> {
                val badges = captured as ListBuilder<*>
                val composerImpl = composerArg as ComposerImpl
                val changedFlags = flagsArg as Int
                val hasChanges = (changedFlags and 0x11) != 16
                if (composerImpl.shouldExecute(hasChanges, changedFlags and 1)) {
                    // No group wraps this loop. Each badge opens one row node and closes it with
                    // end(true), and an empty list emits nothing.
                    for (badge in badges) {
                        // Each badge is (icon name, label resource, background color)
                        val triple = badge as Triple<*, *, *>
                        // The triple is read by position. A first element that is not a String, a
                        // second that is not a Number or a third that is not a Color throws during
                        // the cast.
                        val icon = triple.first as String
                        val labelRes = (triple.second as Number).toInt()
                        val background = (triple.third as Color).value
                        val centerVertically = Alignment.Companion.CenterVertically
                        val spacing = Arrangement.SpacedAligned(4.0f, true, `Arrangement$spacedBy$1`.INSTANCE)
                        // Clipping to a rounded shape happens before the background is painted, so
                        // the colour is cut to the rounded corners. Padding comes after the
                        // background, so 8 dp horizontal and 4 dp vertical of padding also carry
                        // the colour.
                        val badgeModifier = OffsetKt.padding_VpY3zN4(ImageKt.background_bw27NRU(BlurKt.clip(
                                Modifier.Companion, RoundedCornerShapeKt.RoundedCornerShape()), background,
                                ColorKt.RectangleShape), 8.0f, 4.0f)
                        // Icon and label sit 4 dp apart and are centred vertically within each
                        // badge.
                        val badgePolicy = RowKt.rowMeasurePolicy(spacing, centerVertically, composerImpl, 54)
                        val badgeKeyHash = composerImpl.compoundKeyHash
                        val badgeLocals = composerImpl.currentCompositionLocalScope()
                        val badgeMaterialized = Modifier_jvmKt.materializeModifier(composerImpl, badgeModifier)
                        val constructor = ComposeUiNode.Companion.Constructor
                        composerImpl.startReusableNode()
                        if (composerImpl.inserting) {
                            composerImpl.createNode(constructor)
                        } else {
                            composerImpl.useNode()
                        }
                        Updater.set_impl(composerImpl, badgePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(composerImpl, badgeLocals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                        if (composerImpl.inserting || composerImpl.rememberedValue() != badgeKeyHash) {
                            `Scale$$ExternalSyntheticOutline0`.m(badgeKeyHash, composerImpl, badgeKeyHash,
                                    setCompositeKeyHash)
                        }
                        Updater.set_impl(composerImpl, badgeMaterialized, ComposeUiNode.Companion.SetModifier)
                        val white = Color.White
                        // The icon named by the triple's first element is drawn in white, the same
                        // colour as the bold label beside it.
                        FaIconKt.FaIcon_xfPyhaw(icon, null, null, 12.0f, white, composerImpl, 27648, 6)
                        val label = StringResources_androidKt.stringResource(composerImpl, labelRes)
                        val labelMedium = (composerImpl.consume(TypographyKt.LocalTypography) as Typography).labelMedium
                        TextKt.Text__4IGK_g(label, null, white, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0,
                                false, 0, 0, labelMedium, composerImpl, 196992, 0, 65498)
                        // This closes the badge row node opened at the start of the same loop
                        // pass.
                        composerImpl.end(true)
                    }
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            else -> {
                // This branch does not check shouldExecute, so it runs on every invoke with no
                // skip path.
                val onMinimise2 = captured as Function1<*, *>
                scopeArg as AnimatedVisibilityScope
                val composerImpl = composerArg as ComposerImpl
                // changed compares the callback by equality. The wrapper is rebuilt only when a
                // non-equal Function1 arrives or when the slot is still empty.
                val changed = composerImpl.changed(onMinimise2)
                var remembered = composerImpl.rememberedValue()
                if (changed || remembered === empty) {
                    // The remembered Function0 wraps the captured Function1 and becomes the icon
                    // button's click handler.
                    remembered = `WeatherSearchOverlayKt$$ExternalSyntheticLambda2`(onMinimise2, 0)
                    composerImpl.updateRememberedValue(remembered)
                }
                // The button content is `lambda$169692572` from WeatherSearchOverlayKt, and the
                // remaining arguments are left at their defaults.
                CardKt.IconButton(remembered as Function0<*>, null, false, null,
                        WeatherSearchOverlayKt.`lambda$169692572`, composerImpl, 196608, 30)
            }
        }
        // Every branch emits UI only as a side effect, so Unit is returned to satisfy the
        // Function3 return type.
        return Unit
    }
}
