/*
 * Draws one of two screen fragments from a single composable function object. Its private
 * constructor fields change meaning depending on the variant. The first public constructor sets
 * variant 0, a service row of icon, name and switch whose toggles go through
 * ServiceToggleListener. The second sets variant 1, which unpacks an outing and its state holders
 * and passes them to InfoTab. invoke casts each multipurpose field back to the type its variant
 * stored, so a field must only be read under the matching classId. The composable's own argument
 * is never read.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.example.isomaps.components.WheelPickerAction
import com.example.isomaps.model.Outing
import com.example.isomaps.viewmodel.OutingViewModel

import kotlin.Unit
import kotlin.jvm.functions.Function3

import kotlinx.coroutines.CoroutineScope

class ConnectedAppContent private constructor(
    private val classId: Int,
    private val iconRes: Int,
    private val nameOrOuting: Any,
    private val flagA: Boolean,
    private val flagB: Boolean,
    private val scopeOrModel: Any,
    private val connectOrState: Any,
    private val contextOrFlag: Any,
    private val disconnectOrText: Any
) : @Composable (Any) -> Unit {
    /**
     * connected becomes flagA, the switch position. enabled becomes flagB, which serves both as
     * the switch's enabled flag and as the gate passed to the listener.
     */
    constructor(
        iconRes: Int,
        displayName: String,
        connected: Boolean,
        enabled: Boolean,
        scope: CoroutineScope,
        onConnect: (Context) -> Unit,
        context: Context,
        onDisconnect: () -> Unit
    ) : this(0, iconRes, displayName, connected, enabled, scope, onConnect, context, onDisconnect)

    /**
     * The index travels in the iconRes slot and is later passed to WheelPickerAction; the three
     * state holders fill the remaining Any slots.
     */
    constructor(
        outing: Outing,
        flagA: Boolean,
        flagB: Boolean,
        model: OutingViewModel,
        index: Int,
        state: MutableState<*>,
        flagState: MutableState<Boolean>,
        textState: State<String>
    ) : this(1, index, outing, flagA, flagB, model, state, flagState, textState)

    @Composable

    override fun invoke(p1: Any) {
        when (classId) {
            0 -> {
                val displayName = nameOrOuting as String
                val scope = scopeOrModel as CoroutineScope
                val onConnect = connectOrState as (Context) -> Unit
                val context = contextOrFlag as Context
                val onDisconnect = disconnectOrText as () -> Unit
                // Icon, name and toggle side by side.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(iconRes),
                        contentDescription = displayName,
                        modifier = Modifier.size(30.dp)
                    )
                    // weight(1f) gives the name all the width left after the icon and switch,
                    // which pushes the switch to the row's end.
                    Text(
                        text = displayName,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // Keying remember on every captured value rebuilds the listener whenever any
                    // of them changes, so a toggle never runs with an old scope, context or
                    // callback. flagB fills the listener's gate, so toggles do nothing while the
                    // row is disabled.
                    val onCheckedChange = remember(flagB, scope, onConnect, context, onDisconnect) {
                        ServiceToggleListener(flagB, scope, onConnect, context, onDisconnect, 1)
                    }
                    Switch(
                        checked = flagA,
                        onCheckedChange = onCheckedChange,
                        enabled = flagB
                    )
                }
            }
            else -> {
                val outing = nameOrOuting as Outing
                val model = scopeOrModel as OutingViewModel
                val state = connectOrState as MutableState<*>
                val flagState = contextOrFlag as MutableState<Boolean>
                val textState = disconnectOrText as State<String>
                val onAction = remember { OutingDetailScreenLambda2(25, state) }
                val onSelect = remember(model, iconRes) { WheelPickerAction(1, model, iconRes, flagState as MutableState<Any?>) }
                // Reading flagState.value and textState.value here subscribes this composable to
                // both states, so it recomposes and passes fresh values whenever either one
                // changes.
                InfoTab(outing, flagA, flagB, onAction, flagState.value, onSelect, textState.value)
            }
        }
    }
}
