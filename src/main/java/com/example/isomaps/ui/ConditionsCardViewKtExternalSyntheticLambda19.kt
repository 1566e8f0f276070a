/*
 * Holds one conditions block and shows it with the view chosen by variant: 0 is the block view, 1
 * the date picker, and any other value the link.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.Composable
import com.example.isomaps.model.ConditionsBlock

class ConditionsCardViewKtExternalSyntheticLambda19(
    val block: ConditionsBlock,
    val changed: Int,
    val variant: Int,
) {

    @Composable
    fun Content() {
        when (variant) {
            0 -> ConditionsBlockView(block)
            1 -> ConditionsDatePicker(block)
            2 -> ConditionsLink(block)
            else -> ConditionsLink(block)
        }
    }
}
