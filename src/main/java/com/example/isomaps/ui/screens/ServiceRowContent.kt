package com.example.isomaps.ui.screens

import android.content.Context

import androidx.compose.runtime.Composer

import kotlin.Unit
import kotlin.jvm.functions.Function2

/**
 * Renders one of two service rows: classId 0 gives SuuntoServiceRow, any other value gives
 * StravaServiceRow.
 */
class ServiceRowContent(
    private val connected: Boolean,
    private val enabled: Boolean,
    private val onConnect: (Context) -> Unit,
    private val onDisconnect: () -> Unit,
    changed: Int,
    private val classId: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        when (classId) {
            // p2 is ignored, and the last argument is always 1.
            0 -> com.example.isomaps.ui.screens.SuuntoServiceRow(connected, enabled, onConnect, onDisconnect, p1, 1)
            else -> com.example.isomaps.ui.screens.StravaServiceRow(connected, enabled, onConnect, onDisconnect, p1, 1)
        }
    }
}
