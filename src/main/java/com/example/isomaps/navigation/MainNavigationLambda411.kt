/*
 * Provides one of three composable TextButton bodies, chosen by id, which Compose calls with a
 * Composer and change flags. Each variant does one of two things. It skips to the end of its group
 * when shouldExecute reports nothing to redraw, or it remembers a MainNavigationLambda16 click
 * handler and passes it to TextButton. Variants 0 and 1 label the button with a
 * MapPointSheetLambda1 built on permWantStartTracking, and the fallback variant uses a fixed
 * AppNavigationKt label. Composition must read the remember slots in the same order every time.
 */
package com.example.isomaps.navigation

import android.content.Context
import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.Utils_jvmKt
import com.example.isomaps.components.MapPointSheetLambda1

class MainNavigationLambda411(private val context: Context, private val currentIndex: MutableState<Any?>, private val permWantStartTracking: MutableState<Any?>, private val id: Int) : Function2<Composer, Int, Unit> {
    /**
     * The secondary constructor reorders its arguments and fixes id to 2, so instances built
     * through it always take the else branch.
     */
    constructor(currentIndex: MutableState<Any?>, context: Context, permWantStartTracking: MutableState<Any?>) : this(context, currentIndex, permWantStartTracking, 2)

    // Each variant renders a TextButton whose click handler is remembered per context
    override fun invoke(composer: Composer, intValue: Int) {
        // Ids 0 and 1 differ only in the handler variant number and the label lambda, and any
        // other id falls to the last branch.
        when (id) {
            0 -> {
                val composerImpl = composer as ComposerImpl
                // When shouldExecute returns false, the previous output is kept through
                // skipToGroupEnd instead of rebuilding the button.
                if (composerImpl.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    val changedInstance = composerImpl.changedInstance(context)
                    var onClick = composerImpl.rememberedValue()
                    // The handler is built on first composition, when the slot holds
                    // Composer.Companion.Empty, and rebuilt only when the context instance
                    // changes; a new currentIndex alone reuses the old handler in this branch.
                    if (changedInstance || onClick === Composer.Companion.Empty) {
                        // Passes variant 2 to MainNavigationLambda16, while branch 1 passes 1 and
                        // the fallback passes 0.
                        onClick = MainNavigationLambda16(context, currentIndex, permWantStartTracking, 2)
                        composerImpl.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null,
                        Utils_jvmKt.rememberComposableLambda(327365294,
                            MapPointSheetLambda1(5, permWantStartTracking), composerImpl), composerImpl, 805306368, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }

            1 -> {
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    val changedInstance = composerImpl.changedInstance(context)
                    var onClick = composerImpl.rememberedValue()
                    if (changedInstance || onClick === Composer.Companion.Empty) {
                        onClick = MainNavigationLambda16(context, currentIndex, permWantStartTracking, 1)
                        composerImpl.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null,
                        Utils_jvmKt.rememberComposableLambda(986730336,
                            MapPointSheetLambda1(4, permWantStartTracking), composerImpl), composerImpl, 805306368, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }

            else -> {
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute(intValue and 3 != 2, intValue and 1)) {
                    // This branch also keys on currentIndex, and because or does not
                    // short-circuit, both comparisons run on every composition, which keeps the
                    // slot sequence fixed.
                    val changed = composerImpl.changed(currentIndex) or composerImpl.changedInstance(context)
                    var onClick = composerImpl.rememberedValue()
                    if (changed || onClick === Composer.Companion.Empty) {
                        // Argument order differs from the other branches, with
                        // permWantStartTracking placed before currentIndex.
                        onClick = MainNavigationLambda16(context, permWantStartTracking, currentIndex, 0)
                        composerImpl.updateRememberedValue(onClick)
                    }
                    // The label is a fixed lambda from AppNavigationKt rather than one built from
                    // permWantStartTracking.
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null,
                        AppNavigationKt.`lambda$1403776679`, composerImpl, 805306368, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
        }
    }
}
