/*
 * Broadcasts upgrade-required events: emit wraps a code and message in UpgradeInfo and uses
 * tryEmit to push it to upgradeRequired collectors. There is no replay, so an event sent with no
 * collector, or while the single buffer slot is full, is lost.
 */
package com.example.isomaps.data

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object PremiumEvent {
    /** Kod oraz wiadomość zdarzenia wymagającego upgrade'u. */
    data class UpgradeInfo(val code: String, val message: String)

    private val _upgradeRequired = MutableSharedFlow<UpgradeInfo>(extraBufferCapacity = 1)
    val upgradeRequired: SharedFlow<UpgradeInfo> = _upgradeRequired.asSharedFlow()

    fun emit(code: String, message: String) {
        _upgradeRequired.tryEmit(UpgradeInfo(code, message))
    }
}
