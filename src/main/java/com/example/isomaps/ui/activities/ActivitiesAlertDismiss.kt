/*
 * Implements () -> Unit over an ActivitiesViewModel, so passing it as a callback writes false and
 * null into the view model's alert state.
 */
package com.example.isomaps.ui.activities

import com.example.isomaps.viewmodel.ActivitiesViewModel

/**
 * Hides the alert and clears its message.
 */
internal class ActivitiesAlertDismiss(
    private val viewModel: ActivitiesViewModel,
) : () -> Unit {
    override fun invoke() {
        run {
            viewModel._showAlert.value = false
            viewModel._alertMessage.value = null
        }

    }

}
