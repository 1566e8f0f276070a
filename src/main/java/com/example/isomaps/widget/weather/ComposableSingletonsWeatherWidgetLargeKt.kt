package com.example.isomaps.widget.weather

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds one shared instance of each lambda, so recomposition reuses it instead of creating a new
 * one.
 */
object `ComposableSingletons$WeatherWidgetLargeKt` {
    // Empty content: only skips its group when it does not need to run
    internal val `lambda$_1731355915`: Function2<Composer, Int, Any?> =
        composableLambdaInstance(-1731355915, false) { composer: Composer, changed: Int ->
            if (!composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // When the low two bits of changed equal 2, no input changed, so this group may be
                // skipped.
                composer.skipToGroupEnd()
            }
        }
}
