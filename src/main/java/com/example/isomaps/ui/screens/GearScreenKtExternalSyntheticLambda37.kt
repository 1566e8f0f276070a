/*
 * Invokes a wrapped callback and returns Unit, discarding the callback's result. classId changes
 * behaviour only for 1, which tolerates a null callback, and 12, which first queues a telemetry
 * event.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.util.TelemetryClient

class GearScreenKtExternalSyntheticLambda37(
    private val classId: Int,
    private val function: (() -> Any?)?,
) : () -> Any? {

    override fun invoke(): Any? {
        when (classId) {
            // Every branch except 1 uses !!, so a null callback throws NullPointerException there.
            0 -> function!!()
            1 -> if (function != null) function()
            2 -> function!!()
            3 -> function!!()
            4 -> function!!()
            5 -> function!!()
            6 -> function!!()
            7 -> function!!()
            8 -> function!!()
            9 -> function!!()
            10 -> function!!()
            11 -> function!!()
            12 -> {
                // The event is queued before the callback runs, so it is already queued even if
                // the callback throws.
                TelemetryClient.enqueue("chat.searchUsed", emptyMap())

                function!!()
            }

            13 -> function!!()
            14 -> function!!()
            15 -> function!!()
            16 -> function!!()
            17 -> function!!()
            18 -> function!!()
            19 -> function!!()
            20 -> function!!()
            21 -> function!!()
            22 -> function!!()
            23 -> function!!()
            24 -> function!!()
            25 -> function!!()
            26 -> function!!()
            27 -> function!!()
            28 -> function!!()
            else -> function!!()
        }
        return Unit
    }
}
