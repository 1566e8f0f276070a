/*
 * Emits one of five Compose layouts, chosen by classId, by driving ComposerImpl directly instead
 * of calling Column, Row or Box. Each layout node goes through the same sequence:
 * startReusableNode, create or reuse the node, set its measure policy, composition locals, key
 * hash and modifier, emit its children, then end(true). target is cast to a different type per
 * branch (String, MonotonyDto, RouteProfileService.Coverage, SportPerformanceDto, StatsExtras),
 * and d supplies that branch's number: bar width, monotony, route length, efficiency or total
 * time. Branches 1 to 4 skip their body when the changed flags and the composer allow it; branch 0
 * always emits.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.draw.BlurKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import com.example.isomaps.model.SessionType
import com.example.isomaps.network.MonotonyDto
import com.example.isomaps.network.RouteProfileService
import com.example.isomaps.network.SportPerformanceDto
import com.example.isomaps.ui.theme.BrandColorsKt
import com.example.isomaps.ui.theme.`Tokens$Colors`
import com.example.isomaps.ui.theme.`Tokens$Typo`
import com.example.isomaps.ui.util.StatsExtras
import com.isomaps.R
import kotlin.math.roundToInt

// Content lambdas taking one object and one number, selected by classId.
public class MapScaleBarLambda1(
  target: Any,
  d: Double,
  classId: Int
) : Function3<Any, Composer, Int, Unit> {
  /**
   * Cast to a different type in each branch, so it must match the type that classId selects or
   * invoke throws ClassCastException.
   */
  @JvmField
  val target: Any

  /**
   * Meaning depends on the branch: bar width in dp (0), monotony value (1), route length in km
   * (2), efficiency per minute scaled by 60 (3), or total seconds (else).
   */
  @JvmField
  val d: Double

  /**
   * Values 0 to 3 select their own branch; any other value falls through to the session-type
   * breakdown.
   */
  @JvmField
  val classId: Int

  /**
   * Only swaps the argument order; both constructors leave the same state.
   */
  constructor(d: Double, target: Any, classId: Int) : this(target, d, classId)

  /**
   * scope is read only by branch 2, where it must be a BoxWithConstraintsScopeImpl. changed
   * carries the caller's change bits and decides whether a branch may skip.
   */
  override fun invoke(scope: Any, composer: Composer, changed: Int) {
    // Shared by the background calls below; companion is the empty Modifier that every chain
    // starts from.
    val rectangleShape = ColorKt.RectangleShape
    val companion = `Modifier$Companion`.`$$INSTANCE`
    when (classId) {
      0 -> {
        // Scale bar: label chip above a bracket as wide as d
        val text = target as String
        val horizontal = `Alignment$Companion`.Start
        // Column with top arrangement and start alignment holding the label chip above the
        // bracket.
        val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, horizontal, composer, 48)
        val impl = composer as ComposerImpl
        val compoundKeyHash = impl.compoundKeyHash
        val localMap = impl.currentCompositionLocalScope()
        val columnModifier = Modifier_jvmKt.materializeModifier(impl, companion)
        val constructor = `ComposeUiNode$Companion`.Constructor
        // Opens the column node. createNode builds it on first composition (inserting) and useNode
        // reuses the existing one. The node must be closed by the matching end(true) after its
        // children.
        impl.startReusableNode()
        if (impl.inserting) {
          impl.createNode(constructor)
        } else {
          impl.useNode()
        }
        val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
        Updater.set_impl(impl, columnPolicy, setMeasurePolicy)
        val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
        Updater.set_impl(impl, localMap, setLocals)
        val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
        // The key hash is written only on insertion or when it differs from the remembered one, so
        // recompositions with an unchanged hash do not re-apply it.
        if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
          impl.updateRememberedValue(compoundKeyHash)
          impl.apply(compoundKeyHash, setKeyHash)
        }
        val setModifier = `ComposeUiNode$Companion`.SetModifier
        Updater.set_impl(impl, columnModifier, setModifier)
        val white = Color.White
        val fontSize = TextUnitKt.getSp(11)
        val weight = FontWeight.SemiBold
        // Label in white 11sp semibold on a rounded 3dp background, padded 4dp horizontally and
        // 1dp vertically.
        TextKt.Text__4IGK_g(text,
            OffsetKt.padding_VpY3zN4(ImageKt.background_bw27NRU(companion, ColorKt.Color(1711276032),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(3.0f)), 4.0f, 1.0f), white, fontSize, null, weight,
            null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 200064, 0, 131024)
        // Mask 13 (binary 1101) leaves start, end and bottom at their defaults, so only the 2dp
        // top padding applies.
        val paddedModifier = OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 2.0f, 0.0f, 0.0f, 13)
        // The bracket is d dp wide and 8dp tall; d = 80.0 gives an 80dp by 8dp box.
        val size = d.toFloat()
        val barModifier = SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(paddedModifier, size), 8.0f)
        val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.TopStart, false)
        val boxKeyHash = impl.compoundKeyHash
        val boxLocalMap = impl.currentCompositionLocalScope()
        val boxModifier = Modifier_jvmKt.materializeModifier(impl, barModifier)
        impl.startReusableNode()
        if (impl.inserting) {
          impl.createNode(constructor)
        } else {
          impl.useNode()
        }
        Updater.set_impl(impl, boxPolicy, setMeasurePolicy)
        Updater.set_impl(impl, boxLocalMap, setLocals)
        if (impl.inserting || impl.rememberedValue() != boxKeyHash) {
          impl.updateRememberedValue(boxKeyHash)
          impl.apply(boxKeyHash, setKeyHash)
        }
        Updater.set_impl(impl, boxModifier, setModifier)
        val bottomStart = `Alignment$Companion`.BottomStart
        val boxScope = BoxScopeInstance.INSTANCE
        // Baseline, then left and right ticks
        BoxKt.Box(ImageKt.background_bw27NRU(SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(boxScope.align(companion,
            bottomStart), size), 2.0f), white, rectangleShape), impl, 0)
        BoxKt.Box(ImageKt.background_bw27NRU(SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(boxScope.align(companion,
            bottomStart), 2.0f), 8.0f), white, rectangleShape), impl, 0)
        BoxKt.Box(ImageKt.background_bw27NRU(SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(boxScope.align(companion,
            `Alignment$Companion`.BottomEnd), 2.0f), 8.0f), white, rectangleShape), impl, 0)
        // The first end closes the bracket box and the second closes the column; the order must
        // mirror the two startReusableNode calls.
        impl.end(true)
        impl.end(true)
      }
      1 -> {
        // Monotony and strain tiles with a hint below
        val mono = target as MonotonyDto
        val spacedBy = `Arrangement$spacedBy$1`.INSTANCE
        // Mask 0x11 covers bits 0 and 4. The body may skip only when bit 4 is set and bit 0 is
        // clear: 16 allows a skip, 17 forces the body to run.
        val isDirty = (changed and 0x11) != 16
        val impl = composer as ComposerImpl
        // When shouldExecute says no, skipToGroupEnd keeps the previous output for this group.
        if (impl.shouldExecute(isDirty, changed and 1)) {
          // Outer column with 12dp vertical spacing: the tile row first, then the hint text.
          val columnPolicy = ColumnKt.columnMeasurePolicy(`Arrangement$SpacedAligned`(12.0f, true, spacedBy),
              `Alignment$Companion`.Start, impl, 0)
          val compoundKeyHash = impl.compoundKeyHash
          val localMap = impl.currentCompositionLocalScope()
          val columnModifier = Modifier_jvmKt.materializeModifier(impl, companion)
          val constructor = `ComposeUiNode$Companion`.Constructor
          impl.startReusableNode()
          if (impl.inserting) {
            impl.createNode(constructor)
          } else {
            impl.useNode()
          }
          val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
          Updater.set_impl(impl, columnPolicy, setMeasurePolicy)
          val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
          Updater.set_impl(impl, localMap, setLocals)
          val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
          if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
            impl.updateRememberedValue(compoundKeyHash)
            impl.apply(compoundKeyHash, setKeyHash)
          }
          val setModifier = `ComposeUiNode$Companion`.SetModifier
          Updater.set_impl(impl, columnModifier, setModifier)
          // Row with 12dp spacing holding the monotony and strain tiles.
          val rowPolicy = RowKt.rowMeasurePolicy(`Arrangement$SpacedAligned`(12.0f, true, spacedBy),
              `Alignment$Companion`.Top, impl, 0)
          val rowKeyHash = impl.compoundKeyHash
          val rowLocalMap = impl.currentCompositionLocalScope()
          val rowModifier = Modifier_jvmKt.materializeModifier(impl, companion)
          impl.startReusableNode()
          if (impl.inserting) {
            impl.createNode(constructor)
          } else {
            impl.useNode()
          }
          Updater.set_impl(impl, rowPolicy, setMeasurePolicy)
          Updater.set_impl(impl, rowLocalMap, setLocals)
          if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
            impl.updateRememberedValue(rowKeyHash)
            impl.apply(rowKeyHash, setKeyHash)
          }
          Updater.set_impl(impl, rowModifier, setModifier)
          // d with two decimals in the default locale; 1.8 becomes "1.80".
          val value = String.format("%.2f", d)
          // The weight literal is 1.0, so this check never throws and the clamp keeps 1.0. Both
          // tiles get weight 1 and split the row width equally.
          if (!(1.0f > 0.0)) {
            InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
          }
          AuthScreenKt.MiniTile(R.string.stats_body_monotony_value, 0, impl,
              LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true), value)
          // Strain is rounded to a whole number, so 412.6 shows as "413"; a null strain shows as a
          // dash.
          val strainVal = mono.strain
          var str: String? = null
          if (strainVal != null) {
            str = strainVal.roundToInt().toString()
          }
          if (str == null) {
            str = "—"
          }
          if (!(1.0f > 0.0)) {
            InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
          }
          AuthScreenKt.MiniTile(R.string.stats_body_strain, 0, impl,
              LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true), str)
          // Closes the row before the hint, so the hint sits below the tiles in the column.
          impl.end(true)
          // The threshold is inclusive: d = 2.0 selects the high-monotony text and 1.99 selects
          // the ok text.
          val monoHint = if (d >= 2.0)
              R.string.stats_body_monotony_high
            else R.string.stats_body_monotony_ok
          val text = StringResources_androidKt.stringResource(impl, monoHint)
          val caption = `Tokens$Typo`.caption
          TextKt.Text__4IGK_g(text, null, `Tokens$Colors`.getMuted(impl), caption, null, null, null, 0L, null,
              null, 0L, 0, false, 0, 0, null, impl, 0, 0, 131058)
          // Closes the outer column.
          impl.end(true)
        } else {
          impl.skipToGroupEnd()
        }
      }
      2 -> {
        // Coverage bar: covered segments drawn over the whole route length d
        val cov = target as RouteProfileService.Coverage
        // Bits 1 and 2 (mask 6) carry what the caller knows about scope. When both are zero, the
        // composer is asked: 4 means scope changed and 2 means it is the same.
        var changedFlags = changed
        if ((changedFlags and 6) == 0) {
          changedFlags = changedFlags or (if ((composer as ComposerImpl).changed(scope)) 4 else 2)
        }
        // Mask 0x13 covers bits 0, 1 and 4. Only the pattern 18 (bits 1 and 4 set, bit 0 clear)
        // lets the body skip.
        val isDirty = (changedFlags and 0x13) != 18
        val impl = composer as ComposerImpl
        if (impl.shouldExecute(isDirty, changedFlags and 1)) {
          // This branch opens no node of its own. Its boxes land in the caller's constrained box,
          // and maxW is that box's maximum width in dp.
          val maxW = (scope as BoxWithConstraintsScopeImpl).getMaxWidth_D9Ej5fM()
          // Clamps the route length to at least 0.001 km, so a zero or negative length does not
          // divide by zero or flip signs.
          val denom = if (d < 0.001) 0.001 else d
          // Track filling the whole box: the brand green at 25% alpha, clipped to 3dp rounded
          // corners. Segments are drawn over it.
          BoxKt.Box(ImageKt.background_bw27NRU(BlurKt.clip(SizeKt.FillWholeMaxSize,
              RoundedCornerShapeKt.RoundedCornerShape_0680j_4(3.0f)),
              Color.`copy_wmQWz5c$default`(BrandColorsKt.IsomapsGreen, 0.25f), rectangleShape), impl, 0)
          for (segment in cov.segments) {
            // Each end becomes a fraction of the route clamped to 0..1. On a 10 km route, a
            // segment from 2 km to 5 km gives x0 = 0.2 and x1 = 0.5, and a segment running past
            // the end stops at 1.0.
            val x0 = (segment.fromKm / denom).coerceIn(0.0, 1.0).toFloat()
            val x1 = (segment.toKm / denom).coerceIn(0.0, 1.0).toFloat()
            // The width is the fraction span times maxW, but at least 3dp. With maxW = 300dp the
            // example is 90dp wide, while a very short or zero-length segment still shows 3dp.
            val width = Dp((x1 - x0) * maxW).coerceAtLeast(Dp(3.0f)).value
            // Mask 14 (binary 1110) leaves top, end and bottom at their defaults, so only the
            // start padding maxW * x0 applies (60dp in the example). This places each 5dp-tall
            // orange segment from the left edge.
            BoxKt.Box(ImageKt.background_bw27NRU(BlurKt.clip(SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(
                OffsetKt.`padding_qDBjuR0$default`(companion, maxW * x0, 0.0f, 0.0f, 0.0f, 14), width),
                5.0f), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(3.0f)),
                BrandColorsKt.IsomapsOrange, rectangleShape), impl, 0)
          }
        } else {
          // Skips to the group end, keeping the previous track and segments.
          impl.skipToGroupEnd()
        }
      }
      3 -> {
        // Efficiency value with trend, sparkline and caption
        val spp = target as SportPerformanceDto
        // Same skip rule as branch 1: only when bit 4 is set and bit 0 is clear.
        val isDirty = (changed and 0x11) != 16
        val impl = composer as ComposerImpl
        if (impl.shouldExecute(isDirty, changed and 1)) {
          // Column with 12dp spacing: the value row, an optional sparkline, then the caption.
          val columnPolicy = ColumnKt.columnMeasurePolicy(`Arrangement$SpacedAligned`(12.0f, true,
              `Arrangement$spacedBy$1`.INSTANCE), `Alignment$Companion`.Start, impl, 0)
          val compoundKeyHash = impl.compoundKeyHash
          val localMap = impl.currentCompositionLocalScope()
          val columnModifier = Modifier_jvmKt.materializeModifier(impl, companion)
          val constructor = `ComposeUiNode$Companion`.Constructor
          impl.startReusableNode()
          if (impl.inserting) {
            impl.createNode(constructor)
          } else {
            impl.useNode()
          }
          val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
          Updater.set_impl(impl, columnPolicy, setMeasurePolicy)
          val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
          Updater.set_impl(impl, localMap, setLocals)
          val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
          if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
            impl.updateRememberedValue(compoundKeyHash)
            impl.apply(compoundKeyHash, setKeyHash)
          }
          val setModifier = `ComposeUiNode$Companion`.SetModifier
          Updater.set_impl(impl, columnModifier, setModifier)
          val rowVerticalAlignment = `Alignment$Companion`.Bottom
          // Row aligned to the bottom, so the large number and the small unit text share a
          // baseline area.
          val rowMeasurePolicy = RowKt.rowMeasurePolicy(OffsetKt.Start_2, rowVerticalAlignment, impl, 48)
          val rowCompositeKeyHash = impl.compoundKeyHash
          val rowCurrentCompositeLocalMap = impl.currentCompositionLocalScope()
          val rowMaterialized = Modifier_jvmKt.materializeModifier(impl, companion)
          impl.startReusableNode()
          if (impl.inserting) {
            impl.createNode(constructor)
          } else {
            impl.useNode()
          }
          Updater.set_impl(impl, rowMeasurePolicy, setMeasurePolicy)
          Updater.set_impl(impl, rowCurrentCompositeLocalMap, setLocals)
          if (impl.inserting || impl.rememberedValue() != rowCompositeKeyHash) {
            impl.updateRememberedValue(rowCompositeKeyHash)
            impl.apply(rowCompositeKeyHash, setKeyHash)
          }
          Updater.set_impl(impl, rowMaterialized, setModifier)
          // Multiplies d by 60 and keeps two decimals; d = 0.0125 shows as "0.75".
          val text = String.format("%.2f", 60.0 * d)
          val fontSize = TextUnitKt.getSp(36)
          val weight = FontWeight.Bold
          TextKt.Text__4IGK_g(text, null, `Tokens$Colors`.getInk(impl), fontSize, null, weight, null, 0L, null, null,
              0L, 0, false, 0, 0, null, impl, 199680, 0, 131026)
          OffsetKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 8.0f))
          val unitText = StringResources_androidKt.stringResource(impl, R.string.stats_perf_efficiency_unit)
          val caption = `Tokens$Typo`.caption
          val muted = `Tokens$Colors`.getMuted(impl)
          // The unit text has weight 1 and takes the remaining row width, pushing the trend pill
          // to the row's end.
          TextKt.Text__4IGK_g(unitText, LayoutWeightElement(1.0f, true), muted, caption, null, null, null,
              0L, null, null, 0L, 0, false, 0, 0, null, impl, 0, 0, 131056)
          val textValueTrendPct = spp.efficiencyTrendPct
          // The two group keys differ, so the composer treats a pill that appears or disappears as
          // a replaced group. Either group is closed by end(false) after the if.
          if (textValueTrendPct == null) {
            impl.startReplaceGroup(-1143887519)
          } else {
            impl.startReplaceGroup(-1143887518)
            TracesScreenKt.TrendPill(textValueTrendPct.toDouble(), impl, 0)
          }
          impl.end(false)
          // Closes the value row.
          impl.end(true)
          // The sparkline needs at least two points. It is 54dp tall and full width, and each case
          // has its own group key, closed just below.
          if (spp.efficiencySeries.size > 1) {
            impl.startReplaceGroup(-615870246)
            TracesScreenKt.EfficiencySparkline(spp,
                SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 54.0f), impl,
                SportPerformanceDto.`$stable` or 0x30)
          } else {
            impl.startReplaceGroup(-623903493)
          }
          impl.end(false)
          TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(impl,
              R.string.stats_perf_efficiency_caption), null, `Tokens$Colors`.getMuted(impl), caption,
              null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 0, 0, 131058)
          // Closes the efficiency column.
          impl.end(true)
        } else {
          impl.skipToGroupEnd()
        }
      }
      else -> {
        // Share of total time d per session type, one row and bar each
        val extras = target as StatsExtras
        val horizontal = `Alignment$Companion`.Start
        val spacedBy = `Arrangement$spacedBy$1`.INSTANCE
        // Same skip rule as branches 1 and 3.
        val isDirty = (changed and 0x11) != 16
        val impl = composer as ComposerImpl
        if (impl.shouldExecute(isDirty, changed and 1)) {
          // Outer column with 12dp spacing, one entry per session type.
          val columnPolicy = ColumnKt.columnMeasurePolicy(`Arrangement$SpacedAligned`(12.0f, true, spacedBy),
              horizontal, impl, 0)
          val compoundKeyHash = impl.compoundKeyHash
          val localMap = impl.currentCompositionLocalScope()
          val columnModifier = Modifier_jvmKt.materializeModifier(impl, companion)
          val constructor = `ComposeUiNode$Companion`.Constructor
          impl.startReusableNode()
          if (impl.inserting) {
            impl.createNode(constructor)
          } else {
            impl.useNode()
          }
          Updater.set_impl(impl, columnPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
          Updater.set_impl(impl, localMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
          val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
          if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
            impl.updateRememberedValue(compoundKeyHash)
            impl.apply(compoundKeyHash, setKeyHash)
          }
          Updater.set_impl(impl, columnModifier, `ComposeUiNode$Companion`.SetModifier)
          // A replace group wraps the whole loop, so a changed number of session types is handled
          // inside one group. It is closed by end(false) after the loop.
          impl.startReplaceGroup(-790548745)
          for (slice in extras.sessionTypes) {
            // Each slice's share of the total. 1800 s of d = 7200 gives 0.25; d of zero or below
            // gives 0 for every slice.
            val share = if (d > 0.0) {
              slice.timeSeconds / d
            } else {
              0.0
            }
            // The title comes from the string resource of the SessionType that fromApi maps the
            // slice's slug to.
            val title = StringResources_androidKt.stringResource(impl,
                SessionType.Companion.fromApi(slice.slug).titleRes)
            // Per-slice column with 5dp spacing: the title row, then the progress bar.
            val itemPolicy = ColumnKt.columnMeasurePolicy(`Arrangement$SpacedAligned`(5.0f, true, spacedBy),
                horizontal, impl, 6)
            val itemKeyHash = impl.compoundKeyHash
            val itemLocalMap = impl.currentCompositionLocalScope()
            val itemModifier = Modifier_jvmKt.materializeModifier(impl, companion)
            val itemConstructor = `ComposeUiNode$Companion`.Constructor
            impl.startReusableNode()
            if (impl.inserting) {
              impl.createNode(itemConstructor)
            } else {
              impl.useNode()
            }
            val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
            Updater.set_impl(impl, itemPolicy, setMeasurePolicy)
            val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
            Updater.set_impl(impl, itemLocalMap, setLocals)
            val setItemKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
            if (impl.inserting || impl.rememberedValue() != itemKeyHash) {
              impl.updateRememberedValue(itemKeyHash)
              impl.apply(itemKeyHash, setItemKeyHash)
            }
            val setModifier = `ComposeUiNode$Companion`.SetModifier
            Updater.set_impl(impl, itemModifier, setModifier)
            val vertical = `Alignment$Companion`.CenterVertically
            // Row with the title, duration, spacer and percent, centred vertically.
            val rowPolicy = RowKt.rowMeasurePolicy(OffsetKt.Start_2, vertical, impl, 48)
            val rowKeyHash = impl.compoundKeyHash
            val rowLocalMap = impl.currentCompositionLocalScope()
            val rowModifier = Modifier_jvmKt.materializeModifier(impl, companion)
            impl.startReusableNode()
            if (impl.inserting) {
              impl.createNode(itemConstructor)
            } else {
              impl.useNode()
            }
            Updater.set_impl(impl, rowPolicy, setMeasurePolicy)
            Updater.set_impl(impl, rowLocalMap, setLocals)
            if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
              impl.updateRememberedValue(rowKeyHash)
              impl.apply(rowKeyHash, setItemKeyHash)
            }
            Updater.set_impl(impl, rowModifier, setModifier)
            val body = `Tokens$Typo`.body
            val weight = FontWeight.SemiBold
            val ink = `Tokens$Colors`.getInk(impl)
            // The title has weight 1, so it absorbs the free width and the duration and percent
            // stay at the row's end.
            TextKt.Text__4IGK_g(title, LayoutWeightElement(1.0f, true), ink, body, null, weight, null,
                0L, null, null, 0L, 2, false, 1, 0, null, impl, 196608, 3120, 120784)
            // Duration text that durationText builds from the slice's seconds, in muted caption
            // style.
            val duration = StatsScreenKt.durationText(slice.timeSeconds)
            val caption = `Tokens$Typo`.caption
            TextKt.Text__4IGK_g(duration, null, `Tokens$Colors`.getMuted(impl), caption, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, impl, 0, 0, 131058)
            OffsetKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 8.0f))
            // The share is rounded to a whole percent with a space before the sign, so 0.254 shows
            // as "25 %".
            val percent = "${(100.0 * share).roundToInt()} %"
            val chip = `Tokens$Typo`.chip
            val teal = `Tokens$Colors`.teal
            // The fixed 38dp width keeps the percent column aligned across all rows.
            TextKt.Text__4IGK_g(percent, SizeKt.width_3ABfNKs(companion, 38.0f), teal, chip, null, null,
                null, 0L, null, TextAlign(6), 0L, 0, false, 0, 0, null, impl, 48, 0, 130544)
            // Closes the row before the bar, so the bar sits below it in the slice column.
            impl.end(true)
            // The bar is drawn at the slice's share as a fraction, in the same teal as the percent
            // text.
            StatsScreenKt.ProgressBar_RPmYEkk(share.toFloat(), teal, impl, 0)
            // Closes this slice's column; each iteration opens and closes exactly two nodes.
            impl.end(true)
          }
          // The first end closes the loop's replace group and the second closes the outer column.
          impl.end(false)
          impl.end(true)
        } else {
          // Skips to the group end, keeping the previously emitted rows.
          impl.skipToGroupEnd()
        }
      }
    }
  }

  /**
   * Stores the primary constructor's arguments; the secondary constructor delegates here with the
   * same values.
   */
  init {
    this.target = target
    this.d = d
    this.classId = classId
  }
}
