/*
 * Supplies small Compose content blocks from one Function3: button labels with or without icons,
 * lazy-list headers, dividers and footnotes, a loading overlay, a loading row and a full-bleed
 * image, with the constructor argument picking which block runs. A caller passes the receiver (a
 * scope, or a drawable resource id for variant 22), the ComposerImpl and the changed-flags Int.
 * invoke casts them and runs the matching when branch. Every branch except variant 6 emits only
 * when composer.shouldExecute allows and otherwise calls skipToGroupEnd. Variants 6 and 19 build
 * layout nodes by hand through ComposeUiNode setters and must close each node they start with
 * composer.end(true).
 */
package com.example.isomaps.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnitKt
import com.example.isomaps.util.FaIconKt
import com.example.isomaps.util.FaStyle
import com.isomaps.R
import io.sentry.util.LogUtils
import kotlin.io.CloseableKt

/**
 * Composable content lambdas for buttons, list items and overlays; [variant] selects which one is emitted.
 */
class MapScreenLambda6(@JvmField val variant: Int) : Function3<Any?, Any?, Any?, Any?> {

  /** Emits a horizontal gap of [gap] dp after the preceding icon and resolves the button label. */
  private fun spacedLabel(gap: Float, resId: Int, composer: ComposerImpl, modifier: Modifier): String {
    // This runs before the caller's Text because the call sits in Text's argument list, so the
    // spacer lands between the icon emitted just before it and the label. Callers pass 6 dp after
    // FaIcon and 4 dp after Icon.
    SpacerKt.Spacer(SizeKt.width_3ABfNKs(modifier, gap), composer, 6)
    // The label is resolved through the composer. It only appears on screen once the caller hands
    // the returned string to Text.
    return StringResources_androidKt.stringResource(composer, resId)
  }

  /**
   * p1 is the receiver scope (a resource id Int for variant 22), p2 the ComposerImpl and p3 the
   * changed bit flags. Each branch casts them, so a caller passing other types gets a
   * ClassCastException.
   */
  override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
    // This is the empty base modifier that several branches chain size and padding onto.
    val companion = Modifier.Companion
    // Values 0 to 28 each have their own branch. Any other value, negative ones included, runs the
    // else branch, which expects a LazyItemScopeImpl receiver.
    when (variant) {
      0 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        // shouldExecute gets false as its first argument only when changed and 17 equals 16. For
        // example, changed=16 gives 16, so the body may be skipped, while changed=0 gives 0 and
        // changed=17 gives 17, so the text is emitted. The same test guards every RowScope,
        // BoxScope and LazyItemScopeImpl branch below.
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // The text uses the theme's error color read from LocalColorScheme, unlike the plain
          // labels in other branches.
          TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composer, R.string.gpx_delete_confirm), null, (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066)
        } else {
          // Skipping leaves the previously emitted text in place while the composer still advances
          // past the group.
          composer.skipToGroupEnd()
        }
      }
      1 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // The icon is emitted first, so it sits at the start of the Row. It is drawn Solid and
          // white with size argument 14.
          FaIconKt.FaIcon_xfPyhaw("\uf04b", null, FaStyle.Solid, 14.0f, Color.White, composer, 27654, 2)
          // The label is 14 sp and SemiBold. spacedLabel inserts the 6 dp gap before it.
          TextKt.Text__4IGK_g(spacedLabel(6.0f, R.string.btn_resume, composer, companion), null, 0L, TextUnitKt.getSp(14), null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131030)
        } else {
          // This skips both the icon and the label.
          composer.skipToGroupEnd()
        }
      }
      2 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // The layout matches variant 1; only the glyph string and the label resource differ.
          FaIconKt.FaIcon_xfPyhaw("\uf04d", null, FaStyle.Solid, 14.0f, Color.White, composer, 27654, 2)
          // The label comes from btn_stopActivityRecord with the same 6 dp gap, 14 sp size and
          // SemiBold weight as variant 1.
          TextKt.Text__4IGK_g(spacedLabel(6.0f, R.string.btn_stopActivityRecord, composer, companion), null, 0L, TextUnitKt.getSp(14), null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131030)
        } else {
          composer.skipToGroupEnd()
        }
      }
      3 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // This is a Material Icon with the vector from LogUtils.getClose(). The spacer after it
          // is 4 dp, narrower than the 6 dp used after FaIcon in variants 1 and 2.
          IconKt.Icon_ww6aTOc_2(LogUtils.getClose(), null, null, 0L, composer, 48, 12)
          // The label uses the platform android.R.string.cancel, not the app's R.string.cancel
          // used by variant 12.
          TextKt.Text__4IGK_g(spacedLabel(4.0f, android.R.string.cancel, composer, companion), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      4 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // The shape matches variant 3, with the vector from CloseableKt.getDownload() and the
          // app's download_confirm label.
          IconKt.Icon_ww6aTOc_2(CloseableKt.getDownload(), null, null, 0L, composer, 48, 12)
          TextKt.Text__4IGK_g(spacedLabel(4.0f, R.string.download_confirm, composer, companion), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      5 -> {
        val item: LazyItemScopeImpl = p1 as LazyItemScopeImpl
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // This is a section header inside a lazy list. The text comes from
          // download_pick_basemaps and is styled with the theme's labelLarge and primary color.
          val text = StringResources_androidKt.stringResource(composer, R.string.download_pick_basemaps)
          // Reading LocalTypography and LocalColorScheme through consume ties this item to the
          // theme values provided above it.
          val labelLarge = (composer.consume(TypographyKt.LocalTypography) as Typography).labelLarge
          val primary = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
          // The header gets 4 dp of padding above and 2 dp below.
          TextKt.Text__4IGK_g(text, OffsetKt.`padding_qDBjuR0$default`(Modifier.Companion, 0.0f, 4.0f, 0.0f, 2.0f, 5), primary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, labelLarge, composer, 48, 0, 65528)
        } else {
          // This skips emitting the header text.
          composer.skipToGroupEnd()
        }
      }
      6 -> {
        // The receiver is the AnimatedVisibilityScope of an enclosing AnimatedVisibility.
        val scope: AnimatedVisibilityScope = p1 as AnimatedVisibilityScope
        val composer = p2 as ComposerImpl
        // The changed flags are cast but not tested. This branch has no skip path and emits its
        // two nodes on every invocation.
        p3 as Int
        // Full-size centered box hosting a dimmed, rounded panel with a spinner.
        val boxModifier = SizeKt.FillWholeMaxSize
        // Center alignment is what places the panel in the middle of the full-size outer box.
        val boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
        // The key hash, local scope and materialized modifier are captured before the node group
        // opens, then written into the node by the setters below.
        val boxKeyHash: Int = composer.compoundKeyHash
        val boxLocals = composer.currentCompositionLocalScope()
        val boxContentModifier = Modifier_jvmKt.materializeModifier(composer, boxModifier)
        val constructor = ComposeUiNode.Constructor
        // This opens the outer box's node group. Each startReusableNode must be balanced by one
        // composer.end(true); the two ends at the close of this branch shut the panel first, then
        // this box.
        composer.startReusableNode()
        // On first composition a new layout node is created. On recomposition the existing node is
        // reused and only updated through the setters.
        if (composer.inserting) {
          composer.createNode(constructor)
        } else {
          composer.useNode()
        }
        val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
        // Updater.set_impl writes the value through the given ComposeUiNode setter. The order is
        // measure policy, resolved composition locals, key hash, then modifier.
        Updater.set_impl(composer, boxMeasurePolicy, setMeasurePolicy)
        val setLocals = ComposeUiNode.SetResolvedCompositionLocals
        Updater.set_impl(composer, boxLocals, setLocals)
        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The key hash goes through the remembered slot. It is stored and applied only when
        // inserting or when it differs from the stored value, so an unchanged hash causes no node
        // update.
        if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
          composer.updateRememberedValue(boxKeyHash)
          composer.apply(boxKeyHash, setKeyHash)
        }
        val setModifier = ComposeUiNode.SetModifier
        Updater.set_impl(composer, boxContentModifier, setModifier)
        // The panel background is black at 0.45 alpha in a 16 dp rounded shape. The padding is
        // chained after the background, so the spinner sits 20 dp in from the panel's painted
        // edge.
        val panelModifier = OffsetKt.padding_3ABfNKs(ImageKt.background_bw27NRU(companion, Color.`copy_wmQWz5c$default`(Color.Black, 0.45f), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f)), 20.0f)
        // The inner box has no size modifier, so the panel sizes itself around the padded spinner.
        val panelMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
        val panelKeyHash: Int = composer.compoundKeyHash
        val panelLocals = composer.currentCompositionLocalScope()
        val panelContentModifier = Modifier_jvmKt.materializeModifier(composer, panelModifier)
        // This second node group is nested inside the outer box's group. It reuses the constructor
        // and setters captured for the box.
        composer.startReusableNode()
        if (composer.inserting) {
          composer.createNode(constructor)
        } else {
          composer.useNode()
        }
        Updater.set_impl(composer, panelMeasurePolicy, setMeasurePolicy)
        Updater.set_impl(composer, panelLocals, setLocals)
        // This applies the same remembered-slot rule as the outer box, using the panel's own key
        // hash.
        if (composer.inserting || composer.rememberedValue() != panelKeyHash) {
          composer.updateRememberedValue(panelKeyHash)
          composer.apply(panelKeyHash, setKeyHash)
        }
        Updater.set_impl(composer, panelContentModifier, setModifier)
        // The spinner is the panel's only child: 34 dp, white, with a 3 dp stroke.
        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(SizeKt.size_3ABfNKs(companion, 34.0f), Color.White, 3.0f, 0L, 0, composer, 438, 24)
        // This closes the panel node. The next line closes the outer box. Dropping or reordering
        // either leaves the composer's groups unbalanced.
        composer.end(true)
        composer.end(true)
      }
      7 -> {
        val item: LazyItemScopeImpl = p1 as LazyItemScopeImpl
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // This header matches variant 5 in text style, but it has 12 dp of top padding instead
          // of 4 dp and uses download_pick_overlays.
          val text = StringResources_androidKt.stringResource(composer, R.string.download_pick_overlays)
          val labelLarge = (composer.consume(TypographyKt.LocalTypography) as Typography).labelLarge
          val primary = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
          TextKt.Text__4IGK_g(text, OffsetKt.`padding_qDBjuR0$default`(Modifier.Companion, 0.0f, 12.0f, 0.0f, 2.0f, 5), primary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, labelLarge, composer, 48, 0, 65528)
        } else {
          composer.skipToGroupEnd()
        }
      }
      8 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // This is a plain label from the platform cancel string with Text's default styling;
          // variant 10 emits the same text.
          TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composer, android.R.string.cancel), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      9 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // The label uses download_confirm, the same string variant 4 pairs with an icon, here
          // without an icon or spacer.
          TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composer, R.string.download_confirm), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      10 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // This repeats variant 8's platform cancel label.
          TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composer, android.R.string.cancel), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      11 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // This is a plain label from marker_popup_action.
          TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composer, R.string.marker_popup_action), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      12 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // The label uses the app's own cancel string with SemiBold passed as the font weight.
          // Color and size stay at Text's defaults.
          TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composer, R.string.cancel), null, 0L, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 196608, 0, 131038)
        } else {
          composer.skipToGroupEnd()
        }
      }
      13 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // This slot holds only an icon, tinted with the theme primary color at size 18. The
          // FaStyle argument is null here, unlike the Solid style passed in variants 1, 2 and 16.
          FaIconKt.FaIcon_xfPyhaw("\uf601", null, null, 18.0f, (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary, composer, 3078, 6)
        } else {
          composer.skipToGroupEnd()
        }
      }
      14 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // The placement confirmation label is Bold, where variant 12 uses SemiBold.
          TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composer, R.string.field_report_place_confirm), null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 196608, 0, 131038)
        } else {
          composer.skipToGroupEnd()
        }
      }
      15 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // This is a plain label from the app's btn_cancel string, also used by variant 26.
          TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composer, R.string.btn_cancel), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      16 -> {
        // This is the only branch whose receiver is a BoxScope. A Row or lazy-item receiver would
        // fail this cast.
        val scope: BoxScope = p1 as BoxScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // The color is built with ColorKt.Color from a fixed Long literal, not from the theme.
          // It therefore stays the same whatever color scheme is provided.
          FaIconKt.FaIcon_xfPyhaw("\uf0f3", null, FaStyle.Solid, 20.0f, ColorKt.Color(4287137928L), composer, 27654, 2)
        } else {
          composer.skipToGroupEnd()
        }
      }
      17 -> {
        val item: LazyItemScopeImpl = p1 as LazyItemScopeImpl
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // This is a footnote item in a lazy list: 9 sp text with a 10 sp line height in white at
          // 0.6 alpha.
          val text = StringResources_androidKt.stringResource(composer, R.string.weather_normals_footnote)
          val color = Color.`copy_wmQWz5c$default`(Color.White, 0.6f)
          val fontSize = TextUnitKt.getSp(9)
          val lineHeight = TextUnitKt.getSp(10)
          // The base style copies the ambient LocalTextStyle with a new PlatformTextStyle. The
          // color, fontSize and lineHeight passed directly to Text override the matching style
          // values.
          val style = TextStyle.`copy_p1EtxEg$default`(composer.consume(TextKt.LocalTextStyle) as TextStyle, 0L, 0L, null, null, null, 0L, null, null, 0, 0L, PlatformTextStyle(), null, 16252927)
          // The text fills the row width with 4 dp of start padding and 2 dp of top padding.
          TextKt.Text__4IGK_g(text, OffsetKt.`padding_qDBjuR0$default`(SizeKt.fillMaxWidth(companion, 1.0f), 4.0f, 2.0f, 0.0f, 0.0f, 12), color, fontSize, null, null, null, 0L, null, null, lineHeight, 0, false, 0, 0, style, composer, 3456, 6, 64496)
        } else {
          composer.skipToGroupEnd()
        }
      }
      18 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // This is a plain label from notifications_markAllRead.
          TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composer, R.string.notifications_markAllRead), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      19 -> {
        val item: LazyItemScopeImpl = p1 as LazyItemScopeImpl
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // Full-width row with a centered loading spinner.
          val rowModifier = OffsetKt.padding_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 16.0f)
          // OffsetKt.Center is passed as the horizontal arrangement and Top as the vertical
          // alignment. Across the full-width row with 16 dp padding, this centers the spinner
          // horizontally.
          val rowMeasurePolicy = RowKt.rowMeasurePolicy(OffsetKt.Center, Alignment.Companion.Top, composer, 6)
          val rowKeyHash: Int = composer.compoundKeyHash
          val rowLocals = composer.currentCompositionLocalScope()
          val rowContentModifier = Modifier_jvmKt.materializeModifier(composer, rowModifier)
          val constructor = ComposeUiNode.Constructor
          // Unlike variant 6, this node group sits inside the shouldExecute branch. On a skip the
          // existing row is left untouched and no start or end runs.
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(constructor)
          } else {
            composer.useNode()
          }
          Updater.set_impl(composer, rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
          Updater.set_impl(composer, rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
          val setKeyHash = ComposeUiNode.SetCompositeKeyHash
          // The remembered-slot rule matches variant 6: the hash is stored and applied only on
          // insertion or change.
          if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
            composer.updateRememberedValue(rowKeyHash)
            composer.apply(rowKeyHash, setKeyHash)
          }
          Updater.set_impl(composer, rowContentModifier, ComposeUiNode.SetModifier)
          // The spinner is the row's only child and is sized 24 dp.
          ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(SizeKt.size_3ABfNKs(companion, 24.0f), 0L, 0.0f, 0L, 0, composer, 6, 30)
          // This balances the single startReusableNode above. Both calls run only on the execute
          // path.
          composer.end(true)
        } else {
          composer.skipToGroupEnd()
        }
      }
      20 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          val text = StringResources_androidKt.stringResource(composer, R.string.onboarding_hero_cta)
          val weight = FontWeight.SemiBold
          // The call-to-action label is SemiBold with 0 horizontal and 4 dp vertical padding.
          TextKt.Text__4IGK_g(text, OffsetKt.`padding_VpY3zN4$default`(companion, 0.0f, 4.0f, 1), 0L, 0L, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 196656, 0, 131036)
        } else {
          composer.skipToGroupEnd()
        }
      }
      21 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          val text = StringResources_androidKt.stringResource(composer, R.string.onboarding_hero_login)
          val bodySmall = (composer.consume(TypographyKt.LocalTypography) as Typography).bodySmall
          // The secondary text uses the bodySmall style with white at 0.7 alpha passed as an
          // explicit color, overriding the style's color.
          TextKt.Text__4IGK_g(text, null, Color.`copy_wmQWz5c$default`(Color.White, 0.7f), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composer, 384, 0, 65530)
        } else {
          composer.skipToGroupEnd()
        }
      }
      22 -> {
        // Here the receiver is a drawable resource id rather than a scope. The branch therefore
        // derives its own changed bits for it.
        val resId: Int = p1 as Int
        val composer = p2 as ComposerImpl
        var changed: Int = p3 as Int
        // If neither bit in changed and 6 is set, composer.changed(resId) decides: 4 when the id
        // differs from the remembered value, 2 when it is equal. For example, changed=0 with an
        // unchanged id becomes 2.
        if ((changed and 6) == 0) {
          changed = changed or (if (composer.changed(resId)) 4 else 2)
        }
        // This branch tests changed and 19 against 18. Continuing the example, changed=2 gives 2,
        // which is not 18, so the image is emitted; changed=18 gives 18, and the composer may
        // skip.
        if (composer.shouldExecute((changed and 19) != 18, changed and 1)) {
          // The image fills all available space and uses ContentScale.Crop to cover it while
          // keeping the aspect ratio. changed and 14 forwards the id's bits to painterResource.
          ImageKt.Image(PainterResources_androidKt.painterResource(resId, changed and 14, composer), null, SizeKt.FillWholeMaxSize, null, ContentScale.Companion.Crop, 0.0f, composer, 25008, 104)
        } else {
          composer.skipToGroupEnd()
        }
      }
      23 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // This is a plain label from onboarding_continue.
          TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composer, R.string.onboarding_continue), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      24 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // The watch-connect label has 4 dp of vertical padding and no other styling.
          TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composer, R.string.onboarding_watch_connect), OffsetKt.`padding_VpY3zN4$default`(companion, 0.0f, 4.0f, 1), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 48, 0, 131068)
        } else {
          composer.skipToGroupEnd()
        }
      }
      25 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // The secondary option is tinted with the theme's onSurfaceVariant color.
          TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composer, R.string.onboarding_watch_later), null, (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066)
        } else {
          composer.skipToGroupEnd()
        }
      }
      26 -> {
        val scope: RowScope = p1 as RowScope
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // This repeats variant 15's btn_cancel label.
          TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composer, R.string.btn_cancel), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      27 -> {
        val item: LazyItemScopeImpl = p1 as LazyItemScopeImpl
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // This lazy-list item is a single HorizontalDivider.
          CardKt.HorizontalDivider_9IZ8Weo(0.0f, 0, 7, 0L, composer, null)
        } else {
          composer.skipToGroupEnd()
        }
      }
      28 -> {
        val items: LazyItemScopeImpl = p1 as LazyItemScopeImpl
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // This emits the same divider call as variant 27.
          CardKt.HorizontalDivider_9IZ8Weo(0.0f, 0, 7, 0L, composer, null)
        } else {
          composer.skipToGroupEnd()
        }
      }
      else -> {
        // This branch handles every variant value not listed above.
        val item: LazyItemScopeImpl = p1 as LazyItemScopeImpl
        val composer = p2 as ComposerImpl
        val changed: Int = p3 as Int
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          // The header text comes from orienteering_punches with Bold weight.
          TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composer, R.string.orienteering_punches), null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 196608, 0, 131038)
        } else {
          composer.skipToGroupEnd()
        }
      }
    }
    // Every branch ends here, and the Function3 contract is met by always returning Unit.
    return Unit
  }
}
