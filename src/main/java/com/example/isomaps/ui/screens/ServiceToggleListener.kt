/*
 * Handles a switch's new value. When the constructor's checked flag is true, it launches a
 * coroutine on scope that calls onConnect(context) for true and onDisconnect() for false. When
 * that flag is false, a toggle does nothing. ConnectedAppContent and ServiceLogoRowContent pass
 * their enabled flag as checked.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import kotlin.Unit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Toggle handler shared by the service row toggles. */
class ServiceToggleListener(
    private val checked: Boolean,
    private val scope: CoroutineScope,
    private val onConnect: (Context) -> Unit,
    private val context: Context,
    private val onDisconnect: () -> Unit,
    private val classId: Int
) : Function1<Boolean, Unit> {
    override fun invoke(newState: Boolean) {
        // Both branches run the same logic, so classId does not change the outcome.
        when (classId) {
            0 -> {
                if (checked) {
                    scope.launch {
                        if (newState) onConnect(context) else onDisconnect()
                    }
                }
            }
            else -> {
                if (checked) {
                    scope.launch {
                        if (newState) onConnect(context) else onDisconnect()
                    }
                }
            }
        }
    }
}
