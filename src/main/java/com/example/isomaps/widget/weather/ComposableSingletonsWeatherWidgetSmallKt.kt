package com.example.isomaps.widget.weather

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds the single shared lambda instance, so recomposition reuses it instead of creating a new
 * one.
 */
object `ComposableSingletons$WeatherWidgetSmallKt` {
    // Empty content: only skips its group when it does not need to run
    internal val `lambda$1362787596`: Function2<Composer, Int, Any?> =
        composableLambdaInstance(1362787596, false) { composer: Composer, changed: Int ->
            if (!composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                composer.skipToGroupEnd()
            }
        }
}
