package com.example.isomaps.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.example.isomaps.ui.screens.CtaBanner

class NluSearchDialogLambda95(
    private val label: String,
    private val detail: String,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * p2 is ignored. changed, with bit 0 set, is used as the flags for either ListRow or
     * CtaBanner.
     */
    override fun invoke(p1: Composer, p2: Int) {
        when (classId) {
            0 -> ListRow(label, detail, onClick, p1, updateChangedFlags(changed or 1))

            else -> CtaBanner(label, detail, onClick, p1, updateChangedFlags(changed or 1))
        }
    }
}
