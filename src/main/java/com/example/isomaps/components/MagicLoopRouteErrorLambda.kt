/*
 * A composable function object that keeps a route error message, its LoopErrorMeta and a
 * composable retry slot, and draws RouteErrorCard from them whenever it is invoked.
 */
package com.example.isomaps.components

import androidx.compose.runtime.Composable
import com.example.isomaps.model.LoopErrorMeta

// Recomposes the route error card with the captured arguments.
class MagicLoopRouteErrorLambda(
    private val message: String,
    private val meta: LoopErrorMeta,
    private val onRetry: @Composable () -> Unit,
    flags: Int,
    private val classId: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        when (classId) {
            0 -> RouteErrorCard(message, meta, onRetry)
            else -> RouteErrorCard(message, meta, onRetry)
        }
    }
}
