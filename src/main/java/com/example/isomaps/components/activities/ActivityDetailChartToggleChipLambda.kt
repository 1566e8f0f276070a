package com.example.isomaps.components.activities

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Color

/**
 * Recomposition callback that calls the [ToggleChip] composable again.
 */
internal class ActivityDetailChartToggleChipLambda(
    private val chipLabel: String,
    private val color: Color,
    private val checked: Boolean,
    private val onToggle: Function0<Unit>,
    private val changed: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * The incoming force argument is unused. `or 0x1` sets the lowest changed bit, which Compose
     * treats as a forced recomposition of the chip.
     */
    override operator fun invoke(composer: Composer?, force: Int): Unit {
        ToggleChip(
            label = chipLabel,
            color = color,
            checked = checked,
            onToggle = onToggle,
            composer = composer,
            `$changed` = updateChangedFlags(changed or 0x1)
        )
    }
}
