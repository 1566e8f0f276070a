/*
 * Holds the arguments for SharedTracesTab and renders it when invoked as a composable. Every
 * classId branch makes the identical call, so the trace list, isSimple and onTraceClick fixed at
 * construction alone decide what is shown.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

internal class TracesScreenLambda44(
    private val traces: List<com.example.isomaps.model.Share>,
    private val isSimple: kotlin.Boolean,
    private val onTraceClick: Function1<com.example.isomaps.model.Share, Unit>,
    flags: Int,
    private val classId: Int
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        val content: @Composable () -> Unit = {
            when (classId) {
                0 -> {
                    SharedTracesTab(traces, isSimple, onTraceClick)
                }
                1 -> {
                    SharedTracesTab(traces, isSimple, onTraceClick)
                }
                else -> {
                    SharedTracesTab(traces, isSimple, onTraceClick)
                }
            }
        }
        // Restart block: ignores the incoming flags and always recomposes
        content()
    }
}
