package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * flags is taken but never read; only classId is kept.
 */
internal class TracesScreenLambda44(
    private val traces: List<Any>,
    private val isSimple: kotlin.Boolean,
    private val onTraceClick: Function1<Any, Unit>,
    flags: Int,
    private val classId: Int
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        val content: @Composable () -> Unit = {
            when (classId) {
                // Every branch makes the same SharedTracesTab call, so the value of classId makes
                // no difference.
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
        // Restart block: ignores the incoming flags and always recomposes;
        // a composable lambda is compiled to a (Composer, Int) function
        @Suppress("UNCHECKED_CAST")
        val block = content as (Composer, Int) -> Unit
        block(composer, 1)
    }
}
