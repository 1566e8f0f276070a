/*
 * Launches, in the scope from `f$0`, either openAccountSso (id 0) or openSubscriptionsSso (other
 * ids), passing both contexts in the order `f$1`, then `f$2`. invoke returns at once without
 * waiting for the coroutine to finish.
 */
package com.example.isomaps.navigation

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainNavigationKtExternalSyntheticLambda265(
    @JvmField val `f$0`: CoroutineScope,
    @JvmField val `f$1`: Context,
    @JvmField val `f$2`: Context,
    @JvmField val `$r8$classId`: Int
) : Function0<Unit> {
    override fun invoke() {
        val secondContext = `f$2`
        val context = `f$1`
        val scope = `f$0`
        when (`$r8$classId`) {
            0 -> {
                scope.launch { openAccountSso(context, secondContext) }
            }
            else -> {
                scope.launch { openSubscriptionsSso(context, secondContext) }
            }
        }
    }
}
