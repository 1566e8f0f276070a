/*
 * Places a legend image inside a box-with-constraints scope, at the top edge or above the bottom
 * padding, and lets the user drag it away or double-tap it back. The default position is computed
 * here and kept in a remembered LegendOverlayOffset, which also reads the shared manual flag and
 * drag offset. Two remembered pointer handlers write those same two states, so moving or resetting
 * the legend is picked up through them. The image reports its size to a remembered callback that
 * is given manualOffset.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import coil.compose.SingletonAsyncImageKt
import com.example.isomaps.ui.ARPeaksScreenStateCallback
import com.isomaps.R

class LegendOverlayContent(val manual: Boolean, val bottomPaddingDp: Float, val manualOffset: MutableState<IntOffset>, val isManualState: MutableState<Boolean>, val dragOffset: MutableState<Offset>, val imageUrl: String) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    override fun invoke(p1: BoxWithConstraintsScope, p2: Composer, p3: Int) {
        var changed = p3
        // When the caller has not already said whether the scope changed, ask the composer and
        // record 4 for changed or 2 for unchanged.
        if ((changed and 6) == 0) {
            changed = changed or if (p2.changed(p1)) 4 else 2
        }
        // The body is skipped only when the scope is known to be unchanged and no forced run is
        // requested; otherwise the whole layout is emitted.
        if (p2.shouldExecute((changed and 19) != 18, changed and 1)) {
            val density = p2.consume(LocalDensity)
            val maxHeightPx = p1.constraints.maxHeight
            val edgeOffsetPx = with(density) { Dp(2.0f).roundToPx() }
            val bottomPx = with(density) { Dp(bottomPaddingDp).roundToPx() }
            // Default vertical position: at the top edge, or above the bottom padding
            val startY = if (this.manual) edgeOffsetPx else
                Math.max(0, maxHeightPx - manualOffset.value.y - bottomPx - edgeOffsetPx)
            // The offset object captures both values, so it is rebuilt when either changes. For
            // example, maxHeight 1000 px, manualOffset.y 200, 16 dp bottom padding at density 2
            // (32 px) and a 4 px edge give startY 764. A negative result is clamped to 0.
            val invalid = p2.changed(edgeOffsetPx) or p2.changed(startY)
            // Remembered values are matched by their position in the composition, so the remember
            // steps below must run in the same order every time.
            var cachedOffset = p2.rememberedValue()
            if (invalid || cachedOffset === Composer.Empty) {
                cachedOffset = LegendOverlayOffset(edgeOffsetPx, startY, this.isManualState, this.dragOffset)
                p2.updateRememberedValue(cachedOffset)
            }
            @Suppress("UNCHECKED_CAST")
            val calculateOffset = cachedOffset as Function1<Density, IntOffset>
            // The lambda form of offset reads the states during placement, so a drag moves the
            // legend without recomposing this content.
            val offsetted = Modifier.offset(calculateOffset)
            var tapHandler = p2.rememberedValue()
            // Both pointer handlers are created on first composition and then kept. They hold the
            // same isManualState and dragOffset that LegendOverlayOffset reads.
            if (tapHandler === Composer.Empty) {
                tapHandler = LegendOverlayPointerInput(this.isManualState, this.dragOffset, 0)
                p2.updateRememberedValue(tapHandler)
            }
            // Kind 0 handles double taps, which end manual placement and zero the drag offset.
            var pointerInput = offsetted.pointerInput(Unit, tapHandler as PointerInputEventHandler)
            var dragHandler = p2.rememberedValue()
            if (dragHandler === Composer.Empty) {
                dragHandler = LegendOverlayPointerInput(this.isManualState, this.dragOffset, 1)
                p2.updateRememberedValue(dragHandler)
            }
            // Kind 1 handles drags: the start of a drag sets manual mode, and each move adds its
            // delta to dragOffset.
            pointerInput = pointerInput.pointerInput(Unit, dragHandler as PointerInputEventHandler)
            val modifier = pointerInput
            // Box layout whose children are pinned to the top start.
            val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val currentCompositeKeyHash = p2.compoundKeyHash
            val currentCompositionLocalScope = p2.currentCompositionLocalMap
            val modifier2 = materializeModifier(p2, modifier)
            val factory = ComposeUiNode.Constructor
            p2.startReusableNode()
            // A layout node is created on first insertion; on later runs the existing node is
            // reused and only its properties are updated.
            if (p2.inserting) {
                p2.createNode(factory)
            } else {
                p2.useNode()
            }
            Updater<ComposeUiNode>(p2).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(p2).set(currentCompositionLocalScope, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only on insertion or when it differs from the stored one.
            if (p2.inserting || p2.rememberedValue() != currentCompositeKeyHash) {
                p2.updateRememberedValue(currentCompositeKeyHash)
                p2.apply(currentCompositeKeyHash, setCompositeKeyHash)
            }
            Updater<ComposeUiNode>(p2).set(modifier2, ComposeUiNode.SetModifier)
            val contentDescription = StringResources_androidKt.stringResource(p2, R.string.cd_legend)
            // The legend is 90 dp wide and at most 220 dp tall.
            val sizedModifier = Modifier.width(Dp(90.0f)).heightIn(max = Dp(220.0f))
            var onLegendSized = p2.rememberedValue()
            if (onLegendSized === Composer.Empty) {
                onLegendSized = ARPeaksScreenStateCallback(3, this.manualOffset)
                p2.updateRememberedValue(onLegendSized)
            }
            @Suppress("UNCHECKED_CAST")
            val imageModifier = sizedModifier.onSizeChanged(onLegendSized as (IntSize) -> Unit)
            // Loads imageUrl with the legend content description and scales it to fit inside the
            // sized bounds.
            SingletonAsyncImageKt.AsyncImage_3HmZ8SU(this.imageUrl, contentDescription, imageModifier, null, null, null, ContentScale.Fit, 0.0f, null, 0, p2, 1573248, 952)
            p2.endNode()
        } else {
            // Nothing changed, so the layout emitted earlier is kept.
            p2.skipToGroupEnd()
        }
    }
}
