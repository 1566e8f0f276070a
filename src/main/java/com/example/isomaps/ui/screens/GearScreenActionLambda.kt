/*
 * Lets one composable object stand for a screen or button call by carrying an action and a
 * boolean, and picks the call from classId when Compose invokes it.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

import com.example.isomaps.components.activities.MapLockButton
import com.example.isomaps.components.activities.weatherLambda

// Shared holder for several captured calls; classId selects which one invoke performs.
class GearScreenActionLambda private constructor(
    val classId: Int,
    val action: () -> Unit,
    val flag: Boolean
) : @Composable () -> Unit {

    /**
     * Selects case 1, the TextButton.
     */
    constructor(flag: Boolean, action: () -> Unit) : this(1, action, flag)

    /**
     * The changed value is accepted but not stored.
     */
    constructor(changed: Int, classId: Int, action: () -> Unit, flag: Boolean) : this(classId, action, flag)

    /**
     * Selects case 2, MapLockButton; changed is dropped.
     */
    constructor(flag: Boolean, action: () -> Unit, changed: Int) : this(2, action, flag)

    @Composable
    override fun invoke() {
        when (classId) {
            0 -> {
                GearScreen(action, flag)
            }
            1 -> {
                // When flag is true the button is disabled.
                TextButton(action, enabled = !flag, content = weatherLambda)
            }
            2 -> {
                MapLockButton(flag, action)
            }
            else -> {
                // Every classId other than 0, 1 or 2 shows ObjectifsScreen.
                ObjectifsScreen(action, flag)
            }
        }
    }
}
