/*
 * Receives a String and launches a coroutine in `f$0`. That coroutine opens either the account
 * page (id 0) or the subscriptions page (other ids), using the context in `f$1` and the String.
 */
package com.example.isomaps.navigation

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainNavigationKtExternalSyntheticLambda262(
    @JvmField val `f$0`: CoroutineScope,
    @JvmField val `f$1`: Context,
    @JvmField val `$r8$classId`: Int
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        val context = `f$1`
        val scope = `f$0`
        when (`$r8$classId`) {
            0 -> {
                scope.launch { openAccountPageSso(context, value) }
            }
            else -> {
                scope.launch { openSubscriptionsPageSso(context, value) }
            }
        }
    }
}
