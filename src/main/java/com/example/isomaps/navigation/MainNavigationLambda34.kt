/*
 * Supplies the ColumnScope content of a composable that animates its body whenever state's Boolean
 * value changes, through AnimatedContent labelled menuLevel. The body for each value is built by
 * MainNavigationLambda112 from every captured state, flag, service and callback. Apart from state,
 * this class reads none of its constructor values and only passes them on.
 */
package com.example.isomaps.navigation

import android.content.Context

import androidx.compose.animation.AnimatedContentKt
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.navigation.NavHostController

import com.example.isomaps.network.ApiService

import kotlinx.coroutines.CoroutineScope

class MainNavigationLambda34(private val context: Context, private val state: MutableState<Boolean>, private val state1: MutableState<*>, private val state2: MutableState<*>, private val state3: MutableState<*>, private val state4: MutableState<*>, private val state5: MutableState<*>, private val state6: MutableState<*>, private val state7: MutableState<*>, private val state8: MutableState<*>, private val state9: MutableState<*>, private val state10: MutableState<*>, private val state11: MutableState<*>, private val controller: NavHostController, private val service: ApiService, private val onClose: () -> Unit, private val scope: CoroutineScope, private val flag: Boolean, private val flag1: Boolean, private val flag2: Boolean, private val flag3: Boolean) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(value: ColumnScope, composer: Composer, int: Int) {
        // The first argument to shouldExecute is true unless int masked with 17 equals 16: int 16
        // gives false, while int 17 or 0 gives true. When shouldExecute declines, skipToGroupEnd
        // keeps the previously composed output.
        if (composer.shouldExecute(int and 17 != 16, int and 1)) {
            // The transition spec is created once and kept across recompositions
            var transitionSpec = composer.rememberedValue()
            // Composer.Empty means nothing is stored yet at this slot, so a new spec is built only
            // on the first composition here. Later passes reuse the stored instance, so
            // AnimatedContent gets the same spec each time.
            if (transitionSpec === Composer.Empty) {
                transitionSpec = MainNavigationLambda3(1)
                composer.updateRememberedValue(transitionSpec)
            }
            @Suppress("UNCHECKED_CAST")
            AnimatedContentKt.AnimatedContent(state.value, null, transitionSpec as AnimatedContentTransitionScope<Boolean>.() -> ContentTransform, null, "menuLevel", null, ComposableLambdaKt.rememberComposableLambda(-1284115500, true, MainNavigationLambda112(context, state, state1, state2, state3, state4, state5, state6, state7, state8, state9, state10, state11, controller, service, onClose, scope, flag, flag1, flag2, flag3), composer, 54), composer, 1597824, 42)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
