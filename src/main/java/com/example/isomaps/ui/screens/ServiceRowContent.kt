/*
 * Draws SuuntoServiceRow for classId 0 and StravaServiceRow for any other value, passing the same
 * four values to either one; the changed argument is not stored.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import androidx.compose.runtime.Composable

import kotlin.Unit
import kotlin.jvm.functions.Function2

class ServiceRowContent(
    private val connected: Boolean,
    private val enabled: Boolean,
    private val onConnect: (Context) -> Unit,
    private val onDisconnect: () -> Unit,
    changed: Int,
    private val classId: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> com.example.isomaps.ui.screens.SuuntoServiceRow(connected, enabled, onConnect, onDisconnect)
            else -> com.example.isomaps.ui.screens.StravaServiceRow(connected, enabled, onConnect, onDisconnect)
        }
    }
}
