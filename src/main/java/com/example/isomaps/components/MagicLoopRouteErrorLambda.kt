package com.example.isomaps.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import com.example.isomaps.model.LoopErrorMeta

// Recomposes the route error card with the captured arguments.
class MagicLoopRouteErrorLambda(
    private val message: String,
    private val meta: LoopErrorMeta,
    private val onRetry: (Composer, Int) -> Unit,
    flags: Int,
    private val classId: Int,
) : (Composer, Int) -> Unit {

    /**
     * Both branches pass updateChangedFlags(1). The captured message, meta and onRetry are reused
     * on every call.
     */
    override fun invoke(composer: Composer, flags: Int) {
        when (classId) {
            0 -> RouteErrorCard(message, meta, onRetry, composer, AnchoredGroupPath.updateChangedFlags(1))
            else -> RouteErrorCard(message, meta, onRetry, composer, AnchoredGroupPath.updateChangedFlags(1))
        }
    }
}
