/*
 * Forwards to one of three composables, chosen by which secondary constructor built the object: a
 * service row, MergeConfirmSheet, or a setting toggle row. The fields are typed loosely and cast
 * back in invoke, so each holds whatever its constructor put there. For example, extra holds the
 * disconnect callback in one variant and the subtitle in another.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import androidx.compose.runtime.Composable

import com.example.isomaps.ui.activities.MergeConfirmSheet

import kotlin.Unit
import kotlin.jvm.functions.Function2

class ConnectedAppForwarder private constructor(
    private val classId: Int,
    private val number: Int,
    private val subject: Any,
    private val flagA: Boolean,
    private val flagB: Boolean,
    private val callback: Function1<*, *>,
    private val extra: Any
) : @Composable () -> Unit {
    /**
     * The changed argument is dropped. iconRes lands in number, which only variant 0 passes on.
     */
    constructor(iconRes: Int, title: String, connected: Boolean, enabled: Boolean, onConnect: Function1<*, *>, onDisconnect: Function0<*>, changed: Int) : this(0, iconRes, title, connected, enabled, onConnect, onDisconnect)
    constructor(items: List<*>, flagA: Boolean, flagB: Boolean, callback: Function1<*, *>, onDismiss: Function0<*>, changed: Int) : this(1, changed, items, flagA, flagB, callback, onDismiss)
    /**
     * The subtitle is kept in extra, and checked and enabled become flagA and flagB.
     */
    constructor(title: String, subtitle: String, checked: Boolean, enabled: Boolean, onCheckedChange: Function1<*, *>, changed: Int) : this(2, changed, title, checked, enabled, onCheckedChange, subtitle)

    @Composable
    override fun invoke() {
        when (classId) {
            0 -> com.example.isomaps.ui.screens.ServiceRow(
                number,
                subject as String,
                flagA,
                flagB,
                callback as (Context) -> Unit,
                extra as () -> Unit)
            1 -> MergeConfirmSheet(
                subject as List<Nothing>,
                flagA,
                flagB,
                callback as (Int) -> Unit,
                extra as () -> Unit
            )
            else -> com.example.isomaps.ui.screens.SettingToggleRow(
                subject as String,
                extra as String,
                flagA,
                flagB,
                callback as (Boolean) -> Unit
            )
        }
    }
}
