/*
 * Renders an integer count as one of several small Compose pieces: plain text, a red circular
 * bubble, a Material badge, a localized search-results label or zero-padded text, chosen by
 * classId. The runtime calls each instance as a three-argument function with a scope, a composer
 * and changed flags; invoke casts these and hands the work to one private renderer. Every renderer
 * first asks the composer whether it may skip, and if so jumps to the end of its group. The badge
 * renderer creates a second instance of this class with another classId as its content, so two
 * instances nest.
 */
package com.example.isomaps.components

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.draw.BlurKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnitKt
import com.isomaps.R

/**
 * Holds the count to show and the variant id; both are fixed for the life of the instance, so a
 * changed count needs a new instance.
 */
class SharesSheetKtExternalSyntheticLambda33(
    val count: Int,
    val classId: Int,
) : (Any?, Any?, Any?) -> Any? {

    // classId selects which composable content this instance renders for the count.
    override fun invoke(
        scope: Any?,
        composer: Any?,
        changed: Any?,
    ): Any? {
        // The scope argument is never read. Passing a composer that is not a ComposerImpl, or
        // flags that are not an Int, throws ClassCastException here.
        val impl = composer as ComposerImpl
        val changedFlags = changed as Int

        when (classId) {

            // Several ids share one renderer. Ids 0, 4, 5 and any id not listed all give plain
            // count text.
            0 -> countText(impl, changedFlags)
            1 -> countBubble(impl, changedFlags, -812320828, -820930241)
            2 -> countBubble(impl, changedFlags, -1566344063, -1576838338)
            3 -> searchResultsText(impl, changedFlags)
            4 -> countText(impl, changedFlags)
            5 -> countText(impl, changedFlags)
            6 -> countBubble(impl, changedFlags, 442152877, 428269000)
            7 -> countBubble(impl, changedFlags, 2024505996, 2008506121)
            // Badge ids point at capped-text ids for their content: 8 uses 10, 9 uses 11, 12 uses
            // 14 and 13 uses 15.
            8 -> countBadge(impl, changedFlags, 1397860888, 1392769944, 362880706, 10)
            9 -> countBadge(impl, changedFlags, -837182857, -843314471, 226853409, 11)
            10 -> cappedCountText(impl, changedFlags)
            11 -> cappedCountText(impl, changedFlags)
            12 -> countBadge(impl, changedFlags, -206014056, -225159718, 2019997232, 14)
            13 -> countBadge(impl, changedFlags, 507254998, 489279958, 1865377876, 15)
            14 -> cappedCountText(impl, changedFlags)
            15 -> cappedCountText(impl, changedFlags)
            16 -> twoDigitText(impl, changedFlags)
            17 -> twoDigitText(impl, changedFlags)
            else -> countText(impl, changedFlags)
        }
        // The function type must return Any?, so Unit is returned after composing.
        return Unit
    }

    private fun countText(impl: ComposerImpl, changed: Int) {
        // Execution is forced unless the masked flags equal exactly 16. For example, changed = 0
        // gives 0 != 16, so it runs. changed = 17 gives 17 != 16, so it also runs. changed = 16
        // lets the composer skip when it can.
        if (impl.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            TextKt.Text__4IGK_g(count.toString(), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                false, 0, 0, null, impl, 0, 0, 131070)
        } else {
            impl.skipToGroupEnd()
        }
    }

    // Small red circle with the count, shown as "99+" above 99; nothing when the count is zero.
    private fun countBubble(impl: ComposerImpl, changed: Int, groupKey: Int, emptyGroupKey: Int) {
        if (impl.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            // Both branches open a replace group, so the single end(false) below always has a
            // matching start.
            if (count > 0) {
                impl.startReplaceGroup(groupKey)
                val modifier = OffsetKt.`padding_VpY3zN4$default`(
                    ImageKt.background_bw27NRU(
                        BlurKt.clip(
                            SizeKt.defaultMinSize_VpY3zN4(Modifier.Companion, 14.0f, 14.0f),
                            RoundedCornerShapeKt.CircleShape
                        ),
                        Color.Red,
                        ColorKt.RectangleShape
                    ),
                    3.0f, 0.0f, 2
                )
                val policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                val compoundKeyHash = impl.compoundKeyHash
                val map = impl.currentCompositionLocalScope()
                val materializedModifier = Modifier_jvmKt.materializeModifier(impl, modifier)
                val constructor = ComposeUiNode.Companion.Constructor
                // This sequence builds a layout node by hand. The node is created on first
                // insertion and reused afterwards. The measure policy, composition locals, key
                // hash and modifier are then set before the text child is emitted inside it.
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                Updater.set_impl(impl, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                // The key hash is only reapplied when the node is new or the remembered hash
                // differs. This avoids redundant updates on recomposition.
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                    impl.updateRememberedValue(compoundKeyHash)
                    impl.apply(compoundKeyHash, setCompositeKeyHash)
                }
                Updater.set_impl(impl, materializedModifier, ComposeUiNode.Companion.SetModifier)
                // The bubble text is capped. A count of 42 shows "42", while 150 shows "99+".
                TextKt.Text__4IGK_g(if (count <= 99) count.toString() else "99+", null, Color.White,
                    TextUnitKt.getSp(9), null, FontWeight.Bold, null, 0L, null, null,
                    TextUnitKt.getSp(9), 0, false, 0, 0,
                    TextStyle(0L, 0L, null, null, 0L, null, 0, 0L, PlatformTextStyle(), 16252927),
                    impl, 200064, 6, 64466)
                // end(true) closes the layout node opened by startReusableNode. The end(false)
                // that follows closes the replace group.
                impl.end(true)
            } else {
                impl.startReplaceGroup(emptyGroupKey)
            }
            impl.end(false)
        } else {
            impl.skipToGroupEnd()
        }
    }

    private fun searchResultsText(impl: ComposerImpl, changed: Int) {
        if (impl.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            // A count of zero or below produces no label, only an empty group.
            if (count > 0) {
                impl.startReplaceGroup(-1591539171)
                // The count fills the format argument of the chat_searchResults string, resolved
                // in the current locale. The text uses bodySmall typography and 12 dp of padding
                // on its end side.
                val text = StringResources_androidKt.stringResource(R.string.chat_searchResults,
                    arrayOf<Any>(count), impl)
                val bodySmall = impl.consume(TypographyKt.LocalTypography).bodySmall
                TextKt.Text__4IGK_g(text,
                    OffsetKt.`padding_qDBjuR0$default`(Modifier.Companion, 0.0f, 0.0f, 12.0f, 0.0f, 11),
                    0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall,
                    impl, 48, 0, 65532)
            } else {
                impl.startReplaceGroup(-1624354841)
            }
            impl.end(false)
        } else {
            impl.skipToGroupEnd()
        }
    }

    // Material badge whose content is another instance of this class with contentClassId.
    private fun countBadge(
        impl: ComposerImpl,
        changed: Int,
        groupKey: Int,
        emptyGroupKey: Int,
        lambdaKey: Int,
        contentClassId: Int,
    ) {
        if (impl.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            // The badge is only drawn for a positive count. rememberComposableLambda keeps the
            // nested content lambda stable across recompositions under lambdaKey.
            if (count > 0) {
                impl.startReplaceGroup(groupKey)
                CardKt.Badge_eopBjH0(null, Color.Red, Color.White,
                    Utils_jvmKt.rememberComposableLambda(lambdaKey,
                        SharesSheetKtExternalSyntheticLambda33(count, contentClassId), impl),
                    impl, 3504, 1)
            } else {
                impl.startReplaceGroup(emptyGroupKey)
            }
            impl.end(false)
        } else {
            impl.skipToGroupEnd()
        }
    }

    private fun cappedCountText(impl: ComposerImpl, changed: Int) {
        if (impl.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            // Applies the same 99+ cap as the bubble, but styled with the theme's labelSmall
            // typography instead of fixed colors and sizes.
            TextKt.Text__4IGK_g(if (count <= 99) count.toString() else "99+", null, 0L, 0L, null, null, null,
                0L, null, null, 0L, 0, false, 0, 0,
                impl.consume(TypographyKt.LocalTypography).labelSmall, impl, 0, 0, 65534)
        } else {
            impl.skipToGroupEnd()
        }
    }

    private fun twoDigitText(impl: ComposerImpl, changed: Int) {
        if (impl.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            // Pads the number to at least two digits with a leading zero: 7 becomes "07", while
            // 123 stays "123". The text is semibold.
            TextKt.Text__4IGK_g(String.format("%02d", count),
                null, 0L, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                impl, 196608, 0, 131038)
        } else {
            impl.skipToGroupEnd()
        }
    }
}
