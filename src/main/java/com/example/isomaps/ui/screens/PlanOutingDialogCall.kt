/*
 * Holds the arguments for PlanOutingDialog and shows that dialog when invoked as a composable. A
 * null label becomes an empty string, while both nullable ids pass through unchanged.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.network.ApiService

class PlanOutingDialogCall(
    private val primaryId: Int?,
    private val label: String?,
    private val secondaryId: Int?,
    private val service: ApiService,
    private val onDismiss: () -> Unit,
    private val onPlanned: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PlanOutingDialog(primaryId, label.orEmpty(), secondaryId, service, onDismiss, onPlanned)
    }
}
