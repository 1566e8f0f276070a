/*
 * Clears the view model and then runs afterClear; both classId branches behave the same way.
 */
package com.example.isomaps.ui

import com.example.isomaps.viewmodel.NluSearchViewModel

class NluSearchDialogKtExternalSyntheticLambda4(
    private val viewModel: NluSearchViewModel,
    private val afterClear: () -> Any?,
    // Selects which of the merged lambda bodies runs.
    private val classId: Int
) : () -> Any? {

    override fun invoke(): Any? {
        val unit = Unit
        return when (classId) {
            0 -> {
                // Clearing first means afterClear runs after clear has returned and sees the view
                // model already cleared.
                viewModel.clear()
                afterClear.invoke()
                unit
            }
            else -> {
                viewModel.clear()
                afterClear.invoke()
                unit
            }
        }
    }
}
