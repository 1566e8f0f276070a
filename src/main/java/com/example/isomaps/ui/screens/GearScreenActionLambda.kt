package com.example.isomaps.ui.screens

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.example.isomaps.components.activities.MapLockButton
import com.example.isomaps.components.activities.weatherLambda

// Shared holder for several captured calls; classId selects which one invoke performs.
class GearScreenActionLambda private constructor(
    val classId: Int,
    val action: () -> Unit,
    val flag: Boolean
) : (Any?, Any?) -> Any? {

    constructor(flag: Boolean, action: () -> Unit) : this(1, action, flag)

    /**
     * The classId is taken directly from the caller and selects the branch in invoke; the changed
     * value is not stored.
     */
    constructor(changed: Int, classId: Int, action: () -> Unit, flag: Boolean) : this(classId, action, flag)

    constructor(flag: Boolean, action: () -> Unit, changed: Int) : this(2, action, flag)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Unit
        when (classId) {
            0 -> {
                val composer = p1 as Composer
                // The stored flag is passed through unchanged, and bit 0 of the changed flags is
                // set.
                GearScreen(updateChangedFlags(1), composer, action, flag)
                return unit
            }
            1 -> {
                val composer = p1 as Composer
                val intValue = p2 as Int
                // The body runs unless the low two bits of the incoming flags equal 2; otherwise
                // the group is skipped.
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    TextButton(
                        action,
                        null,
                        !flag,
                        null,
                        null,
                        null,
                        weatherLambda,
                        composer,
                        805306368,
                        506
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            2 -> {
                val composer = p1 as Composer
                MapLockButton(updateChangedFlags(49), composer, action, flag)
                return unit
            }
            else -> {
                val composer = p1 as Composer
                ObjectifsScreen(updateChangedFlags(1), composer, action, flag)
                return unit
            }
        }
    }
}
