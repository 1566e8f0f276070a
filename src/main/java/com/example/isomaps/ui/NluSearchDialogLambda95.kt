/*
 * Defers a row built from a label, a detail and a click handler. Selector 0 shows it as a ListRow,
 * and every other selector shows it as a CtaBanner.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.Composable
import com.example.isomaps.ui.screens.CtaBanner

class NluSearchDialogLambda95(
    private val label: String,
    private val detail: String,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val classId: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        when (classId) {
            0 -> ListRow(label, detail, onClick)

            else -> CtaBanner(label, detail, onClick)
        }
    }
}
