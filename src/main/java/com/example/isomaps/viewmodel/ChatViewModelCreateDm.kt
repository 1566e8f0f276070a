package com.example.isomaps.viewmodel

import com.example.isomaps.ui.OnLaidOutBlock
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body launched when the activities tab changes: loads the people offered by the tab's
 * person filter ([mode] 1 friends, 2 followed users, others none), the body of OnLaidOutBlock kind 6.
 */
class ChatViewModelCreateDm(
    private val model: ActivitiesViewModel,
    private val mode: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        OnLaidOutBlock(6, model, mode, 0).invoke(null)
    }
}
