/*
 * A no-argument callback that asks ConnectedAppsViewModel to disconnect the given provider using
 * the captured context; classId has no effect on what it does.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import com.example.isomaps.viewmodel.ConnectedAppsViewModel
import com.example.isomaps.viewmodel.ConnectedServiceProvider

import kotlin.Unit
import kotlin.jvm.functions.Function0

class DisconnectAction(
    private val vm: ConnectedAppsViewModel,
    private val context: Context,
    private val provider: ConnectedServiceProvider,
    private val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        vm.disconnect(context, provider)
    }
}
