/*
 * Clears the shared hike view model's reference trace by setting `_referenceTrace` to null, and
 * every `$r8$classId` value does the same.
 */
package com.example.isomaps.navigation

import com.example.isomaps.viewmodel.SharedHikeViewModel

class MainNavigationKtExternalSyntheticLambda160(
    @JvmField val `f$0`: SharedHikeViewModel,
    @JvmField val `$r8$classId`: Int
) : Function0<Unit> {
    override fun invoke() {
        val model = `f$0`
        when (`$r8$classId`) {
            0 -> model._referenceTrace.value = null
            1 -> model._referenceTrace.value = null
            else -> model._referenceTrace.value = null
        }
    }
}
