/*
 * Reloads peaks through the view model when invoked; classId selects a branch, but both branches
 * make the same loadPeaks call.
 */
package com.example.isomaps.ui

import com.example.isomaps.viewmodel.ARPeaksViewModel

/* Les deux variantes rechargent les sommets. */
class ARPeaksScreenKtExternalSyntheticLambda6(private val model: ARPeaksViewModel, private val classId: Int) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                model.loadPeaks()
            }

            else -> {
                model.loadPeaks()
            }
        }
    }
}
