/*
 * Holds two shared composable lambdas with empty bodies that are created once and reused as widget
 * content. Each one only checks its changed flags and skips its group when nothing needs to run.
 */
package com.example.isomaps.widget.weather

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$WeatherWidgetMediumKt` {
    // Empty content: only skips its group when it does not need to run
    internal val `lambda$1039871682`: Function2<Composer, Int, Any?> =
        composableLambdaInstance(1039871682, false) { composer: Composer, changed: Int ->
            if (!composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                composer.skipToGroupEnd()
            }
        }

    /**
     * Holds the same empty content as the lambda above, under its own group key, so it renders
     * nothing either.
     */
    internal val `lambda$_1967593429`: Function2<Composer, Int, Any?> =
        composableLambdaInstance(-1967593429, false) { composer: Composer, changed: Int ->
            if (!composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                composer.skipToGroupEnd()
            }
        }
}
