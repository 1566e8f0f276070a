/*
 * Renders an animated-visibility panel: a full-width Surface with height capped at maxHeight,
 * 16-unit rounded corners, the theme's surface color and elevations 2 and 4. The body comes from
 * TraceGpxScreenLambda70, which receives the captured state, flag, dimension, view model and
 * state1.
 */
package com.example.isomaps.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Modifier
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid

class TraceGpxScreenLambda23(
    @JvmField val maxHeight: Float,
    @JvmField val state: TraceGpxViewModelAndroid.State,
    @JvmField val flag: Boolean,
    @JvmField val dimension: Float,
    @JvmField val android: TraceGpxViewModelAndroid,
    @JvmField val state1: MutableState<*>,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {

    /**
     * The scope parameter is not read; the Surface gets its color from the LocalColorScheme read
     * below.
     */
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        // Full-width panel capped at maxHeight
        val modifier = SizeKt.`heightIn_VpY3zN4$default`(
            SizeKt.fillMaxWidth(Modifier.Companion.`$$INSTANCE`, 1.0f),
            0.0f, maxHeight, 1
        )
        val shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f)
        val local = ColorSchemeKt.LocalColorScheme
        // The fixed lambda key lets the composer reuse the body across recompositions while its
        // captured values change.
        SurfaceKt.Surface_T9BRK9s(
            modifier, shape, ((composer as ComposerImpl).consume(local) as ColorScheme).surface, 0L,
            2.0f, 4.0f, null,
            Utils_jvmKt.rememberComposableLambda(
                98703511,
                TraceGpxScreenLambda70(state, flag, dimension, android, state1), composer
            ),
            composer, 12804096, 72
        )
    }
}
