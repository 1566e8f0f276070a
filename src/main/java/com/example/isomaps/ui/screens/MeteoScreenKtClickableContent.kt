/*
 * One Function3 object serves six composable bodies chosen by classId, each taking its layout
 * scope in p1, the ComposerImpl in p2 and the $changed bit flags in p3. Every body first asks the
 * composer whether it may skip, and on skip jumps to the group end. Bodies that attach onClick to
 * a modifier first wrap it in a callback object kept in the composer's remembered slots, so the
 * same object is reused until onClick changes. Class 1 and the default class emit their Row node
 * step by step, while the others call Material components directly.
 */
package com.example.isomaps.ui.screens

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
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
import androidx.compose.ui.semantics.SemanticsModifierKt
import androidx.compose.ui.text.font.FontWeight
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticOutline0`
import com.example.isomaps.ui.theme.BrandColorsKt
import com.example.isomaps.util.FaIconKt
import com.example.isomaps.util.FaStyle
import com.isomaps.R
import okhttp3.Protocol

// Fused composable content lambdas; classId selects the body.
class MeteoScreenKtClickableContent(
    val classId: Int, val onClick: () -> Unit
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val EMPTY = Composer.Companion.Empty
        val Modifier = Modifier.Companion

        when (classId) {
            0 -> {
                val `$this$Button` = p1 as BoxScope
                val it = p2 as ComposerImpl
                val `$changed` = p3 as Int
                // The first argument is false only when $changed and 0x11 equals exactly 16:
                // $changed = 16 or 18 gives 16 and lets the composer skip, while 17 gives 17 and
                // forces the body to run; bit 1 is passed on as the second argument.
                if (it.shouldExecute((`$changed` and 0x11) != 16, `$changed` and 1)) {
                    val iconColor = ColorKt.Color(4287137928L)
                    // remember(onClick) { ... }
                    val changed = it.changed(onClick)
                    var remembered = it.rememberedValue()
                    // A new wrapper is built when onClick is a different object or the slot was
                    // never written; otherwise the stored one is reused, so the clickable modifier
                    // keeps the same callback across recompositions.
                    if (changed || remembered === EMPTY) {
                        remembered = MapScreenKtCallback(12, onClick)
                        it.updateRememberedValue(remembered)
                    }
                    // The icon itself is the click target, with no surrounding button, drawn at 20
                    // units in a fixed color.
                    FaIconKt.FaIcon_xfPyhaw("\uf4b6",
                        ImageKt.`clickable_XHw0xAI$default`(Modifier, false, null, remembered as Function0<*>, 7),
                        FaStyle.Solid, 20.0f, iconColor, it, 27654, 0)
                } else {
                    it.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val `$this$SubscriptionBanner` = p1 as LazyItemScopeImpl
                val it = p2 as ComposerImpl
                val `$changed` = p3 as Int
                if (it.shouldExecute((`$changed` and 0x11) != 16, `$changed` and 1)) {
                    // Order matters here: the row is clipped to 12-unit rounded corners before the
                    // background is drawn, so the 20% white fill follows the rounded shape, and
                    // clickable comes before padding, so the 16-unit padding lies inside the touch
                    // area.
                    val clipped = BlurKt.clip(SizeKt.fillMaxWidth(Modifier, 1.0f),
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f))
                    val white = Color.White
                    val withBackground = ImageKt.background_bw27NRU(clipped, Color.`copy_wmQWz5c$default`(white, 0.2f),
                        ColorKt.RectangleShape)
                    // remember(onClick) { ... }
                    val changed = it.changed(onClick)
                    var remembered = it.rememberedValue()
                    if (changed || remembered === EMPTY) {
                        remembered = MapScreenKtCallback(11, onClick)
                        it.updateRememberedValue(remembered)
                    }
                    val rowModifier = OffsetKt.padding_3ABfNKs(ImageKt.`clickable_XHw0xAI$default`(withBackground,
                        false, null, remembered as Function0<*>, 7), 16.0f)
                    // Row layout node emitted inline
                    val measurePolicy = RowKt.rowMeasurePolicy(OffsetKt.Center, Alignment.Companion.CenterVertically, it, 54)
                    val compoundKeyHash = it.compoundKeyHash
                    val localMap = it.currentCompositionLocalScope()
                    val materialized = Modifier_jvmKt.materializeModifier(it, rowModifier)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // The node must be started and either created on first composition or reused
                    // before measure policy, locals, key hash and modifier are written into it,
                    // and all of these come before any child is emitted.
                    it.startReusableNode()
                    if (it.inserting) {
                        it.createNode(constructor)
                    } else {
                        it.useNode()
                    }
                    Updater.set_impl(it, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(it, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is written again only when inserting or when the remembered
                    // value differs from the current hash.
                    if (it.inserting || it.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, it, compoundKeyHash, setKeyHash)
                    }
                    Updater.set_impl(it, materialized, ComposeUiNode.Companion.SetModifier)
                    // The lock icon and label below are children of this row and are centered both
                    // ways by its measure policy.
                    IconKt.Icon_ww6aTOc_2(Protocol.Companion.getLock(), null, SizeKt.size_3ABfNKs(Modifier, 20.0f),
                        white, it, 3504, 0)
                    val label = `WorkerUpdater$$ExternalSyntheticOutline0`.m(8.0f, R.string.weather_premiumForecast,
                        it, it, Modifier)
                    // Text style comes from LocalTypography's bodyLarge, with weight overridden to
                    // Medium and color fixed to white.
                    val bodyLarge = (it.consume(TypographyKt.LocalTypography) as Typography).bodyLarge
                    TextKt.Text__4IGK_g(label, null, white, 0L, null, FontWeight.Medium, null, 0L, null, null, 0L, 0, false,
                        0, 0, bodyLarge, it, 196992, 0, 65498)
                    // end(true) closes the row node opened by startReusableNode; anything emitted
                    // after it would fall outside the row.
                    it.end(true)
                } else {
                    it.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val `$this$ExpandedTechActionCard` = p1 as ColumnScopeInstance
                val it = p2 as ComposerImpl
                val `$changed` = p3 as Int
                if (it.shouldExecute((`$changed` and 0x11) != 16, `$changed` and 1)) {
                    // remember(onClick) { ... }
                    val changed = it.changed(onClick)
                    var remembered = it.rememberedValue()
                    if (changed || remembered === EMPTY) {
                        remembered = MapScreenKtCallback(23, onClick)
                        it.updateRememberedValue(remembered)
                    }
                    // The whole list item is clickable; headline and leading content are fixed
                    // singleton lambdas, so only onClick varies between uses.
                    val itemModifier = ImageKt.`clickable_XHw0xAI$default`(Modifier, false, null, remembered as Function0<*>, 7)
                    CardKt.ListItem_HXNGIdc(`ComposableSingletons$ProfileScreenKt`.listItemHeadline, itemModifier, null,
                        `ComposableSingletons$ProfileScreenKt`.listItemLeading, null, null, it, 24582, 492)
                } else {
                    it.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val `$this$TopAppBar` = p1 as RowScope
                val it = p2 as ComposerImpl
                val `$changed` = p3 as Int
                if (it.shouldExecute((`$changed` and 0x11) != 16, `$changed` and 1)) {
                    // onClick goes straight to IconButton without a remembered wrapper, and the
                    // button content is a fixed singleton lambda.
                    CardKt.IconButton(onClick, null, false, null,
                        `ComposableSingletons$ProfileScreenKt`.iconButtonContent, it, 196608, 30)
                } else {
                    it.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val `$this$TopAppBar` = p1 as RowScope
                val it = p2 as ComposerImpl
                val `$changed` = p3 as Int
                if (it.shouldExecute((`$changed` and 0x11) != 16, `$changed` and 1)) {
                    val contentDescription = StringResources_androidKt.stringResource(it, R.string.traces_import_gpx)
                    // remember(contentDescription) { ... }
                    val changed = it.changed(contentDescription)
                    var remembered = it.rememberedValue()
                    if (changed || remembered === EMPTY) {
                        remembered = MeteoScreenKtStringLambda(contentDescription, 4)
                        it.updateRememberedValue(remembered)
                    }
                    // The semantics modifier carries the remembered description lambda onto the
                    // import button, with false passed for merging descendants.
                    val buttonModifier = SemanticsModifierKt.semantics(Modifier, false, remembered as Function1<*, *>)
                    val icon = `ComposableSingletons$MapScreenKt`.importGpxIcon
                    CardKt.IconButton(onClick, buttonModifier, false, null, icon, it, 196608, 28)
                } else {
                    it.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Any classId other than 0 to 4 lands here, so an unexpected id draws this header
                // rather than failing.
                val `$this$SectionHeader` = p1 as LazyItemScopeImpl
                val it = p2 as ComposerImpl
                val `$changed` = p3 as Int
                if (it.shouldExecute((`$changed` and 0x11) != 16, `$changed` and 1)) {
                    val fullWidth = SizeKt.fillMaxWidth(Modifier, 1.0f)
                    // remember(onClick) { ... }
                    val changed = it.changed(onClick)
                    var remembered = it.rememberedValue()
                    if (changed || remembered === EMPTY) {
                        remembered = StatsScreenKtCallback(4, onClick)
                        it.updateRememberedValue(remembered)
                    }
                    val rowModifier = OffsetKt.padding_VpY3zN4(ImageKt.`clickable_XHw0xAI$default`(fullWidth, false,
                        null, remembered as Function0<*>, 7), 16.0f, 14.0f)
                    // Row layout node emitted inline
                    val measurePolicy = RowKt.rowMeasurePolicy(Arrangement.SpacedAligned(12.0f, true,
                        `Arrangement$spacedBy$1`.INSTANCE), Alignment.Companion.CenterVertically, it, 54)
                    val compoundKeyHash = it.compoundKeyHash
                    val localMap = it.currentCompositionLocalScope()
                    val materialized = Modifier_jvmKt.materializeModifier(it, rowModifier)
                    val constructor = ComposeUiNode.Companion.Constructor
                    it.startReusableNode()
                    if (it.inserting) {
                        it.createNode(constructor)
                    } else {
                        it.useNode()
                    }
                    Updater.set_impl(it, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(it, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    if (it.inserting || it.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, it, compoundKeyHash, setKeyHash)
                    }
                    Updater.set_impl(it, materialized, ComposeUiNode.Companion.SetModifier)
                    val green = BrandColorsKt.IsomapsGreen
                    FaIconKt.FaIcon_xfPyhaw("\uf65e", null, null, 18.0f, green, it, 3078, 6)
                    val title = StringResources_androidKt.stringResource(it, R.string.folders_createTitle)
                    val bodyMedium = (it.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    TextKt.Text__4IGK_g(title, null, green, 0L, null, FontWeight.Medium, null, 0L, null, null, 0L, 0, false,
                        0, 0, bodyMedium, it, 196608, 0, 65498)
                    it.end(true)
                    // The divider is emitted after end(true), so it sits below the row as a
                    // sibling rather than inside it, colored by the theme's outlineVariant.
                    CardKt.HorizontalDivider_9IZ8Weo(0.5f, 48, 1,
                        (it.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).outlineVariant, it,
                        null)
                } else {
                    it.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
