/*
 * Builds one of two service rows, chosen by classId. Variant 0 shows a Suunto icon, name and
 * switch inside its own Column. Variant 1 shows a Strava icon and name, followed by either a
 * switch or a connect button depending on the connection. Both rows take the same six values, and
 * the two public constructors differ only in where onDisconnect and onConnect sit in the argument
 * list, so that order alone decides which row is drawn. Switch changes are launched on the
 * supplied scope, while the connect button runs directly. The ColumnScope argument is never read.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.isomaps.R
import kotlinx.coroutines.launch

import kotlin.Unit
import kotlin.jvm.functions.Function3

import kotlinx.coroutines.CoroutineScope

class ServiceLogoRowContent private constructor(
    private val classId: Int,
    private val connected: Boolean,
    private val enabled: Boolean,
    private val scope: CoroutineScope,
    private val onDisconnect: () -> Unit,
    private val onConnect: (Context) -> Unit,
    private val context: Context
) : @Composable (ColumnScope) -> Unit {
    /**
     * Passing onConnect right after scope and onDisconnect last selects the Suunto row.
     */
    constructor(connected: Boolean, enabled: Boolean, scope: CoroutineScope, onConnect: (Context) -> Unit, context: Context, onDisconnect: () -> Unit) : this(0, connected, enabled, scope, onDisconnect, onConnect, context)
    /**
     * Passing onDisconnect right after scope selects the Strava row.
     */
    constructor(connected: Boolean, enabled: Boolean, scope: CoroutineScope, onDisconnect: () -> Unit, onConnect: (Context) -> Unit, context: Context) : this(1, connected, enabled, scope, onDisconnect, onConnect, context)

    @Composable

    override fun invoke(p1: ColumnScope) {
        when (classId) {
            0 -> {
                Column {
                    // Icon, name and toggle side by side.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_suunto),
                            contentDescription = "Suunto",
                            modifier = Modifier.size(30.dp)
                        )
                        Text(
                            text = "Suunto",
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.bodyLarge
                        )
                        // Keyed on every captured value, so the listener is rebuilt when any of
                        // them changes. enabled is passed as the listener's gate, so flipping the
                        // switch on a disabled row launches nothing.
                        val onCheckedChange = remember(enabled, scope, onConnect, context, onDisconnect) {
                            ServiceToggleListener(enabled, scope, onConnect, context, onDisconnect, 0)
                        }
                        // The switch shows connected rather than any local state, so it only moves
                        // when the caller recomposes this row with a new connected value.
                        Switch(
                            checked = connected,
                            onCheckedChange = onCheckedChange,
                            enabled = enabled
                        )
                    }
                }
            }
            else -> {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_strava),
                        contentDescription = "Strava",
                        modifier = Modifier.size(30.dp)
                    )
                    Text(
                        text = "Strava",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // A connected Strava row lets the user disconnect through a switch; a row that
                    // is not connected lets the user connect through the button.
                    if (connected) {
                        // Connected: a switch that only turns the connection off.
                        val onCheckedChange = remember(enabled, scope, onDisconnect) {
                            { checked: Boolean -> if (enabled && !checked) scope.launch { onDisconnect() }; Unit }
                        }
                        Switch(
                            checked = true,
                            onCheckedChange = onCheckedChange,
                            enabled = enabled
                        )
                    } else {
                        // Not connected: the branded connect button.
                        val onClick = remember(onConnect, context) { { onConnect(context) } }
                        Image(
                            painter = painterResource(R.drawable.btn_strava_connect),
                            contentDescription = stringResource(R.string.strava_connect),
                            modifier = Modifier
                                .height(40.dp)
                                .clickable(enabled = enabled, onClick = onClick)
                        )
                    }
                }
            }
        }
    }
}
